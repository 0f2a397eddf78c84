/*
 * Shows the signed-in user's profile and lets each field be edited through its own dialog. On
 * create it fetches three things from the server: the profile, the top-level area list and the
 * ethnicity dictionary. The profile is parsed into USERBASICDATA and painted by setDate. Tapping a
 * row saves the on-screen value in mTagStr (or mSex or mDate), then opens a dialog. On commit, the
 * dialog's listener compares the new value with that saved value and calls sendInputMsg only when
 * it changed. Birthplace uses cascading province, city and county spinners fed by getArea. The
 * avatar path runs camera or album, then crop, then saves a JPEG and uploads it.
 */
package com.norrorio.qingup.activity.my;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.Area;
import com.norrorio.qingup.bean.MZ;
import com.norrorio.qingup.bean.User;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.data.UserBasicData;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.Log;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.ui.AdressDialog;
import com.norrorio.qingup.ui.DateDialog;
import com.norrorio.qingup.ui.HeadDialog;
import com.norrorio.qingup.ui.IdcardDialog;
import com.norrorio.qingup.ui.InputDialog;
import com.norrorio.qingup.ui.MZDialog;
import com.norrorio.qingup.ui.QrcodeDialog;
import com.norrorio.qingup.ui.SexDialog;
import com.norrorio.qingups.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every dialog and list used by the listeners is created in intiView, so onCreate must call it
 * before any network response can arrive.
 */
public class BasicInformationActivity extends BaseActivity {

	public RelativeLayout mRelTouxiang;
	public RelativeLayout mRelUsername;
	public RelativeLayout mRelNickname;
	public RelativeLayout mRelQrcode;
	public RelativeLayout mRelAccttype;
	public RelativeLayout mRelRealname;
	public RelativeLayout mRelIdcardtype;
	public RelativeLayout mRelIdcardno;
	public RelativeLayout mRelBrithday;
	public RelativeLayout mRelBrithdayplace;
	public RelativeLayout mRelSex;
	public RelativeLayout mRelMZ;
	public RelativeLayout mRelAdress;
	private RelativeLayout mRelTips;

	private TextView mTevToMain;
	private TextView mTevToMe;
	private TextView mTevBack;

	private ImageButton mTmvTips;
	private ImageView mImvQrcode;
	private ImageView mImvTouxiang;

	public TextView mTevUsername;
	public TextView mTevnickname;
	public TextView mTevAccttype;
	public TextView mTevRealname;
	public TextView mTevIdcardType;
	public TextView mTevIdcardNo;
	public TextView mTevBrithday;
	public TextView mTevBrithplace;
	public TextView mTevSex;
	public TextView mTevMZ;
	public TextView mTevAdress;

	private String mAccid;
	private String mSex;
	private String mDate;

	private InputDialog mInputDiag = null;
	private DateDialog mDateDialog = null;
	private HeadDialog mHeadDialog = null;
	private IdcardDialog mIdcardDialog = null;
	private QrcodeDialog mQrcodeDialog = null;
	private SexDialog mSexDialog = null;
	private AdressDialog mBriPlaceDialog = null;
	private MZDialog mMZDialog = null;

	/**
	 * Filled field by field by getUser and read by setDate; realName is also reset here when the
	 * server sends none.
	 */
	UserBasicData USERBASICDATA;

	/**
	 * 民族表、地区表（省、市、县）
	 */
	private List<MZ> mMzList;
	/**
	 * Backing lists for the province, city and county spinners. Each index matches the spinner
	 * adapter position because setArea rebuilds the adapters from these lists in the same order.
	 */
	private List<Area> mAreaList1;
	private List<Area> mAreaList2;
	private List<Area> mAreaList3;
	/**
	 * Spinner positions found by searchSpinAreaPos while restoring a saved birthplace; -1 means
	 * the name was not found.
	 */
	private int mPos1,mPos2,mPos3;

	/**
	 * 打开对话框前界面上的值，用于判断用户是否做了修改
	 */
	private String mTagStr;
	/**
	 * True while a saved birthplace is being restored into the spinners. It stops the city
	 * response from resetting spinner 2 to position 0, and the handler clears it once the last
	 * level has been selected.
	 */
	private boolean isSetArea;
	/**
	 * Province, city and county names split out of the displayed birthplace text "a-b-c" when the
	 * birthplace row is tapped.
	 */
	private String area1,area2,area3;

	/**
	 * Source image for performCrop; nothing in this class assigns it.
	 */
	private Uri mPicUri;
	/**
	 * Set only after a cropped avatar has been written to disk; a non-null value is what allows
	 * HeadDialogClickListener to upload it.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Created in getBasicMsg; the date dialog's commit uses it to render "yyyy-MM-dd".
	 */
	SimpleDateFormat mFormat;

	/**
	 * 是否认证帐号，认证帐号的真实姓名和证件信息不能修改
	 */
	private Boolean mIsCertification;

