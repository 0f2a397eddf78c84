/*
 * Loads a single announcement for the signed-in account when the screen opens and shows its image,
 * title and text. initView binds the views and one click listener, then initVData sends the
 * request, and its success callback fills those views. A server refusal shows the server's message
 * as a toast, while a network failure shows nothing. The navigation buttons set
 * PublicValueTool.CURRENT_TAB and open MainActivity, and every click closes this screen.
 */
package com.norrorio.qingup.activity.tuanwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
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

/**
 * 公告界面
 *
 */
public class PublicityActivity extends BaseActivity {
	/**公告图片*/
	private ImageView mImvAD;
	/**公告标题*/
	private TextView mTevtitle;
	/**公告内容*/
	private TextView mTevContent;
	/**返回键*/
	private TextView mTevBack;
	/**回到主页面*/
	private TextView mTevToMain;
	/**回到“我”的界面*/
	private TextView mTevToMe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_publicity);
		// initView comes first because the request callback writes into the views it binds.
		initView();
		initVData();
	}

	/** 初始化数据 */
	private void initVData() {
		// The request body holds only the account id read from the UserInfo preferences.
		String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
		/**发送请求类*/
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", accid);
		
		RequestParams pae = PublicMethodTool.newParams(
				getApplicationContext(), "Pub001", "54L0530", PublicValueTool.gson.toJson(headerMap));
		InterfaceTools it = new InterfaceTools();
		it.send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject obj = new JSONObject(response.result);
					if (obj.getBoolean("success")) {
						// The reply must hold publicityMap with imgUrl, title and contents; a
						// missing key throws JSONException, which is caught below before any of
						// the three views is filled.
						JSONObject publicityMapObj = obj.getJSONObject("publicityMap");
						
						String imgUrl = publicityMapObj.getString("imgUrl");
						String title = publicityMapObj.getString("title");
						String content = publicityMapObj.getString("contents");

						imageLoader.displayImage(imgUrl, mImvAD);
						mTevtitle.setText(title);
						mTevContent.setText(content);
						
					}else {
						showToastShort(obj.getString("msg"));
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

	/** 初始化视图 */
	private void initView() {
		mImvAD = (ImageView) findViewById(R.id.publicity_imv_ad);
		mTevContent = (TextView) findViewById(R.id.publicity_tev_content);
		mTevtitle = (TextView) findViewById(R.id.publicity_tev_title);
		mTevBack =(TextView) findViewById(R.id.publity_tev_back);
		mTevToMain=(TextView) findViewById(R.id.publity_tev_to_main);
		mTevToMe=(TextView) findViewById(R.id.publity_tev_to_me);
		PublicityClickClass pubClick= new PublicityClickClass();
		mTevBack.setOnClickListener(pubClick);
		mTevToMain.setOnClickListener(pubClick);
		mTevToMe.setOnClickListener(pubClick);
	}
	/**
	 * 点击事件类
	 *
	 */
	private class PublicityClickClass implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publity_tev_back:
				onBackPressed();
				break;
			case R.id.publity_tev_to_main:
				// Tab 0 is chosen for the main button and tab 1 for the "me" button before
				// MainActivity starts.
				PublicValueTool.CURRENT_TAB =0;
				startActivity(new Intent(PublicityActivity.this,MainActivity.class));
				break;
			case R.id.publity_tev_to_me:
				PublicValueTool.CURRENT_TAB =1;
				startActivity(new Intent(PublicityActivity.this,MainActivity.class));
				break;

			default:
				break;
			}
			// Runs after the switch for every id, the back button included, so each click closes
			// this screen.
			finish();
		}
		
		
	}
	
	@Override
	public void onBackPressed() {
		// Unlike MessageActivity, back here keeps the default behaviour of returning to the
		// previous screen.
		super.onBackPressed();
		finish();
	}

}
