/*
 * Shows the installed version name of this app and offers four links: back, a manual update check,
 * and two shortcuts into MainActivity. onCreate binds the views before reading the version,
 * because initData writes into mTevVersionCode. One shared MyClick listener handles every link by
 * switching on the clicked view id.
 */
package com.norrorio.qingup.activity.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.updata.UpdateAPK;
import com.norrorio.qingups.R;

public class AboutUsAcitivity extends BaseActivity {

	// 控件
	private TextView mTevBack;// 返回
	private TextView mTevUpdata;// 点击升级
	private TextView mTevVersionCode;// 版本号
	private TextView mTevtoMain;
	private TextView mTevtoMe;

	// 数据
	PackageInfo info; // 系统信息类
	private String versionName; // 版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_about_us);
		initView();
		initData();
	}

	private void initData() {
		try {
			// Looks up this app's own package with no extra flags, and only versionName is used.
			// If the lookup throws NameNotFoundException, the trace is printed and the version
			// text keeps whatever the layout set.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName; // 版本号
			mTevVersionCode.setText(versionName); // 填入版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mTevBack = (TextView) findViewById(R.id.upload_pics_tev_back);

		mTevtoMain = (TextView) findViewById(R.id.about_us_tev_to_main);
		mTevtoMe = (TextView) findViewById(R.id.about_us_tev_to_me);

		mTevUpdata = (TextView) findViewById(R.id.about_us_tev_updata);
		mTevVersionCode = (TextView) findViewById(R.id.about_us_tev_versionCode);
		MyClick mc = new MyClick();
		mTevBack.setOnClickListener(mc);
		mTevUpdata.setOnClickListener(mc);
		mTevtoMain.setOnClickListener(mc);
		mTevtoMe.setOnClickListener(mc);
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
			case R.id.about_us_tev_to_main:
				
				// CURRENT_TAB is a shared static value left for MainActivity: 0 for the main link
				// and 1 (below) for the me link. This screen is then finished so it does not stay
				// under MainActivity.
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(AboutUsAcitivity.this, MainActivity.class));
				finish();
				
				break;
			case R.id.about_us_tev_to_me:
				
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(AboutUsAcitivity.this, MainActivity.class));
				finish();
				
				break;
			case R.id.upload_pics_tev_back:
				onBackPressed();
				break;
			case R.id.about_us_tev_updata:
				// Update checking is handed to UpdateAPK.updateManual, with this activity as its
				// context.
				new UpdateAPK(AboutUsAcitivity.this).updateManual();
				break;
			default:
				break;
			}
		}
	}

}
