/*
 * Shows whether the user has passed real-name verification and offers three ways out. onCreate
 * inflates the layout and then calls initView. initView picks the icon and label once, from the
 * boolean "isApprove" extra, and attaches one shared MyClick listener to the back, home and me
 * controls. The home and me exits write the static PublicValueTool.CURRENT_TAB before starting
 * MainActivity, so that shared value is how this screen tells MainActivity which tab to open.
 */
package com.norrorio.qingup.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

/**
 * 实名认证：按 AccountAndSecurityActivty 传来的 "isApprove" 显示已认证或未认证。
 */
public class CertificationActyvity extends BaseActivity {

	private TextView mTevBack;
	private TextView mTevToMain;
	private TextView mTevToMe;

	public ImageView mImvIsCer;// 认证图标
	public TextView mTevIsCer;// 认证状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_certification);
		initView();
	}

	private void initView() {
		mTevBack = (TextView) findViewById(R.id.cer_tev_back);
		mImvIsCer = (ImageView) findViewById(R.id.certification_imv_is_ic);
		mTevIsCer = (TextView) findViewById(R.id.certification_tev_is_text);
		mTevToMain = (TextView) findViewById(R.id.cer_tev_to_main);
		mTevToMe = (TextView) findViewById(R.id.cer_tev_to_me);

		// A missing extra reads as false, so the unverified icon and text show unless the caller
		// put true under "isApprove".
		if (getIntent().getBooleanExtra("isApprove", false)) {
			mImvIsCer.setImageResource(R.drawable.certification_yes);
			mTevIsCer.setText(R.string.str_cer_has_cer);
		} else {
			mImvIsCer.setImageResource(R.drawable.certification_no);
			mTevIsCer.setText(R.string.str_cer_no_cer);
		}

		MyClick c = new MyClick();
		mTevBack.setOnClickListener(c);
		mTevToMain.setOnClickListener(c);
		mTevToMe.setOnClickListener(c);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * One instance serves all three controls and dispatches on the clicked view's id; unknown ids
	 * do nothing.
	 */
	public class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cer_tev_to_main:
				// CURRENT_TAB is written before startActivity so MainActivity can read it when it
				// starts (0 here, 1 for the me control); finish then removes this screen from the
				// back stack.
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(CertificationActyvity.this, MainActivity.class));
				finish();
				break;
			case R.id.cer_tev_to_me:
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(CertificationActyvity.this, MainActivity.class));
				finish();
				break;
			case R.id.cer_tev_back:
				// The back control goes through onBackPressed, so it ends the screen the same way
				// the hardware back key does.
				onBackPressed();
				break;
			default:
				break;
			}
		}
	}
}
