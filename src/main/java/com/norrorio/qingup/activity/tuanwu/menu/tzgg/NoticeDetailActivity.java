package com.norrorio.qingup.activity.tuanwu.menu.tzgg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.Notice;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

/**
 * 通知公告详情界面：显示通知列表传来的通知（Bundle中的"notice"）
 */
public class NoticeDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_menu_notice_detail);
		Notice notice = (Notice) getIntent().getExtras().getSerializable("notice");
		((TextView) findViewById(R.id.notice_detail_tev_title)).setText(notice.getTitle());
		((TextView) findViewById(R.id.notice_detail_tev_pubby)).setText(notice.getPubBy());
		((TextView) findViewById(R.id.notice_detail_tev_time)).setText(notice.getPubTime());

		DetailClick click = new DetailClick();
		findViewById(R.id.notice_detail_tev_back).setOnClickListener(click);
		findViewById(R.id.notice_detail_tev_to_main).setOnClickListener(click);
		findViewById(R.id.notice_detail_tev_to_me).setOnClickListener(click);
	}

	class DetailClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.notice_detail_tev_back:
				// 回到通知列表
				finish();
				break;
			case R.id.notice_detail_tev_to_main:
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(NoticeDetailActivity.this, MainActivity.class));
				finish();
				break;
			case R.id.notice_detail_tev_to_me:
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(NoticeDetailActivity.this, MainActivity.class));
				finish();
				break;
			}
		}
	}
}
