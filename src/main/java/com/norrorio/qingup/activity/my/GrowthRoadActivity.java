/*
 * Shows a screen with three links: back, and two shortcuts into MainActivity that first set the
 * shared CURRENT_TAB to choose the tab. onCreate binds the views first, and all links share one
 * private MyClick listener.
 */
package com.norrorio.qingup.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

import java.util.HashMap;
import java.util.Map;

public class GrowthRoadActivity extends BaseActivity {

	private TextView mTevToMe; // 我
	private TextView mTevToMain; // 首页
	private TextView mTevback;// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_growth_load);
		intitView();
		intiDate();
	}

	private void intiDate() {
		String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", accid);
	}

	private void intitView() {
		mTevToMe = (TextView) findViewById(R.id.growth_load_tev_to_me);
		mTevToMain = (TextView) findViewById(R.id.growth_load_tev_to_main);
		mTevback = (TextView) findViewById(R.id.growth_load_tev_back);

		MyClick mc = new MyClick();
		mTevToMe.setOnClickListener(mc);
		mTevToMain.setOnClickListener(mc);
		mTevback.setOnClickListener(mc);

	}

	/**
	 * The back link calls this too, so the on-screen back and the system back key behave the same.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private class MyClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both shortcut cases finish this activity after starting MainActivity, so it is not
			// left behind in the back stack. Unknown ids do nothing.
			switch (v.getId()) {
			case R.id.growth_load_tev_back:
				onBackPressed();
				break;
			case R.id.growth_load_tev_to_me:
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(GrowthRoadActivity.this, MainActivity.class));
				finish();
				break;
			case R.id.growth_load_tev_to_main:
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(GrowthRoadActivity.this, MainActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
	}
}
