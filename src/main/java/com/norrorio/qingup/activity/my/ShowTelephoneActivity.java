/*
 * Shows a masked phone number passed in the "tele" extra and forwards the unmasked value to
 * ChangeTeleActivity when the change button is tapped. initView reads the extra, masks it and
 * wires one listener for the button, the back link and the two tab links. The tab links set the
 * shared PublicValueTool.CURRENT_TAB before starting MainActivity.
 */
package com.norrorio.qingup.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

public class ShowTelephoneActivity extends BaseActivity {

	public TextView mTevNum;
	private TextView mTevToback, mTevToMe, mTevToMain;
	public Button mBtnChangePhone;
	/**
	 * Raw number from the "tele" extra; null when the extra is absent.
	 */
	public String mTele;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_show_teltphone);
		initView();
	}

	private void initView() {
		mTele = getIntent().getStringExtra("tele");
		mBtnChangePhone = (Button) findViewById(R.id.show_phone_btn_change_phone);
		mTevNum = (TextView) findViewById(R.id.show_phone_tev_num);
		mTevToback = (TextView) findViewById(R.id.show_phone_tev_back);
		mTevToMe = (TextView) findViewById(R.id.setting_tev_to_me);
		mTevToMain = (TextView) findViewById(R.id.setting_tev_to_main);
		// Keeps the first three characters and everything from index 7 on, replacing four
		// characters with three asterisks: "12345678901" becomes "123***8901". A null or empty
		// number leaves the layout text.
		if (null != mTele && !mTele.equals(""))
			mTevNum.setText(mTele.substring(0, 3) + "***" + mTele.substring(7));
		MyClick c = new MyClick();
		mBtnChangePhone.setOnClickListener(c);
		mTevToMe.setOnClickListener(c);
		mTevToMain.setOnClickListener(c);
		mTevToback.setOnClickListener(c);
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
			case R.id.setting_tev_to_main:
				PublicValueTool.CURRENT_TAB=0;
				startActivity(new Intent(ShowTelephoneActivity.this,
						MainActivity.class));
				finish();
				break;
			case R.id.setting_tev_to_me:
				PublicValueTool.CURRENT_TAB=1;
				startActivity(new Intent(ShowTelephoneActivity.this,
						MainActivity.class));
				finish();
				break;
			case R.id.show_phone_tev_back:
				onBackPressed();
				finish();
				break;
			case R.id.show_phone_btn_change_phone:
				Intent intent = new Intent(ShowTelephoneActivity.this,
						ChangeTeleActivity.class);
				// Passes on the unmasked number, not the masked text shown on screen.
				intent.putExtra("tele", mTele);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}
}
