/*
 * Shows one notice. The title, publisher and time come at once from the Serializable Notice under
 * "notice" in the intent's extras. Only the body is fetched with the Not002 request by nId,
 * together with the stored account id. DetailClick offers back, home and me. The home and me exits
 * write the shared PublicValueTool.CURRENT_TAB before starting MainActivity, so it opens on that
 * tab.
 */
package com.norrorio.qingup.activity.tuanwu.menu.tzgg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.Notice;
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

/**
 * 通知公告详情界面：显示通知列表传来的通知（Bundle中的"notice"），正文按nId向服务器获取（Not002）
 */
public class NoticeDetailActivity extends BaseActivity {

	private TextView mTevTitle;
	private TextView mTevPubBy;
	private TextView mTevTime;
	private TextView mTevBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_menu_notice_detail);
		initView();
		// The extras must hold a Notice under "notice"; the three header texts are set from it
		// before any network reply arrives.
		Notice notice = (Notice) getIntent().getExtras().getSerializable("notice");
		mTevTitle.setText(notice.getTitle());
		mTevPubBy.setText(notice.getPubBy());
		mTevTime.setText(notice.getPubTime());
		// The notice's nId is the only key the body request needs from the passed object.
		getDetail(notice.getnId());
	}

	private void initView() {
		mTevTitle = (TextView) findViewById(R.id.notice_detail_tev_title);
		mTevPubBy = (TextView) findViewById(R.id.notice_detail_tev_pubby);
		mTevTime = (TextView) findViewById(R.id.notice_detail_tev_time);
		mTevBody = (TextView) findViewById(R.id.notice_detail_tev_body);

		DetailClick click = new DetailClick();
		findViewById(R.id.notice_detail_tev_back).setOnClickListener(click);
		findViewById(R.id.notice_detail_tev_to_main).setOnClickListener(click);
		findViewById(R.id.notice_detail_tev_to_me).setOnClickListener(click);
	}

	/**
	 * 获取通知正文，服务器同时记下该通知已读
	 */
	private void getDetail(String nId) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("nId", nId);
		headerMap.put("acctId", SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid"));
		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Not002", "54L0551",
				PublicValueTool.gson.toJson(headerMap));
		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj = new JSONObject(arg0.result);
					if (obj.getBoolean("success")) {
						// The body sits in the nested "notice" object of the reply, under
						// "contents".
						mTevBody.setText(obj.getJSONObject("notice").getString("contents"));
					} else {
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToastShort("请求失败！");
			}
		});
	}

	/**
	 * Handles the three navigation controls by view id.
	 */
	class DetailClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.notice_detail_tev_back:
				// 回到通知列表
				finish();
				break;
			case R.id.notice_detail_tev_to_main:
				// CURRENT_TAB is written before startActivity so MainActivity reads the right tab
				// (0 home, 1 me); finish drops this screen.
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
