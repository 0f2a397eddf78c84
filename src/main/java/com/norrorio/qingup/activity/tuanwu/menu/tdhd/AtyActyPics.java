/*
 * An Android screen that lists the pictures of one activity in a three-column grid, shows one
 * picture full screen with pinch zoom, and lets the user select pictures, delete them or open the
 * upload screen. onCreate reads the activity id and the "gone" flag from the intent, then initDate
 * asks the server for the picture list and fills the grid. Edit mode, the select-all flag and each
 * Pic's own select flag together decide which pictures deletePics removes. The grid is cleared
 * locally before the delete request is sent. NumPhoto is kept up to date by getView and deletePics
 * and is passed to the upload screen, and returning from that screen reloads the list.
 */
package com.norrorio.qingup.activity.tuanwu.menu.tdhd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.Pic;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AtyActyPics extends BaseActivity {

	/**
	 * Request code for the upload screen; onActivityResult reloads the list when it comes back.
	 */
	private static final int UPPIC_CODE = 1;
	
	/**
	 * Activity id from the intent, sent with the list, delete and upload calls.
	 */
	String mAid;
	
	private GridView mGRv;
		
	private ImageView mImvShow;
	
	private LinearLayout mLilDelete;
	private LinearLayout mLilMain;
	private LinearLayout mLilUpload;
	
	private TextView mTevBack;
	private TextView mTevEdtPics;
	private TextView mTevSelAll;
	private TextView mTevDel;
	
	private Button mBtnUpload;
	
	/**
	 * The same list object the adapter holds as mAdpaterPic, so changes to either show up in the
	 * grid.
	 */
	List<Pic> mListPic;
	
	private Drawable DrawDel1;
	private Drawable DrawDel2;
	private Drawable DrawSel1;
	private Drawable DrawSel2;
	
	/**
	 * True while the grid is in select-for-delete mode; toggleIsEdtStatus flips it.
	 */
	private Boolean mIsEdtPics;
	
	/**
	 * True while mImvShow covers the screen; onBackPressed hides the picture instead of leaving.
	 */
	private boolean isShowBit;
	
	/**
	 * When set, every picture counts as selected regardless of its own select flag, and deletePics
	 * removes the whole list.
	 */
	private boolean mIsSelectAll;
	
	private PhotoViewAttacher attacher;
	
	private ActyPicsAdapter  mActyAdapter;
	
	private TextView mTevToMe,mTevToMain;
	
	private final int SHOW_PIC = 2;
	
	/**
	 * Picture count handed to the upload screen; kept in step with the adapter list by getView and
	 * deletePics.
	 */
	private int NumPhoto = 0;
	
	/**
	 * Only "0" shows the upload and edit controls after loading; any other value keeps them
	 * hidden.
	 */
	private String gone = "1";
	
	private String mAccid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_acty_pics);
		mAid = getIntent().getStringExtra("aId");
		gone = getIntent().getStringExtra("gone");
		mIsEdtPics = false;
		isShowBit = false;
		initDraw();
		initView();
		initDate();
	}
	
	/**
	 * setCompoundDrawables draws with the drawable's current bounds, so each one is given its
	 * intrinsic minimum size here; without bounds the icons would not appear.
	 */
	private void initDraw() {
		DrawSel1 = getResources().getDrawable(R.drawable.edit_msg_gray);
		DrawSel2 = getResources().getDrawable(R.drawable.edit_msg_light);
		DrawDel1  = getResources().getDrawable(R.drawable.delete_msg_gray);
		DrawDel2  = getResources().getDrawable(R.drawable.delete_msg_light);
		DrawSel1.setBounds(0,0,DrawSel1.getMinimumWidth(),DrawSel1.getMinimumHeight());
		DrawSel2.setBounds(0,0,DrawSel2.getMinimumWidth(),DrawSel2.getMinimumHeight());
		DrawDel1.setBounds(0,0,DrawDel1.getMinimumWidth(),DrawDel1.getMinimumHeight());
		DrawDel2.setBounds(0,0,DrawDel2.getMinimumWidth(),DrawDel2.getMinimumHeight());
	}

	/**
	 * Also caches the account id from shared preferences, which deletePics later sends, so this
	 * must run before any delete.
	 */
	private void initDate() {
		this.mAccid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("aId", mAid);
		final RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Act005", "54L0576", PublicValueTool.gson.toJson(headerMap));
		InterfaceTools tools = new InterfaceTools();
		tools.send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject obj = new JSONObject(response.result);
					if(obj.getBoolean("success")){
						if(obj.has("picList")){
							// A TypeToken is needed so Gson can build a List of Pic rather than a
							// list of untyped maps.
							Type type = new TypeToken<List<Pic>>(){}.getType();  
		                    List<Pic> picLists = PublicValueTool.gson.fromJson(obj.getString("picList"), type);  
		                    List<Pic> picList = new ArrayList<Pic>();
		                    for(Pic pic : picLists){
		                    	// Selection from an earlier load is dropped: every fetched picture
		                    	// starts unselected.
		                    	pic.setSelect(false);
		                    	picList.add(pic);
		                    }
		                    // Upload is offered only while fewer than three pictures exist, e.g.
		                    // two pictures with gone "0" show it and three hide it.
		                    if(gone.equals("0")&& picLists.size()<3){
		                    	mLilUpload.setVisibility(View.VISIBLE);
		                    }else{
		                    	mLilUpload.setVisibility(View.INVISIBLE);
		                    }
		                    if(picList.size()>0){
		                    	if(gone.equals("0")){
		                    		mTevEdtPics.setVisibility(View.VISIBLE);
		                    	}
		                    	// mListPic and mAdpaterPic are one list, so the second clear wipes
		                    	// the first addAll and the list ends up holding picList once.
		                    	mListPic.clear();
		                    	mListPic.addAll(picList);
		                    	mActyAdapter.mAdpaterPic.clear();
		                    	mActyAdapter.mAdpaterPic.addAll(picList);
		                    	mActyAdapter.notifyDataSetChanged();
		                    }
						}else{
							// No picList key means no pictures yet, so with gone "0" both upload
							// and edit are offered.
							if(gone.equals("0")){
		                    	mLilUpload.setVisibility(View.VISIBLE);
		                    	mTevEdtPics.setVisibility(View.VISIBLE);
		                    }
						}
					}else{
						// A reply with success false hides the edit button.
						mTevEdtPics.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	private void initView() {
		mImvShow = (ImageView) findViewById(R.id.acty_pics_imv_show);
		mGRv = (GridView) findViewById(R.id.acty_pics_gev_pics);
		mListPic = new ArrayList<Pic>();
		mActyAdapter = new ActyPicsAdapter(this,mListPic);
		mGRv.setAdapter(mActyAdapter);
		mTevToMe = (TextView) findViewById(R.id.aty_acty_pics_tev_to_me);
		mTevToMain = (TextView) findViewById(R.id.aty_acty_pics_tev_to_main);
		mTevBack = (TextView) findViewById(R.id.acty_pics_tev_back);
		mTevEdtPics = (TextView) findViewById(R.id.acty_pics_tev_edt);
		mTevSelAll = (TextView) findViewById(R.id.acty_pics_tev_select_all);
		mTevDel = (TextView) findViewById(R.id.acty_pics_tev_delt);
		mBtnUpload = (Button) findViewById(R.id.acty_pics_btn_upload);
		mLilDelete = (LinearLayout) findViewById(R.id.aty_acty_pics_linl_menu_delete);
		mLilMain = (LinearLayout) findViewById(R.id.aty_acty_pics_linl_menu_main);
		mLilUpload = (LinearLayout) findViewById(R.id.acty_pics_linl_upload);
		ActyPicsClick click = new ActyPicsClick();
		mTevToMe.setOnClickListener(click);
		mTevToMain.setOnClickListener(click);
		mBtnUpload.setOnClickListener(click);
		mTevBack.setOnClickListener(click);
		mTevEdtPics.setOnClickListener(click);
		mTevSelAll.setOnClickListener(click);
		mTevDel.setOnClickListener(click);
	}
	
	/**
	 * Looks only at the per-picture flags; select-all mode sets none of them, so this can be false
	 * while everything is shown as checked.
	 */
	private Boolean hasEdit(){
		for (Pic pic : mActyAdapter.mAdpaterPic) {
			if(pic.getSelect()){
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	    // After an upload the list is fetched again, then control continues into the SHOW_PIC
	    // branch.
	    case UPPIC_CODE:
	    	initDate();
	    	// falls through
	    case SHOW_PIC:
	    	PublicValueTool.mIsJump = false;
	    	System.out.println("onActivityResult----"+PublicValueTool.mIsJump);
	    	break;
	    default:
	    	break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

	private void deletePics(){
		String picID = new String();
		System.out.println("boo-------"+mIsSelectAll);
		if(!mIsSelectAll){
			// The index advances only when nothing is removed, so removal does not skip the next
			// item. Example: [A selected, B selected, C] removes A at 0, B at 0, then C stays and
			// i becomes 1, giving picID "idA,idB,".
			for (int i = 0; i < mActyAdapter.mAdpaterPic.size(); ) {
				if(mActyAdapter.mAdpaterPic.get(i).getSelect()){
					picID+=mActyAdapter.mAdpaterPic.get(i).getPicId()+",";
					mActyAdapter.mAdpaterPic.remove(i);
				}else{
					++i;	
				}
			}
		}else{
			// Select-all sends every id, each followed by a comma, then empties the list and
			// clears the flag.
			for (int i = 0; i < mActyAdapter.mAdpaterPic.size(); i++) {
				picID+=mActyAdapter.mAdpaterPic.get(i).getPicId()+",";
			}
			mActyAdapter.mAdpaterPic.clear();
			mIsSelectAll = false;
		}
		// An empty grid calls no getView, so the count for the upload screen is taken here too.
		NumPhoto = mActyAdapter.mAdpaterPic.size();
		// Once no pictures remain, the toggle leaves edit mode and brings the upload row back.
		if(mActyAdapter.mAdpaterPic.size()==0){
			toggleIsEdtStatus();
		}
		// The grid is redrawn before the server answers.
		mActyAdapter.notifyDataSetChanged();
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("aId", mAid);
		headerMap.put("acctId", mAccid);
		headerMap.put("picId",picID);
		final RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Act013", "54L0584", PublicValueTool.gson.toJson(headerMap));
		InterfaceTools tools = new InterfaceTools();
		tools.send(pae, new RequestCallBack<String>() {
			private JSONObject obj;
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					obj = new JSONObject(response.result);
					if(obj.getBoolean("success")){
						// Both outcomes show the server's "msg" text.
						showToastShort(obj.getString("msg"));
					}else{
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// The pictures were taken off the grid already: the user is told and the grid is
				// read again from the server.
				showToastShort("请求失败！");
				initDate();
			}
		});
	}
	
	/**
	 * Per-picture select flags are not reset here, so entering edit mode again shows the earlier
	 * selection.
	 */
	private void toggleIsEdtStatus(){
		if(mIsEdtPics){
			mIsEdtPics = false;
			// Upload is made visible even with three pictures; the notifyDataSetChanged below
			// reruns getView, which hides it again when the list has more than two.
			mLilUpload.setVisibility(View.VISIBLE);
			mLilDelete.setVisibility(View.GONE);
			mLilMain.setVisibility(View.VISIBLE);
			mTevEdtPics.setText(getResources().getString(R.string.str_msg_edit));
			mActyAdapter.notifyDataSetChanged();
		}else{
			mIsEdtPics = true;
			// INVISIBLE keeps the row's space in the layout while edit mode is on.
			mLilUpload.setVisibility(View.INVISIBLE);
			mLilMain.setVisibility(View.GONE);
			mLilDelete.setVisibility(View.GONE);
			mLilDelete.setVisibility(View.VISIBLE);
			mTevEdtPics.setText(getResources().getString(R.string.str_msg_cancel));
		}
		mActyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		if(isShowBit){
			mImvShow.setVisibility(View.GONE);
			isShowBit = false;
		}else{
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * One listener for all buttons on the screen; it dispatches on the clicked view's id.
	 */
	private class ActyPicsClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.acty_pics_tev_back:
					onBackPressed();
					break;
				case R.id.acty_pics_tev_edt:
					toggleIsEdtStatus();
					break;
				case R.id.acty_pics_btn_upload:
					Intent in = new Intent(AtyActyPics.this, AtyActyPicsUpLoad.class);
					in.putExtra("aId", mAid);
					in.putExtra("NumPhoto", NumPhoto);
					startActivityForResult(in, UPPIC_CODE);
					break;
				case R.id.aty_acty_pics_tev_to_main:
					// CURRENT_TAB is set before MainActivity starts (0 for the main link, 1 for
					// the "me" link), and this screen then finishes.
					PublicValueTool.CURRENT_TAB = 0;
					startActivity(new Intent(AtyActyPics.this,MainActivity.class));
					finish();
					break;
				case R.id.aty_acty_pics_tev_to_me:
					PublicValueTool.CURRENT_TAB = 1;
					startActivity(new Intent(AtyActyPics.this,MainActivity.class));
					finish();
					break;
				case R.id.acty_pics_tev_select_all:
					// Turning select-all on only sets the flag; getView then checks every radio
					// button and highlights the delete button.
					if(!mIsSelectAll){
						mIsSelectAll = true;
						mTevSelAll.setTextColor(getResources().getColor(R.color.black));
						mTevSelAll.setCompoundDrawables(null, DrawSel1, null, null);
						mActyAdapter.notifyDataSetChanged();
					}else{
						// Turning select-all off restores the delete button's look from the
						// individual selections, because select-all never set those flags.
						if(hasEdit()){
							mTevDel.setCompoundDrawables(null, DrawDel1, null, null);
							mTevDel.setTextColor(getResources().getColor(R.color.black));
						}else{
							mTevDel.setCompoundDrawables(null, DrawDel2, null, null);
							mTevDel.setTextColor(getResources().getColor(R.color.white));
						}
						mIsSelectAll = false;
						mTevSelAll.setCompoundDrawables(null, DrawSel2, null, null);
						mTevSelAll.setTextColor(getResources().getColor(R.color.white));
						mActyAdapter.notifyDataSetChanged();
					}
					break;
				case R.id.acty_pics_tev_delt:
					// Delete proceeds if any picture is picked or select-all is on; the button
					// looks are reset before deletePics runs.
					if(hasEdit()||mIsSelectAll){
						mTevSelAll.setCompoundDrawables(null, DrawSel2, null, null);
						mTevSelAll.setTextColor(getResources().getColor(R.color.white));
						mTevDel.setCompoundDrawables(null, DrawDel2, null, null);
						mTevDel.setTextColor(getResources().getColor(R.color.white));
						deletePics();
					}else{
						showToastShort("请选择图片");
					}
					break;
			}
		
		}
	
	}
	
	/**
	 * Shows the picture over the grid and marks it so back closes it first.
	 */
	private void showBit(String mUrl){
		isShowBit = true;
		mImvShow.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(mUrl, mImvShow, options,new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				boolean mIsLongImageView = false;
				Bitmap mOldImage;
				// A bitmap taller than 4096 px is scaled to height sHIDE with its aspect kept;
				// e.g. 1000×8000 with sHIDE 1920 gives scal 0.24 and width 240. The width check
				// runs only when the height is at most 4096.
				if (loadedImage.getHeight() >4096) {// 图片过高，按屏幕高度缩放
					mIsLongImageView = true;
					double h1 = sHIDE * 1.0;
					double h2 = loadedImage.getHeight()* 1.0;
					double scal = h1 / h2;
					int wight;
					if (scal == 0) {
						wight = loadedImage.getWidth();
					} else {
						wight = (int) (loadedImage.getWidth() * scal);
					}
					mOldImage = loadedImage;
					loadedImage = Bitmap.createScaledBitmap(mOldImage,wight, sHIDE, true);
				} else if (loadedImage.getWidth() >4096) {// 图片过宽，按屏幕宽度缩放
					mIsLongImageView = true;
					double h1 = sWIDTH * 1.0;
					double h2 = loadedImage.getWidth()* 1.0;
					double scal = h1 / h2;
					int height;
					if (scal == 0) {
						height = loadedImage.getHeight();
					} else {
						height = (int) (loadedImage.getHeight() * scal);
					}
					mOldImage = loadedImage;
					loadedImage = Bitmap.createScaledBitmap(mOldImage, sWIDTH,height, true);
				}
				super.onLoadingComplete(imageUri, view, loadedImage);
				// A new attacher is built on each completed load. Scaled long images get a zoom
				// range of 5 (mid 3); others get 3 (mid 1.75).
				attacher = new PhotoViewAttacher(mImvShow);
				if (mIsLongImageView) {
					attacher.setMaximumScale(5);
					attacher.setMidScale(3);
				} else{
					attacher.setMaximumScale(3);
					attacher.setMidScale(1.75f);
				}
				attacher.update();
			}
		});
	}
	
	/**
	 * Grid adapter over the shared picture list. getItem returns null and item ids are just
	 * positions, so callers must index mAdpaterPic directly.
	 */
	private class ActyPicsAdapter extends BaseAdapter{

		private List<Pic> mAdpaterPic;
		
		private Context mCon;
		
		public ActyPicsAdapter(Context con,List<Pic> mLVPic){
			this.mCon = con;
			this.mAdpaterPic = mLVPic;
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
		public View getView(final int pos, View conview, ViewGroup parent) {
			picHolder holder;
			// A cell's views are looked up once and cached in the view's tag for reuse on scroll.
			if(conview==null){
				holder = new picHolder();
				conview = LayoutInflater.from(mCon).inflate(R.layout.gridview_item_pic, null);
				holder.mImvPic = (ImageView) conview.findViewById(R.id.item_pic);
				holder.mImvPic.setFocusable(true);
				holder.mImvPic.setClickable(true);
				holder.mRab = (RadioButton) conview.findViewById(R.id.item_rab);
				holder.mRel = (RelativeLayout)conview.findViewById(R.id.item_pis_relate);
				conview.setTag(holder);
			}else{
				holder = (picHolder)conview.getTag();
			}
			// Square cells, a third of (sWIDTH − 20); e.g. sWIDTH 1080 gives 353 px per side.
			holder.mRel.setLayoutParams(new AbsListView.LayoutParams((sWIDTH-20)/3,(sWIDTH-20)/3));  
			// getView also drives screen state: it highlights delete under select-all, hides
			// upload once there are more than two pictures, and refreshes NumPhoto.
			if(mIsSelectAll){
				mTevDel.setCompoundDrawables(null, DrawDel1, null, null);
				mTevDel.setTextColor(getResources().getColor(R.color.black));
			}
			if(mIsEdtPics){
				if(mIsSelectAll){
					holder.mRab.setVisibility(View.VISIBLE);
					holder.mRab.setChecked(true);
				}else{
					holder.mRab.setVisibility(View.VISIBLE);
					if(mAdpaterPic.get(pos).getSelect()){
						holder.mRab.setChecked(true);
					}else{
						holder.mRab.setChecked(false);
					}
				}
            }else{
				holder.mRab.setVisibility(View.GONE);
			}
			// The listener captures pos, so each rebind replaces it with the current position. In
			// edit mode a tap flips that picture's flag and restyles delete; otherwise it opens
			// the picture full screen.
			holder.mImvPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mIsEdtPics){
						Pic pic = mActyAdapter.mAdpaterPic.get(pos);
						if(pic.getSelect()){
							pic.setSelect(false);
						}else{
							pic.setSelect(true);
						}
						mActyAdapter.mAdpaterPic.remove(pos);
						mActyAdapter.mAdpaterPic.add(pos, pic);
						if(hasEdit()){
							mTevDel.setCompoundDrawables(null, DrawDel1, null, null);
							mTevDel.setTextColor(getResources().getColor(R.color.black));
						}else{
							mTevDel.setCompoundDrawables(null, DrawDel2, null, null);
							mTevDel.setTextColor(getResources().getColor(R.color.white));
						}
						mActyAdapter.notifyDataSetChanged();
					}else{
						showBit(mActyAdapter.mAdpaterPic.get(pos).getImgUrl());
					}
				}
			});
			// The tag holds the URL this view last showed; a recycled view bound to a different
			// URL gets a gray placeholder and its pending display is cancelled.
			if(!mAdpaterPic.get(pos).getImgUrl().equals(holder.mImvPic.getTag())){
				holder.mImvPic.setImageResource(R.color.gray_background);
				ImageLoader.getInstance().cancelDisplayTask(holder.mImvPic);
			}
			if(mAdpaterPic.size()>2){
				mLilUpload.setVisibility(View.INVISIBLE);
			}
			NumPhoto = mAdpaterPic.size();
			// The tag is set before loading starts so the callback can tell whether this view
			// still wants the image.
			holder.mImvPic.setTag(mAdpaterPic.get(pos).getImgUrl());
			if(!"".equals(mAdpaterPic.get(pos).getImgUrl())){
				final picHolder holder1 = holder;
				ImageLoader.getInstance().loadImage(mAdpaterPic.get(pos).getImgUrl(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// A result arriving after the view was recycled for another URL is
						// dropped, so cells never show a stale picture.
						if(imageUri.equals(holder1.mImvPic.getTag())&& !"".equals(imageUri)){
	                        holder1.mImvPic.setImageBitmap(bitmap);
	                    }
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}else{
				// Pictures with an empty URL are never loaded and show a green fill instead.
				holder.mImvPic.setImageResource(R.color.green_btn);
			}
			return conview;
		}
		
	}

	/**
	 * The views of one grid cell, stored in the cell's tag by getView.
	 */
	private class picHolder{
		public ImageView mImvPic;
		public RadioButton mRab;
		public RelativeLayout mRel;
	}
	
}
