package com.norrorio.qingup.activity.tuanwu.menu.tjzl;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.Area;
import com.norrorio.qingup.bean.DutyDic;
import com.norrorio.qingup.bean.EduDic;
import com.norrorio.qingup.bean.LeagueInfo;
import com.norrorio.qingup.bean.MzDic;
import com.norrorio.qingup.bean.PolDic;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.Log;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.ui.AdressDialog;
import com.norrorio.qingup.ui.DateDialog;
import com.norrorio.qingup.ui.DutyDialog;
import com.norrorio.qingup.ui.EDUDialog;
import com.norrorio.qingup.ui.HeadDialog;
import com.norrorio.qingup.ui.InputDialog;
import com.norrorio.qingup.ui.MZDialog;
import com.norrorio.qingup.ui.PoliticalDialog;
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

@SuppressWarnings("unused")
public class MenuLeagueMembershipDate extends BaseActivity {
	
	private MzDic Mz;
	private LeagueInfo league;
	private TextView backTv;
	private SexDialog mSexDialog;
	private HeadDialog mHeadDialog;
	private InputDialog mInputDiag;// input的弹出框
	private DutyDialog mDutyDialog;// 职务的弹出框
	private DateDialog mDateDialog;// 出生日期的弹出框
	private MZDialog mMZDialog;// 民族
	private EDUDialog mEDUDialog;// 最高学历
	private AdressDialog mBriPlaceDialog;// 出生地
	private PoliticalDialog mPoliticalDialog;// 政治面貌
	private RelativeLayout mRelSex;// 性别tag
	private RelativeLayout mRelBrithplace;// 出生地tag
	private RelativeLayout mRelMZ;// 民族tag
	private RelativeLayout mRelTouxiang;// 头像tag
	private TextView mTevToMe;// tag标签 – 去我界面
	private TextView mTevToMain;// tag标签 – 去主页
	private TextView mTevSex;// 性别
	private TextView mTevBrithplace;// 出生地
	public TextView mTevBrithday;// 生日
	private ImageView mImvTouxiang;// 头像
	private TextView mTevRealname;// 真实姓名
	private TextView mTevMZ;// 民族
	private RelativeLayout mRelRealname;// 真实姓名Tag
	private TextView tBrithPlace;// 出生地
	private RelativeLayout rBrithPlace;// 出生地tag
	private RelativeLayout rsjhm;// 手机号码tag
	private RelativeLayout ryxdz;// 邮箱地址tag
	private RelativeLayout rjsdz;// 寄送地址tag
	private TextView tlxfstb;// 联系方式的箭头切换背景
	private RelativeLayout rlxfs;// 联系方式
	private RelativeLayout rtjxx;// 团籍信息
	private TextView ttjxxtb;// 团籍信息的箭头切换背景
	private RelativeLayout rrtsj;// 入团时间的布局
	private RelativeLayout rtjzz;// 团籍组织的布局
	private RelativeLayout rtjzc;// 团籍注册
	private RelativeLayout rtnzw;// 团内职务的布局
	private RelativeLayout rszdw;// 所在单位的布局
	private RelativeLayout rqt;// 其他布局的点击
	private TextView tqttb;// 其他布局的箭头切换背景
	private RelativeLayout rzzmm;// 政治面貌
	private RelativeLayout rqrzjyxl;// 全日制教育学历的布局
	private RelativeLayout rgddh;// 固定电话的布局
	private RelativeLayout rbz;// 备注的布局
	private RelativeLayout rzjhm;// 证件号码的布局
	private RelativeLayout rgiveAddress;// 寄送地址布局
	private RelativeLayout rpolitiocsStatus;// 政治面貌布局
	private RelativeLayout rallDayEdu;// 全日制教育学历布局
	private RelativeLayout rremaks;// 备注布局
	private RelativeLayout rlandlineTelephone;// 固定电话布局
	private TextView tzjhm;// 证件号码
	private TextView tphone;// 手机号码
	private TextView taddress;// 邮箱地址
	private TextView tgiveAddress;// 寄送地址
	private TextView tjoinTime;// 入团时间
	private TextView torganize;// 团籍组织
	private TextView tregister;// 团籍注册
	private TextView tleagueJob;// 团内职务
	private TextView tplaceUnit;// 所在单位
	private TextView tremarks;// 备注
	private TextView tpolitiocsStatus;// 政治面貌
	private TextView tallDayEdu;// 全日制教育学历
	private TextView tlandlineTelephone;// 固定电话
	private RelativeLayout raddress;// 邮箱地址
	private LinearLayout mTuan1;
	private LinearLayout mTuan2;
	private LinearLayout mTuan3;
	private List<PolDic> mPolDicList;
	private List<DutyDic> mDutyDicList;
	private List<MzDic> mMzList;
	private List<EduDic> mEduDicList;
	private List<Area> mAreaList1;
	private List<Area> mAreaList2;
	private List<Area> mAreaList3;
	// spinner的索引
	private int mPos1;
	private int mPos2;
	private int mPos3;
	private List<String> mlist, mlistp,mlista;
	private LinearLayout mLinPro; // 进度条
	private String mSex;
	private String mTagStr;
	private String mMZValue;
	private String mPoliticalValue;
	private String mDutyValue;
	private String mEDUValue;
	private boolean isSetArea;
	private String area1;
	private String area2;
	private String area3;
	SimpleDateFormat mFormat;
	private String mDate;// 出生日期
	private int year;
	private int month;
	private int day;
	private int i = 1;
	private int j = 1;
	private int k = 1;
	int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_league_membership_date);
		intitView();
		initDate();
	}

	private void initDate() {
		mFormat = new SimpleDateFormat("yyyy-MM-dd");
		// 获取用户信息 职务
		String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", accid);
		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Lef001", "54L0540", PublicValueTool.gson.toJson(headerMap));
		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					Log.d(obj);
					if (obj.getBoolean("success")) {
						mLinPro.setVisibility(View.GONE);
						Type type = new TypeToken<LeagueInfo>() {
						}.getType();
						LeagueInfo league = PublicValueTool.gson.fromJson(obj.getString("leagueInfo"), type);
						type = new TypeToken<List<MzDic>>() {
						}.getType();
						List<MzDic> mzDic = PublicValueTool.gson.fromJson(obj.getString("mzDicMap"), type);
						mMzList.clear();
						mMzList.addAll(mzDic);
						mMZDialog.data_list.clear();
						for (MzDic mz : mMzList) {
							mMZDialog.data_list.add(mz.getDicName());
							if (league.getMZ().equals(mz.getdId())) {
								mMZValue = mz.getDicName();
							}
							if (!league.getMZ().equals(mz.getdId()) && mMZValue == null) {
								mMZValue = getResources().getString(R.string.league_date_not);
							}
						}
						mMZDialog.arr_adapter.notifyDataSetChanged();
						type = new TypeToken<List<PolDic>>() {
						}.getType();
						List<PolDic> polDic = PublicValueTool.gson.fromJson(obj.getString("polDicMap"), type);
						mPolDicList.clear();
						mPolDicList.addAll(polDic);
						mPoliticalDialog.data_listp.clear();
						for (PolDic pol : mPolDicList) {
							mPoliticalDialog.data_listp.add(pol.getDicName());
							if (league.getPolitical().equals(pol.getdId())) {
									mPoliticalValue = pol.getDicName();
							}
							if (!league.getPolitical().equals(pol.getdId()) && mPoliticalValue == null) {
								mPoliticalValue = getResources().getString(
										R.string.league_date_not);
							}
						}
						mPoliticalDialog.arr_adapterp.notifyDataSetChanged();
						type = new TypeToken<List<DutyDic>>() {
						}.getType();
						List<DutyDic> dutyDic = PublicValueTool.gson.fromJson(
								obj.getString("dutyDicMap"), type);
						mDutyDicList.clear();
						mDutyDicList.addAll(dutyDic);
						mDutyDialog.data_listd.clear();
						for (DutyDic duty : mDutyDicList) {
							mDutyDialog.data_listd.add(duty.getDicName());
								if (league.getDuty().equals(duty.getdId())) {
									mDutyValue = duty.getDicName();
								}
								if (!league.getDuty().equals(duty.getdId()) && mDutyValue == null) {
									mDutyValue = getResources().getString(R.string.league_date_not);
								}
						}
						mDutyDialog.arr_adapterd.notifyDataSetChanged();
						type = new TypeToken<List<EduDic>>() {
						}.getType();
						List<EduDic> eduDic = PublicValueTool.gson.fromJson(obj.getString("eduDicMap"), type);
						mEduDicList.clear();
						mEduDicList.addAll(eduDic);
						mEDUDialog.data_lista.clear();
						for (EduDic edu : mEduDicList) {
							mEDUDialog.data_lista.add(edu.getDicName());
								if (league.getEDU().equals(edu.getdId())) {
									mEDUValue = edu.getDicName();
								}
								if (!league.getEDU().equals(edu.getdId()) && mEDUValue == null) {
									mEDUValue = getResources().getString(R.string.league_date_not);
								}
						}
						mEDUDialog.arr_adaptera.notifyDataSetChanged();
						setDate(league);
					} else {
						showToastShort(obj.getString("msg"));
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

	private void setMZ() {
		mMZDialog.data_list.clear();
		for (MzDic mz : mMzList) {
			mMZDialog.data_list.add(mz.getDicName());
			if (league.getMZ().equals(mz.getdId())) {
				mMZValue = mz.getDicName();
			}
			if (!league.getMZ().equals(mz.getdId())) {
				mMZValue = getResources().getString(R.string.league_date_not);
			}
		}
	}

	private void setEdu() {
		mEDUDialog.data_lista.clear();
		for (EduDic edu : mEduDicList) {
			mEDUDialog.data_lista.add(edu.getDicName());
		}

	}

	private void setPol() {
		mPoliticalDialog.data_listp.clear();
		for (PolDic pol : mPolDicList) {
			mPoliticalDialog.data_listp.add(pol.getDicName());

		}
	}

	private void setDuty() {
		mMZDialog.data_list.clear();
		for (DutyDic duty : mDutyDicList) {
			mMZDialog.data_list.add(duty.getDicName());
		}

	}
	
	private void setDate(LeagueInfo league) {
		mTevRealname.setText(league.getRealName());
		if (league.getSex().equals("1")) {
			mTevSex.setText(getResources().getString(R.string.league_date_man));
		} else {
			mTevSex.setText(getResources().getString(R.string.league_date_woman));
		}
		if (!"".equals(league.getBrithplace())
				&& league.getBrithplace() != null) {
			mTevBrithplace.setText(league.getBrithplace());
		} else {
			mTevBrithplace.setText(getResources().getString(
					R.string.league_date_not_write));
		}
		if (!"".equals(league.getBirthday()) && league.getBirthday() != null) {
			String birthday = league.getBirthday();
			mTevBrithday.setText(birthday.substring(0, 4) + "-"
					+ birthday.substring(5, 7) + "-" + birthday.substring(8, 10));
			// DatePicker的月份从0开始
			mDateDialog.mDapDate.init(Integer.parseInt(birthday.substring(0, 4)),
					Integer.parseInt(birthday.substring(5, 7)) - 1,
					Integer.parseInt(birthday.substring(8, 10)),
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							if (isDateAfter(view)) {
								view.init(Calendar.getInstance().get(
										Calendar.YEAR), view.getMonth(), view
										.getDayOfMonth(), this);
							}

						}
					});
		} else {
			mTevBrithday.setText(getResources().getString(
					R.string.league_date_not_write));
			mDateDialog.mDapDate.init(Calendar.getInstance().get(Calendar.YEAR), Calendar
							.getInstance().get(Calendar.MONTH), 
							Calendar.getInstance()
							.get(Calendar.DAY_OF_MONTH),
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							if (isDateAfter(view)) {
								view.init(Calendar.getInstance().get(
										Calendar.YEAR), view.getMonth(), view
										.getDayOfMonth(), this);
							}

						}
					});
		}
		if (league.getBrithplace() != null && !league.getBrithplace().equals("")) {
			mTevBrithplace.setText(league.getBrithplace());
		}

		if (!league.getIdentity().equals("")) {
			tzjhm.setText(league.getIdentity());
		}
		if (!league.getPhone().equals("")) {
			tphone.setText(league.getPhone());
		}
		if (!league.getMail().equals("")) {
			taddress.setText(league.getMail());
		}
		if (!league.getAddresses().equals("")) {
			tgiveAddress.setText(league.getAddresses());
		}
		if (!league.getJoinDate().equals("")) {
			tjoinTime.setText(league.getJoinDate());
		}
		if (!league.getLeague().equals("")) {
			torganize.setText(league.getLeague());
		}
		if (!league.getRegDate().equals("")) {
			tregister.setText(league.getRegDate());
		}
		if (!league.getUnit().equals("")) {
			tplaceUnit.setText(league.getUnit());
		}
		if (!league.getRemarks().equals("")) {
			tremarks.setText(league.getRemarks());
		}
		if (!league.getFixPhone().equals("")) {
			tlandlineTelephone.setText(league.getFixPhone());
		}
		tleagueJob.setText(mDutyValue);
		tpolitiocsStatus.setText(mPoliticalValue);
		tallDayEdu.setText(mEDUValue);
		mTevMZ.setText(mMZValue);
		if (!"".equals(league.getImgUrl()) && league.getImgUrl() != null) {
			imageLoader.displayImage(league.getImgUrl(), mImvTouxiang,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap loadedImage) {
							mHeadDialog.mImvHead.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
					});
		}
	}

	private void intitView() {
		raddress = (RelativeLayout) findViewById(R.id.league_info_rel_address);
		taddress = (TextView) findViewById(R.id.league_info_tev_address);
		rlxfs = (RelativeLayout) findViewById(R.id.league_info_rel_contact_way);
		mTevBrithday = (TextView) findViewById(R.id.league_info_tev_brither);
		mTevToMain = (TextView) findViewById(R.id.baseinfo_tev_to_main);
		mTevToMe = (TextView) findViewById(R.id.baseinfo_tev_to_me);
		mTevSex = (TextView) findViewById(R.id.league_info_tev_sex);
		mRelSex = (RelativeLayout) findViewById(R.id.league_info_rel_sex);
		mRelTouxiang = (RelativeLayout) findViewById(R.id.league_info_rel_tag_touxiang);
		mImvTouxiang = (ImageView) findViewById(R.id.league_info_imv_touxiang);
		mRelBrithplace = (RelativeLayout) findViewById(R.id.league_info_rel_brither);
		mTevBrithplace = (TextView) findViewById(R.id.league_info_tev_brithplace);
		mTevMZ = (TextView) findViewById(R.id.league_info_tev_mz);
		mRelMZ = (RelativeLayout) findViewById(R.id.league_info_rel_mz);
		mRelRealname = (RelativeLayout) findViewById(R.id.league_info_rel_username);
		mTevRealname = (TextView) findViewById(R.id.league_info_tev_username);
		tBrithPlace = (TextView) findViewById(R.id.league_info_tev_brithplace);
		rBrithPlace = (RelativeLayout) findViewById(R.id.league_info_rel_brithplace);
		// 手机号码
		rsjhm = (RelativeLayout) findViewById(R.id.league_info_rel_phone);
		// 邮箱地址
		ryxdz = (RelativeLayout) findViewById(R.id.league_info_rel_address);
		// 寄送地址
		rjsdz = (RelativeLayout) findViewById(R.id.league_info_rel_give_address);
		// 联系方式
		tlxfstb = (TextView) findViewById(R.id.league_info_tev_contact_way);
		// 团籍信息
		rtjxx = (RelativeLayout) findViewById(R.id.league_info_rel_league_info);
		// 团籍信息的箭头
		ttjxxtb = (TextView) findViewById(R.id.league_info_tev_league_info);
		// 入团时间
		rrtsj = (RelativeLayout) findViewById(R.id.league_info_rel_join_time);
		// 团籍组织
		rtjzz = (RelativeLayout) findViewById(R.id.league_info_rel_league_organize);
		// 团籍注册
		rtjzc = (RelativeLayout) findViewById(R.id.league_info_rel_league_register);
		// 团内职务
		rtnzw = (RelativeLayout) findViewById(R.id.league_info_rel_league_job);
		// 所在单位
		rszdw = (RelativeLayout) findViewById(R.id.league_info_rel_place_unit);
		// 其他点击
		rqt = (RelativeLayout) findViewById(R.id.league_info_rel_other);
		// 其他的箭头
		tqttb = (TextView) findViewById(R.id.league_info_tev_other);
		// 政治面貌
		rzzmm = (RelativeLayout) findViewById(R.id.league_info_rel_politiocs_status);
		// 全日制教育学历
		rqrzjyxl = (RelativeLayout) findViewById(R.id.league_info_rel_all_day_edu);
		// 固定电话
		rgddh = (RelativeLayout) findViewById(R.id.league_info_rel_landline_telephone);
		// 备注点击
		rbz = (RelativeLayout) findViewById(R.id.league_info_rel_remarks);
		// 证件号码
		tzjhm = (TextView) findViewById(R.id.league_info_tev_accttype);
		// 证件号码布局
		rzjhm = (RelativeLayout) findViewById(R.id.league_info_rel_accttype);
		// 手机号码
		tphone = (TextView) findViewById(R.id.league_info_tev_phone);
		// 寄送地址布局
		rgiveAddress = (RelativeLayout) findViewById(R.id.league_info_rel_give_address);
		// 寄送地址
		tgiveAddress = (TextView) findViewById(R.id.league_info_tev_give_address);
		// 入团时间
		tjoinTime = (TextView) findViewById(R.id.league_info_tev_join_time);
		// 团籍组织
		torganize = (TextView) findViewById(R.id.league_info_tev_league_organize);
		// 团籍注册
		tregister = (TextView) findViewById(R.id.league_info_tev_league_register);
		// 团内职务
		tleagueJob = (TextView) findViewById(R.id.league_info_tev_league_job);
		// 所在单位
		tplaceUnit = (TextView) findViewById(R.id.league_info_tev_place_unit);
		// 政治面貌布局
		rpolitiocsStatus = (RelativeLayout) findViewById(R.id.league_info_rel_politiocs_status);
		// 政治面貌
		tpolitiocsStatus = (TextView) findViewById(R.id.league_info_tev_politiocs_status);
		// 全日制教育学历布局
		rallDayEdu = (RelativeLayout) findViewById(R.id.league_info_rel_all_day_edu);
		// 全日制教育学历
		tallDayEdu = (TextView) findViewById(R.id.league_info_tev_all_day_edu);
		// 备注
		tremarks = (TextView) findViewById(R.id.league_info_tev_remarks);
		// 备注布局
		rremaks = (RelativeLayout) findViewById(R.id.league_info_rel_remarks);
		// 固定电话布局
		rlandlineTelephone = (RelativeLayout) findViewById(R.id.league_info_rel_landline_telephone);
		// 固定电话
		tlandlineTelephone = (TextView) findViewById(R.id.league_info_tev_landline_telephone);

		backTv = (TextView) findViewById(R.id.integer_zone_tev_back);
		mLinPro = (LinearLayout) findViewById(R.id.league_info_Linl_progbar);
		mTuan1 = (LinearLayout) findViewById(R.id.tuanji_lin1);
		mTuan2 = (LinearLayout) findViewById(R.id.tuanji_lin2);
		mTuan3 = (LinearLayout) findViewById(R.id.tuanji_lin3);

		MyClickListener myClick = new MyClickListener();

		/** 标题栏的设置 */
		// 后退
		backTv.setOnClickListener(myClick);

		/** 其他控件 */
		mTevBrithday.setOnClickListener(myClick);

		// 初始化各个对话框
		mInputDiag = new InputDialog(this);
		mDateDialog = new DateDialog(this);
		// 设置头像对话框
		mHeadDialog = new HeadDialog(this);
		mHeadDialog.mTevTitle.setText("照片");
		// 性别
		mSexDialog = new SexDialog(this);
		// 地址
		mBriPlaceDialog = new AdressDialog(this);
		// 民族
		mMZDialog = new MZDialog(this);
		// 政治面貌
		mPoliticalDialog = new PoliticalDialog(this);

		// 全日制教育
		mEDUDialog = new EDUDialog(this);

		// 职务dialog
		mDutyDialog = new DutyDialog(this);

		// 控件的监听器
		taddress.setOnClickListener(myClick);
		mInputDiag.mImbExit.setOnClickListener(myClick);
		mTevToMain.setOnClickListener(myClick);
		mTevToMe.setOnClickListener(myClick);
		mRelSex.setOnClickListener(myClick);
		mTevSex.setOnClickListener(myClick);
		mRelTouxiang.setOnClickListener(myClick);
		mImvTouxiang.setOnClickListener(myClick);
		mRelBrithplace.setOnClickListener(myClick);
		mTevBrithplace.setOnClickListener(myClick);
		mTevMZ.setOnClickListener(myClick);
		mRelMZ.setOnClickListener(myClick);
		tBrithPlace.setOnClickListener(myClick);
		rBrithPlace.setOnClickListener(myClick);
		mRelRealname.setOnClickListener(myClick);
		mTevRealname.setOnClickListener(myClick);

		rlxfs.setOnClickListener(myClick);

		rsjhm.setOnClickListener(myClick);

		ryxdz.setOnClickListener(myClick);

		rjsdz.setOnClickListener(myClick);
		tlxfstb.setOnClickListener(myClick);
		rtjxx.setOnClickListener(myClick);
		ttjxxtb.setOnClickListener(myClick);
		rrtsj.setOnClickListener(myClick);
		rtjzz.setOnClickListener(myClick);
		rtjzc.setOnClickListener(myClick);
		rtnzw.setOnClickListener(myClick);
		rszdw.setOnClickListener(myClick);
		rqt.setOnClickListener(myClick);
		tqttb.setOnClickListener(myClick);
		rzzmm.setOnClickListener(myClick);
		rqrzjyxl.setOnClickListener(myClick);
		rgddh.setOnClickListener(myClick);
		rbz.setOnClickListener(myClick);
		tzjhm.setOnClickListener(myClick);
		rzjhm.setOnClickListener(myClick);
		tphone.setOnClickListener(myClick);
		rgiveAddress.setOnClickListener(myClick);
		tgiveAddress.setOnClickListener(myClick);
		tjoinTime.setOnClickListener(myClick);
		torganize.setOnClickListener(myClick);
		tregister.setOnClickListener(myClick);
		tleagueJob.setOnClickListener(myClick);
		tplaceUnit.setOnClickListener(myClick);
		rpolitiocsStatus.setOnClickListener(myClick);
		tpolitiocsStatus.setOnClickListener(myClick);
		tallDayEdu.setOnClickListener(myClick);
		rallDayEdu.setOnClickListener(myClick);
		rremaks.setOnClickListener(myClick);
		tremarks.setOnClickListener(myClick);
		rlandlineTelephone.setOnClickListener(myClick);
		tlandlineTelephone.setOnClickListener(myClick);

		league = new LeagueInfo();
		mMzList = new ArrayList<MzDic>();
		mPolDicList = new ArrayList<PolDic>();
		mDutyDicList = new ArrayList<DutyDic>();
		mEduDicList = new ArrayList<EduDic>();
		// 用于spinner的适配器的列表
		mAreaList1 = new ArrayList<Area>();
		mAreaList2 = new ArrayList<Area>();
		mAreaList3 = new ArrayList<Area>();
		setDialogClick();
		mAreaSpinClick();

		// 初始化地区列表
		getArea("0", 1);
					
		calendar = Calendar.getInstance();
		selectCalendar = Calendar.getInstance();
	}
	

	private void mAreaSpinClick() {
		// 地区选择框
		mBriPlaceDialog.mSpin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
						getArea(mAreaList1.get(pos).getaId(), 2);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		mBriPlaceDialog.mSpin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int pos,long id) {
						getArea(mAreaList2.get(pos).getaId(), 3);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mBriPlaceDialog.mSpin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
						mTagStr = "true";
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}
	private void setDialogClick() {
		InputDialogClickListener inputClick = new InputDialogClickListener();
		DateDialogClickListener dateClick = new DateDialogClickListener();
		HeadDialogClickListener headClick = new HeadDialogClickListener();
		SexDialogClickListener sexClick = new SexDialogClickListener();
		MZClick mzClick = new MZClick();
		PoliticalClick politicalClick = new PoliticalClick();
		BriPlaceClick BriplaceClick = new BriPlaceClick();
		AllDayClick allDayClick = new AllDayClick();

		mInputDiag.mBtnCommit.setOnClickListener(inputClick);
		mInputDiag.mImbExit.setOnClickListener(inputClick);

		mDateDialog.mBtnCommit.setOnClickListener(dateClick);
		mDateDialog.mImbExit.setOnClickListener(dateClick);

		mHeadDialog.mBtnCommit.setOnClickListener(headClick);
		mHeadDialog.mImbExit.setOnClickListener(headClick);
		mHeadDialog.mTevPZ.setOnClickListener(headClick);
		mHeadDialog.mTevXC.setOnClickListener(headClick);

		mSexDialog.mBtnCommit.setOnClickListener(sexClick);
		mSexDialog.mImbExit.setOnClickListener(sexClick);

		mMZDialog.mBtnCom.setOnClickListener(mzClick);
		mMZDialog.mImvExit.setOnClickListener(mzClick);

		mPoliticalDialog.mBtnCom.setOnClickListener(politicalClick);
		mPoliticalDialog.mImvExit.setOnClickListener(politicalClick);

		mEDUDialog.mBtnCom.setOnClickListener(allDayClick);
		mEDUDialog.mImvExit.setOnClickListener(allDayClick);

		mBriPlaceDialog.mImvExit.setOnClickListener(BriplaceClick);
		mBriPlaceDialog.mBtnCom.setOnClickListener(BriplaceClick);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isSetArea) {
				switch (msg.what) {
				case 2:
					mPos2 = searchSpinAreaPos(area2, mAreaList2);
					mBriPlaceDialog.mSpin2.setSelection(mPos2, true);
					if (area3.equals("")) {
						isSetArea = false;
					}
					break;
				case 3:
					mPos3 = searchSpinAreaPos(area3, mAreaList3);
					mBriPlaceDialog.mSpin3.setSelection(mPos3, true);
					isSetArea = false;
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 获取地区列表 参数：id：地区父id， kind:要设置地区列表或者设置选中项 1：设置第一个地区列表 2：设置第二个地区列表
	 * 3.1设置第三个地区列表 3.2 设置选中项
	 */
	private void getArea(String idd, final int kind) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("superId", idd);
		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Dic002",
				"54L0314", PublicValueTool.gson.toJson(headerMap));
		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					if (obj.getBoolean("success")) {
						Type type = new TypeToken<List<Area>>() {
						}.getType();
						List<Area> areaList = PublicValueTool.gson.fromJson(
								obj.getString("dicList"), type);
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
							} else {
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
						default:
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
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private class AllDayClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_mz:
				mEDUDialog.dismiss();
				break;
			case R.id.dialog_mz_imb_exit:
				mEDUDialog.dismiss();
				break;
			case R.id.dialog_mz_btn_commit:
				mEDUDialog.dismiss();
				if (!mTagStr.equals(mEDUDialog.data_lista.get(mEDUDialog.mSpina
						.getSelectedItemPosition()))) {
					tallDayEdu
							.setText(mEDUDialog.data_lista.get(mEDUDialog.mSpina.getSelectedItemPosition()));
					sendInputMsg(
							"EDU",
							mEduDicList.get(
									mEDUDialog.mSpina.getSelectedItemPosition())
									.getdId());
				}
				break;
			default:
				break;
			}
		}
	}

	private class BriPlaceClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_adress:
				mBriPlaceDialog.dismiss();
				break;
			case R.id.dialog_adress_imb_exit:
				mBriPlaceDialog.dismiss();
				break;
			case R.id.dialog_adress_btn_commit:
				mBriPlaceDialog.dismiss();
				int pos1 = mBriPlaceDialog.mSpin1.getSelectedItemPosition();
				int pos2 = mBriPlaceDialog.mSpin2.getSelectedItemPosition();
				int pos3 = mBriPlaceDialog.mSpin3.getSelectedItemPosition();
				String str = mAreaList1.get(pos1).getAreaName() + "-"
						+ mAreaList2.get(pos2).getAreaName() + "-"
						+ mAreaList3.get(pos3).getAreaName();
				mTevBrithplace.setText(str);
				if (!mTagStr.equals(str)) {
					sendInputMsg("birthplace",
							mAreaList3
									.get(mBriPlaceDialog.mSpin3.getSelectedItemPosition()).getaId());
				}
				break;
			default:
				break;
			}

		}
	}

	private class PoliticalClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_political:
				mPoliticalDialog.dismiss();
				break;
			case R.id.dialog_political_imb_exit:
				mPoliticalDialog.dismiss();
				break;
			case R.id.dialog_political_btn_commit:
				mPoliticalDialog.dismiss();
				if (!mTagStr.equals(mPoliticalDialog.data_listp.get(mPoliticalDialog.mSpinP.getSelectedItemPosition()))) {
					tpolitiocsStatus
							.setText(mPoliticalDialog.data_listp.get(mPoliticalDialog.mSpinP.getSelectedItemPosition()));
					sendInputMsg(
							"political",
							mPolDicList.get(
									mPoliticalDialog.mSpinP.getSelectedItemPosition())
									.getdId());
				}
				break;
			default:
				break;
			}
		}
	}

	private class MZClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_mz:
				mMZDialog.dismiss();
				break;
			case R.id.dialog_mz_imb_exit:
				mMZDialog.dismiss();
				break;
			case R.id.dialog_mz_btn_commit:
				mMZDialog.dismiss();
				if (!mTagStr.equals(mMZDialog.data_list.get(mMZDialog.mSpin
						.getSelectedItemPosition()))) {
					mTevMZ
							.setText(mMZDialog.data_list.get(mMZDialog.mSpin.getSelectedItemPosition()));
					sendInputMsg(
							"MZ",
							mMzList.get(
									mMZDialog.mSpin.getSelectedItemPosition())
									.getdId());
				}
				break;
			default:
				break;
			}
		}

	}

	public class MyClickListener implements View.OnClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 通用的返回键
			case R.id.integer_zone_tev_back:
				onBackPressed();
				MenuLeagueMembershipDate.this.finish();
				break;
			// 去主页
			case R.id.baseinfo_tev_to_main:
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(MenuLeagueMembershipDate.this,
						MainActivity.class));
				MenuLeagueMembershipDate.this.finish();
				break;
			// 去我界面
			case R.id.baseinfo_tev_to_me:
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(MenuLeagueMembershipDate.this,
						MainActivity.class));
				MenuLeagueMembershipDate.this.finish();
				break;
			// 出生地的修改
			case R.id.league_info_rel_brithplace:
			case R.id.league_info_tev_brithplace:
				int l;
				mTagStr = mTevBrithplace.getText().toString().trim();
				if (!mTagStr.equals("")
						&& !mTagStr.equals(getResources().getString(
								R.string.league_date_not_write))) {
					isSetArea = true;
					int m = mTagStr.indexOf("-");
					if (m > 0) {
						area1 = mTagStr.substring(0, m);
						mPos1 = searchSpinAreaPos(area1, mAreaList1);
						mBriPlaceDialog.mSpin1.setSelection(mPos1, true);
						int n = mTagStr.indexOf("-", m + 1);
						if (n > 0) {
							area2 = mTagStr.substring(m + 1, n);
							area3 = mTagStr.substring(n + 1);
						} else {
							area2 = mTagStr.substring(m + 1);
							area3 = "";
							mPos2 = searchSpinAreaPos(mTagStr.substring(m + 1), mAreaList2);
							mBriPlaceDialog.mSpin2.setSelection(mPos2, true);
						}
					} else {
						mPos1 = searchSpinAreaPos(mTagStr, mAreaList1);
						mBriPlaceDialog.mSpin1.setSelection(mPos1, true);
					}
				}
				mBriPlaceDialog.show();
				break;
			case R.id.league_info_rel_mz:
			case R.id.league_info_tev_mz:
				mTagStr = mTevMZ.getText().toString().trim();
				if (!mTagStr.equals(getResources().getString(R.string.league_date_not_write))){
					l = searchSpinMZPos(mTagStr, mMzList);
					if (l != -1) {
						mMZDialog.mSpin.setSelection(l,isSetArea);
					}
				}
				mMZDialog.show();
				break;
			// 寄送地址
			case R.id.league_info_rel_give_address:
			case R.id.league_info_tev_give_address:
				mTagStr = tgiveAddress.getText().toString().trim();
				mInputDiag.mEdtInput
						.setText(tgiveAddress.getText().toString().trim());
				selectLast();
				mInputDiag.mTevTitle.setText(getResources().getString(
						R.string.basic_dialog_giveaddress));
				mInputDiag.show();
				break;
			// 联系方式
			case R.id.league_info_rel_contact_way:
				showTev(1);
				break;
			// 团籍信息
			case R.id.league_info_rel_league_info:
				showTev(2);
				break;
			// 其他
			case R.id.league_info_rel_other:
				showTev(3);
				break;
			// 政治面貌
			case R.id.league_info_rel_politiocs_status:
			case R.id.league_info_tev_politiocs_status:
				mTagStr = tpolitiocsStatus.getText().toString().trim();
				if (!mTagStr.equals(getResources().getString(R.string.league_date_not_write))) {
					l = searchSpinPoliticalPos(mTagStr, mPolDicList);
					if (l != -1) {
						mPoliticalDialog.mSpinP.setSelection(l, isSetArea);
					}
				}
				mPoliticalDialog.show();
				break;
			// 全日制教育学历
			case R.id.league_info_rel_all_day_edu:
			case R.id.league_info_tev_all_day_edu:
				mTagStr = tallDayEdu.getText().toString().trim();
				if (!mTagStr.equals(getResources().getString(
						R.string.league_date_not_write))) {
					l = searchSpinEDUPos(mTagStr, mEduDicList);
					if (l != -1) {
						mEDUDialog.mSpina.setSelection(l, isSetArea);
					}
				}
				mEDUDialog.show();
				break;
			case R.id.league_info_rel_remarks:
			case R.id.league_info_tev_remarks:
				mTagStr = tremarks.getText().toString().trim();
				mInputDiag.mEdtInput
				.setText(tremarks.getText().toString().trim());
		selectLast();
		mInputDiag.mTevTitle.setText(getResources().getString(
				R.string.basic_dialog_remarks));
		mInputDiag.show();
				break;
			// 固定电话
			case R.id.league_info_rel_landline_telephone:
			case R.id.league_info_tev_landline_telephone:
				mTagStr = tlandlineTelephone.getText().toString().trim();
				mInputDiag.mEdtInput.setText(tlandlineTelephone.getText().toString().trim());
				selectLast();
				mInputDiag.mTevTitle.setText(getResources().getString(
						R.string.basic_dialog_fixPhone));
				mInputDiag.show();
				break;
			default:
				break;
			}
		}
	}

	/** 获取民族的索引 */
	private int searchSpinMZPos(String name, List<MzDic> list) {
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.get(i).getDicName())) {
				return i;
			}
		}
		return -1;
	}

	/** 获取政治面貌的索引 */
	private int searchSpinPoliticalPos(String name, List<PolDic> list) {
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.get(i).getDicName())) {
				return i;
			}
		}
		return -1;
	}

	/** 获取学历的索引 */
	private int searchSpinEDUPos(String name, List<EduDic> list) {
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.get(i).getDicName())) {
				return i;
			}
		}
		return -1;
	}

	/** 获取地区的索引 */
	private int searchSpinAreaPos(String name, List<Area> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAreaName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 设置地区
	 * 
	 * @param i
	 *            第i个地区列表 1，2，3
	 */
	private void setArea(int i) {
		switch (i) {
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
		default:
			break;
		}
	}

	private void showTev(int i) {
		switch (i) {
		// 联系方式
		case 1:
			if (position != 1) {
				mTuan1.setVisibility(View.VISIBLE);
				position = 1;
				showLin1(true);
			} else {
				position = -1;
				mTuan1.setVisibility(View.GONE);
				showLin1(false);
			}
			mTuan2.setVisibility(View.GONE);
			mTuan3.setVisibility(View.GONE);
			showLin2(false);
			showLin3(false);
			break;
		case 2:
			if (position != 2) {
				position = 2;
				mTuan2.setVisibility(View.VISIBLE);
				showLin2(true);
			} else {
				position = -2;
				mTuan2.setVisibility(View.GONE);
				showLin2(false);
			}
			mTuan1.setVisibility(View.GONE);
			mTuan3.setVisibility(View.GONE);
			showLin1(false);
			showLin3(false);
			break;
		case 3:
			if (position != 3) {
				position = 3;
				mTuan3.setVisibility(View.VISIBLE);
				showLin3(true);
			} else {
				position = -3;
				mTuan3.setVisibility(View.GONE);
				showLin3(false);
			}
			mTuan1.setVisibility(View.GONE);
			mTuan2.setVisibility(View.GONE);
			showLin1(false);
			showLin2(false);
			break;

		default:
			break;
		}
	}

	private void showLin1(Boolean is) {
		if (is) {
			rlxfs.setBackgroundColor(getResources().getColor(R.color.blue_me));
			Drawable nav_up = getResources()
					.getDrawable(R.drawable.update);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			tlxfstb.setCompoundDrawables(null, null, nav_up, null);
		} else {
			rlxfs
					.setBackgroundColor(getResources().getColor(R.color.white));
			Drawable nav_up = getResources().getDrawable(
					R.drawable.me_btn_more_end_gray);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			tlxfstb.setCompoundDrawables(null, null, nav_up, null);
		}
	}

	private void showLin2(boolean b) {
		if (b) {
			rtjxx.setBackgroundColor(getResources().getColor(R.color.blue_me));
			Drawable nav_up = getResources().getDrawable(R.drawable.update);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			ttjxxtb.setCompoundDrawables(null, null, nav_up, null);
		} else {
			rtjxx.setBackgroundColor(getResources().getColor(R.color.white));
			Drawable nav_up = getResources().getDrawable(
					R.drawable.me_btn_more_end_gray);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			ttjxxtb.setCompoundDrawables(null, null, nav_up, null);
		}
	}

	private void showLin3(boolean b) {
		if (b) {
			rqt.setBackgroundColor(getResources().getColor(R.color.blue_me));
			Drawable nav_up = getResources().getDrawable(R.drawable.update);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			tqttb.setCompoundDrawables(null, null, nav_up, null);
		} else {
			rqt.setBackgroundColor(getResources().getColor(R.color.white));
			Drawable nav_up = getResources().getDrawable(
					R.drawable.me_btn_more_end_gray);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			tqttb.setCompoundDrawables(null, null, nav_up, null);
		}
	}

	protected LeagueInfo getLeagueInfo(JSONObject obj) {
		LeagueInfo leagueInfo = new LeagueInfo();
		try {
			if (!obj.isNull("birthday") && !obj.getString("birthday").equals("")) {
				PublicValueTool.LEAGUEINFO.setBirthday(obj.getString("birthday"));//出生日期
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return league;
	}

	public String getDateYMD(int m) {
		if (m == 1) {
			return mDateDialog.mDapDate.getYear() + "-" + mDateDialog.mDapDate.getMonth()
					+ "-" + mDateDialog.mDapDate.getDayOfMonth();
		} else {
			return (mDateDialog.mDapDate.getYear() - 1900) + "-"
					+ mDateDialog.mDapDate.getMonth() + "-"
					+ mDateDialog.mDapDate.getDayOfMonth();
		}

	}

	public class DateDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_data:
				mDateDialog.dismiss();
				break;
			case R.id.dialog_date_imb_exit:
				mDateDialog.dismiss();
				break;
			case R.id.dialog_date_btn_com:
				if (mDateDialog.mDapDate.getYear() > Integer
						.parseInt(new SimpleDateFormat("yyyy")
								.format(new Date(System.currentTimeMillis())))) {
					showToastShort("无效事件");
				} else if(mDateDialog.mDapDate.getYear() == Integer
						.parseInt(new SimpleDateFormat("yyyy")
						.format(new Date(System.currentTimeMillis())))&&
						mDateDialog.mDapDate.getMonth() >  Integer
						.parseInt(new SimpleDateFormat("MM")
						.format(new Date(System.currentTimeMillis())))-1){
					showToastShort("无效事件");
				}else if(mDateDialog.mDapDate.getYear() == Integer
						.parseInt(new SimpleDateFormat("yyyy")
						.format(new Date(System.currentTimeMillis())))&&
						mDateDialog.mDapDate.getMonth() == Integer
						.parseInt(new SimpleDateFormat("MM")
						.format(new Date(System.currentTimeMillis())))-1
						&&mDateDialog.mDapDate.getDayOfMonth() >= Integer
						.parseInt(new SimpleDateFormat("dd")
						.format(new Date(System.currentTimeMillis())))){
					showToastShort("无效事件");
				} else if (getDateYMD(2).equals(mDate)) {
				} else {
					Date date = new Date(System.currentTimeMillis());
					// 先设为1日，以免设置年月时按今天的日数溢出到下个月
					date.setDate(1);
					date.setYear(mDateDialog.mDapDate.getYear() - 1900);
					date.setMonth(mDateDialog.mDapDate.getMonth());
					date.setDate(mDateDialog.mDapDate.getDayOfMonth());
					mTevBrithday.setText(mFormat.format(date));
					sendInputMsg("birthday", mTevBrithday.getText().toString().trim());
				}
				mDateDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	// 是否晚于今年
	private boolean isDateAfter(DatePicker tempView) {
		return tempView.getYear() > Calendar.getInstance().get(Calendar.YEAR);
	}

	// 是否早于1921年
	private boolean isDateBefore(DatePicker tempView) {
		return tempView.getYear() < 1921;
	}

	public class InputDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mInputDiag.mStrTitle = mInputDiag.mTevTitle.getText().toString()
					.trim();
			switch (v.getId()) {
			case R.id.rel_imb_exit:
				mInputDiag.dismiss();
				break;
			case R.id.dialog_imb_exit:
				mInputDiag.dismiss();
				break;
			case R.id.dia_btn_commit:
				mInputDiag.dismiss();
				// 不支持表情等特殊字符
				int len = mInputDiag.mEdtInput.getText().toString().trim()
						.replaceAll("[^\\u0000-\\uFFFF]", "").length();
				int len1 = mInputDiag.mEdtInput.getText().toString().trim().length();
				if (len < len1) {
					showToastShort(getResources().getString(
							R.string.pub_no_look));
				} else {
					if (!mInputDiag.mEdtInput.getText().toString().trim()
							.equals(getResources().getString(R.string.league_date_not_write))
							&& !mInputDiag.mEdtInput.getText().toString()
									.trim().equals("")
							&& !mInputDiag.mEdtInput.getText().toString()
									.trim().equals(mTagStr)) {
						if (mInputDiag.mStrTitle.equals(getResources()
								.getString(R.string.basic_dialog_fixPhone))) {
							sendInputMsg(
									"fixPhone",
									mInputDiag.mEdtInput.getText().toString()
											.trim());
							tlandlineTelephone.setText(mInputDiag.mEdtInput
									.getText().toString().trim());
						} else if (mInputDiag.mStrTitle.equals(getResources()
								.getString(R.string.basic_dialog_giveaddress))) {
							sendInputMsg(
									"addresses",
									mInputDiag.mEdtInput.getText().toString()
											.trim());
							tgiveAddress.setText(mInputDiag.mEdtInput.getText()
									.toString().trim());
						} else if (mInputDiag.mStrTitle.equals(getResources()
								.getString(R.string.basic_dialog_remarks))) {
							sendInputMsg(
									"remarks",
									mInputDiag.mEdtInput.getText().toString()
											.trim());
							tremarks.setText(mInputDiag.mEdtInput.getText()
									.toString().trim());
						}
					}
				}

				break;
			default:
				break;
			}
		}
	}

	public void sendInputMsg(String title, String newvalue) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", PublicValueTool.ACCIDATY);
		headerMap.put("title", title);
		headerMap.put("newValue", newvalue);
		RequestParams params = new RequestParams();
		String filetype = "";
		if (mCurrentPhotoFile != null) {
			filetype = "1";
			params.addBodyParameter("file", mCurrentPhotoFile);
		}
		params.addQueryStringParameter(
				"p",
				InterfaceTools.addHB(InterfaceTools.getH("Lef002", "54L0541", SharepreferenceUserInfo
						.getValue(getApplicationContext(), "UserInfo", "token"),
						filetype), PublicValueTool.gson.toJson(headerMap))
						.toString());
		new InterfaceTools().send(params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					Log.d(obj);
					System.out.println("beizhu=" + obj);
					if (obj.getBoolean("success")) {
						showToastShort("修改成功！");
					} else {
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mInputDiag.dismiss();
			}
		});
	}

	public class SexDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_sex:
				mSexDialog.dismiss();
				break;
			case R.id.dialog_sex_imb_exit:
				mSexDialog.dismiss();
				break;
			case R.id.dialog_sex_btn_com:
				if (mSex.equals("")) {
					if (mSexDialog.mRabWom.isChecked()) {
						mTevSex.setText(getResources().getString(
								R.string.league_date_woman));
						sendInputMsg("sex", "0");
					} else {
						if (mSexDialog.mRabMan.isChecked()) {
							mTevSex.setText(getResources().getString(
									R.string.league_date_man));
							sendInputMsg("sex", "1");
						} else {
							mTevSex.setText(getResources().getString(
									R.string.league_date_not_write));
						}
					}
				} else {
					if (mSex.equals("1") && mSexDialog.mRabWom.isChecked()) {
						mTevSex.setText(getResources().getString(
								R.string.league_date_woman));
						sendInputMsg("sex", "0");
					} else {
						if (mSex.equals("0") && mSexDialog.mRabMan.isChecked()) {
							mTevSex.setText(getResources().getString(
									R.string.league_date_man));
							sendInputMsg("sex", "1");
						}
					}
				}
				mSexDialog.dismiss();
				break;
			}
		}
	}

	public String FileToString() {
		FileInputStream inputFile;
		String s = null;
		try {
			inputFile = new FileInputStream(mCurrentPhotoFile);
			byte[] buffer = new byte[(int) mCurrentPhotoFile.length()];
			inputFile.read(buffer);
			inputFile.close();
			s = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	public class HeadDialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_imb_exit_head:
				mHeadDialog.dismiss();
				break;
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
				// 上传头像
				if (mCurrentPhotoFile != null) {
					sendInputMsg("imgUrl", "");
				}
				mHeadDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			mHeadDialog.mImvHead.setImageBitmap(photo);
			mImvTouxiang.setImageBitmap(photo);
			try {
				File dir = new File(PublicValueTool.SD_CARD_PIC_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				mCurrentPhotoFile = new File(PublicValueTool.SD_CARD_PIC_DIR,
						"image_.jpg");
				FileOutputStream fileOutputStream = new FileOutputStream(
						mCurrentPhotoFile);
				photo.compress(Bitmap.CompressFormat.JPEG, 60,
						fileOutputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从相册获取图片
	 * */
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * 开始拍照
	 */
	public void OpenPhoto() {
		// 用于保存调用相机拍照后所生成的文件
		if (!PublicMethodTool.hasSdcard()) {
			showToastShort(getString(R.string.pub_no_sdcard));
		} else {
			File dir = new File(PublicValueTool.SD_CARD_PIC_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Uri uri = Uri.fromFile(new File(dir, "image_.jpg"));
			Intent pIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// 指定照片保存路径（SD卡），image_.jpg为一个临时文件，每次拍照后这个图片都会被替换
			pIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(pIntent, 2);
		}
	}

	@SuppressWarnings("deprecation")
	public void selectLast() {
		mInputDiag.mEdtInput.setSelection(mInputDiag.mEdtInput.getText().length());
	}

	private Calendar calendar;
	private Calendar selectCalendar;
	private Uri mPicUri;
	private File mCurrentPhotoFile;

	private void performCrop() {
		// 启动裁剪
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		try {
			cropIntent.setDataAndType(mPicUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 256);
			cropIntent.putExtra("outputY", 256);
			cropIntent.putExtra("return-data", true);
			startActivityForResult(cropIntent, 4);
		} catch (ActivityNotFoundException e) {
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// 相册
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// 相机
			File temp = new File(PublicValueTool.SD_CARD_PIC_DIR, "image_.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(MenuLeagueMembershipDate.this,MainActivity.class));
		finish();
	}
	
}
