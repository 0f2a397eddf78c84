/*
 * Shows the sign-up list for one activity, fetched with the Act007 request for the "aId" extra.
 * The reply gives two counts, for signed-up and checked-in people, which go into the header texts.
 * Its "signList" is parsed with Gson into SortModel items that are appended to mSignList.
 * SignAdapter renders that list directly, so the list and the adapter share state and
 * notifyDataSetChanged must follow every change.
 */
package com.norrorio.qingup.activity.tuanwu.menu.tdhd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.sortlistviewdemo.SortModel;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名名单（Act007）：报名人数、签到人数及每个报名者的签到状态
 */
public class AtyRegistrationList extends BaseActivity {

	private TextView mTevBmrs;
	private TextView mTevQdrs;
	/**
	 * Backing list of SignAdapter; it is only ever appended to, and a second fetch would add the
	 * same people again.
	 */
	private List<SortModel> mSignList;
	private SignAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_registration_list);
		initView();
		// Runs after initView, because the callback writes into the count views and into
		// mSignList.
		getSignList(getIntent().getStringExtra("aId"));
	}

	private void initView() {
		mTevBmrs = (TextView) findViewById(R.id.bmrs);
		mTevQdrs = (TextView) findViewById(R.id.qdrs);
		mSignList = new ArrayList<SortModel>();
		mAdapter = new SignAdapter();
		((ListView) findViewById(R.id.country_lvcountry)).setAdapter(mAdapter);
		findViewById(R.id.regist_tev_back).setOnClickListener(new RegistrationClick());
	}

	/**
	 * Only aId is sent; unlike the detail request, no account id goes in the header.
	 */
	private void getSignList(String aId) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("aId", aId);
		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Act007", "54L0578",
				PublicValueTool.gson.toJson(headerMap));
		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj = new JSONObject(arg0.result);
					if (obj.getBoolean("success")) {
						mTevBmrs.setText("报名人数：" + obj.getString("bmrs"));
						mTevQdrs.setText("签到人数：" + obj.getString("qdrs"));
						// The TypeToken keeps the generic type, so Gson builds a List of SortModel
						// instead of a raw list of maps.
						Type type = new TypeToken<List<SortModel>>() {
						}.getType();
						// getString on a JSON array field returns the array's JSON text, which
						// Gson then parses.
						List<SortModel> list = PublicValueTool.gson.fromJson(obj.getString("signList"), type);
						mSignList.addAll(list);
						mAdapter.notifyDataSetChanged();
					} else {
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					// On bad JSON the counts and the list stay empty and no toast is shown.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToastShort("请求失败！");
			}
		});
	}

	private class RegistrationClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.regist_tev_back:
				finish();
				break;
			}
		}
	}

	/**
	 * Reads mSignList by position and uses the position as the item id. Each row shows the name
	 * and the check-in state.
	 */
	private class SignAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSignList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mSignList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			// A recycled row is reused as is; a new one is inflated only when none is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(AtyRegistrationList.this).inflate(R.layout.gridview_item_text, null);
			}
			((TextView) convertView.findViewById(R.id.item_tev_title)).setText(mSignList.get(pos).getName());
			((TextView) convertView.findViewById(R.id.item_tev_contents))
					.setText("1".equals(mSignList.get(pos).getStatus()) ? "已签到" : "未签到");
			return convertView;
		}
	}
}
