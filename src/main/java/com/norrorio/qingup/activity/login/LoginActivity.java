/*
 * Runs the sign-in screen: on creation it starts a mandatory update check and, when the stored
 * autologin flag is "1", restores the account id and goes straight to MainActivity; otherwise it
 * builds the form. The login button checks both fields, then Login sends the user name and the
 * password (after DESUtils.encryptDES) through InterfaceTools. The callback writes acctid, token,
 * user name and auto-login settings into SharepreferenceUserInfo before opening MainActivity or
 * ChangePwdActivty. The progress dialog is shown before each request and dismissed on every
 * callback outcome. The "Login"/"Uname" value saved after a successful login becomes the name
 * field's suggestion next time the form is built.
 */
package com.norrorio.qingup.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.activity.my.ChangePwdActivty;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.DESUtils;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.ui.ProgressDialog;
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

public class LoginActivity extends BaseActivity {
	private TextView mTevToComplant;
	TextView mTevToRegister, mTevToFindPwd;
	Button mBtnLogin;
	CheckBox mChbAutoLogin;
	AutoCompleteTextView mEdtName;
	EditText mEdtPwd;
	private ProgressDialog mProgressDia;
	/**
	 * Time of the last back press that showed the exit toast; zero until the first press, so the
	 * first press always shows the toast.
	 */
	private long mExitTime;
	/**
	 * One-element suggestion list holding the last user name stored under "Login"/"Uname", or an
	 * empty string when none has been saved.
	 */
	private String[] mStr;
	private ArrayAdapter mAutoAdp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		new UpdateAPK(LoginActivity.this).updateMust();
		// An empty stored token triggers PublicMethodTool.inittApp before the auto-login check.
		if (SharepreferenceUserInfo.getValue(getApplicationContext(),
				"UserInfo", "token").equals("")) {
			PublicMethodTool.inittApp(getApplicationContext());
			System.out.println("asdasda");
		}
		// Auto-login skips the form entirely, so initView is only called on the else branch and
		// the view fields stay null when this branch runs.
		if (SharepreferenceUserInfo.getValue(LoginActivity.this,
				"UserInfo", "autologin").equals("1")) {
			PublicValueTool.ACCIDATY = SharepreferenceUserInfo.getValue(
					getApplicationContext(), "UserInfo", "acctid");
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			// Finishing removes the login screen from the back stack, so back from MainActivity
			// does not return here.
			finish();
		} else {
			initView();
		}
	}

	private void initView() {
		mTevToRegister = (TextView) findViewById(R.id.login_tev_register);
		mTevToFindPwd = (TextView) findViewById(R.id.login_tev_forget_pwd);
		mTevToComplant = (TextView) findViewById(R.id.login_tev_compalint);
		mBtnLogin = (Button) findViewById(R.id.login_btn_login);
		mEdtName = (AutoCompleteTextView) findViewById(R.id.login_edt_username);
		mEdtPwd = (EditText) findViewById(R.id.login_edt_pwd);
		mChbAutoLogin = (CheckBox) findViewById(R.id.login_chb_autologion);

		mProgressDia = new ProgressDialog(this, getResources().getString(
				R.string.str_acty_loading));

		MyClick clickListener = new MyClick();
		mTevToRegister.setOnClickListener(clickListener);
		mTevToFindPwd.setOnClickListener(clickListener);
		mBtnLogin.setOnClickListener(clickListener);
		mTevToComplant.setOnClickListener(clickListener);

		mStr = new String[1];
		mStr[0] = SharepreferenceUserInfo.getValue(getApplicationContext(),
				"Login", "Uname");
		mAutoAdp = new ArrayAdapter<String>(LoginActivity.this,
				android.R.layout.simple_dropdown_item_1line, mStr);
		mEdtName.setAdapter(mAutoAdp);

		// Show the last used user name as a suggestion when the field gets focus
		mEdtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					// The dropdown only opens when a previous user name exists, so a first-time
					// user sees no empty suggestion.
					if (!"".equals(mStr[0])) {
						view.showDropDown();
					}
				}
			}
		});

	}

	public class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent in;
			switch (view.getId()) {
			case R.id.login_tev_register:
				in = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(in);
				break;
			case R.id.login_tev_forget_pwd:
				in = new Intent(LoginActivity.this, FindPwdActivity.class);
				startActivity(in);
				break;
			case R.id.login_btn_login:

				// Both fields are trimmed, so input made only of spaces counts as empty and stops
				// with a toast before any request is sent.
				String username = mEdtName.getText().toString().trim();
				String pwd = mEdtPwd.getText().toString().trim();
				if (username.equals("")) {
					LoginActivity.this.showToastShort(LoginActivity.this
							.getResources().getString(
									R.string.login_tips_name_null));
					return;
				}
				if (pwd.equals("")) {
					LoginActivity.this.showToastShort(LoginActivity.this
							.getResources().getString(
									R.string.login_tips_pwd_null));
					return;
				}
				Login(username, pwd);
				break;
			case R.id.login_tev_compalint:
				in = new Intent(LoginActivity.this, Complaint.class);
				startActivity(in);
				break;
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * The password is passed through DESUtils.encryptDES before sending; that same value, not the
	 * typed text, is what gets stored under "UserInfo"/"pwd" when auto-login is checked.
	 */
	private void Login(final String username, String pwd) {
		if (!mProgressDia.isShowing())
			mProgressDia.show();
		try {
			pwd = DESUtils.encryptDES(pwd, "stw12355");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final String password = pwd;
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("password", pwd);
		headerMap.put("userName", username);
		RequestParams params = new RequestParams("UTF-8");
		// The request body is the JSON of headerMap, combined by InterfaceTools.addHB with the
		// header from getH, which includes the currently stored token, and sent as the single
		// query parameter "p".
		params.addQueryStringParameter("p", InterfaceTools.addHB(
				InterfaceTools.getH("Log001", "54L0120",
						SharepreferenceUserInfo.getValue(
								getApplicationContext(),
								"UserInfo", "token")),
				PublicValueTool.gson.toJson(headerMap)));
		new InterfaceTools().send(params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure only closes the dialog; no message is shown and the fields
				// keep their text.
				if (mProgressDia.isShowing())
					mProgressDia.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObj = new JSONObject(arg0.result);
					// A reply missing "success", "acctid", "token", "isLmm" or "msg" makes the
					// getter throw JSONException, which is handled by the catch below with the
					// generic failure toast.
					if (jsonObj.getBoolean("success")) {
						if (mProgressDia.isShowing())
							mProgressDia.dismiss();
						// Account id and token are saved before the isLmm check, so they persist
						// even when the user is sent on to change the password.
						String acctid = jsonObj.getString("acctid");
						String token = jsonObj.getString("token");
						SharepreferenceUserInfo.putValue(
								getApplicationContext(),
								"UserInfo", "acctid", acctid);
						PublicValueTool.ACCIDATY = acctid;
						SharepreferenceUserInfo.putValue(
								getApplicationContext(),
								"UserInfo", "token", token);
						SharepreferenceUserInfo.putValue(getApplicationContext(),
								"UserInfo", "username", username);

						// Only isLmm "0" completes the login; any other value clears the password
						// field and opens ChangePwdActivty, leaving this screen open underneath.
						String isLmm = jsonObj.getString("isLmm");
						if ("0".equals(isLmm)) {
							LoginActivity.this
									.showToastShort(jsonObj.getString("msg"));
							// Saving the name here is what fills mStr the next time initView runs.
							SharepreferenceUserInfo
									.putValue(getApplicationContext(), "Login",
											"Uname", username);
							// An unchecked box writes autologin "0", so a previous "1" is
							// overwritten and the next launch shows the form again.
							if (mChbAutoLogin.isChecked()) {
								SharepreferenceUserInfo.putValue(
										getApplicationContext(),
										"UserInfo", "pwd", password);
								SharepreferenceUserInfo.putValue(
										getApplicationContext(),
										"UserInfo", "autologin",
										"1");
							} else {
								SharepreferenceUserInfo.putValue(
										getApplicationContext(),
										"UserInfo", "autologin",
										"0");
							}
							startActivity(new Intent(LoginActivity.this,
									MainActivity.class));
							finish();
						} else {
							mEdtPwd.setText("");
							LoginActivity.this.showToastShort("密码安全等级太低，需要修改");
							startActivity(new Intent(LoginActivity.this,
									ChangePwdActivty.class));
						}

					} else if (!jsonObj.getBoolean("success")) {
						if (mProgressDia.isShowing())
							mProgressDia.dismiss();
						LoginActivity.this.showToastShort(jsonObj
								.getString("msg"));
						mEdtPwd.setText("");
					}
				} catch (JSONException e) {
					if (mProgressDia.isShowing())
						mProgressDia.dismiss();
					e.printStackTrace();
					LoginActivity.this.showToastShort(LoginActivity.this
							.getResources().getString(
									R.string.login_tips_false));
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses more than 2000 ms apart only show the exit toast; e.g. presses at t=0
			// and t=1500 ms exit, while t=0 and t=2500 ms just show the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(
						LoginActivity.this,
						LoginActivity.this.getResources().getString(
								R.string.exitApp), Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Ends the whole process instead of finishing just this activity.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
