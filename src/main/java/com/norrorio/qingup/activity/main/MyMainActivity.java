/*
 * Shows the signed-in user's profile page, used as the content of the me tab. Creation binds the
 * views and wires one shared click handler, then requests the profile. A successful reply loads
 * the head image, fills the nickname, and stores a User built from the reply through DBManager.
 * Until that reply succeeds, IsSuccess stays false and every entry except logout only shows a
 * waiting toast. onResume repeats the request when the shared HeadIsCHang flag is set, and back
 * must be pressed twice within two seconds to end the process.
 */
package com.norrorio.qingup.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.login.LoginActivity;
import com.norrorio.qingup.activity.my.BasicInformationActivity;
import com.norrorio.qingup.activity.my.GrowthRoadActivity;
import com.norrorio.qingup.activity.my.IntegralZoneActivity;
import com.norrorio.qingup.activity.my.SettingActivity;
import com.norrorio.qingup.bean.User;
import com.norrorio.qingup.data.DBManager;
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
 * 用户首页界面
 */

public class MyMainActivity extends BaseActivity {

	private ImageView mImvHead;
	TextView mTevNickName;// 昵称
	TextView mTevExitLogin;// 退出登入
	TextView mTevIntegralZone;// 积分专区
	TextView mTevGrowthLoad;// 成长历程
	TextView mTevSetting;// 设置
	TextView mTevUserName;
	LinearLayout mLilBasicInforma;// 基本信息
	DBManager mDBManger;
	private long mExitTime;
	/**
	 * Boxed flag read in MyClick. It is set to false in initView and becomes true only after a
	 * successful profile reply; a later failed reload never sets it back to false.
	 */
	private Boolean IsSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_main);
		// initView must run first. It binds mImvHead and mTevNickName, which the reply handler
		// uses, and sets IsSuccess; unboxing a null IsSuccess in onClick would otherwise throw.
		initView();
		intiDate();
	}

	private void intiDate() {
		mDBManger = new DBManager(getApplicationContext());
		String accid = SharepreferenceUserInfo.getValue(
				getApplicationContext(), "UserInfo", "acctid");
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", accid);
		// The account id from "UserInfo" is the only body field; PublicMethodTool.newParams builds
		// the request parameters from the two codes and this JSON.
		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(),
				"Cen001", "54L0310", PublicValueTool.gson.toJson(headerMap));
		InterfaceTools interfaceTools = new InterfaceTools();
		interfaceTools.send(pae, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj = new JSONObject(arg0.result);
					// A false success shows the server's msg instead. A network failure does
					// nothing, leaving IsSuccess as it was.
					if (obj.getBoolean("success")) {
						IsSuccess = true;
						// 请求成功
						JSONObject userMap = obj.getJSONObject("userMap");
						// The head image comes from userMap's headPath and is shown before
						// parsing. A missing headPath throws here, and the exception is caught, so
						// the User is never built or stored.
						imageLoader.displayImage(userMap.getString("headPath"),
								mImvHead, options);

						User user = getUser(userMap);

						// getUser has already set mTevNickName, so the screen shows the nickname
						// even though this call only persists the User.
						mDBManger.setUserZone(user);

					} else {
						showToastShort(obj.getString("msg"));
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

	/**
	 * 解析用户数据
	 */
	private User getUser(JSONObject obj) {
		User user = new User();
		try {

			// isNull is true both for a missing key and for a JSON null, so each absent field
			// becomes an empty string.
			if (!obj.isNull("nickname")) {
				user.setNickname(obj.getString("nickname"));
				// The label is only set when a nickname is present, so an absent one leaves the
				// previous text on screen.
				mTevNickName.setText(obj.getString("nickname"));
			} else {
				user.setNickname("");
			}

			if (!obj.isNull("beans")) {
				user.setBeans(obj.getString("beans"));
			} else {
				user.setBeans("");
			}
			if (!obj.isNull("gradeName")) {
				user.setGreadeName(obj.getString("gradeName"));
			} else {
				user.setGreadeName("");
			}
			if (!obj.isNull("gradeUrl")) {
				user.setGradeUrl(obj.getString("gradeUrl"));
			} else {
				user.setGradeUrl("");
			}
			if (!obj.isNull("headPath")) {
				user.setHeadPath(obj.getString("headPath"));
			} else {
				user.setHeadPath("");
			}
			if (!obj.isNull("integralMax")) {
				user.setIntegralMax(obj.getString("integralMax"));
			} else {
				user.setIntegralMax("");
			}
			if (!obj.isNull("integrals")) {
				user.setIntegrals(obj.getString("integrals"));
			} else {
				user.setIntegrals("");
			}
			if (!obj.isNull("realName")) {
				user.setRealName(obj.getString("realName"));
			} else {
				user.setRealName("");
			}
			// The user name is taken from stored preferences, not from the reply.
			user.setUserName(SharepreferenceUserInfo.getValue(
					getApplicationContext(), "UserInfo", "username"));
		} catch (JSONException e) {
			// Fields after a failing one are not set, and the partially filled User is still
			// returned.
			e.printStackTrace();
		}
		return user;
	}

	private void initView() {
		mImvHead = (ImageView) findViewById(R.id.mymain_imv_headpath);
		mTevUserName = (TextView) findViewById(R.id.mymain_tev_username);// 用户名
		mTevNickName = (TextView) findViewById(R.id.mymain_tev_nickname);// 昵称
		mTevExitLogin = (TextView) findViewById(R.id.me_tev_exit_login);// 退出登入
		mTevIntegralZone = (TextView) findViewById(R.id.mymain_tev_integral_zone);// 积分专区
		mTevGrowthLoad = (TextView) findViewById(R.id.mymain_tev_growth_load);// 成长历程
		mTevSetting = (TextView) findViewById(R.id.mymain_tev_setting);// 设置
		mLilBasicInforma = (LinearLayout) findViewById(R.id.me_main_lil_bg);// 基本信息
		MyClick myclick = new MyClick();
		mTevExitLogin.setOnClickListener(myclick);
		mLilBasicInforma.setOnClickListener(myclick);

		mTevIntegralZone.setOnClickListener(myclick);
		mTevSetting.setOnClickListener(myclick);
		mTevGrowthLoad.setOnClickListener(myclick);

		mTevUserName.setText(SharepreferenceUserInfo.getValue(
				getApplicationContext(), "UserInfo", "username"));

		IsSuccess = false;

	}

	public class MyClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Logout is the only action allowed before the profile has loaded; the others only
			// show the str_isrequest_data toast.
			if (!IsSuccess && v.getId() != R.id.me_tev_exit_login) {
				showToastShort(getResources().getString(
						R.string.str_isrequest_data));
			} else {
				switch (v.getId()) {
				case R.id.me_main_lil_bg:// 基本信息
					Intent intentInformation = new Intent(MyMainActivity.this,
							BasicInformationActivity.class);
					startActivity(intentInformation);

					break;

				case R.id.mymain_tev_integral_zone:// 积分专区
					Intent upActivity = new Intent(MyMainActivity.this,
							IntegralZoneActivity.class);
					startActivity(upActivity);

					break;
				case R.id.mymain_tev_growth_load:// 成长历程
					Intent growLoad = new Intent(MyMainActivity.this,
							GrowthRoadActivity.class);
					startActivity(growLoad);

					break;

				case R.id.mymain_tev_setting:// 设置
					Intent setting = new Intent(MyMainActivity.this,
							SettingActivity.class);
					startActivity(setting);

					break;

				case R.id.me_tev_exit_login:// 退出登入

					// Clears the stored user info, opens the login screen, and then finishes this
					// activity.
					PublicMethodTool
							.cleanUserInfo(getApplicationContext());
					// 跳转到登入界面
					Intent intentLogin = new Intent(MyMainActivity.this,
							LoginActivity.class);
					startActivity(intentLogin);
					finish();
					break;

				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Uses the same two-second double press as the home screen, but with this activity's
			// own mExitTime, so a press counted there does not count here.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, getResources().getString(R.string.exitApp),
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				PublicValueTool.ID_CURRENT_ORG = "";
				PublicValueTool.ISORGID = false;
				System.exit(0);
				PublicValueTool.isLogin = false;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// HeadIsCHang is a shared static flag. It is cleared right after the reload request is
		// sent, before the reply arrives.
		if (PublicValueTool.HeadIsCHang) {
			// 更新头像
			intiDate();
			PublicValueTool.HeadIsCHang = false;
		}

	}

}
