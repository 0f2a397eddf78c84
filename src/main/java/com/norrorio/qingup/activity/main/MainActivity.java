/*
 * Hosts the two-tab home screen: a home tab showing TuanWuActivity and a "me" tab showing
 * MyMainActivity, switched by a radio group rather than the TabHost's own indicators. On creation
 * it runs an update check, builds the tabs, and sends a login request when PublicValueTool.isLogin
 * is false. Only a reply whose success field is true sets that flag. The static
 * PublicValueTool.CURRENT_TAB holds the selected tab index: it is written on each radio change and
 * read back in onResume to reselect the tab and its button. Back must be pressed twice within two
 * seconds to end the process.
 */
package com.norrorio.qingup.activity.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.updata.UpdateAPK;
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
 * 首页界面
 */

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always gives a gap above 2000 ms and only shows the toast.
	 */
	private long mExitTime;
	public static Boolean sISPRGCHANGE = false;

	TabHost mTabMain;
	private RadioButton mRabMain;
	private RadioButton mRabMe;
	private String mAccid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		/**
		 * 检查升级
		 */
		UpdateAPK mUpdata = new UpdateAPK(this);
		mUpdata.updateMust();

		// The tabs and radio buttons must exist before onResume runs, because onResume looks tabs
		// up by tag and checks mRabMain and mRabMe.
		intiView();

		// 如果isLogin为false, 发送登录请求
		if (!PublicValueTool.isLogin) {
			sendLogin();
		}
	}

	/**
	 * 发送登录请求, 成功后将isLogin置为true
	 */
	private void sendLogin() {
		Map<String, String> headerMap = new HashMap<String, String>();
		// The account id and token both come from the "UserInfo" preferences; the header map is
		// serialized to JSON and packed with the token into the single "p" query parameter.
		mAccid = SharepreferenceUserInfo.getValue(getApplicationContext(),
				"UserInfo", "acctid");
		headerMap.put("partnerId", "100001");
		headerMap.put("acctId", mAccid);
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("p", InterfaceTools.addHB(InterfaceTools
				.getH("Log002", "54L0122",

						SharepreferenceUserInfo.getValue(
								getApplicationContext(), "UserInfo", "token")),
				PublicValueTool.gson.toJson(headerMap)));
		InterfaceTools interfaceTools = new InterfaceTools();
		interfaceTools.send(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject data;

				try {
					data = new JSONObject(arg0.result);
					boolean success = data.getBoolean("success");
					// Only an explicit true sets the flag. A false result, a body that isn't JSON
					// or lacks success, or a network failure leaves isLogin false, so the next
					// onCreate sends the request again.
					if (success) {
						// 登录成功
						PublicValueTool.isLogin = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});

	}

	private void intiView() {

		mTabMain = getTabHost();
		mRabMain = (RadioButton) findViewById(R.id.main_tab_tuan);
		mRabMe = (RadioButton) findViewById(R.id.main_tab_my);

		Intent intentMain = new Intent()
				.setClass(MainActivity.this, TuanWuActivity.class);
		// The tag strings "首页" and "我" given here must match exactly the ones passed to
		// setCurrentTabByTag in the listener and in onResume.
		TabHost.TabSpec spec = mTabMain.newTabSpec("首页").setIndicator("首页")
				.setContent(intentMain);
		mTabMain.addTab(spec);
		Intent intentMy = new Intent().setClass(MainActivity.this,
				MyMainActivity.class);
		spec = mTabMain.newTabSpec("我").setIndicator("我").setContent(intentMy);
		mTabMain.addTab(spec);
		// 获取标签组件的引用
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		// 设置标签初始状态
		PublicValueTool.CURRENT_TAB = 0;
		// Each radio change switches the tab and records its index in the shared CURRENT_TAB (0
		// home, 1 me), so the choice carries into onResume.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_tab_tuan:
					mTabMain.setCurrentTabByTag("首页");
					PublicValueTool.CURRENT_TAB = 0;
					break;

				case R.id.main_tab_my:
					mTabMain.setCurrentTabByTag("我");
					PublicValueTool.CURRENT_TAB = 1;
					break;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// 统计时长
		JPushInterface.onResume(this);
		// Any value other than 0 selects the me tab and checks its button.
		if (PublicValueTool.CURRENT_TAB == 0) {
			mTabMain.setCurrentTabByTag("首页");
			mRabMain.setChecked(true);
			mRabMe.setChecked(false);
		} else {
			mTabMain.setCurrentTabByTag("我");
			mRabMain.setChecked(false);
			mRabMe.setChecked(true);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Worked example: a press at 10000 ms shows the toast and stores 10000. A later press
			// at 11500 ms (gap 1500) exits, while one at 12500 ms (gap 2500) only shows the toast
			// again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, getResources().getString(R.string.exitApp),
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Clears the current org id and its flag before the process is terminated.
				PublicValueTool.ID_CURRENT_ORG = "";
				PublicValueTool.ISORGID = false;
				System.exit(0);
				PublicValueTool.isLogin = false;
			}
			// Returning true marks the back key as handled, so the base class's onKeyDown is not
			// run for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
