/*
 * Shows one complaint record fetched by its complaint id. onCreate takes the id from the "apId"
 * intent extra and builds the views. requestCompanit then asks the server and fills the text
 * fields, status line, reply panel and picture grid from the reply. Typing another id and tapping
 * the search button replaces apId and repeats the request, with the progress panel shown again.
 * The picture grid is fed by ActyPicsAdapter, which shares its list with mArryList, so clearing
 * and refilling that list and then calling notifyDataSetChanged redraws the grid. Tapping a
 * picture opens it in PhotoViewImgActivity.
 */
package com.norrorio.qingup.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.ui.MyGridView;
import com.norrorio.qingup.ui.PhotoViewImgActivity;
import com.norrorio.qingups.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Backing list of picture URLs; the adapter holds this same list as mAdpaterPic, so a change
	 * made through either one is what the grid shows.
	 */
	private ArrayList<String> mArryList;
	private MyGridView mGridView;
	private ActyPicsAdapter picAdapter;
	private TextView mTevIdcard;
	private TextView  mTevApid;
	private TextView mTevBack;
	private TextView mTevName;
	private TextView mTevPhone;
	private TextView mTevPro;
	private TextView mTevReplay;
	private LinearLayout mLinReplay;
	private Button mBtnComplaint;
	private TextView tevStatues;
	private RelativeLayout mRelPro;
	private ImageButton mImBtnSear;
	private EditText mEdtSear;

	/**
	 * Complaint id sent with each request; it starts from the intent extra and is replaced by each
	 * non-empty search.
	 */
	private String apId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_com_detail);
		apId = getIntent().getStringExtra("apId");
		// Views and the adapter must exist before the request starts, because its callback writes
		// to them.
		initView();
		requestCompanit();
	}
	/**
	 * Sends apId as JSON in the "p" query parameter and fills the views from "appealMap". The
	 * progress panel is hidden when the reply comes or the HTTP request fails; a refused or
	 * unreadable reply is toasted.
	 */
	private void requestCompanit(){
		Map<String, String> headerMap=new HashMap<String, String>();
		headerMap.put("apId", apId);
		RequestParams params=new RequestParams("UTF-8");
		// The "p" parameter combines a header built from the request code and the stored "token"
		// value with the JSON of headerMap, for example {"apId":"..."}.
		params.addQueryStringParameter("p", InterfaceTools.addHB(InterfaceTools.getH("Apl002", "54L0712", SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "token")), PublicValueTool.gson.toJson(headerMap)));
		new InterfaceTools().send(params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject jsonObj=new JSONObject(response.result);
					if (jsonObj.getBoolean("success")) {
						mRelPro.setVisibility(View.GONE);
						JSONObject map=jsonObj.getJSONObject("appealMap ");
						mTevApid.setText(map.getString("apId"));
						mTevPro.setText(map.getString("describe"));
						mTevIdcard.setText(map.getString("idcardNo"));
						mTevName.setText(map.getString("name"));
						mTevPhone.setText(map.getString("phone"));
						JSONArray imgUrlArray=map.getJSONArray("imgUrlList");
							// Clearing first keeps pictures from an earlier search out of the
							// grid.
							picAdapter.mAdpaterPic.clear();
							for (int i = 0; i < imgUrlArray.length(); i++) {
								System.out.println(imgUrlArray.length()+"");
								System.out.println(imgUrlArray.length()+"---"+imgUrlArray.getJSONObject(i).getString("imgUrl"));
								picAdapter.mAdpaterPic.add(imgUrlArray.getJSONObject(i).getString("imgUrl"));
							}
							picAdapter.notifyDataSetChanged();
						// Status 0 and 1 show the reply panel with the reply text. Status 2 hides
						// the panel and labels the complaint unprocessed. Any other value leaves
						// the previous label and panel as they were.
						switch (Integer.parseInt(map.getString("status"))) {
						case 0:
							tevStatues.setText("处理成功");
							mLinReplay.setVisibility(View.VISIBLE);
							mTevReplay.setText(map.getString("reply"));
							break;
						case 1:
							tevStatues.setText("处理失败");
							mTevReplay.setText(map.getString("reply"));
							mLinReplay.setVisibility(View.VISIBLE);
							break;
						case 2:
							mTevReplay.setText(map.getString("reply"));
							mLinReplay.setVisibility(View.GONE);
							tevStatues.setText("未处理");
							break;
						default:
							break;
						}
					} else {
						mRelPro.setVisibility(View.GONE);
						showToastShort(jsonObj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mRelPro.setVisibility(View.GONE);
					showToastShort("请求失败！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mRelPro.setVisibility(View.GONE);
			}
		});
	}
	

	/**
	 * Looks up the views, attaches the shared adapter, and routes clicks on search, back and the
	 * complaint button to onClick.
	 */
	private void initView() {
		mArryList = new ArrayList<String>();
		picAdapter = new ActyPicsAdapter(this, mArryList);
		mGridView = (MyGridView) findViewById(R.id.comp_detail_pics_gev_pics);
		mGridView.setAdapter(picAdapter);
		mTevIdcard = (TextView) findViewById(R.id.comp_detail_pics_tev_idcard);
		mTevApid = (TextView) findViewById(R.id.comp_detail_pics_tev_apid);
		mTevBack = (TextView) findViewById(R.id.comp_detail_pics_tev_back);
		mTevName = (TextView) findViewById(R.id.comp_detail_pics_tev_name);
		mTevPhone = (TextView) findViewById(R.id.comp_detail_pics_tev_phone);
		mTevPro = (TextView) findViewById(R.id.comp_detail_pics_tev_pro);
		mTevReplay = (TextView) findViewById(R.id.comp_detail_pics_tev_replay);
		mLinReplay = (LinearLayout) findViewById(R.id.comp_detail_pics_lin_replay);
		tevStatues = (TextView) findViewById(R.id.comp_detail_pics_tev_status);
		mRelPro = (RelativeLayout) findViewById(R.id.comp_detail_rel_pro);
		mBtnComplaint = (Button) findViewById(R.id.comp_btn_com);
		mImBtnSear = (ImageButton) findViewById(R.id.comp_detail_pics_imBtn_search);
		mEdtSear = (EditText) findViewById(R.id.comp_detail_pics_edt_search);
		mImBtnSear.setOnClickListener(this);
		mTevBack.setOnClickListener(this);
		mBtnComplaint.setOnClickListener(this);
		// Sizes the grid to one row: cells are (sWIDTH-20)/3 square, as set in getView, plus 20.
		// With sWIDTH 1080 that is 353+20 = 373.
		ViewGroup.LayoutParams params=mGridView.getLayoutParams();
		params.height=(sWIDTH-20)/3+20;
		mGridView.setLayoutParams(params);
	}

	/**
	 * Sets a grid's height from its items: each item view is built and measured with unspecified
	 * size (0,0), the heights are summed, and 2 per gap plus 20 are added. Three items 100 high
	 * give 300+2*2+20 = 324. Nothing changes when the grid has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listAdapter.getCount() - 1) * 2+20;
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	
	/**
	 * Grid adapter over picture URLs; it reads the list held in mAdpaterPic and reuses cell views
	 * through picHolder tags.
	 */
	private class ActyPicsAdapter extends BaseAdapter {
		private ArrayList<String> mAdpaterPic;
		private Context mCon;

		public ActyPicsAdapter(Context context, ArrayList<String> pics) {
			mCon = context;
			mAdpaterPic = pics;
		}

		@Override
		public int getCount() {
			return mAdpaterPic.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			picHolder holder = null;
			if (convertView == null) {
				holder = new picHolder();
				convertView = LayoutInflater.from(mCon).inflate(R.layout.gridview_item_pic, null);
				holder.mImvPic = (ImageView) convertView.findViewById(R.id.item_pic);
				holder.mRel = (RelativeLayout) convertView.findViewById(R.id.item_pis_relate);
				convertView.setTag(holder);
			} else {
				holder = (picHolder) convertView.getTag();
			}
			// Each new or reused cell is resized to a (sWIDTH-20)/3 square, matching the row
			// height set in initView.
			holder.mRel.setLayoutParams(new AbsListView.LayoutParams((sWIDTH - 20) / 3, (sWIDTH - 20) / 3));
			// The listener is replaced on each bind, so a recycled cell opens the URL of its
			// current position.
			holder.mImvPic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						Intent in=new Intent(ComplaintDetail.this, PhotoViewImgActivity.class);
						in.putExtra("uri", mAdpaterPic.get(position));
						startActivity(in);
				}
			});

			// The tag holds the URL the view was last bound to. When a recycled view gets a
			// different URL, its old picture is replaced by a gray placeholder and any display
			// task bound to the view is cancelled.
			if (!mAdpaterPic.get(position).equals(holder.mImvPic.getTag())) {
				holder.mImvPic.setImageResource(R.color.gray_background);
				ImageLoader.getInstance().cancelDisplayTask(holder.mImvPic);
			}

			holder.mImvPic.setTag(mAdpaterPic.get(position));
			
			// An empty URL is never loaded; the cell is filled with the green color instead.
			if (!"".equals(mAdpaterPic.get(position))) {
				final picHolder holder1=holder;
				// loadImage is given no view, so the bitmap is applied by hand in
				// onLoadingComplete, after checking the tag.
				ImageLoader.getInstance().loadImage(mAdpaterPic.get(position), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						// only show the bitmap if the view still belongs to this url
						if (imageUri.equals(holder1.mImvPic.getTag()) && !"".equals(imageUri)) {
							holder1.mImvPic.setImageBitmap(loadedImage);
						}
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						
					}
				});
			} else {
				holder.mImvPic.setImageResource(R.color.green_btn);
			}
			return convertView;
		}
	}
	
	/**
	 * Child views of one grid cell, kept in the cell's tag so findViewById runs only when a cell
	 * is first inflated.
	 */
	private class picHolder {

		public RelativeLayout mRel;

		public ImageView mImvPic;

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comp_detail_pics_tev_back:
			finish();
			break;
		case R.id.comp_detail_pics_imBtn_search:
			// An empty search box keeps the current apId and only shows a toast.
			if (!"".equals(mEdtSear.getText().toString())) {
				mRelPro.setVisibility(View.VISIBLE);
				apId=mEdtSear.getText().toString();
				requestCompanit();
			}else {
				showToastShort("工单号不能为空");
			}
			break;
		// The complaint button closes the screen, the same as back.
		case R.id.comp_btn_com:
			finish();
			break;

		default:
			break;
		}
	}
}
