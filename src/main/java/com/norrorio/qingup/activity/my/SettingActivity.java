/*
 * Settings menu that opens the account-and-security, change-password and about screens on top of
 * itself. Going back returns to MainActivity instead of the previous screen. One listener serves
 * all six text views, switching on the view id, and the two tab links set the shared
 * PublicValueTool.CURRENT_TAB before starting MainActivity.
 */
package com.norrorio.qingup.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

public class SettingActivity extends BaseActivity {

	public TextView mTevAccount, mTevChPwd, mTevUs, mTevBack;
	private TextView mTevToMe, mTevToMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_setting);
		initView();
	}

	private void initView() {
		mTevAccount = (TextView) findViewById(R.id.setting_tev_account);
		mTevChPwd = (TextView) findViewById(R.id.setting_tev_pwd);
		mTevUs = (TextView) findViewById(R.id.setting_tev_us);
		mTevBack = (TextView) findViewById(R.id.setting_tev_back);
		mTevToMe = (TextView) findViewById(R.id.setting_tev_to_me);
		mTevToMain = (TextView) findViewById(R.id.setting_tev_to_main);
		MyClickLister myclick = new MyClickLister();
		mTevAccount.setOnClickListener(myclick);
		mTevChPwd.setOnClickListener(myclick);
		mTevUs.setOnClickListener(myclick);
		mTevToMe.setOnClickListener(myclick);
		mTevToMain.setOnClickListener(myclick);
		mTevBack.setOnClickListener(myclick);
	}

	/**
	 * Back does not pop to the previous screen: it always starts MainActivity and finishes this
	 * one, so the settings screen does not stay in the back stack. The back link reuses this path.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	public class MyClickLister implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_tev_back:
				onBackPressed();
				break;
			// The three menu entries start their screens without finishing this one, leaving it in
			// the back stack beneath them.
			case R.id.setting_tev_account:
				startActivity(new Intent(SettingActivity.this,
						AccountAndSecurityActivty.class));
				break;
			case R.id.setting_tev_pwd:
				startActivity(new Intent(SettingActivity.this,
						ChangePwdActivty.class));
				break;
			case R.id.setting_tev_us:
				startActivity(new Intent(SettingActivity.this,
						AboutUsAcitivity.class));
				break;
			// The tab links differ only in the index written to CURRENT_TAB, 0 here and 1 below.
			case R.id.setting_tev_to_main:
				PublicValueTool.CURRENT_TAB=0;
				startActivity(new Intent(SettingActivity.this,
						MainActivity.class));
				finish();
				break;
			case R.id.setting_tev_to_me:
				PublicValueTool.CURRENT_TAB=1;
				startActivity(new Intent(SettingActivity.this,
						MainActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
	}
}