	/**
	 * 市、县列表加载完成后，选中已填写的出生地
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread after getArea has loaded a city list (what=2) or a county list
		// (what=3) during a restore. Case 2 selects the saved city, which fires spinner 2's
		// listener and so requests the counties; case 3 then selects the saved county and ends the
		// restore. An empty area3 ends the restore already at case 2.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isSetArea) {
				switch (msg.what) {
				case 2:
					mPos2 = searchSpinAreaPos(area2, mAreaList2);
					mBriPlaceDialog.mSpin2.setSelection(mPos2, true);
					if ("".equals(area3)) {
						isSetArea = false;
					}
					break;
				case 3:
					mPos3 = searchSpinAreaPos(area3, mAreaList3);
					mBriPlaceDialog.mSpin3.setSelection(mPos3, true);
					isSetArea = false;
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views and dialogs first, then the data object that getUser writes
		// into, then the requests whose callbacks touch both.
		setContentView(R.layout.aty_my_basic_infor);

		intiView();
		USERBASICDATA = new UserBasicData();
		initDate();

	}

	/**
	 * Each field shows "未填写" when the value is empty or null. The null check sits second, but
	 * "".equals(null) is false, so null still reaches the else branch.
	 */
	private void setDate(UserBasicData user) {

		if(!"".equals(user.getUserName())&&user.getUserName() != null){
			mTevUsername.setText(user.getUserName());

		}else{
			mTevUsername.setText("未填写");
		}

		if(!"".equals(user.getMZ())&&user.getMZ() != null){
			mTevMZ.setText(user.getMZ());

		}else{
			mTevMZ.setText("未填写");
		}


		if(!"".equals(user.getAcctType())&&user.getAcctType() != null){
			// acctType must be numeric text for parseInt. Codes 1 and 2 put a gray arrow on the
			// realname and ID rows. Code 3 sets mIsCertification, which makes MyClickListener
			// ignore taps on those rows. Any other code leaves the label as it was.
			int i = Integer.parseInt(user.getAcctType());
			switch (i) {
				case 1:
					mTevAccttype.setText("普通帐号");
					mTevIdcardType.setCompoundDrawables(null, null,
							getResources().getDrawable(R.drawable.me_btn_more_gray), null);
					mTevIdcardNo.setCompoundDrawables(null, null,
							getResources().getDrawable(R.drawable.me_btn_more_gray), null);
					mTevRealname.setCompoundDrawables(null, null,
							getResources().getDrawable(R.drawable.me_btn_more_gray), null);

					break;
				case 2:
					mTevAccttype.setText("绑定帐号");
					mTevIdcardType.setCompoundDrawables(null, null,
							getResources().getDrawable(R.drawable.me_btn_more_gray), null);
					mTevIdcardNo.setCompoundDrawables(null, null,
							getResources().getDrawable(R.drawable.me_btn_more_gray), null);
					mTevRealname.setCompoundDrawables(null, null,
							getResources().getDrawable(R.drawable.me_btn_more_gray), null);

					break;
				case 3:
					mTevAccttype.setText("认证帐号");
					mIsCertification=true;
					break;
			}
		}else{
			mTevAccttype.setText("未填写");
		}


		if(!"".equals(user.getAdress())&&user.getAdress() != null){
			mTevAdress.setText(user.getAdress());

		}else{
			mTevAdress.setText("未填写");
		}

		if(!"".equals(user.getBrithplace())&&user.getBrithplace() != null){
			mTevBrithplace.setText(user.getBrithplace());

		}else{
			mTevBrithplace.setText("未填写");
		}

		if(!"".equals(user.getBrithday())&&user.getBrithday() != null){
			// Expects at least 10 characters, with the year in characters 0-3, the month in 5-6
			// and the day in 8-9; the separators are not checked. A month text of 07 is shown as
			// 07 but passed to the picker as 6, because the picker counts months from 0.
			String birthday=user.getBrithday();
			mTevBrithday.setText(new StringBuilder(birthday.substring(0, 4)).append("-").
					append(birthday.substring(5,7)).append("-").
					append(birthday.substring(8,10)).toString());
			// DatePicker 的月份从0开始
			mDateDialog.mDapDate.init(Integer.parseInt(birthday.substring(0, 4)), Integer.parseInt(birthday.substring(5,7)) - 1, Integer.parseInt(birthday.substring(8,10)), new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear,
										  int dayOfMonth) {
					// If the user scrolls past today, the picker snaps back to today's year, month
					// and day and re-registers this same listener.
					if (isDateAfter(view)) {
						view.init(Calendar.getInstance().get(Calendar.YEAR) , Calendar.getInstance().get(Calendar.MONTH) ,
								Calendar.getInstance().get(Calendar.DAY_OF_MONTH) , this);
					}
				}
			});

		}else{
			mTevBrithday.setText("未填写");
			// With no birthday, the picker starts at today. Scrolling into the future resets only
			// the year to the current one and keeps the month and day the user picked, so
			// isDateAfter can still be true until commit rejects it.
			mDateDialog.mDapDate.init(Calendar.getInstance().get(Calendar.YEAR) , Calendar.getInstance().get(Calendar.MONTH) ,
					Calendar.getInstance().get(Calendar.DAY_OF_MONTH) , new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear,
										  int dayOfMonth) {
					if (isDateAfter(view)) {
						view.init(Calendar.getInstance().get(Calendar.YEAR) , view.getMonth() ,
								view.getDayOfMonth(),this);

					}
				}
			});


		}

		if(!"".equals(user.getHeadUrl())&&user.getHeadUrl() != null){
			// The avatar label and the head dialog's preview share one download: the library fills
			// mImvTouxiang, and onLoadingComplete copies the bitmap into the dialog. Without a
			// URL, both keep their layout images.
			imageLoader.displayImage(user.getHeadUrl(), mImvTouxiang,photoOptions,new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					mHeadDialog.mImvHead.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}

		if(!"".equals(user.getIdcardNo())&&user.getIdcardNo() != null){
			mTevIdcardNo.setText(user.getIdcardNo());

		}else{
			mTevIdcardNo.setText("未填写");
		}

		if(!"".equals(user.getIdcardType())&&user.getIdcardType() != null){
			int i=Integer.parseInt(user.getIdcardType());
			switch (i) {
				case 1:
					mTevIdcardType.setText("身份证 ");
					break;
				case 2:
					mTevIdcardType.setText("港澳台通行证");
					break;
				case 3:
					mTevIdcardType.setText("护照");
					break;
			}
		}else{
			mTevIdcardType.setText("未填写");
		}
		
		if(!"".equals(user.getNickname())&&user.getNickname() != null){
			mTevnickname.setText(user.getNickname());
		}else{
			mTevnickname.setText("未填写");
		}
		
		
		if(!"".equals(user.getRealName())&&user.getRealName() != null){
			mTevRealname.setText(user.getRealName());
		}else{
			// Both objects are normalised to an empty string, so later checks can compare realName
			// with "" instead of null.
			USERBASICDATA.setRealName("");
			user.setRealName("");
			mTevRealname.setText("未填写");
		}

		if(!"".equals(user.getSex())&&user.getSex() != null){
			// "0" is female and "1" is male, and the dialog's radios are set to match. Any other
			// value changes neither the label nor the radios.
			if (user.getSex().equals("0")) {
				mTevSex.setText("女");
				mSexDialog.mRabWom.setChecked(true);
				mSexDialog.mRabMan.setChecked(false);
			} else if (user.getSex().equals("1")) {
				mTevSex.setText("男");
				mSexDialog.mRabMan.setChecked(true);
				mSexDialog.mRabWom.setChecked(false);
			}
		}else{
			mSexDialog.mRabMan.setChecked(false);
			mSexDialog.mRabWom.setChecked(false);
			mTevSex.setText("未填写");
		}

	}

	/**
	 * Linear scan that returns the first index whose area name equals name, or -1 if none does,
	 * including on an empty list.
	 */
	private int searchSpinAreaPos(String name,List<Area> list){
		for(int i=0;i<list.size();i++){
			if(list.get(i).getAreaName().equals(name)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Same scan over the ethnicity dictionary; name is the receiver of equals, so it must not be
	 * null.
	 */
	private int searchSpinMZPos(String name,List<MZ> list){
		for(int i=0;i<list.size();i++){
			if(name.equals(list.get(i).getDicName())){
				return i;
			}
		}
		return -1;
	}

	/**
	 * The three requests are independent and their responses can arrive in any order. The top
	 * level of areas is requested with parent id "0".
	 */
	private void initDate() {
		mIsCertification=false;
		getBasicMsg();
		getArea("0", 1);
		getMz();
	}
	
	/**
	 * Asks the dictionary service for type "1" entries. On success it replaces mMzList in place,
	 * rebuilds the dialog's name list and refreshes its adapter. A network failure does nothing.
	 */
	private void getMz(){
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("type", "1");

		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(),
				"Dic001", "54L0313",
				PublicValueTool.gson.toJson(headerMap));

		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				try {
					JSONObject obj = new JSONObject(response.result);
					
					if (obj.getBoolean("success")) {
						
						Type type = new TypeToken<List<MZ>>() {
						}.getType();
						// data_list and mMzList are rebuilt from the same response in the same
						// order, so MZClick can use one spinner position to index both.
						List<MZ> mzList = PublicValueTool.gson.fromJson(
								obj.getString("dicList"), type);
						mMzList.clear();
						mMzList.addAll(mzList);
						
						setMZ();
						mMZDialog.arr_adapter.notifyDataSetChanged();
						
					} else {
						showToastShort(obj.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String message) {

			}
		});
	}

	private void setMZ() {
		mMZDialog.data_list.clear();
		for (MZ mz : mMzList) {
			mMZDialog.data_list.add(mz.getDicName());
		}

	}

	/**
	 * 获取地区列表
	 * 
	 * @param id
	 *            上级地区id
	 * @param kind
	 *            当kind=1、2、3 分别获取省、市、县
	 */
	private void getArea(String id, int kind) {
		// Each call sends the parent id, and the captured kind decides which of the three lists
		// and adapters the response replaces.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("superId", id);

		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(),
				"Dic002", "54L0314",
				PublicValueTool.gson.toJson(headerMap));

		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				try {
					JSONObject obj = new JSONObject(response.result);
					if (obj.getBoolean("success")) {
						Type type = new TypeToken<List<Area>>() {
						}.getType();
						List<Area> areaList = PublicValueTool.gson.fromJson(
								obj.getString("dicList"), type);
						
						// Cascade: a province selection requests cities (kind 2). A city response
						// either hands off to the handler during a restore, or selects the first
						// city and requests its counties, so it expects a non-empty city list. A
						// county response only signals the handler during a restore.
						switch (kind) {
						case 1:
							mAreaList1.clear();
							mAreaList1.addAll(areaList);
							setArea(1);
							mBriPlaceDialog.arr_adapter1.notifyDataSetChanged();
							break;
						case 2:
							mAreaList2.clear();
							mAreaList2.addAll(areaList);
							setArea(2);
							mBriPlaceDialog.arr_adapter2.notifyDataSetChanged();
							if (isSetArea) {
								Message message = new Message();
								message.what = 2;
								handler.sendMessage(message);
							}else{
								mBriPlaceDialog.mSpin2.setSelection(0, true);
								getArea(mAreaList2.get(0).getaId(), 3);
							}
							break;
						case 3:
							mAreaList3.clear();
							mAreaList3.addAll(areaList);
							setArea(3);
							mBriPlaceDialog.arr_adapter3.notifyDataSetChanged();
							if (isSetArea) {
								Message message = new Message();
								message.what = 3;
								handler.sendMessage(message);
							}
							break;
						}
					} else {
						showToastShort(obj.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String message) {

			}
		});
	}
	/**
	 * Rebuilds one spinner adapter from its area list so adapter positions and list indexes stay
	 * the same; the caller then notifies the adapter.
	 */
	private void setArea(int kind) {
		switch (kind) {
		case 1:
			mBriPlaceDialog.arr_adapter1.clear();
			for (Area area : mAreaList1) {
				mBriPlaceDialog.arr_adapter1.add(area.getAreaName());
			}
			break;
		case 2:
			mBriPlaceDialog.arr_adapter2.clear();
			for (Area area : mAreaList2) {
				mBriPlaceDialog.arr_adapter2.add(area.getAreaName());
			}
			break;
		case 3:
			mBriPlaceDialog.arr_adapter3.clear();
			for (Area area : mAreaList3) {
				mBriPlaceDialog.arr_adapter3.add(area.getAreaName());
			}
			break;
		}
	}
	
	/**
	 * 获取用户的详细信息
	 */
	private void getBasicMsg() {
		mFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The account id comes from the "UserInfo" preferences under "acctid" and is the only
		// request parameter.
		mAccid = SharepreferenceUserInfo
				.getValue(getApplicationContext(), "UserInfo", "acctid");

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", mAccid);

		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(),
				"Usf001", "54L0311",
				PublicValueTool.gson.toJson(headerMap));

		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				try {
					JSONObject obj = new JSONObject(response.result);
					System.out.println("base-------->" + obj);
					Log.d(obj);
					if (obj.getBoolean("success")) {
						// getUser must run before setDate, because setDate reads only
						// USERBASICDATA; the User that getUser returns is not used here.
						getUser(obj.getJSONObject("userMap"));
						setDate(USERBASICDATA);
					} else {
						showToastShort(obj.getString("msg"));

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String message) {

			}
		});
	}

	/**
	 * Copies each key of userMap into USERBASICDATA. A missing or JSON-null key, and for birthday
	 * also an empty string, becomes "". The QR code goes only into the local User that is
	 * returned. A missing headPath sets the head-change flag to true, and a present one sets it to
	 * false. A JSONException midway leaves the later fields with their previous values.
	 */
	protected User getUser(JSONObject obj) {
		User user = new User();
		try {
			if(!obj.isNull("userName")){
				USERBASICDATA.setUserName(obj.getString("userName"));
			}else{
				USERBASICDATA.setUserName("");
			}
			
			if(!obj.isNull("MZ")){
				USERBASICDATA.setMZ(obj.getString("MZ"));
			}else{
				USERBASICDATA.setMZ("");
			}
			
			if(!obj.isNull("QRCode")){
				user.setQRCode(obj.getString("QRCode"));
			}else{
				user.setQRCode("");
			}

			if(!obj.isNull("acctType")){
				USERBASICDATA.setAcctType(obj.getString("acctType"));
			}else{
				USERBASICDATA.setAcctType("");
			}

			if(!obj.isNull("adress")){
				USERBASICDATA.setAdress(obj.getString("adress"));
			}else{
				USERBASICDATA.setAdress("");
			}

			if(!obj.isNull("birthplace")){
				USERBASICDATA.setBrithplace(obj.getString("birthplace"));
			}else{
				USERBASICDATA.setBrithplace("");
			}

			if(!obj.isNull("birthday")&&!obj.getString("birthday").equals("")){
				USERBASICDATA.setBrithday(obj.getString("birthday"));
			}else{
				USERBASICDATA.setBrithday("");
			}

			if(!obj.isNull("headPath")){
				USERBASICDATA.setHeadChange(false);
				USERBASICDATA.setHeadUrl(obj.getString("headPath"));
			}else{
				USERBASICDATA.setHeadChange(true);
				USERBASICDATA.setHeadUrl("");
			}

			if(!obj.isNull("idcardNo")){
				USERBASICDATA.setIdcardNo(obj.getString("idcardNo"));
			}else{
				USERBASICDATA.setIdcardNo("");
			}

			if(!obj.isNull("idcardType")){
				USERBASICDATA.setIdcardType(obj.getString("idcardType"));
			}else{
				USERBASICDATA.setIdcardType("");
			}

			if(!obj.isNull("nickname")){
				USERBASICDATA.setNickname(obj.getString("nickname"));
			}else{
				USERBASICDATA.setNickname("");
			}

			if(!obj.isNull("realName")){
				USERBASICDATA.setRealName(obj.getString("realName"));
			}else{
				USERBASICDATA.setRealName("");
			}

			if(!obj.isNull("sex")){
				USERBASICDATA.setSex(obj.getString("sex"));
			}else{
				USERBASICDATA.setSex("");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}


	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so this sets them to the
	 * drawable's minimum size and returns the same object.
	 */
	private Drawable getDra(Drawable mDra) {
		mDra.setBounds(0, 0, mDra.getMinimumWidth(), mDra.getMinimumHeight());

		return mDra;

	}

	@SuppressLint("NewApi")
	private void intiView() {

		mTevUsername = (TextView) findViewById(R.id.baseinfo_tev_username);

		mTevnickname = (TextView) findViewById(R.id.baseinfo_tev_nickname);

		mTevAccttype = (TextView) findViewById(R.id.baseinfo_tev_accttype);

		mTevRealname = (TextView) findViewById(R.id.baseinfo_tev_realname);

		mTevIdcardType = (TextView) findViewById(R.id.baseinfo_tev_idcardtype);

		mTevIdcardNo = (TextView) findViewById(R.id.baseinfo_tev_idcardno);

		mTevBrithday = (TextView) findViewById(R.id.baseinfo_tev_brithday);

		mTevBrithplace = (TextView) findViewById(R.id.baseinfo_tev_brithplace);

		mTevToMain = (TextView) findViewById(R.id.baseinfo_tev_to_main);

		mTevToMe = (TextView) findViewById(R.id.baseinfo_tev_to_me);

		mTevSex = (TextView) findViewById(R.id.baseinfo_tev_sex);

		mTevMZ = (TextView) findViewById(R.id.baseinfo_tev_mz);

		mTevAdress = (TextView) findViewById(R.id.baseinfo_tev_adress);

		mTevBack = (TextView) findViewById(R.id.basic_top_tev_back);
		
		mImvQrcode = (ImageView) findViewById(R.id.basic_info_imv_qrcode);

		mImvTouxiang = (ImageView) findViewById(R.id.basic_info_imv_touxiang);

		mTmvTips = (ImageButton) findViewById(R.id.baseinfo_imv_tips);

		mRelTips = (RelativeLayout) findViewById(R.id.baseinfo_rel_tips);

		mRelTouxiang = (RelativeLayout) findViewById(R.id.basic_info_rel_tag_touxiang);

		mRelUsername = (RelativeLayout) findViewById(R.id.baseinfo_rel_username);

		mRelNickname = (RelativeLayout) findViewById(R.id.baseinfo_rel_nickname);

		mRelQrcode = (RelativeLayout) findViewById(R.id.basic_info_rel_tag_qrcode);

		mRelAccttype = (RelativeLayout) findViewById(R.id.baseinfo_rel_accttype);

		mRelRealname = (RelativeLayout) findViewById(R.id.baseinfo_rel_realname);

		mRelIdcardtype = (RelativeLayout) findViewById(R.id.baseinfo_rel_idcardtype);

		mRelIdcardno = (RelativeLayout) findViewById(R.id.baseinfo_rel_idcardno);

		mRelBrithday = (RelativeLayout) findViewById(R.id.baseinfo_Rel_brithday);

		mRelBrithdayplace = (RelativeLayout) findViewById(R.id.baseinfo_rel_brithplace);

		mRelSex = (RelativeLayout) findViewById(R.id.baseinfo_rel_sex);

		mRelMZ = (RelativeLayout) findViewById(R.id.baseinfo_rel_mz);

		mRelAdress = (RelativeLayout) findViewById(R.id.baseinfo_rel_adress);

		MyClickListener myClick = new MyClickListener();

		mTevBack.setOnClickListener(myClick);
		mRelTips.setOnClickListener(myClick);
		mRelTouxiang.setOnClickListener(myClick);
		mRelUsername.setOnClickListener(myClick);
		mRelNickname.setOnClickListener(myClick);
		mRelQrcode.setOnClickListener(myClick);
		mRelAccttype.setOnClickListener(myClick);
		mRelRealname.setOnClickListener(myClick);
		mRelIdcardtype.setOnClickListener(myClick);
		mRelIdcardno.setOnClickListener(myClick);
		mRelBrithday.setOnClickListener(myClick);
		mRelBrithdayplace.setOnClickListener(myClick);
		mRelSex.setOnClickListener(myClick);
		mRelMZ.setOnClickListener(myClick);
		mRelAdress.setOnClickListener(myClick);

		mTevToMain.setOnClickListener(myClick);
		mTevToMe.setOnClickListener(myClick);

		mTmvTips.setOnClickListener(myClick);

		mTevUsername.setOnClickListener(myClick);
		mTevnickname.setOnClickListener(myClick);
		mTevAccttype.setOnClickListener(myClick);
		mTevRealname.setOnClickListener(myClick);
		mTevIdcardType.setOnClickListener(myClick);
		mTevIdcardNo.setOnClickListener(myClick);
		mTevBrithday.setOnClickListener(myClick);
		mTevBrithplace.setOnClickListener(myClick);
		mTevSex.setOnClickListener(myClick);
		mTevMZ.setOnClickListener(myClick);
		mTevAdress.setOnClickListener(myClick);

		mImvQrcode.setOnClickListener(myClick);
		mImvTouxiang.setOnClickListener(myClick);

		// 先显示本地保存的用户名
		mTevUsername.setText(SharepreferenceUserInfo.getValue(
				getApplicationContext(), "UserInfo",
				"username"));

		mInputDiag = new InputDialog(this);
		mDateDialog = new DateDialog(this);
		mHeadDialog = new HeadDialog(this);
		mIdcardDialog = new IdcardDialog(this);
		mQrcodeDialog = new QrcodeDialog(this);
		mSexDialog = new SexDialog(this);
		mBriPlaceDialog = new AdressDialog(this);
		mMZDialog=new MZDialog(this);

		mInputDiag.mImbExit.setOnClickListener(myClick);

		setDialogClick();

		mMzList=new ArrayList<MZ>();
		mAreaList1 = new ArrayList<Area>();
		mAreaList2=new ArrayList<Area>();
		mAreaList3=new ArrayList<Area>();
	}

	/**
	 * Each dialog gets its own listener type, which switches on the clicked view's id. Setting a
	 * listener replaces any earlier one on the same view.
	 */
	private void setDialogClick() {

		InputDialogClickListener inputClick = new InputDialogClickListener();
		DateDialogClickListener dateClick = new DateDialogClickListener();
		HeadDialogClickListener headClick = new HeadDialogClickListener();
		IdCardDialogClickListener idcardClick = new IdCardDialogClickListener();
		QrcodeDialogClickListener qrcodeClick = new QrcodeDialogClickListener();
		SexDialogClickListener sexClick = new SexDialogClickListener();
		MZClick mzClick=new MZClick();
		BriPlaceClick BriplaceClick = new BriPlaceClick();

		mInputDiag.mBtnCommit.setOnClickListener(inputClick);
		mInputDiag.mImbExit.setOnClickListener(inputClick);
		mInputDiag.mRelExit.setOnClickListener(inputClick);

		mDateDialog.mBtnCommit.setOnClickListener(dateClick);
		mDateDialog.mImbExit.setOnClickListener(dateClick);
		mDateDialog.mRelExit.setOnClickListener(dateClick);

		mHeadDialog.mBtnCommit.setOnClickListener(headClick);
		mHeadDialog.mImbExit.setOnClickListener(headClick);
		mHeadDialog.mTevPZ.setOnClickListener(headClick);
		mHeadDialog.mTevXC.setOnClickListener(headClick);
		mHeadDialog.mRelExit.setOnClickListener(headClick);

		mSexDialog.mBtnCommit.setOnClickListener(sexClick);
		mSexDialog.mImbExit.setOnClickListener(sexClick);
		mSexDialog.mRelExit.setOnClickListener(sexClick);

		mIdcardDialog.mBtnCommit.setOnClickListener(idcardClick);
		mIdcardDialog.mImbExit.setOnClickListener(idcardClick);
		mIdcardDialog.mRelExit.setOnClickListener(idcardClick);
		mQrcodeDialog.mImbExit.setOnClickListener(qrcodeClick);

		mBriPlaceDialog.mImvExit.setOnClickListener(BriplaceClick);
		mBriPlaceDialog.mBtnCom.setOnClickListener(BriplaceClick);
		
		mMZDialog.mBtnCom.setOnClickListener(mzClick);
		mMZDialog.mImvExit.setOnClickListener(mzClick);
		
		mAreaSpinClick();
	}

	/**
	 * 设置地区下拉框Item选中事件监听
	 */
	private void mAreaSpinClick() {
		// Selecting a province requests its cities, and selecting a city requests its counties.
		// Selecting a county only sets mTagStr to "true". BriPlaceClick's comparison with the
		// composed "a-b-c" text will then differ, so the birthplace is sent.
		mBriPlaceDialog.mSpin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				getArea(mAreaList1.get(position).getaId(), 2);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		mBriPlaceDialog.mSpin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				getArea(mAreaList2.get(position).getaId(), 3);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		mBriPlaceDialog.mSpin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				mTagStr="true";
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	/**
	 * Request code 1; onActivityResult passes the chosen image's URI to startPhotoZoom.
	 */
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);

		/**
		 * 下面这句话，与其它方式写是一样的效果，如果：
		 * intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		 * intent.setType("image/*");设置数据类型
		 * 如果要限制上传到服务器的图片类型时可以直接写如：
		 * "image/jpeg 、 image/png等的类型"
		 */
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * 启动照相功能
	 */
	public void OpenPhoto() {
		// Without external storage, only a toast is shown. Otherwise the camera writes to the
		// fixed file image_.jpg, and under request code 2 onActivityResult crops that same path.
		if (!PublicMethodTool.hasSdcard())// 判断sdcard是否存在
		{
			showToastShort(getString(R.string.pub_no_sdcard));
		} else {
			File dir = new File(PublicValueTool.SD_CARD_PIC_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Uri uri = Uri.fromFile(new File(
					PublicValueTool.SD_CARD_PIC_DIR, "image_.jpg"));

			Intent pIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			pIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(pIntent, 2);

		}

	}

	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {

	}

	/**
	 * Results are dispatched by request code alone: 1 crops the album pick, 2 crops the camera
	 * file, and 3 takes the cropped bitmap. Cases 1 and 3 skip a null Intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			File temp = new File(PublicValueTool.SD_CARD_PIC_DIR, "image_.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;

		}

	}

	/**
	 * The crop returns the bitmap inline under "data" because startPhotoZoom asks for return-data.
	 * It is shown in both image views, then written at JPEG quality 60 over image_.jpg. Setting
	 * mCurrentPhotoFile is what enables the upload on commit.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 设置图片
			mHeadDialog.mImvHead.setImageBitmap(photo);
			mImvTouxiang.setImageBitmap(photo);
			try {
				File dir=new File(PublicValueTool.SD_CARD_PIC_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				mCurrentPhotoFile = new File(PublicValueTool.SD_CARD_PIC_DIR, "image_.jpg");
				FileOutputStream fileOutputStream = new FileOutputStream(
						mCurrentPhotoFile);

				photo.compress(Bitmap.CompressFormat.JPEG, 60,
						fileOutputStream);
				fileOutputStream.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks for a square 1:1 crop scaled to 150x150, returned inline; the result arrives under
	 * request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Same kind of crop, at 256x256 from mPicUri under request code 4. If no app handles the crop
	 * action, startActivityForResult throws ActivityNotFoundException and a toast is shown
	 * instead.
	 */
	private void performCrop() {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			// indicate image type and Uri
			cropIntent.setDataAndType(mPicUri, "image/*");
			// set crop properties
			cropIntent.putExtra("crop", "true");
			// indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			// indicate output X and Y
			cropIntent.putExtra("outputX", 256);
			cropIntent.putExtra("outputY", 256);
			// retrieve data on return
			cropIntent.putExtra("return-data", true);
			startActivityForResult(cropIntent, 4);
		}
		// respond to users whose devices do not support the crop action
		catch (ActivityNotFoundException anfe) {
			// display an error message
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * 提交修改的资料
	 * 
	 * @param title
	 *            修改的字段
	 * @param type
	 *            未使用
	 * @param value
	 *            新的值
	 */
	public void sendInputMsg(String title, String type, String value) {

		Map<String, String> headerMap = new HashMap<String, String>();
		// The account id comes from PublicValueTool.ACCIDATY, not from mAccid. title names the
		// server field and newValue carries its new text or id.
		headerMap.put("acctId", PublicValueTool.ACCIDATY);
		headerMap.put("title", title);
		headerMap.put("newValue", value);

		RequestParams params = new RequestParams();

		String filetype = "";
		// The file part is attached only for a headPath update with a saved photo. filetype "1" is
		// then passed into the header; otherwise it is "".
		if (mCurrentPhotoFile != null && title.equals("headPath")) {
			filetype = "1";
			params.addBodyParameter("file",
					mCurrentPhotoFile);
		}

		// Everything goes in one query parameter "p": a header built by InterfaceTools.getH from
		// the service codes, the stored token and filetype, joined with the JSON body by addHB.
		params.addQueryStringParameter(
				"p",
				InterfaceTools
						.addHB(InterfaceTools.getH(
								"Mod001",
								"54L0312",
								SharepreferenceUserInfo.getValue(
										getApplicationContext(),
										"UserInfo", "token"), filetype),
								PublicValueTool.gson.toJson(headerMap))
						.toString());

		new InterfaceTools().send(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				try {
					JSONObject obj = new JSONObject(response.result);
					// Callers update the on-screen label before sending, so a failed save leaves
					// the new text showing with only a toast. Success sets HeadIsCHang for every
					// field, not just the avatar.
					if (obj.getBoolean("success")) {
						PublicValueTool.HeadIsCHang = true;
						showToastShort("修改成功！");
					} else {
						showToastShort("修改失败！");

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String message) {

				mInputDiag.dismiss();
				showToastShort("修改失败！");
			}
		});

	}

	/**
	 * Serves as a change-detection key, not display text. The month is the picker's zero-based
	 * value without padding, so year 2000, picker month 6, day 5 gives "2000-6-5". Any type other
	 * than 1 subtracts 1900 from the year.
	 */
	public String getDateYMD(int type) {
		return type == 1 ? mDateDialog.mDapDate.getYear() + "-"
				+ mDateDialog.mDapDate.getMonth() + "-"
				+ mDateDialog.mDapDate.getDayOfMonth()
				: mDateDialog.mDapDate.getYear() - 1900 + "-"
						+ mDateDialog.mDapDate.getMonth() + "-"
						+ mDateDialog.mDapDate.getDayOfMonth();

	}

	/**
	 * Reads the whole photo into a buffer sized from the file length and encodes it with
	 * Base64.DEFAULT, which inserts line breaks. Returns null if the file cannot be opened or
	 * read.
	 */
	public String FileToString() {
		String s = null;
		try {
			FileInputStream inputFile = new FileInputStream(mCurrentPhotoFile);
			byte[] buffer = new byte[(int) mCurrentPhotoFile.length()];
			inputFile.read(buffer);
			inputFile.close();
			s = Base64.encodeToString(buffer,
					Base64.DEFAULT);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 光标移到输入框末尾
	 */
	public void selectLast() {
		mInputDiag.mEdtInput.setSelection(mInputDiag.mEdtInput.getText()
				.length());

	}

	/**
	 * 返回主界面
	 */
	@Override
	public void onBackPressed() {
		// Starts MainActivity explicitly and finishes, rather than returning to whatever screen is
		// below.
		startActivity(new Intent(BasicInformationActivity.this,
				MainActivity.class));
		finish();

	}

	public class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Text dialogs save the trimmed label in mTagStr before opening, so the commit can
			// skip unchanged input.
			switch (v.getId()) {
			case R.id.baseinfo_tev_to_main:
				// CURRENT_TAB is set before MainActivity starts: 0 for the main tab, 1 for the
				// "me" tab.
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(BasicInformationActivity.this, MainActivity.class));
				finish();
				break;
			case R.id.baseinfo_tev_to_me:
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(BasicInformationActivity.this, MainActivity.class));
				finish();
				break;
			case R.id.basic_top_tev_back:
				onBackPressed();
				break;
			case R.id.baseinfo_rel_tips:
			case R.id.baseinfo_imv_tips:
				startActivity(new Intent(BasicInformationActivity.this, TipsActivity.class));
				break;
			case R.id.basic_info_rel_tag_touxiang:
			case R.id.basic_info_imv_touxiang:
				mHeadDialog.show();
				break;
			case R.id.baseinfo_rel_nickname:
			case R.id.baseinfo_tev_nickname:
				mTagStr=mTevnickname.getText().toString().trim();
				mInputDiag.mEdtInput.setText(mTevnickname.getText().toString().trim());
				selectLast();
				mInputDiag.mTevTitle
						.setText(getResources().getString(R.string.basic_dialog_nickname));
				mInputDiag.show();
				break;
			case R.id.basic_info_rel_tag_qrcode:
			case R.id.basic_info_imv_qrcode:
				mQrcodeDialog.show();
				break;
			case R.id.baseinfo_rel_realname:
			case R.id.baseinfo_tev_realname:
				// Certified accounts (acctType 3) cannot open the real-name or ID dialogs.
				if(!mIsCertification){
					mTagStr=mTevRealname.getText().toString().trim();
					mInputDiag.mEdtInput.setText(mTevRealname.getText().toString().trim());
					selectLast();
					mInputDiag.mTevTitle.setText(getResources().getString(R.string.basic_dialog_realName));
					mInputDiag.show();
				}
				break;
			case R.id.baseinfo_rel_idcardtype:
			case R.id.baseinfo_tev_idcardtype:
			case R.id.baseinfo_rel_idcardno:
			case R.id.baseinfo_tev_idcardno:
				if(!mIsCertification){
					mIdcardDialog.mTevTitle.setText(getResources().getString(
							R.string.basic_dialog_idcard_msg));
					mIdcardDialog.show();
					mTevIdcardNo.getText().toString().trim().equals("未填写");
				}
				break;
			case R.id.baseinfo_Rel_brithday:
			case R.id.baseinfo_tev_brithday:
				// Saves the picker's current date as a key, so DateDialogClickListener sends only
				// a changed date.
				mDate=getDateYMD(1);
				mDateDialog.mTevTitle.setText(getResources().getString(R.string.basic_dialog_brithday));
				mDateDialog.show();
				break;
			case R.id.baseinfo_rel_brithplace:
			case R.id.baseinfo_tev_brithplace:
				// Restores a saved birthplace "a-b-c". Selecting province a triggers the city
				// request, and the handler then selects b and c as each list loads. For "a-b", n
				// is -1, so the city is looked up at once in whatever mAreaList2 holds. With no
				// dash, only the province is selected.
				String splace= mTevBrithplace.getText().toString().trim();
				mTagStr=splace;
				if(!mTagStr.equals("未填写")){
					isSetArea=true;
					int m=mTagStr.indexOf("-");
					if(m>0){
						area1=mTagStr.substring(0, m);
						mPos1=searchSpinAreaPos(area1, mAreaList1);
						mBriPlaceDialog.mSpin1.setSelection(mPos1,true);
						int n=mTagStr.indexOf("-",m+1);
						if(n>0){
							area2=mTagStr.substring(m+1,n);
							area3=mTagStr.substring(n+1);
						}else{
							mPos2=searchSpinAreaPos(mTagStr.substring(m+1), mAreaList2);
							mBriPlaceDialog.mSpin2.setSelection(mPos2, true);
						}
					}else{
						mPos1=searchSpinAreaPos(mTagStr, mAreaList1);
						mBriPlaceDialog.mSpin1.setSelection(mPos1, true);
					}
				}
				mBriPlaceDialog.show();
				break;
			case R.id.baseinfo_rel_sex:
			case R.id.baseinfo_tev_sex:
				// Saves the current sex as "1", "0" or "" so SexDialogClickListener can tell
				// whether the choice changed.
				if (mTevSex.getText().toString().trim().equals("男")) {
					mSexDialog.mRabMan.setChecked(true);
					mSexDialog.mRabWom.setChecked(false);
					mSex = 1 + "";
				} else if (mTevSex.getText().toString().trim().equals("女")) {
					mSexDialog.mRabMan.setChecked(false);
					mSexDialog.mRabWom.setChecked(true);
					mSex = 0 + "";
				} else {
					mSexDialog.mRabWom.setChecked(false);
					mSexDialog.mRabMan.setChecked(false);
					mSex = "";
				}

				mSexDialog.mTevTitle.setText(getResources().getString(R.string.basic_dialog_sex));
				mSexDialog.show();
				break;
			case R.id.baseinfo_rel_mz:
			case R.id.baseinfo_tev_mz:
				mTagStr=mTevMZ.getText().toString().trim();
				// The saved ethnicity is preselected only when it is found in the loaded
				// dictionary.
				if(!mTagStr.equals("未填写")){
					int l=searchSpinMZPos(mTagStr, mMzList);
					if(l!=-1){
						mMZDialog.mSpin.setSelection(l, isSetArea);
					}
				}
				mMZDialog.show();
				break;
			case R.id.baseinfo_rel_adress:
			case R.id.baseinfo_tev_adress:
				mTagStr=mTevAdress.getText().toString().trim();
				mInputDiag.mEdtInput.setText(mTevAdress.getText().toString().trim());
				selectLast();
				mInputDiag.mTevTitle
						.setText(getResources().getString(R.string.basic_dialog_adress));
				mInputDiag.show();
				break;
			}
		}
	}

	private class BriPlaceClick implements View.OnClickListener {
		/**
		 * Commit joins the three selected names into "a-b-c" for the label. If that differs from
		 * mTagStr, it sends the county's id, not the text.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_adress_imb_exit:
				mBriPlaceDialog.dismiss();
				break;
			case R.id.dialog_adress_btn_commit:
				mBriPlaceDialog.dismiss();
				int pos1=mBriPlaceDialog.mSpin1.getSelectedItemPosition();
				int pos2=mBriPlaceDialog.mSpin2.getSelectedItemPosition();
				int pos3=mBriPlaceDialog.mSpin3.getSelectedItemPosition();
				// 省、市、县列表未加载完（或加载失败）时没有选中项，不提交
				if (pos1 < 0 || pos2 < 0 || pos3 < 0) {
					break;
				}
				String str=new StringBuilder(mAreaList1.get(pos1).getAreaName()).append("-").
						append(mAreaList2.get(pos2).getAreaName()).append("-").append(mAreaList3.get(pos3).getAreaName()).toString();
				mTevBrithplace.setText(str);
				if(!mTagStr.equals(str)){
					sendInputMsg("birthplace", "",mAreaList3.get(mBriPlaceDialog.mSpin3.getSelectedItemPosition()).getaId());
				}
				break;
			}
		}
	}

	public class InputDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog's title text decides which field is saved, so the title strings and these
			// comparisons must stay in step.
			mInputDiag.mStrTitle = mInputDiag.mTevTitle.getText().toString()
					.trim();
			switch (v.getId()) {
			case R.id.rel_imb_exit:
			case R.id.dialog_imb_exit:
				mInputDiag.dismiss();
				break;
			case R.id.dia_btn_commit:
				mInputDiag.dismiss();
				// Input equal to the placeholder, empty after trimming, or equal to the value
				// saved when the dialog opened is dropped without a request.
				if (!mInputDiag.mEdtInput.getText().toString().trim()
						.equals("未填写")
						&& !mInputDiag.mEdtInput.getText().toString().trim()
								.equals("")
						&& !mInputDiag.mEdtInput.getText().toString().trim()
								.equals(mTagStr)
						) {
					if (mInputDiag.mStrTitle.equals(getResources().getString(R.string.basic_dialog_nickname))) {
						sendInputMsg("nickname", "",
								mInputDiag.mEdtInput.getText().toString()
										.trim());
						mTevnickname.setText(mInputDiag.mEdtInput.getText()
								.toString().trim());
					} else if (mInputDiag.mStrTitle.equals(getResources()
							.getString(R.string.basic_dialog_adress))) {
						sendInputMsg("adress", "", mInputDiag.mEdtInput
								.getText().toString().trim());
						mTevAdress.setText(mInputDiag.mEdtInput.getText()
								.toString().trim());
					} else if (mInputDiag.mStrTitle.equals(getResources()
							.getString(R.string.basic_dialog_realName))) {
						sendInputMsg("realName", "", mInputDiag.mEdtInput
								.getText().toString().trim());
						mTevRealname.setText(mInputDiag.mEdtInput.getText()
								.toString().trim());
					} else if (mInputDiag.mStrTitle.equals(getResources()
							.getString(R.string.basic_dialog_username))) {
						sendInputMsg("userName", "", mInputDiag.mEdtInput
								.getText().toString().trim());
						mTevUsername.setText(mInputDiag.mEdtInput.getText()
								.toString().trim());
					} else if (mInputDiag.mStrTitle.equals(getResources()
							.getString(R.string.basic_dialog_adress))) {
						sendInputMsg("adress", "", mInputDiag.mEdtInput
								.getText().toString().trim());
						mTevAdress.setText(mInputDiag.mEdtInput.getText()
								.toString().trim());
					}
				}
				break;
			}
		}
	}

	public class IdCardDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_idcard:
			case R.id.dialog_idcard_imb_exit:
				mIdcardDialog.dismiss();
				break;
			case R.id.dialog_idcard_btn_com:
				// The checked radio decides the type code in "code-number": 1 for ID card, 3 for
				// passport, 2 for the travel permit, so number 123 as a passport sends "3-123".
				// Empty input shows a toast, and the dialog still closes at the end.
				if (mIdcardDialog.mRdbSFZ.isChecked()) {
					if (mIdcardDialog.mEdtInput.getText().toString().trim()
							.equals("")) {
						showToastShort("身份证号不能为空！");
					} else {

						mTevIdcardType.setText("身份证");

						sendInputMsg("idcardNo", "", 1
								+ "-"
								+ mIdcardDialog.mEdtInput.getText().toString()
										.trim());

						mTevIdcardNo.setText(mIdcardDialog.mEdtInput.getText()
								.toString().trim());

					}
				} else if (mIdcardDialog.mRdbHZ.isChecked()) {
					if (mIdcardDialog.mEdtInput.getText().toString().trim()
							.equals("")) {
						showToastShort("护照号不能为空！");
					} else {
						mTevIdcardType.setText("护照");

						mTevIdcardNo.setText(mIdcardDialog.mEdtInput.getText()
								.toString().trim());
						sendInputMsg(
								"idcardNo",
								"",
								3
										+ "-"
										+ mIdcardDialog.mEdtInput.getText()
												.toString().trim());
					}
				} else if (mIdcardDialog.mRdbGAT.isChecked()) {

					if (mIdcardDialog.mEdtInput.getText().toString().trim()
							.equals("")) {
						showToastShort("港澳台通行证号不能为空！");
					} else {

						sendInputMsg("idcardNo", "", 2
								+ "-"
								+ mIdcardDialog.mEdtInput.getText().toString()
										.trim());
						mTevIdcardNo.setText(mIdcardDialog.mEdtInput.getText()
								.toString().trim());

						mTevIdcardType.setText("港澳台通行证");
					}

				} else {
					mIdcardDialog.dismiss();
				}
				mIdcardDialog.dismiss();

				break;
			}

		}
	}

	public class QrcodeDialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_qr_imb_exit:
				mQrcodeDialog.dismiss();
				break;
			}
		}
	}

	public class HeadDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_head:
			case R.id.dialog_head_imb_exit:
				mHeadDialog.dismiss();
				break;
			case R.id.dialog_head_tev_photo:
				OpenPhoto();
				break;
			case R.id.dialog_head_tev_album:
				getImageFromAlbum();
				break;
			case R.id.dialog_head_btn_commit:
				// The avatar is sent only if a cropped photo was saved; newValue is empty because
				// the file itself carries the data.
				if (mCurrentPhotoFile != null) {
					sendInputMsg("headPath", "1", "");
				}
				mHeadDialog.dismiss();
				break;
			}
		}
	}

	public class SexDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_sex:
			case R.id.dialog_sex_imb_exit:
				mSexDialog.dismiss();
				break;
			case R.id.dialog_sex_btn_com:
				// mSex is the value saved when the dialog opened. From "", whichever radio is
				// checked is sent. From a set value, only the opposite radio sends, so "1" with
				// the woman radio checked sends "0".
				if (mSex.equals("")) {
					if (mSexDialog.mRabWom.isChecked()) {
						mTevSex.setText("女");
						sendInputMsg("sex", "", 0
								+ "");
					} else if (mSexDialog.mRabMan.isChecked()) {
						mTevSex.setText("男");
						sendInputMsg("sex", "", 1
								+ "");
					} else {
						mTevSex.setText("未填写");
					}
				} else {
					if (mSex.equals("1") && mSexDialog.mRabWom.isChecked()) {
						mTevSex.setText("女");
						sendInputMsg("sex", "", 0
								+ "");
					} else if (mSex.equals("0") && mSexDialog.mRabMan.isChecked()) {
						mTevSex.setText("男");
						sendInputMsg("sex", "", 1
								+ "");
					}
				}
				mSexDialog.dismiss();
				break;

			}

		}
	}

	private class MZClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_mz_imb_exit:
				mMZDialog.dismiss();
				break;
			case R.id.dialog_mz_btn_commit:
				mMZDialog.dismiss();
				// 民族列表未加载（或加载失败）时没有选中项，不提交
				if (mMZDialog.mSpin.getSelectedItemPosition() < 0) {
					break;
				}
				// The spinner position indexes both data_list and mMzList. The server receives the
				// entry's dId, while the label shows its name.
				if (!mTagStr.equals(mMZDialog.data_list.get(mMZDialog.mSpin.getSelectedItemPosition()))) {
					mTevMZ.setText(mMZDialog.data_list.get(mMZDialog.mSpin.getSelectedItemPosition()));
					sendInputMsg("MZ", "", mMzList.get(mMZDialog.mSpin.getSelectedItemPosition()).getdId());
				}
				break;

			}
		}
	}

	public class DateDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rel_imb_exit_data:
				case R.id.dialog_date_imb_exit:
					mDateDialog.dismiss();
					break;
				case R.id.dialog_date_btn_com:
					// Future dates are rejected with a toast. Otherwise the key from getDateYMD(1)
					// is compared with mDate, and only a changed date is formatted as "yyyy-MM-dd"
					// and sent.
					if (isDateAfter(mDateDialog.mDapDate)) {
						showToastShort("无效事件");
					} else {
						if (!getDateYMD(1).equals(mDate)) {
							// 此方法被弃用，暂时使用，还未找到好的代替方法
							Date date = new Date(System.currentTimeMillis());
							// Starts from now and overwrites year, month and day. Date stores the
							// year as an offset from 1900 and months from 0, which matches the
							// picker's months.
							date.setYear(mDateDialog.mDapDate.getYear() - 1900);
							date.setMonth(mDateDialog.mDapDate.getMonth());
							date.setDate(mDateDialog.mDapDate.getDayOfMonth());
							mTevBrithday.setText(mFormat.format(date));
							sendInputMsg(
									"birthday",
									"",
									mTevBrithday.getText().toString().trim());

						}
					}
					mDateDialog.dismiss();
					break;
			}
		}
	}

	/**
	 * 判断当前选择的日期是否晚于系统时间    如果晚于系统时间 返回true
	 * @param tempView
	 * @return
	 */
	private boolean isDateAfter(DatePicker tempView){
		// Compares year, then month, then day with the device clock. DatePicker.getMonth and
		// Calendar.MONTH are both zero-based, so with today at month index 2 and day 10, day 11 of
		// month 2 returns true and day 10 returns false.
		if(tempView.getYear()>Calendar.getInstance().get(Calendar.YEAR) ||
				(tempView.getYear()==Calendar.getInstance().get(Calendar.YEAR) &&
						tempView.getMonth() > Calendar.getInstance().get(Calendar.MONTH)) ||

				(tempView.getYear()==Calendar.getInstance().get(Calendar.YEAR) &&
						tempView.getMonth() == Calendar.getInstance().get(Calendar.MONTH) &&
						tempView.getDayOfMonth() > Calendar.getInstance().get(Calendar.DAY_OF_MONTH))){

			return true;

		}
		return false;
	}
}
