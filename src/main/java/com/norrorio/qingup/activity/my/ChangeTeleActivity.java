/*
 * Lets the user bind a new phone number. It asks the server for a verification code tied to the
 * current number from the "tele" extra, counts down on the code link, then submits the new number
 * with the typed code. The countdown state (recLen, timer, task, isCounting) is shared by the
 * TimerTask, the click handler and onDestroy. A successful change returns to
 * AccountAndSecurityActivty.
 */
package com.norrorio.qingup.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTeleActivity extends BaseActivity {

	public TextView mTevinputCode;
	public TextView mTevgetCode;
	private TextView mTevBack;

	private TextView mTevToMain;
	private TextView mTevToMe;

	public Button mBtnCommit;
	public EditText mEdtInputNum;
	public String mTeleNum;

	/**
	 * Seconds left in the countdown. Below zero means the last countdown has finished and its
	 * Timer is cancelled.
	 */
	int recLen;
	Timer timer;
	TimerTask task;
	boolean isCounting; // 倒计时进行中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_change_telephone);
		initView();
		intiVaule();
	}

	/**
	 * Resets recLen to 60 and builds a new Timer and TimerTask. Nothing is scheduled until the
	 * code link is tapped.
	 */
	private void intiVaule() {
		recLen = 60;
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// The Timer runs on its own thread, so each tick posts the decrement and the text
				// update to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						recLen--;
						mTevgetCode.setText(recLen + "");
						// Ticks show 59 down to 0. On the tick that reaches -1, the timer is
						// cancelled and the label becomes "重新发送", which also lets the next tap
						// start over.
						if (recLen < 0) {
							timer.cancel();
							isCounting = false;
							mTevgetCode.setText("重新发送");
						}
					}
				});

			}
		};
	}

	private void initView() {
		mTeleNum = getIntent().getStringExtra("tele");
		mEdtInputNum = (EditText) findViewById(R.id.change_phone_edt_input_tele);
		mTevgetCode = (TextView) findViewById(R.id.change_phone_tev_getmsg);
		mTevinputCode = (TextView) findViewById(R.id.change_phone__edt_inputmsg);
		mTevBack = (TextView) findViewById(R.id.change_phone_tev_back);

		mTevToMain = (TextView) findViewById(R.id.change_phone_tev_to_main);
		mTevToMe = (TextView) findViewById(R.id.change_phone_tev_to_me);

		mBtnCommit = (Button) findViewById(R.id.change_phone__btn_commit);
		MyClick c = new MyClick();
		mBtnCommit.setOnClickListener(c);
		mTevgetCode.setOnClickListener(c);

		mTevToMe.setOnClickListener(c);
		mTevToMain.setOnClickListener(c);

		mTevBack.setOnClickListener(c);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the activity is gone. The Timer is created in onCreate, so it
		// is never null here.
		timer.cancel();
	}

	public class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_phone_tev_to_main:
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(ChangeTeleActivity.this, MainActivity.class));
				finish();
				break;
			case R.id.change_phone_tev_to_me:
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(ChangeTeleActivity.this, MainActivity.class));
				finish();
				break;
			
			case R.id.change_phone_tev_back:
				onBackPressed();
				break;
			case R.id.change_phone_tev_getmsg:
				// Taps during a countdown are ignored, so each countdown makes only one code
				// request and one schedule call.
				if (isCounting) {
					break;
				}
				// 已取消的计时器不能再次使用，重新创建
				if (recLen < 0) {
					intiVaule();
				}
				isCounting = true;
				sendRequest();
				// The first tick comes after one second, then one every second. The countdown
				// starts whether or not the code request later succeeds.
				timer.schedule(task, 1000, 1000);
				break;
			case R.id.change_phone__btn_commit:
				String tele = mEdtInputNum.getText().toString().trim();
				String code = mTevinputCode.getText().toString().trim();
				if (tele.equals("")) {
					showToastShort("手机号不能为空！");
				} else if (!PublicMethodTool.isMobileNO(tele)) {
					showToastShort("手机号格式不正确！");
				} else if (code.equals("")) {
					showToastShort("验证码不能为空！");
				} else {
					sendChange(tele, code);
				}
				break;
			default:
				break;
			}
		}

		private void sendRequest() {
			Map<String, String> headerMap = new HashMap<String, String>();
			// Code requests use type "3" and the old number from the intent, not the number typed
			// on screen.
			headerMap.put("type", "3");
			headerMap.put("userName", mTeleNum);
			RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Cod001", "54L0111", PublicValueTool.gson.toJson(headerMap));
			InterfaceTools interf = new InterfaceTools();

			interf.send(pae, new RequestCallBack<String>() {

				// A failed code request shows nothing and leaves the countdown running.
				@Override
				public void onFailure(HttpException error, String msg) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {

					try {
						JSONObject obj = new JSONObject(result.result);
						if (!obj.getBoolean("success")) {
							showToastShort(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		/** 新手机号连同旧手机号收到的验证码提交，成功后回到账号与安全重新读取 */
		private void sendChange(String tele, String code) {
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("acctId", SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid"));
			headerMap.put("phone", tele);
			headerMap.put("codeword", code);
			RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Saf002", "54L0321", PublicValueTool.gson.toJson(headerMap));
			new InterfaceTools().send(pae, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					showToastShort("请求失败！");
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					try {
						JSONObject obj = new JSONObject(result.result);
						// The server message is shown for both outcomes; only success navigates
						// away.
						showToastShort(obj.getString("msg"));
						if (obj.getBoolean("success")) {
							Intent in = new Intent(ChangeTeleActivity.this, AccountAndSecurityActivty.class);
							// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
							// AccountAndSecurityActivty in the task, so back does not lead here
							// again.
							in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(in);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
