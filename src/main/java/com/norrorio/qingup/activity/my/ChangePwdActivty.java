/*
 * Collects the old password and a twice-typed new one, checks them locally, DES-encrypts both and
 * sends them with the stored account id. On a success reply it shows the server message and leaves
 * the screen. The checks run in a fixed order and stop at the first failure, each with its own
 * toast, so at most one message shows per tap. Navigation links set the shared CURRENT_TAB and
 * open MainActivity.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivty extends BaseActivity {

	private TextView mTevBack;

	private TextView mTevToMain;
	private TextView mTevToMe;

	public Button mbtnCom;
	private EditText mEdtNewpwd;
	private EditText mEdtNewpwdAgain;
	private EditText mEdtoldpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_change_pwd);
		initView();
	}

	private void initView() {
		mbtnCom = (Button) findViewById(R.id.change_pwd__btn_commit);
		mEdtNewpwd = (EditText) findViewById(R.id.change_pwd_edt_new_pwd);
		mEdtNewpwdAgain = (EditText) findViewById(R.id.change_pwd_edt_new_pwd_again);
		mEdtoldpwd = (EditText) findViewById(R.id.change_pwd_edt_old_pwd);
		mTevBack = (TextView) findViewById(R.id.find_pwd_tev_back);

		mTevToMain = (TextView) findViewById(R.id.find_pwd_tev_to_main);
		mTevToMe = (TextView) findViewById(R.id.find_pwd_tev_to_me);

		MyClick c = new MyClick();
		mbtnCom.setOnClickListener(c);
		mTevBack.setOnClickListener(c);

		mTevToMain.setOnClickListener(c);
		mTevToMe.setOnClickListener(c);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public class MyClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.find_pwd_tev_to_main:
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(ChangePwdActivty.this, MainActivity.class));
				finish();
				break;
			case R.id.find_pwd_tev_to_me:
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(ChangePwdActivty.this, MainActivity.class));
				finish();
				break;

			case R.id.find_pwd_tev_back:
				onBackPressed();
				break;
			case R.id.change_pwd__btn_commit:
				// Every field is trimmed before the checks, the comparison and the encryption, so
				// leading or trailing spaces never count toward a password.
				if (mEdtoldpwd.getText().toString().trim().equals("")) {
					showToastShort(getResources().getString(R.string.str_ch_pwd_old_pwd_null));
					return;
				}

				if (mEdtNewpwd.getText().toString().trim().equals("")) {
					showToastShort(getResources().getString(R.string.str_ch_pwd_new_pwd_null));
					return;
				}
				// 新密码须大于6位且不能全为数字
				if (mEdtNewpwd.getText().toString().trim().length() <= 6 || PublicMethodTool.isNumeric1(mEdtNewpwd.getText().toString().trim())) {
					// Reached when the trimmed new password is 6 characters or shorter, or when
					// PublicMethodTool.isNumeric1 accepts it. For example, "abc123" (6) is refused
					// on length, while "abc1234" (7) passes on to the numeric test.
					showToastLong("密码要大于6位且不能全为数字");
					return;
				}
				if (mEdtNewpwdAgain.getText().toString().trim().equals("")) {
					showToastShort(getResources().getString(R.string.str_ch_pwd_again_new_pwd_null));
					return;
				}
				// Compared after trimming, so "abcdefg " and "abcdefg" count as the same.
				if (!mEdtNewpwd.getText().toString().trim().equals(mEdtNewpwdAgain.getText().toString().trim())) {
					showToastShort(getResources().getString(R.string.str_ch_pwd_old_new_pwd_no_same));
					return;
				}

				try {

					// Both values go out DES-encrypted through DESUtils with the same key. If
					// encryption throws, the trace is printed and no request is sent, with no
					// message to the user.
					String oldpwd = DESUtils.encryptDES(mEdtoldpwd.getText().toString().trim(),
							"stw12355");
					String newpwd = DESUtils.encryptDES(mEdtNewpwd.getText().toString().trim(),
							"stw12355");
					sendRequest(oldpwd, newpwd);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			}
		}

		/**
		 * Builds a JSON body of acctId, oldPwd and newPwd (already encrypted) and posts it through
		 * InterfaceTools. The reply is read as JSON holding a boolean success and a msg.
		 */
		private void sendRequest(String oldPwd, String newPwd) {
			String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("acctId", accid);
			headerMap.put("oldPwd", oldPwd);
			headerMap.put("newPwd", newPwd);
			RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Mdp001", "54L0340", PublicValueTool.gson.toJson(headerMap));
			InterfaceTools interf = new InterfaceTools();
			interf.send(pae, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					showToastShort("请求失败！");
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					try {
						JSONObject obj = new JSONObject(result.result);
						if (obj.getBoolean("success")) {
							showToastShort(obj.getString("msg"));
							// This screen closes only on success; on failure the fields keep their
							// input so the user can correct them.
							onBackPressed();
						} else {
							showToastShort(obj.getString("msg"));
						}
					} catch (JSONException e) {
						// A reply that is not JSON, or that lacks success or msg, ends here with
						// only a printed trace.
						e.printStackTrace();
					}
				}

			});

		}
	}
}
