/*
 * Static tips screen whose only control is a back link. The link goes through onBackPressed, which
 * runs the default back handling and then finishes the activity.
 */
package com.norrorio.qingup.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingups.R;

public class TipsActivity extends BaseActivity{

	private TextView mTevBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_tips);
		intiView();
	}
	/**
	 * The back link routes through onBackPressed so tapping it and the system back key behave the
	 * same.
	 */
	private void intiView(){
		mTevBack=(TextView)findViewById(R.id.tips_tev_back);
		mTevBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
