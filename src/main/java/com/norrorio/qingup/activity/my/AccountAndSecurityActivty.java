/*
 * Shows the signed-in account's masked phone number and real-name status, fetched once in
 * onCreate. Taps go to the phone screen, the certification screen, back, or MainActivity. The
 * reply is kept in mPhoneNum and isApprove, which the click handler reads later, so taps that
 * arrive before the reply see empty state.
 */
package com.norrorio.qingup.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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

public class AccountAndSecurityActivty extends BaseActivity {

	public TextView mTevPhone;// 电话号码
	private RelativeLayout mRelPhone;
	public TextView mTevapprove;// 实名认证
	private RelativeLayout mRelapprove;
	public TextView mTevBack;
	
	private TextView mTevToMain;
	private TextView mTevToMe;

	public String mPhoneNum;
	/**
	 * Has three states: null while unknown (before a reply, or after a failed or unsuccessful
	 * one), false when the server reports "未认证", and true for any other status text.
	 */
	public Boolean isApprove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_account_and_security);
		initView();
		initDate();
	}

	private void initDate() {
		isApprove = null; // 取到认证状态以前不知道
		// The account id comes from the "UserInfo" preferences under key "acctid". It is sent as
		// acctId inside the JSON body built by PublicMethodTool.newParams.
		String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", accid);
		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Saf001", "54L0320", PublicValueTool.gson.toJson(headerMap));
		InterfaceTools interf = new InterfaceTools();
		interf.send(pae, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure isApprove stays null, so the next tap on the certification row
				// triggers a new request.
				showToastShort("请求失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					JSONObject obj = new JSONObject(result.result);
					if (obj.getBoolean("success")) {
						mPhoneNum = obj.getString("phone");
						// Masking keeps the first three characters and everything from index 7 on.
						// For example, an 11-digit number such as 13812345678 shows as
						// 138****5678.
						if (!"".equals(mPhoneNum))
							mTevPhone.setText(mPhoneNum.subSequence(0, 3) + "****" + mPhoneNum.substring(7));
						mTevapprove.setText(obj.getString("approve"));
						if (obj.getString("approve").equals("未认证")) {
							isApprove = false;
						} else {
							isApprove = true;
						}
					} else {
						// When success is false, only the server msg is shown and isApprove stays
						// null.
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	private void initView() {
		mTevPhone = (TextView) findViewById(R.id.acc_securty_tev_tele);
		mRelPhone = (RelativeLayout) findViewById(R.id.acc_securty_rel_tele);
		mTevapprove = (TextView) findViewById(R.id.acc_securty_tev_approve);
		mRelapprove = (RelativeLayout) findViewById(R.id.acc_securty_rel_approve);
		mTevBack = (TextView) findViewById(R.id.acc_securty_tev_back);
		
		mTevToMain = (TextView) findViewById(R.id.acc_securty_tev_to_main);
		mTevToMe = (TextView) findViewById(R.id.acc_securty_tev_to_me);
		
		MyClick cl = new MyClick();
		mTevPhone.setOnClickListener(cl);
		mTevBack.setOnClickListener(cl);
		mTevapprove.setOnClickListener(cl);
		
		mTevToMe.setOnClickListener(cl);
		mTevToMain.setOnClickListener(cl);
		
		mRelapprove.setOnClickListener(cl);
		mRelPhone.setOnClickListener(cl);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The navigation and back cases return directly. Only the phone and certification
			// cases fall through to startActivity with the intent built here.
			Intent in = null;
			switch (v.getId()) {	
			
			case R.id.acc_securty_tev_to_main:
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(AccountAndSecurityActivty.this, MainActivity.class));
				finish();
				return;
			case R.id.acc_securty_tev_to_me:
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(AccountAndSecurityActivty.this, MainActivity.class));
				finish();
				return;
						
			case R.id.acc_securty_rel_tele:
			case R.id.acc_securty_tev_tele:
				in = new Intent(AccountAndSecurityActivty.this, ShowTelephoneActivity.class);
				// The "tele" extra is added only once the phone number has been loaded and is not
				// empty; otherwise ShowTelephoneActivity gets no extra.
				if (!"".equals(mPhoneNum) && mPhoneNum != null)
					in.putExtra("tele", mPhoneNum);
				break;
			case R.id.acc_securty_rel_approve:
			case R.id.acc_securty_tev_approve:
				if (isApprove == null) { // 请求失败或还没返回，重新请求
					initDate();
					showToastShort(getResources().getString(R.string.str_wait));
					return;
				}
				in = new Intent(AccountAndSecurityActivty.this, CertificationActyvity.class);
				// Passed as a Boolean extra; the null case was already turned away above.
				in.putExtra("isApprove", isApprove);
				break;
			case R.id.acc_securty_tev_back:
				onBackPressed();
				return;
			}
			startActivity(in);
		}
	}

}
