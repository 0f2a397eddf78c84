/*
 * Confirms a password-recovery request: the back label and the confirm button both open
 * LoginActivity and close this screen.
 */
package com.norrorio.qingup.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrorio.qingups.R;

public class FindPwdTipsActiviry extends BaseActivity{
	private Button mBtnSure;
	private TextView mTevBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_find_pwd_detail);
		initView();
	}
	private void initView(){
		mBtnSure=(Button) findViewById (R.id.find_pwd_detail_btn_sure);
		mTevBack =(TextView) findViewById (R.id.find_pwd_detail_tev_back);
		
		MyFindPwdClickListener mp = new MyFindPwdClickListener();
		mTevBack.setOnClickListener(mp);
		mBtnSure.setOnClickListener(mp);
	}
	/**
	 * The system back key closes this screen without opening the login screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private class MyFindPwdClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both views share this case, so they act the same.
			case R.id.find_pwd_detail_tev_back:
			case R.id.find_pwd_detail_btn_sure:
				startActivity(new Intent(FindPwdTipsActiviry.this, LoginActivity.class));
				finish();
				break;

			default:
				break;
			}
		}
		
	}
	
}
