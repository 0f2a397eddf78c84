/*
 * Runs the sign-up form: tapping the code label requests a verification code for the entered phone
 * number and starts a 60-second countdown driven by a java.util.Timer, while a TextWatcher grades
 * the password onto three progress bars. mGetCodeTag and recLen are shared by the click handler,
 * the timer task and the code callback; tag 1 blocks new code requests until the countdown drops
 * below zero or the server rejects the request, either of which resets the tag to 0. The register
 * button runs CheckMessage, whose strength check reads the middle progress bar, so the watcher's
 * grading decides whether a password is accepted. A successful registration shows the server
 * message and closes the screen.
 */
package com.norrorio.qingup.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.DESUtils;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	private EditText mEdtTele,mEdtCode,mEdtRePwd ;
	EditText mEdtUserName,mEdtPwd;
	TextView mTevPwdNum;
	private TextView mTevShowCode,mTevBack;
	private CheckBox mChbIsAccect;
	private Button mBtnRegister;
	private ProgressBar mPrgLow,mPrgMid,mPrgHid;
	/**
	 * 0 means a code may be requested, 1 means a countdown is running and further taps only show
	 * the remaining seconds.
	 */
	public int mGetCodeTag;
	private Timer timer;
	TimerTask task;
	/**
	 * Seconds left in the countdown; -1 marks a finished or aborted countdown.
	 */
	private int recLen = 0;
	public String mCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register);
		initView();
		initValue();
	}
	private void initValue() {
		mGetCodeTag=0;
		timer=new Timer();
	}
	private void getCode(String name) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("type", "1");
		headerMap.put("phone", name);
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter(
				"p",
				InterfaceTools.addHB(InterfaceTools.getH("Cod001","54L0111",
						SharepreferenceUserInfo.getValue(
								getApplicationContext(),
								"UserInfo", "token")),
						PublicValueTool.gson.toJson(headerMap)));
		new InterfaceTools().send(params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObj = new JSONObject(arg0.result);
					// A rejected code request ends the countdown at once so the user can ask again
					// without waiting out the 60 seconds.
					if (!jsonObj.getBoolean("success")) {
						RegisterActivity.this.showToastShort(jsonObj
								.getString("msg"));
						timer.cancel();
						mGetCodeTag=0;
						recLen=-1;
						mTevShowCode.setText(getResources().getString(R.string.find_pwd_get_code_again));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	private void newTask() {
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's background thread, so the counter update and text
				// change are posted to the UI thread.
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						// Decrement comes before display: starting from 60, the first tick shows
						// "(59)"; the tick that reaches -1 cancels the timer and switches the
						// label to the retry text.
						recLen--;
						mTevShowCode.setText(getResources().getString(R.string.register_reget_code)
								+ "(" + recLen + ")");
						if (recLen < 0) {
							timer.cancel();
							mGetCodeTag=0;
							recLen=-1;
							mTevShowCode.setText(getResources().getString(R.string.find_pwd_get_code_again));
						}
					}
				});
			}
		};
	}
	private void initView() {
		mEdtUserName=(EditText) findViewById(R.id.register_edt_user_name);
		mEdtPwd=(EditText) findViewById(R.id.register_edt_pwd);
		mEdtRePwd=(EditText) findViewById(R.id.register_edt_reinput_pwd);
		mEdtTele=(EditText) findViewById(R.id.register_edt_tele);
		mEdtCode=(EditText) findViewById(R.id.register_edt_put_code);
		mTevShowCode=(TextView) findViewById(R.id.register_tet_show_code);
		mTevBack=(TextView) findViewById(R.id.register_tev_back);
		mChbIsAccect=(CheckBox) findViewById(R.id.register_chb_isaccect);
		mBtnRegister=(Button) findViewById(R.id.register_btn_register);
		mPrgLow=(ProgressBar) findViewById(R.id.reger_pg_0);
		mPrgMid=(ProgressBar) findViewById(R.id.reger_pg_1);
		mPrgHid=(ProgressBar) findViewById(R.id.reger_pg_2);
		mEdtPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			// Shows the password strength on the three progress bars
			@Override
			public void afterTextChanged(Editable s) {
				// Only lengths 6 to 12 are graded; anything shorter or longer empties all three
				// bars.
				if (s.length()>=6&&s.length()<=12) {
					int num=PublicMethodTool.CheckSecurity(s.toString());
					switch (num) {
					case 0:
						// Each grade fills the lower bars to 7 and scales the top active bar by
						// length: grade 0 at length 6 gives the low bar 1 and at 12 gives 7; grade
						// 1 at length 6 gives the middle bar 0, at 8 gives 2; grade 2 fills low
						// and middle to 7. A CheckSecurity result other than 0, 1 or 2 leaves the
						// bars as they were.
						mPrgLow.setProgress(s.length()-5);
						mPrgMid.setProgress(0);
						mPrgHid.setProgress(0);
						break;
					case 1:
						mPrgLow.setProgress(7);
						mPrgMid.setProgress(s.length()-6);
						mPrgHid.setProgress(0);
						break;
					case 2:
						mPrgLow.setProgress(7);
						mPrgMid.setProgress(7);
						mPrgHid.setProgress(s.length()-9);
						break;
					}
				}else {
					mPrgLow.setProgress(0);
					mPrgMid.setProgress(0);
					mPrgHid.setProgress(0);
				}
			}
		});
		MyClickListener myClick=new MyClickListener();
		mBtnRegister.setOnClickListener(myClick);
		mTevShowCode.setOnClickListener(myClick);
		mTevBack.setOnClickListener(myClick);
	}
	public class MyClickListener implements View.OnClickListener{
		private String name;

		@Override
		public void onClick( View v) {
			switch (v.getId()) {
			case R.id.register_tev_back:
				onBackPressed();
				finish();
				break;
			case R.id.register_tet_show_code:
				if (mGetCodeTag==0) {
					name = mEdtTele.getText().toString().trim();
					if (name.equals("")) {
						RegisterActivity.this.showToastShort(getResources().getString(R.string.register_tips_phone_null));
						return;
					}else if(!PublicMethodTool.isMobileNO(name)){
						RegisterActivity.this.showToastShort("手机号格式不正确！");
						return;
					}
					// A cancelled java.util.Timer cannot schedule again, so a fresh Timer and
					// TimerTask are made for each countdown; the first tick runs after 1 ms and
					// then every 1000 ms.
					recLen=60;
					timer=new Timer();
					newTask();
					mGetCodeTag=1;
					timer.schedule(task, 1, 1000);
					// The countdown starts before the request is sent, so the label changes
					// immediately even if the network call fails silently.
					getCode(name);
				}else if(mGetCodeTag==1) {
					// While counting down, the toast reports the current recLen, e.g. "42" seconds
					// after 18 ticks.
					RegisterActivity.this.showToastShort(recLen+"秒后可重新获取验证码");
					return;
				}
				break;
			case R.id.register_btn_register:
				CheckMessage();
				break;
			}
		}
		
	}
	/**
	 * Checks run in a fixed order and only the first failing one shows its toast; no request is
	 * sent unless every check passes.
	 */
	private void CheckMessage() {
		String pwd=mEdtPwd.getText().toString().trim();
		String rePwd=mEdtRePwd.getText().toString().trim();
		String tele=mEdtTele.getText().toString().trim();
		String code=mEdtCode.getText().toString().trim();
		if (tele.equals("")) {
			showToastShort(getResources().getString(R.string.register_tips_tele_null));
		}else if (pwd.equals("")) {
			showToastShort(getResources().getString(R.string.register_tips_pwd_null));
		}else if (pwd.length()<6) {
			showToastShort(getResources().getString(R.string.register_tips_pwd_length));
		}else if (mPrgMid.getProgress()<=0) {
			showToastShort(getResources().getString(R.string.register_tips_pwd_no_safe));
		}else if (rePwd.equals("")) {
			showToastShort(getResources().getString(R.string.register_tips_again_pwd_null));
		}else if (rePwd.length()<6) {
			showToastShort(getResources().getString(R.string.register_tips_pwd_length));
		}else if (!pwd.equals(rePwd)) {
			showToastShort(getResources().getString(R.string.register_tips_pwd_nosame_null));
		}else if (code.equals("")) {
			showToastShort(getResources().getString(R.string.register_tips_code_null));
		}else if (!mChbIsAccect.isChecked()) {
			showToastShort(getResources().getString(R.string.register_txt_please_accect));
		}else{
			try {
				pwd=DESUtils.encryptDES(pwd, "stw12355");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, String> headerMap = new HashMap<String, String>();
			// The phone number is sent as both userName and phone.
			headerMap.put("userName", tele);
			headerMap.put("password", pwd);
			headerMap.put("phone", tele);
			headerMap.put("regCode", mEdtCode.getText().toString().trim());
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter(
					"p",
					InterfaceTools.addHB(InterfaceTools.getH("Reg001","54L0110",
							SharepreferenceUserInfo.getValue(
									getApplicationContext(),
									"UserInfo", "token")),
							PublicValueTool.gson.toJson(headerMap)));
			new InterfaceTools().send(params, new RequestCallBack<String>() {

				// A network failure is silent: no toast, and the form stays as filled in.
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsonObj = new JSONObject(arg0.result);
						if (jsonObj.getBoolean("success")) {
							showToastShort(jsonObj.getString("msg"));
							// On success the screen is closed so the user returns to the previous
							// screen, which can be the login screen.
							onBackPressed();
							finish();
						} else if (!jsonObj.getBoolean("success")) {
							showToastShort(jsonObj
									.getString("msg"));
						}
					} catch (JSONException e) {
						// An unparsable reply is only logged, so the user gets no feedback in that
						// case.
						e.printStackTrace();
					}

				}
			});
		}
	}
	@Override
	public void onBackPressed() {
		// After the default back handling, finish is called as well, so this screen never stays
		// open after back.
		super.onBackPressed();
		finish();
	}
	
}
