/*
 * Loads one activity's details with the Act004 request and fills the title, type, time, site,
 * content, cover image and sign-up label. onCreate keeps the optional "status" extra and builds
 * the views first, because the network callback writes into them. It then sends the request for
 * the "aId" extra. The progress bar is hidden in both the success and the failure callback, so it
 * never stays up after a reply. The sign-up label uses the list's status when one was passed and
 * falls back to the server's aStatus otherwise.
 */
package com.norrorio.qingup.activity.tuanwu.menu.tdhd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情（Act004）
 * 报名状态取列表传来的status（"1"已报名）；从搜索界面进入时没有，取返回的aStatus
 */
public class ActivityAtyDetail extends BaseActivity {

	private TextView mTevTitle;
	private TextView mTevType;
	private TextView mTevTime;
	private TextView mTevSite;
	private TextView mTevContent;
	private TextView mTevSign;
	private ImageView mImvFace;
	private LinearLayout mLinProBar;
	/**
	 * Sign-up flag as a string, where "1" shows "已报名" and any other value, including null, shows
	 * "未报名".
	 */
	private String mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_activity_detail);
		// This is null when the caller put no "status" extra; the success callback tests for null
		// to decide whether to use aStatus.
		mStatus = getIntent().getStringExtra("status");
		initView();
		// Must follow initView, because onSuccess writes into the view fields that initView
		// assigns.
		getDetail(getIntent().getStringExtra("aId"));
	}

	private void initView() {
		mTevTitle = (TextView) findViewById(R.id.activity_detail_tev_title);
		mTevType = (TextView) findViewById(R.id.activity_type);
		mTevTime = (TextView) findViewById(R.id.activity_detail_time);
		mTevSite = (TextView) findViewById(R.id.activity_detail_site);
		mTevContent = (TextView) findViewById(R.id.activity_detail_content);
		mTevSign = (TextView) findViewById(R.id.lv_item_hd_tev_baoming);
		mImvFace = (ImageView) findViewById(R.id.lv_item_hd_imv);
		mLinProBar = (LinearLayout) findViewById(R.id.actvity_detail_Linl_progbar);
		findViewById(R.id.actvity_detail_back).setOnClickListener(new DetailClick());
	}

	/**
	 * Sends aId and the stored account id as JSON to PublicMethodTool.newParams with the Act004
	 * code, and then to InterfaceTools.send. If "success" is true, the "activity" object fills the
	 * screen; otherwise the server's "msg" is shown as a toast.
	 */
	private void getDetail(String aId) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("aId", aId);
		// If no acctid was ever stored, getValue returns an empty string rather than null, so the
		// map always holds a String.
		headerMap.put("acctId", SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid"));
		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Act004", "54L0575",
				PublicValueTool.gson.toJson(headerMap));
		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mLinProBar.setVisibility(View.GONE);
				try {
					JSONObject obj = new JSONObject(arg0.result);
					if (obj.getBoolean("success")) {
						JSONObject aty = obj.getJSONObject("activity");
						mTevTitle.setText(aty.getString("title"));
						mTevType.setText("类型：" + aty.getString("typeStr"));
						mTevTime.setText("时间：" + aty.getString("actTime"));
						// Every hyphen is removed from actSite only, and addresses is then
						// appended with no separator, e.g. actSite "X-Y-Z" and addresses "No.5"
						// give "地点：XYZNo.5".
						mTevSite.setText("地点：" + aty.getString("actSite").replaceAll("-", "") + aty.getString("addresses"));
						mTevContent.setText(aty.getString("contents"));
						// A status passed in from the list takes priority; aStatus is used only
						// when no extra came in.
						if (mStatus == null) {
							mStatus = aty.getString("aStatus");
						}
						mTevSign.setText("1".equals(mStatus) ? "已报名" : "未报名");
						// An empty imgUrl shows the local placeholder; otherwise ImageLoader loads
						// the URL into the view with the inherited display options.
						if (!"".equals(aty.getString("imgUrl"))) {
							ImageLoader.getInstance().displayImage(aty.getString("imgUrl"), mImvFace, options);
						} else {
							mImvFace.setImageResource(R.drawable.icon_acty_no_pic);
						}
					} else {
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mLinProBar.setVisibility(View.GONE);
				showToastShort("请求失败！");
			}
		});
	}

	private class DetailClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actvity_detail_back:
				finish();
				break;
			}
		}
	}
}
