/*
 * Shows the account's points and grade, filled once from a request sent in onCreate after initView
 * has bound the two text views the callback writes. IntegralZoneActivity sends the same request,
 * but this screen reads the result from a "userMap" object and takes the grade from a "gradeName"
 * key. Back and the back link both start MainActivity and finish this screen, and the tab links
 * also set the shared PublicValueTool.CURRENT_TAB first.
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

public class UpDetailActvity extends BaseActivity{
	private TextView mTevBack,mTevToMain,mTevToMe,mTevIntegrals,mTevGreadeName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_up_detail);
		initView();
		initDate();
	}

	private void initDate() {
		request();
		
	}
	/**
	 * The account id comes from the shared PublicValueTool.ACCIDATY and is sent as a one-entry
	 * JSON header built with Gson.
	 */
	private void request(){
		Map<String,String> headerMap=new HashMap<String, String>();
		headerMap.put("acctId",PublicValueTool.ACCIDATY);
		RequestParams params=PublicMethodTool.newParams(getApplicationContext(), "Rup001", "54L0350",PublicValueTool.gson.toJson(headerMap));
		InterfaceTools it=new InterfaceTools();
		it.send(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject obj=new JSONObject(response.result);
					boolean isSuccess=obj.getBoolean("success");
					if(isSuccess){
						// getString on a missing key throws JSONException, so each of these keys
						// must be present even when its value is an empty string. An empty
						// "userMap" skips the view update.
						if(!obj.getString("strategyList").equals("")){
							obj.getJSONObject("strategyList");
						}
						if(!obj.getString("missionList").equals("")){
							obj.getJSONObject("missionList");
						}
						if(!obj.getString("userMap").equals("")){
							JSONObject upMapObj = obj.getJSONObject("userMap");
							// With integrals 120 and integralMax 500 this reads "<str_up_value>
							// 120/500".
							mTevIntegrals.setText(UpDetailActvity.this.getResources().getString(R.string.str_up_value)+" "+upMapObj.getString("integrals")+"/"+upMapObj.getString("integralMax"));
							mTevGreadeName.setText(UpDetailActvity.this.getResources().getString(R.string.str_up_dou)+" "+upMapObj.getString("gradeName"));;
						}
					}else{
						// A false "success" shows the server's message as a short toast; JSON
						// errors are only logged and network failures ignored, leaving the layout
						// texts.
						showToastShort(""+obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
		}
	private void initView(){
		mTevBack=(TextView)findViewById(R.id.up_detail_tev_back);
		mTevToMain=(TextView)findViewById(R.id.up_detail_tev_to_main);
		mTevToMe=(TextView)findViewById(R.id.up_detail_tev_to_me);
		mTevIntegrals=(TextView)findViewById(R.id.up_detail_tev_integrals);
		mTevGreadeName=(TextView)findViewById(R.id.up_detail_tev_greadeName);
		MyClick mc=new MyClick();
		mTevBack.setOnClickListener(mc);
		mTevToMain.setOnClickListener(mc);
		mTevToMe.setOnClickListener(mc);
	}
	
	public class MyClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.up_detail_tev_back:
				onBackPressed();
				break;
			case R.id.up_detail_tev_to_main:
				PublicValueTool.CURRENT_TAB=0;
				startActivity(new Intent(UpDetailActvity.this,MainActivity.class));
				finish();
				break;
			case R.id.up_detail_tev_to_me:
				PublicValueTool.CURRENT_TAB=1;
				startActivity(new Intent(UpDetailActvity.this,MainActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Starts MainActivity without changing CURRENT_TAB, so it keeps whatever index was last set.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(UpDetailActvity.this,MainActivity.class));
		finish();
	}
}
