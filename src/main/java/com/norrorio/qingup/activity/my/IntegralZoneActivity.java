/*
 * Shows the signed-in account's points and grade in two text views, filled once from a single
 * request made in onCreate. Taps route to the detail screen, back, or MainActivity. initView must
 * run before intiDate, because the request callback writes into the views it binds. The account id
 * comes from the shared PublicValueTool.ACCIDATY, and the tab links pass their choice through the
 * shared PublicValueTool.CURRENT_TAB.
 */
package com.norrorio.qingup.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralZoneActivity extends BaseActivity{
	/**
	 * Bound in initView; mUpvalue shows the points and is also clickable, opening the detail
	 * screen.
	 */
	public TextView  mUpvalue,mUpdou;
	private TextView mTevBack,mTevToMain,mTevToMe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_integral_zone);
		initView();
		intiDate();
	}
	/**
	 * Sends the same request as UpDetailActvity, keyed "Rup001", with the account id serialized by
	 * Gson as a one-entry JSON header such as {"acctId":"..."}. The reply is read as JSON holding
	 * a boolean "success" and either an "upMap" object or a "msg" text.
	 */
	private void intiDate(){
		Map<String,String> headerMap=new HashMap<String, String>();
		headerMap.put("acctId",PublicValueTool.ACCIDATY);
		RequestParams params=PublicMethodTool.newParams(getApplicationContext(), "Rup001", "54L0350",PublicValueTool.gson.toJson(headerMap));
		InterfaceTools it=new InterfaceTools();
		it.send(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					// Malformed JSON or a missing "success" key throws JSONException, which is
					// only logged, so the screen keeps its layout texts.
					JSONObject obj=new JSONObject(response.result);
					boolean isSuccess=obj.getBoolean("success");
					if(isSuccess){
						JSONObject upMapObj = obj.getJSONObject("upMap");
						// The first line shows the points, e.g. integrals 120 and integralMax 500 give
						// "<str_up_value> 120/500 <greadeName>"; the second shows the grade alone, as
						// UpDetailActvity does. A missing key throws JSONException, which leaves both
						// texts as the layout set them.
						mUpvalue.setText(IntegralZoneActivity.this.getResources().getString(R.string.str_up_value)+" "+upMapObj.getString("integrals")+"/"+upMapObj.getString("integralMax")+" "+upMapObj.getString("greadeName"));
						mUpdou.setText(IntegralZoneActivity.this.getResources().getString(R.string.str_up_dou)+" "+upMapObj.getString("greadeName"));
					}else{
						// A false "success" shows the server's message as a short toast.
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			// Network failures are ignored, leaving the texts as the layout set them.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	private void initView(){
		mUpvalue=(TextView)findViewById(R.id.integral_tev_up_value);
		mUpdou=(TextView)findViewById(R.id.integral_tev_up_dou);
		mTevBack=(TextView)findViewById(R.id.integer_zone_tev_back);
		mTevToMain=(TextView)findViewById(R.id.integer_zone_tev_to_main);
		mTevToMe=(TextView)findViewById(R.id.integer_zone_tev_to_me);
		MyClick mc=new MyClick();
		mUpvalue.setOnClickListener(mc);
		mTevBack.setOnClickListener(mc);
		mTevToMain.setOnClickListener(mc);
		mTevToMe.setOnClickListener(mc);
	}
	/**
	 * One instance serves all four clickable views, and the view id picks the action.
	 */
	private class MyClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.integral_tev_up_value:
				startActivity(new Intent(IntegralZoneActivity.this,UpDetailActvity.class));
				break;
			case R.id.integer_zone_tev_back:
				onBackPressed();
				break;
			case R.id.integer_zone_tev_to_main:
				// Sets the shared tab index to 0 before starting MainActivity, then finishes this
				// screen so it is removed from the back stack; the next case differs only in
				// writing 1.
				PublicValueTool.CURRENT_TAB=0;
				startActivity(new Intent(IntegralZoneActivity.this,MainActivity.class));
				finish();
				break;
			case R.id.integer_zone_tev_to_me:
				PublicValueTool.CURRENT_TAB=1;
				startActivity(new Intent(IntegralZoneActivity.this,MainActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Runs the default back handling and then finish, and the back link reaches this same path.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
