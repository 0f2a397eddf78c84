package com.norrorio.qingup.activity.tuanwu.menu.tdhd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.bean.Activity;
import com.norrorio.qingup.bean.ActyType;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.ui.DateDialog;
import com.norrorio.qingup.ui.WheelView;
import com.norrorio.qingups.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.markmao.pulltorefresh.widget.XListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActySearch extends BaseActivity implements XListView.IXListViewListener {

	private LinearLayout mLilTab1; // 地点布局
	private LinearLayout mLilTab2; // 风格布局
	private LinearLayout mLilTab3; // 时间布局
	public int mCurrentTab;// 当前tab（0表示地点，1表示风格，2表示时间）
	private TextView mTevToBack; // 返回按钮
	private RadioGroup mRadGro;
	private EditText mEdtSear; // 搜索编辑框
	private GridView mGrVArea; // 显示地址表格控件
	private ImageButton mImgBtnClear;
	private ListView mLVSearedAtys; // 显示已经搜索的活动列表
	private GridView mGrVType; // 显示风格表格控件
	private WheelView mWhVType; // 显示风格滚轮控件
	private SearAtysAdapter mActyAdapter;
	private XListView mLVSearAtys;
	private List<Activity> mAtyList;
	private LinearLayout mLilPro; // 加载进度条布局
	private TextView mTevTiem1; // 开始时间
	private TextView mTevTiem2;
	private DateDialog mDateDialog;
	private int currentTime; // 标识时间控件
	private Handler mHandler;
	private String str;
	private TextView mTevNoMsg;// 没有搜索的信息
	private TextView mTevSear; // 搜索按钮
	private int page; // 请求活动列表参数
	private int rows;
	private RadioButton mRad1;
	private String[] mAryAdress;
	private Boolean mIsRequest; // 防止重复提交的判断标识符
	private Boolean mIsCanSear; // 判断类型是否能搜索
	private List<ActyType> mAryListType;
	private GridViewAdapter mGridApter; // 控件适配器
	private ArrayList<String> mAryListTypeStr; // 集合存放类型
	private String mType = ""; // 上次搜索的风格，上拉加载和改时间时沿用
	private InputMethodManager imm;// 隐藏软键盘

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_atysearch);
		initView();
		initDate();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键
	}

	private void initDate() {
		intiDate(); // 初始化当前时间

		mIsRequest = false;
		mIsCanSear = false;
		mGridApter = new GridViewAdapter(this);
		mGrVArea.setAdapter(mGridApter); // 给控件配置适配器

		mAryListType = new ArrayList<ActyType>();
		mAryListTypeStr = new ArrayList<String>();
		ActyType ty = new ActyType();
		ty.setTypeName("全部");
		mAryListType.add(ty);
		mAryListTypeStr.add("全部");
		mGrVType.setAdapter(mGridApter);
		mWhVType.setDefault(0);
		requestType();

		/** 表格选择地点事件 */
		mGrVArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mRad1.setText(mAryAdress[position]);
				showToastShort(mAryAdress[position]);
			}
		});
	}

	/** 初始化当前时间 */
	private void intiDate() {

		mDateDialog.mDapDate.init(Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.MONTH), Calendar
						.getInstance().get(Calendar.DATE), null);

		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());// 设置时间为当前时间
		ca.add(Calendar.DATE, -3);// 减三天
		Date day = ca.getTime();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println(sf.format(day));

		int mon = 0;
		if (mDateDialog.mDapDate.getMonth() == 12) { // 判断现在为12月份那么+1是1月
			mon = 1;
		} else {
			mon = mDateDialog.mDapDate.getMonth() + 1; // 月份+1
		}

		mTevTiem1.setText(sf.format(day));
		mTevTiem2.setText(mDateDialog.mDapDate.getYear() + "-" + mon + "-"
				+ mDateDialog.mDapDate.getDayOfMonth());
	}

	/**
	 * arraylist查找字符串是否存在
	 * 
	 * @param mAryListTimeYear
	 * @param text
	 * @return
	 */
	private int getInString(ArrayList<String> mAryListTimeYear, String text) {
		int pos = -1;
		for (int i = 0; i < mAryListTimeYear.size(); i++) {
			if (mAryListTimeYear.get(i).equals(text)) {
				pos = i;
				break; // 跳出循环
			}
		}
		return pos;
	}

	/**
	 * 请求加载风格类型
	 */
	private void requestType() {
		Map<String, String> headerMap = new HashMap<String, String>();
		RequestParams pae = PublicMethodTool.newParams(
				getApplicationContext(), "Act010", "54L0581",
				PublicValueTool.gson.toJson(headerMap));

		new InterfaceTools().send(pae, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {

				try {
					JSONObject obj = new JSONObject(response.result);
					if (obj.getBoolean("success")) {
						mIsCanSear = true; // 设置风格搜索是否成功；

						Type type = new TypeToken<List<ActyType>>() {
						}.getType();
						List<ActyType> atytypes = PublicValueTool.gson
								.fromJson(obj.getString("typeList"), type);
						mAryListType.addAll(atytypes); // 记录所有类型信息
						for (ActyType actyType : atytypes) {
							mAryListTypeStr.add(actyType.getTypeName()); // 拿出类型名字后面展示用
						}
						mWhVType.setData(mAryListTypeStr); // 将集合放进查看的滚轮里
						mWhVType.setDefault(0); // 设置默认选择第一个
					} else {
						showToastShort(obj.getString("msg")); // 提示消息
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

	/**
	 * 初始化变量
	 */
	private void initView() {

		mDateDialog = new DateDialog(this);
		currentTime = 0 ;
		rows = 10;
		page = 1;
		mHandler = new Handler(); // 用于延时加载更多
		DateDialogClickListener DateClick = new DateDialogClickListener();
		mDateDialog.mBtnCommit.setOnClickListener(DateClick); // 确认选择时间
		mDateDialog.mRelExit.setOnClickListener(DateClick);
		mDateDialog.mImbExit.setOnClickListener(DateClick);
		mCurrentTab = 0;
		mAryAdress = getResources().getStringArray(R.array.array_adress); // 初始化地址信息

		mEdtSear = (EditText) findViewById(R.id.acty_search_edt_search); // 搜索框实例化
		setEdtClick(); // 搜索框添加事件
		mRadGro = (RadioGroup) findViewById(R.id.acty_search_radiogroup); // 选项组实例化
		mLilTab1 = (LinearLayout) findViewById(R.id.sear_aty_menu_tab1);
		mLilTab2 = (LinearLayout) findViewById(R.id.sear_aty_menu_tab2);
		mLilTab3 = (LinearLayout) findViewById(R.id.sear_aty_menu_tab3);
		mLilPro = (LinearLayout) findViewById(R.id.acty_sear_Linl_progbar); // 进度条布局实例化
		mTevToBack = (TextView) findViewById(R.id.acty_search_tev_back);
		mGrVArea = (GridView) findViewById(R.id.sear_grv_address);
		mGrVType = (GridView) findViewById(R.id.sear_grv_type);
		mWhVType = (WheelView) findViewById(R.id.sear_whv_type);
		mLVSearAtys = (XListView) findViewById(R.id.acty_search_atys_liv_list); // 搜索的监听的活动列表

		mLVSearAtys.setPullRefreshEnable(false); // 禁止下拉刷新
		mLVSearAtys.setPullLoadEnable(true); // 设置可以上拉加载
		mLVSearAtys.setAutoLoadEnable(false);
		mLVSearAtys.setXListViewListener(this);
		mLVSearAtys.mFooterView.setVisibility(View.GONE);
		mLVSearAtys.setRefreshTime(getTime());
		mTevNoMsg = (TextView) findViewById(R.id.acty_search_atys_no_msg);
		mTevSear = (TextView) findViewById(R.id.hdSear_edt_hide_search);
		mTevTiem1 = (TextView) findViewById(R.id.sear_tev_time1);
		mTevTiem2 = (TextView) findViewById(R.id.sear_tev_time2);
		mLVSearedAtys = (ListView) findViewById(R.id.acty_searched_liv_list);
		mImgBtnClear = (ImageButton) findViewById(R.id.acty_search_imb_clear_edt); // 输入框清空按钮
		mImgBtnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(mEdtSear.getText().toString())) {
					mEdtSear.setText("");
				}
			}
		});
		mRad1 = (RadioButton) findViewById(R.id.acty_search_rabtn_adress);

		// 切换选项组事件
		mRadGro.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {

				switch (id) {
				case R.id.acty_search_rabtn_adress:
					// 切换显示效果
					if (mCurrentTab != 0) {
						mCurrentTab = 0;
						showTab(1);
					}
					break;
				case R.id.acty_search_rabtn_style:
					if (mCurrentTab != 1) {
						mCurrentTab = 1;
						showTab(2);
						mWhVType.setVisibility(View.GONE);
						mWhVType.setVisibility(View.VISIBLE);
						mGridApter.notifyDataSetChanged();
					}
					break;
				case R.id.acty_search_rabtn_time:
					if (mCurrentTab != 2) {
						mCurrentTab = 2;
						showTab(3);
					}
					break;
				}

			}
		});

		ActySearchOnClick searActy = new ActySearchOnClick();
		mTevToBack.setOnClickListener(searActy);
		mTevSear.setOnClickListener(searActy);
		mTevTiem1.setOnClickListener(searActy);
		mTevTiem2.setOnClickListener(searActy);

		mAtyList = new ArrayList<Activity>();
		mActyAdapter = new SearAtysAdapter(ActySearch.this, mAtyList); // 适配器
		mLVSearAtys.setAdapter(mActyAdapter);
		mLVSearAtys
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(ActySearch.this,
								ActivityAtyDetail.class);
						intent.putExtra("mMyAct", "0");
						intent.putExtra("aId",
								mActyAdapter.mAdpaterAty.get(position - 1)
										.getaId());
						startActivity(intent);
					}
				});
	}

	/**
	 * 效果：选择其中一个tab的时候其他两个隐藏
	 * 
	 * @param i
	 */
	private void showTab(int i) {
		mLilTab1.setVisibility(View.GONE);
		mLilTab2.setVisibility(View.GONE);
		mLilTab3.setVisibility(View.GONE);
		switch (i) {
		case 1:
			mLilTab1.setVisibility(View.VISIBLE);
			break;
		case 2:
			mLilTab2.setVisibility(View.VISIBLE);
			break;
		case 3:
			mLilTab3.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 搜索框搜索点击执行活动列表
	 */
	private void requestSearch(String keyWord, String area, String type,
			String startDate, String endDate, final boolean isMore) {

		if (!isMore) { // 如果是上啦加载就不变化控件
			mLilPro.setVisibility(View.VISIBLE);
			mLVSearAtys.setVisibility(View.GONE);
			mLVSearAtys.mFooterView.setVisibility(View.GONE);
			mTevNoMsg.setVisibility(View.GONE);
		}
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("keyWord", keyWord); // 搜索关键字
		headerMap.put("area", getAear(area)); // 搜索对应地址
		headerMap.put("type", type); // 类型
		mType = type;
		headerMap.put("page", page + ""); // 当前页码
		headerMap.put("rows", rows + ""); // 每页显示
		headerMap.put("startDate", mTevTiem1.getText().toString()); // 开始时间
		headerMap.put("endDate", mTevTiem2.getText().toString()); // 结束时间

		RequestParams pae = PublicMethodTool.newParams(
				getApplicationContext(), "Act016", "54L0587",
				PublicValueTool.gson.toJson(headerMap));

		new InterfaceTools().send(pae,
				new RequestCallBack<String>() {
					private JSONObject obj;

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {
							mIsRequest = false; // 请求结束，标识设置为false
							page += 1; // 请求正确页码+1
							obj = new JSONObject(response.result);
							if (obj.getBoolean("success")) {

								mLilPro.setVisibility(View.GONE);
								Type type = new TypeToken<List<Activity>>() {
								}.getType();
								List<Activity> atyLists = PublicValueTool.gson
										.fromJson(
												obj.getString("activityList "),
												type);
								if (!isMore) {
									mActyAdapter.mAdpaterAty.clear();
								}
								mActyAdapter.mAdpaterAty.addAll(atyLists);
								mActyAdapter.notifyDataSetChanged();
								if (mActyAdapter.mAdpaterAty.size() == 0) { // 判断有没有数据
									mLVSearAtys.setVisibility(View.GONE);
									mLVSearAtys.mFooterView
											.setVisibility(View.GONE);
									mTevNoMsg.setVisibility(View.VISIBLE);
								} else {
									mLVSearAtys.setVisibility(View.VISIBLE);
									mLVSearAtys.mFooterView
											.setVisibility(View.VISIBLE);
									mTevNoMsg.setVisibility(View.GONE);
								}
								onLoad();
							} else {
								mLilPro.setVisibility(View.GONE);
								if (!isMore) { // 新的搜索没有结果
									mTevNoMsg.setVisibility(View.VISIBLE);
								}
								showToastShort(obj.getString("msg")); // 提示消息
								onLoad();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mLilPro.setVisibility(View.GONE);
							if (!isMore) {
								mTevNoMsg.setVisibility(View.VISIBLE);
							}
							showToastShort("请求失败！");
							onLoad();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mIsRequest = false; // 防止请求不了无法重新请求
						mLilPro.setVisibility(View.GONE);
						if (!isMore) {
							mTevNoMsg.setVisibility(View.VISIBLE);
						}
						showToastShort("请求失败！");
						onLoad();
					}
				});
	}

	/**
	 * 地址名称转换为地区编码
	 */
	private String getAear(String area) {
		if (area.equals(mAryAdress[0])) {
			return "";
		} else if (area.equals(mAryAdress[1])) {
			return "3501";
		} else if (area.equals(mAryAdress[2])) {
			return "3502";
		} else if (area.equals(mAryAdress[3])) {
			return "3505";
		} else if (area.equals(mAryAdress[4])) {
			return "3503";
		} else if (area.equals(mAryAdress[5])) {
			return "3506";
		} else if (area.equals(mAryAdress[6])) {
			return "3509";
		} else if (area.equals(mAryAdress[7])) {
			return "3504";
		} else if (area.equals(mAryAdress[8])) {
			return "3508";
		} else if (area.equals(mAryAdress[9])) {
			return "3507";
		}
		return "";
	}

	private class ActySearchOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.acty_search_tev_back: // 返回键
				onBackPressed();
				break;
			case R.id.hdSear_edt_hide_search: // 搜索按钮
				if (!mIsRequest) {
					mIsRequest = true;
					page = 1;
					str = mEdtSear.getText().toString().trim();
					str = str.replaceAll("[^\\u0000-\\uFFFF]", "");
					System.out.println("1111..." + str);
					if (str.length() < mEdtSear.getText().toString().trim()
							.length()) {
						mIsRequest = false; // 没有发出请求，允许再次搜索
						showToastShort(getResources().getString(
								R.string.pub_no_look));
					} else {
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						showTab(mCurrentTab + 1); // 切换到点击的按钮项

						String keyWord = mEdtSear.getText().toString().trim(); // 搜索关键字
						String area = "";
						if (mGridApter.mCurrentPos == 0) {
							area = "";
						} else {
							area = mAryAdress[mGridApter.mCurrentPos]; // 搜索地址
						}
						String type = "";
						if (mIsCanSear) {
							if (mWhVType.getSelected() == 0) {
								type = "";
							} else {
								type = mAryListType.get(mWhVType.getSelected())
										.gettId();
							}
						} else {
							type = "";
						}
						requestSearch(keyWord, area, type, "", "", false);
					}
				}
				break;
			case R.id.sear_tev_time1:
				currentTime = 0;
				if (!mDateDialog.isShowing()) {
					mDateDialog.show();
					mDateDialog.mTevTitle.setText("活动时间");
				}
				break;
			case R.id.sear_tev_time2:
				currentTime = 1;
				if (!mDateDialog.isShowing()) {
					mDateDialog.show();
					mDateDialog.mTevTitle.setText("活动时间");
				}
				break;
			}

		}

	}

	/**
	 * 日期选择对话框点击事件
	 */

	public class DateDialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 取消按钮
			case R.id.dialog_date_imb_exit:
			case R.id.rel_imb_exit_data:
				mDateDialog.dismiss();
				break;
			// 确认按钮
			case R.id.dialog_date_btn_com:
				int mon = 0;
				mDateDialog.mDapDate.getMonth();
				if (mDateDialog.mDapDate.getMonth() == 12) { // 判断现在为12月份那么+1是1月
					mon = 1;
				} else {
					mon = mDateDialog.mDapDate.getMonth() + 1; // 月份+1
				}
				if (currentTime == 0) {
					mTevTiem1.setText(mDateDialog.mDapDate.getYear() + "-"
							+ mon + "-"
							+ mDateDialog.mDapDate.getDayOfMonth());

				} else if (currentTime == 1) {
					mTevTiem2.setText(mDateDialog.mDapDate.getYear() + "-"
							+ mon + "-"
							+ mDateDialog.mDapDate.getDayOfMonth());

				}
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				switch (currentTime) {
				case 0:
					if (!"".equals(mTevTiem2.getText().toString())) {
						try {
							Date d2 = df.parse(mTevTiem2.getText().toString());
							Date d1 = df.parse(mTevTiem1.getText().toString());
							if (d1.getTime() - d2.getTime() > 0) {
								mTevTiem1.setText(mTevTiem2.getText()
										.toString());
								showToastLong("对不起，最早时间不能比最晚时间晚");
								break;
							}
							if (!mIsRequest) {
								String keyWord = mEdtSear.getText().toString()
										.trim(); // 搜索关键字
								String area = "";
								if (mGridApter.mCurrentPos == 0) {
									area = "";
								} else {
									area = mAryAdress[mGridApter.mCurrentPos]; // 搜索地址
								}
								page = 1; // 新的时间段从第一页重新搜索
								requestSearch(keyWord, area, mType, "", "", false);
								mIsRequest = true;
							}
						} catch (Exception e) {
						}
					}
					break;
				case 1:
					if (!"".equals(mTevTiem2.getText().toString())) {
						try {
							Date d2 = df.parse(mTevTiem2.getText().toString());
							Date d1 = df.parse(mTevTiem1.getText().toString());
							if (d1.getTime() - d2.getTime() > 0) {
								mTevTiem2.setText(mTevTiem1.getText()
										.toString());
								showToastLong("对不起，最早时间不能比最晚时间晚");
								break;
							}
							if (!mIsRequest) {
								String keyWord = mEdtSear.getText().toString()
										.trim(); // 搜索关键字
								String area = "";
								if (mGridApter.mCurrentPos == 0) {
									area = "";
								} else {
									area = mAryAdress[mGridApter.mCurrentPos]; // 搜索地址
								}
								page = 1; // 新的时间段从第一页重新搜索
								requestSearch(keyWord, area, mType, "", "", false);
								mIsRequest = true;
							}
						} catch (Exception e) {
						}
					}
					break;
				}

				mDateDialog.dismiss();// 关闭日期对话框
				break;
			}
		}
	}

	/**
	 * 已经搜索内容适配器
	 * 
	 * 
	 */
	private class SearAtysAdapter extends BaseAdapter {

		private Context mCon;
		private List<Activity> mAdpaterAty;

		public SearAtysAdapter(Context con, List<Activity> mLVPic) {
			mCon = con;
			this.mAdpaterAty = mLVPic;
		}

		@Override
		public int getCount() {
			return mAdpaterAty.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View conview, ViewGroup parent) {
			SearHolder holder = null;
			if (conview == null) {
				holder = new SearHolder();
				conview = LayoutInflater.from(mCon).inflate(
						R.layout.listview_item_search_notice, null);
				holder.mTevTitle = (TextView) conview
						.findViewById(R.id.ser_notic_tev_body);
				conview.setTag(holder);
			} else {
				holder = (SearHolder) conview.getTag();
			}
			holder.mTevTitle.setText(mAdpaterAty.get(pos).getTitle());
			return conview;
		}

	}

	private class SearHolder {
		TextView mTevTitle;
	}

	/**
	 * 网格布局适配器
	 * 
	 * 
	 */
	private class GridViewAdapter extends BaseAdapter {
		private Context mCon;
		private LayoutInflater mLayoutInflater;
		private int mCurrentPos;

		public GridViewAdapter(Context con) {
			mCon = con;
			mCurrentPos = 0;
			mLayoutInflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mCurrentTab == 0) { // 显示地址选项
				count = mAryAdress.length;
			} else if (mCurrentTab == 1) { // 显示风格选项
				count = mAryListType.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			SerhVHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.gridview_search_acty_item, null);
				viewHolder = new SerhVHolder();
				viewHolder.mTeAdress = (TextView) convertView
						.findViewById(R.id.ser_grid_tev_adress);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SerhVHolder) convertView.getTag();
			}
			if (mCurrentTab == 0) { // 显示地址选项卡
				viewHolder.mTeAdress.setText(mAryAdress[pos]);
			} else if (mCurrentTab == 1) { // 显示风格选项卡
				viewHolder.mTeAdress.setText(mAryListType.get(pos)
						.getTypeName()); // 显示每种风格名字
			}
			if (mCurrentPos == pos) {
				viewHolder.mTeAdress.setTextColor(getResources().getColor(
						R.color.green_btn));
			} else {
				viewHolder.mTeAdress.setTextColor(getResources().getColor(
						R.color.login_chbox));
			}
			viewHolder.mTeAdress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!mIsRequest) {
						mIsRequest = true;
						page = 1; // 上啦页码重置
						mCurrentPos = pos;
						mGridApter.notifyDataSetChanged();
						str = mEdtSear.getText().toString().trim();
						str = str.replaceAll("[^\\u0000-\\uFFFF]", "");
						if (str.length() < mEdtSear.getText().toString().trim()
								.length()) {
							mIsRequest = false; // 没有发出请求，允许再次搜索
							showToastShort(getResources().getString(
									R.string.pub_no_look));
						} else {
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							showTab(mCurrentTab + 1); // 切换到点击的按钮项

							String keyWord = mEdtSear.getText().toString()
									.trim(); // 搜索关键字
							String area = "";
							if (mGridApter.mCurrentPos == 0) {
								area = "";
							} else {
								area = mAryAdress[mGridApter.mCurrentPos]; // 搜索地址
							}

							String type = ""; // 风格
							if (mIsCanSear) {
								if (mWhVType.getSelected() == 0) { // 判断是否选的全部
									type = "";
								} else {
									type = mAryListType.get(
											mWhVType.getSelected()).gettId(); // 记录选择项列表
								}
							} else {
								type = "";
							}
							requestSearch(keyWord, area, type, "", "", false);
						}
					}
				}
			});

			return convertView;
		}
	}

	private class SerhVHolder {
		public TextView mTeAdress; // 地址文本
	}

	// 键盘监听事件
	private void setEdtClick() {
		// 设置搜索栏按键监听
		mEdtSear.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 在这用个监听，监听是否开始搜索
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!mIsRequest) {
						mIsRequest = true;
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						showTab(mCurrentTab + 1); // 切换到点击的按钮项
						String keyWord = mEdtSear.getText().toString().trim(); // 搜索关键字
						String area = ""; // 地址
						if (mGridApter.mCurrentPos == 0) {
							area = "";
						} else {
							area = mAryAdress[mGridApter.mCurrentPos]; // 对应的地址
						}

						String type = ""; // 风格
						if (mIsCanSear) {
							if (mWhVType.getSelected() == 0) {
								type = "";
							} else {
								type = mAryListType.get(mWhVType.getSelected())
										.gettId();
							}
						} else {
							type = "";
						}
						page = 1; // 上啦页码重置
						requestSearch(keyWord, area, type, "", "", false);

					} else {
						showToastShort("正在搜索数据，请稍等！");
					}
				}

				return false;
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * 获取上啦加载数据
	 */
	private void getLoadMore() {
		String keyWord = mEdtSear.getText().toString().trim();
		String area = "";
		if (mGridApter.mCurrentPos == 0) {
			area = "";
		} else {
			area = mAryAdress[mGridApter.mCurrentPos];
		}

		requestSearch(keyWord, area, mType, "", "", true);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mIsRequest
						&& mActyAdapter.mAdpaterAty.size() % 10 == 0) { // 只有整页数据时才加载下一页
					getLoadMore();
					mIsRequest = true;
				} else {
					onLoad();
				}
			}
		}, 500);
	}

	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void onLoad() {
		mLVSearAtys.stopRefresh();
		mLVSearAtys.stopLoadMore();
		mLVSearAtys.setRefreshTime(getTime());
	}
}
