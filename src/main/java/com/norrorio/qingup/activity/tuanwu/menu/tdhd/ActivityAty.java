/*
 * Shows activity lists in six menus chosen from a right-side sliding radio group. Each menu has
 * its own list and page counter, and one shared list, mCurrentAcyList, is the only one the adapter
 * draws. onCreate builds the views, then initData requests the sGC list. The first successful sGC
 * reply sends the five other list requests, so every menu fills in the background. A reply either
 * replaces a menu's list (first page or pull-to-refresh) or appends to it (load-more). Switching
 * menus copies the shared list back into the old menu's list before loading the new one, and row
 * buttons go through sendStatus, which patches the shared list and may reload a menu.
 */
package com.norrorio.qingup.activity.tuanwu.menu.tdhd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.Activity;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen host for the activity menus; it also acts as the XListView listener, so pull-to-refresh
 * and load-more gestures arrive at onRefresh and onLoadMore below.
 */
public class ActivityAty extends BaseActivity implements XListView.IXListViewListener {

	private TextView mTevToBack;
	private TextView mTevToMain;
	private TextView mTevToMe;
	private TextView mTevNewAty;
	private TextView mTevLable;
	private TextView mTebTips;
	private RadioGroup mRadGroup;
	private TextView mTevHideSear;
	private LinearLayout mLinSs;
	private EditText mEdtSs;
	private ImageButton mIbnSs;
	/**
	 * Per-menu lists, one for each menu constant. A reply fills the list of the menu it was
	 * requested for, and setMenuAty writes the shared list back into the list of the menu being
	 * left.
	 */
	private List<Activity> mTuanActivityList;
	private List<Activity> mCreatActivityList;
	private List<Activity> mInActivityList;
	private List<Activity> mCollectActivityList;
	private List<Activity> mEndActivityList;
	private List<Activity> mReportActivityList;
	/**
	 * Adapter bound to mListView in initPullToRefresh; it reads only mCurrentAcyList, so any
	 * change to that list must be followed by notifyDataSetChanged.
	 */
	private ActyAdapter mAdapter;

	private SlidingMenu mSliMenu;
	/**
	 * Last accepted click time, shared by isFastDoubleClick (2 s window) and isFastDoubleClickpic
	 * (3 s window), so a like click also delays a picture click and the reverse.
	 */
	private long lastClickTimez;
	private int mWidth;
	private Boolean isEndActy;
	private Boolean isReportActy;
	private Drawable mDra_05_nor;
	private Drawable mDra_05_per;
	private Drawable mDra_06_nor;
	private Drawable mDra_06_per;
	private Drawable mDra_07_nor;
	private Drawable mDra_07_per;
	private Drawable mDra_08_nor;
	private Drawable mDra_08_per;
	/**
	 * Each flag turns true once the first reply for its menu has arrived. The radio handler reads
	 * them to choose between showing the stored list and showing the progress bar.
	 */
	private Boolean GetsGC;
	private Boolean GetsWfq;
	private Boolean GetsYjs;
	private Boolean GetsBmz;
	private Boolean GetsWcy;
	private Boolean GetsSc;
	private Drawable mDra_stop_nor;
	private Drawable mDra_stop_per;
	private View mFootView;
	private XListView mListView;
	/**
	 * Used only to post the refresh and load-more work 500 ms after the gesture.
	 */
	private Handler mHandler;
	/**
	 * True while a pull-to-refresh request is out; the first-page reply branch clears it and
	 * closes the header.
	 */
	private boolean isRefresh = false;
	private long lastClickTimec;
	/**
	 * Menu ids, used both as the hdType argument of getActivityList and as values of mCurrentMenu.
	 * Only sGC, sBMZ and sYJS add a reqType header; the other three differ by service ids.
	 */
	public static final int sGC = 0;
	public static final int sBMZ = 1;
	public static final int sYJS = 2;
	public static final int sWFQ = 3;
	public static final int sWCY = 4;
	public static final int sSC = 5;
	private long lastClickTimeb;
	private String mAccid;
	/**
	 * The list the adapter draws, holding a copy of the current menu's items. Row positions index
	 * into it, and load-more for sWFQ, sWCY and sSC appends only here.
	 */
	private List<Activity> mCurrentAcyList;
	/**
	 * Starts at sGC and changes only in the radio handler when the target menu's data has already
	 * arrived.
	 */
	private int mCurrentMenu = sGC;
	/**
	 * Set when a refresh or load-more request is sent and cleared when its reply or failure
	 * arrives, so a second gesture meanwhile only closes the header or footer.
	 */
	private boolean isRequesting;
	/**
	 * True until the first onRefresh, which only closes the header because initData has already
	 * asked for the sGC list.
	 */
	private boolean isFirstRefresh;
	private Animation mBtnAnimation;
	/**
	 * Lets the first sGC reply send the other five menu requests exactly once.
	 */
	private boolean isFirstReQuest;
	/**
	 * Set when entering sWFQ with a non-empty list; the row click sends "3" as mMyAct while it
	 * stays set, and "0" otherwise.
	 */
	private boolean mIsclick = false;
	/**
	 * Progress bar shown while a chosen menu has not had its first reply yet.
	 */
	private LinearLayout mLinProBar;
	private String mDir;
	/**
	 * Page counters: each is the next page to request, starts at 1 in initView, grows by one on
	 * each non-empty reply, and becomes -1 when a first-page reply is empty. For example, 1
	 * becomes 2 after a ten-item reply, and load-more then asks for page 2.
	 */
	int mPageGC;
	int mPageCreat;
	int mPageIn;
	int mPageCollect;
	int mPageBmz;
	int mPageYjs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_menu_tuanwu_activity);
		// The display width is read before initView, which sizes the sliding menu's behind offset
		// from it.
		WindowManager wm = this.getWindowManager();
		mWidth = wm.getDefaultDisplay().getWidth();
		// Request flags start cleared, and the two first-time flags start set.
		isRefresh = false;
		isRequesting = false;
		isFirstRefresh = true;
		isFirstReQuest = true;
		// mDir is taken from one of two string resources, depending on whether
		// PublicMethodTool.hasSdcard reports a card.
		if (PublicMethodTool.hasSdcard()) {
			mDir = getResources().getString(R.string.sdcard_dir);
		} else {
			mDir = getResources().getString(R.string.nosdcard_dir);
		}
		// initView must run before initData: the replies write into the lists, adapter and views
		// it creates, and the first request uses the page counters it sets to 1.
		initView();
		initData();
	}

	/**
	 * Clears all six loaded flags and, if an account id is stored, starts the chain of list
	 * requests plus the permission check for creating activities.
	 */
	private void initData() {
		GetsGC = false;
		GetsWfq = false;
		GetsYjs = false;
		GetsBmz = false;
		GetsWcy = false;
		GetsSc = false;
		// The account id comes from the "UserInfo" preferences and is reused by every later list
		// request.
		mAccid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
		if (!"".equals(mAccid)) {
			// Only the sGC request is sent here; the rest are sent from its first successful
			// reply.
			getActivityList(sGC, "Act001", "54L0570", mPageGC + "", mAccid, false);
			getAtyIsCrate();
		} else {
			// With an empty id no request is sent, so every menu keeps its progress bar or empty
			// list.
			showToastShort(getResources().getString(R.string.str_accid_err));
		}

	}

	/**
	 * Asks the server whether the account may create activities and stores the answer in
	 * PublicValueTool.ISCRATEATY, which MenuItemClick checks before opening the creation screen.
	 */
	private void getAtyIsCrate() {
		// Skipped entirely when the current org id is empty or null, leaving ISCRATEATY as it was.
		if (!("".equals(PublicValueTool.ID_CURRENT_ORG) || PublicValueTool.ID_CURRENT_ORG == null)) {
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("acctId", mAccid);
			headerMap.put("orgId", PublicValueTool.ID_CURRENT_ORG);
			RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Act020", "54L0591",
					PublicValueTool.gson.toJson(headerMap));
			new InterfaceTools().send(pae, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject obj = new JSONObject(arg0.result);
						// A successful reply stores its status text, and "1" reveals the
						// new-activity button. A refused reply stores "-1", which the click
						// handler treats like "0".
						if (obj.getBoolean("success")) {
							PublicValueTool.ISCRATEATY = obj.getString("status");
							if (PublicValueTool.ISCRATEATY.equals("1")) {
								mTevNewAty.setVisibility(View.VISIBLE);
							}
						} else {
							PublicValueTool.ISCRATEATY = "-1";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
		}
	}

	/**
	 * Requests one page of ten items for menu hdType through the given service ids. isMore false
	 * replaces that menu's list (first page or refresh); isMore true appends the page as
	 * load-more.
	 */
	private void getActivityList(final int hdType, String transId, String interfaceId, String page, String acctId,
			final boolean isMore) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("page", page);
		headerMap.put("rows", "10");
		// reqType separates the three menus that share one service; sWFQ, sWCY and sSC carry no
		// reqType and use their own service ids instead.
		switch (hdType) {
		case sGC:
			headerMap.put("reqType", "1");
			break;

		case sYJS:
			headerMap.put("reqType", "3");
			break;

		case sBMZ:
			headerMap.put("reqType", "2");
			break;

		default:
			break;
		}
		headerMap.put("acctId", acctId);
		// The header map is serialized to JSON with the shared Gson instance and wrapped into
		// request params by PublicMethodTool.newParams.
		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), transId, interfaceId,
				PublicValueTool.gson.toJson(headerMap));
		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj = new JSONObject(arg0.result);
					System.out.println(hdType + "活动------->" + obj.toString());
					if (obj.getBoolean("success")) {
						// The TypeToken gives Gson the generic List<Activity> type, which a plain
						// class literal cannot express.
						Type type = new TypeToken<List<Activity>>() {
						}.getType();
						List<Activity> atyList = PublicValueTool.gson.fromJson(obj.getString("activityList "), type);
						// Replace path: each case updates only the list for hdType, and touches
						// the shared list and adapter only when that menu is the one on screen.
						if (!isMore) {
							switch (hdType) {
							case sGC:
								// The progress bar belongs to whichever menu is showing, so only a
								// reply for that menu hides it.
								if (mCurrentMenu == sGC) {
									mLinProBar.setVisibility(View.GONE);
								}
								// The five follow-up requests each go out with their own counter,
								// still 1 at this point, and each reply lands in its own case
								// below.
								if (isFirstReQuest) {
									getActivityList(sBMZ, "Act001", "54L0570", mPageBmz + "", mAccid, false);
									getActivityList(sYJS, "Act001", "54L0570", mPageYjs + "", mAccid, false);
									getActivityList(sWFQ, "Mya002", "54L0572", mPageCreat + "", mAccid, false);
									getActivityList(sWCY, "Mya001", "54L0571", mPageIn + "", mAccid, false);
									getActivityList(sSC, "Act012", "54L0583", mPageCollect + "", mAccid, false);
									isFirstReQuest = false;
								}
								if (!GetsGC) {
									GetsGC = true;
								}
								// A non-empty page replaces the list. For example, with mPageGC at
								// 1, a ten-item reply leaves mPageGC at 2, so the next load-more
								// asks for page 2.
								if (atyList.size() > 0) {
									mPageGC++;
									mTuanActivityList.clear();
									mTuanActivityList.addAll(atyList);
									if (mCurrentMenu == sGC) {
										mCurrentAcyList.clear();
										mCurrentAcyList.addAll(mTuanActivityList);
										mTebTips.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged();
									}
								} else {
									// An empty first page sets the counter to -1, which blocks
									// later refresh and load-more for this menu. In this case the
									// tip and list visibility change even when another menu is
									// showing.
									mPageGC = -1;
									mTebTips.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}
								break;

							case sYJS:
								if (mCurrentMenu == sYJS) {
									mLinProBar.setVisibility(View.GONE);
								}
								if (!GetsYjs) {
									GetsYjs = true;
								}
								if (atyList.size() > 0) {
									mPageYjs++;
									mEndActivityList.clear();
									mEndActivityList.addAll(atyList);
									if (mCurrentMenu == sYJS) {
										mCurrentAcyList.clear();
										mCurrentAcyList.addAll(mEndActivityList);
										mTebTips.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged();
									}
								} else {
									// Here the empty tip is shown only if sYJS is the current
									// menu, unlike the sGC case above.
									mPageYjs = -1;
									if (mCurrentMenu == sYJS) {
										mTebTips.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}
								}
								break;

							case sBMZ:
								if (mCurrentMenu == sBMZ) {
									mLinProBar.setVisibility(View.GONE);
								}
								if (!GetsBmz) {
									GetsBmz = true;
								}
								if (atyList.size() > 0) {
									mPageBmz++;
									mReportActivityList.clear();
									mReportActivityList.addAll(atyList);
									if (mCurrentMenu == sBMZ) {
										mCurrentAcyList.clear();
										mCurrentAcyList.addAll(mReportActivityList);
										mTebTips.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged();
									}
								} else {
									mPageBmz = -1;
									if (mCurrentMenu == sBMZ) {
										mTebTips.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}

								}
								break;

							case sWFQ:
								if (mCurrentMenu == sWFQ) {
									mLinProBar.setVisibility(View.GONE);
								}
								if (!GetsWfq) {
									GetsWfq = true;
								}
								if (atyList.size() > 0) {
									mPageCreat++;
									mCreatActivityList.clear();
									mCreatActivityList.addAll(atyList);
									if (mCurrentMenu == sWFQ) {
										mCurrentAcyList.clear();
										mCurrentAcyList.addAll(mCreatActivityList);
										mTebTips.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged();
									}
								} else {
									// sWFQ, and likewise sWCY and sSC below, only mark an empty
									// first page with -1 and leave the tip and list as they are.
									mPageCreat = -1;
								}
								break;

							case sWCY:
								if (mCurrentMenu == sWCY) {
									mLinProBar.setVisibility(View.GONE);
								}
								if (!GetsWcy) {
									GetsWcy = true;
								}
								if (atyList.size() > 0) {
									mPageIn++;
									mInActivityList.clear();
									mInActivityList.addAll(atyList);
									if (mCurrentMenu == sWCY) {
										mCurrentAcyList.clear();
										mCurrentAcyList.addAll(mInActivityList);
										mTebTips.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged();
									}
								} else {
									mPageIn = -1;
								}
								break;

							case sSC:
								if (mCurrentMenu == sSC) {
									mLinProBar.setVisibility(View.GONE);
								}
								if (!GetsSc) {
									GetsSc = true;
								}
								if (atyList.size() > 0) {
									mPageCollect++;
									mCollectActivityList.clear();
									mCollectActivityList.addAll(atyList);
									if (mCurrentMenu == sSC) {
										mCurrentAcyList.clear();
										mCurrentAcyList.addAll(mCollectActivityList);
										mTebTips.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged();
									}
								} else {
									mPageCollect = -1;
								}
								break;

							default:
								break;
							}
							// Any first-page reply closes a pending pull-to-refresh, including the
							// background replies sent by the first sGC reply.
							if (isRefresh) {
								isRefresh = false;
								isRequesting = false;
								onLoad();
							}
						} else {
							// Append path: the load-more flag is cleared before the list is
							// checked, so an empty page also frees the next request.
							isRequesting = false;
							if (atyList.size() > 0) {
								// The page is added to whichever menu is current when the reply
								// arrives, not to hdType's menu.
								switch (mCurrentMenu) {
								case sGC:
									mPageGC++;
									mTuanActivityList.addAll(atyList);
									if (mCurrentMenu == sGC) {
										mCurrentAcyList.addAll(atyList);
									}
									break;
								case sBMZ:
									mPageBmz++;
									mReportActivityList.addAll(atyList);
									if (mCurrentMenu == sBMZ) {
										mCurrentAcyList.addAll(atyList);
									}
									break;
								case sYJS:
									mPageYjs++;
									mEndActivityList.addAll(atyList);
									if (mCurrentMenu == sYJS) {
										mCurrentAcyList.addAll(atyList);
									}
									break;
								case sWFQ:
									mPageCreat++;
									// For these three menus the page goes only into the shared
									// list; setMenuAty copies it into the menu's own list when the
									// user switches away.
									mCurrentAcyList.addAll(atyList);
									break;
								case sWCY:
									mPageIn++;
									mCurrentAcyList.addAll(atyList);
									break;
								case sSC:
									mPageCollect++;
									mCurrentAcyList.addAll(atyList);
									break;
								}
								mAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								onLoad();
							}
						}
					} else {
						// A refused reply shows the server's msg text and closes this screen.
						showToastShort(obj.getString("msg"));
						finish();
						mTebTips.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);

					}
				} catch (JSONException e) {
					// A malformed response shows the empty tip and ends the request like a failure.
					e.printStackTrace();
					mLinProBar.setVisibility(View.GONE);
					mTebTips.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					isRefresh = false;
					isRequesting = false;
					onLoad();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure hides the progress bar and shows the empty tip, whichever menu
				// is open, and clears the request flags and closes the header and footer.
				mLinProBar.setVisibility(View.GONE);
				mTebTips.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				isRefresh = false;
				isRequesting = false;
				onLoad();
			}
		});
	}

	/**
	 * Copies the shared list back into the list of the menu still named by mCurrentMenu, keeping
	 * appended pages and row edits made by sendStatus. It must run before mCurrentMenu changes, or
	 * the data would be saved under the new menu.
	 */
	private void setMenuAty() {
		switch (mCurrentMenu) {
		case sGC:
			mTuanActivityList.clear();
			mTuanActivityList.addAll(mCurrentAcyList);
			break;

		case sBMZ:
			mReportActivityList.clear();
			mReportActivityList.addAll(mCurrentAcyList);
			break;

		case sYJS:
			mEndActivityList.clear();
			mEndActivityList.addAll(mCurrentAcyList);
			break;

		case sWFQ:
			mCreatActivityList.clear();
			mCreatActivityList.addAll(mCurrentAcyList);
			break;

		case sWCY:
			mInActivityList.clear();
			mInActivityList.addAll(mCurrentAcyList);
			break;

		case sSC:
			mCollectActivityList.clear();
			mCollectActivityList.addAll(mCurrentAcyList);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the sliding menu, finds the views, attaches listeners, creates the lists and adapter,
	 * and sets every page counter to 1 and loads the icons.
	 */
	private void initView() {
		mBtnAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_scale);
		isReportActy = false;
		isEndActy = false;
		// The menu slides in from the right over the whole window and leaves a third of the screen
		// visible; for a width of 1080 the behind offset is 360 px.
		mSliMenu = new SlidingMenu(this);
		mSliMenu.setMode(SlidingMenu.RIGHT);
		mSliMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSliMenu.setBehindOffset(mWidth / 3);
		mSliMenu.setFadeDegree(0.35f);
		mSliMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		mSliMenu.setMenu(R.layout.menu_sliding);
		mTevToBack = (TextView) findViewById(R.id.hd_tev_to_back);
		mTevToMain = (TextView) findViewById(R.id.hd_tev_to_main);
		mTevToMe = (TextView) findViewById(R.id.hd_tev_to_me);
		mTevNewAty = (TextView) findViewById(R.id.hd_edt_new_aty);
		mTevLable = (TextView) findViewById(R.id.actys_tev_lable);
		mLinSs = (LinearLayout) findViewById(R.id.hd_lin_search);
		mEdtSs = (EditText) findViewById(R.id.hd_edt_search);
		mIbnSs = (ImageButton) findViewById(R.id.notice_search_imb_clear_edt);
		mTevHideSear = (TextView) findViewById(R.id.hd_edt_hide_search);
		// The radio group is inside the menu layout, so it is looked up on the sliding menu rather
		// than on the activity.
		mRadGroup = (RadioGroup) mSliMenu.findViewById(R.id.sli_radiogroup);
		mRadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {

				case R.id.menu_radio_sli_gc:
					if (mCurrentMenu != sGC) {
						mTevLable.setText("活动广场");
						// The stored list is shown only after the menu's first reply has arrived;
						// otherwise the progress bar stands in until it does.
						if (GetsGC) {
							mLinProBar.setVisibility(View.GONE);
							// setMenuAty runs while mCurrentMenu still names the old menu, so the
							// old menu keeps its appended pages and edits.
							setMenuAty();
							mCurrentAcyList.clear();
							mCurrentAcyList.addAll(mTuanActivityList);
							mCurrentMenu = sGC;
							if (mTuanActivityList.size() > 0) {
								mAdapter.notifyDataSetChanged();
								ViewList(true);
							} else {
								mTebTips.setText(getResources().getString(R.string.str_aty_no));
								ViewList(false);
							}
						} else {
							// In this branch only the label and the visibility change, and
							// mCurrentMenu keeps its old value.
							mLinProBar.setVisibility(View.VISIBLE);
							mTebTips.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
						}
					}
					break;
				case R.id.menu_radio_sli_bmz:
					if (mCurrentMenu != sBMZ) {
						mTevLable.setText("报名中的活动");
						if (GetsBmz) {
							mLinProBar.setVisibility(View.GONE);
							setMenuAty();
							mCurrentMenu = sBMZ;
							mCurrentAcyList.clear();
							mCurrentAcyList.addAll(mReportActivityList);
							if (mReportActivityList.size() > 0) {
								mAdapter.notifyDataSetChanged();
								ViewList(true);
							} else {
								mTebTips.setText(getResources().getString(R.string.str_aty_no_bmz));
								ViewList(false);
							}
						} else {
							mLinProBar.setVisibility(View.VISIBLE);
							mTebTips.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
						}
					}
					break;

				case R.id.menu_tradio_sli_yjs:
					if (mCurrentMenu != sYJS) {
						mTevLable.setText("已结束的活动");
						if (GetsYjs) {
							mLinProBar.setVisibility(View.GONE);
							setMenuAty();
							mCurrentMenu = sYJS;
							mCurrentAcyList.clear();
							mCurrentAcyList.addAll(mEndActivityList);
							if (mEndActivityList.size() > 0) {
								mAdapter.notifyDataSetChanged();
								ViewList(true);
							} else {
								mTebTips.setText(getResources().getString(R.string.str_aty_no_yjs));
								ViewList(false);
							}
						} else {
							mLinProBar.setVisibility(View.VISIBLE);
							mTebTips.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
						}
					}
					break;
				case R.id.menu_radio_sli_wfq:
					if (mCurrentMenu != sWFQ) {
						mTevLable.setText("我发起的活动");
						if (GetsWfq) {
							mLinProBar.setVisibility(View.GONE);
							setMenuAty();
							// Entering sWFQ hides the extra search view, which the other menus
							// leave as it was.
							mTevHideSear.setVisibility(View.GONE);
							mCurrentMenu = sWFQ;
							mCurrentAcyList.clear();
							mCurrentAcyList.addAll(mCreatActivityList);
							if (mCreatActivityList.size() > 0) {
								mAdapter.notifyDataSetChanged();
								// Makes row clicks in this menu send mMyAct "3" to the detail
								// screen.
								mIsclick = true;
								ViewList(true);
							} else {
								mTebTips.setText(getResources().getString(R.string.str_aty_no_creat));
								ViewList(false);
							}
						} else {
							mLinProBar.setVisibility(View.VISIBLE);
							mTebTips.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
						}
					}
					break;
				case R.id.menu_radio_sli_wcy:
					if (mCurrentMenu != sWCY) {
						mTevLable.setText("我参与的活动");
						if (GetsWcy) {
							mLinProBar.setVisibility(View.GONE);
							setMenuAty();
							mCurrentMenu = sWCY;
							mCurrentAcyList.clear();
							mCurrentAcyList.addAll(mInActivityList);
							if (mInActivityList.size() > 0) {
								mAdapter.notifyDataSetChanged();
								ViewList(true);
							} else {
								mTebTips.setText(getResources().getString(R.string.str_aty_no_in));
								ViewList(false);
							}
						} else {
							mLinProBar.setVisibility(View.VISIBLE);
							mTebTips.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
						}
					}
					break;
				case R.id.menu_radio_sli_sc:
					if (mCurrentMenu != sSC) {
						mTevLable.setText("我收藏的活动");
						if (GetsSc) {
							mLinProBar.setVisibility(View.GONE);
							setMenuAty();
							mCurrentMenu = sSC;
							mCurrentAcyList.clear();
							mCurrentAcyList.addAll(mCollectActivityList);
							if (mCollectActivityList.size() > 0) {
								mAdapter.notifyDataSetChanged();
								ViewList(true);
							} else {
								mTebTips.setText(getResources().getString(R.string.str_aty_no_sc));
								ViewList(false);
							}
						} else {
							mLinProBar.setVisibility(View.VISIBLE);
							mTebTips.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
						}
					}
					break;
				default:
					break;
				}
				// The drawer closes after every check, including the repeated selection of the
				// current menu.
				mSliMenu.toggle(false);
			}
		});
		// One listener handles every header and search view by switching on the view id.
		MenuItemClick click = new MenuItemClick();
		mTevToMain.setOnClickListener(click);
		mTevToBack.setOnClickListener(click);
		mTevToMe.setOnClickListener(click);
		mLinSs.setOnClickListener(click);
		mEdtSs.setOnClickListener(click);
		mIbnSs.setOnClickListener(click);
		mTevHideSear.setOnClickListener(click);
		mTevNewAty.setOnClickListener(click);
		mTuanActivityList = new ArrayList<Activity>();
		mCreatActivityList = new ArrayList<Activity>();
		mInActivityList = new ArrayList<Activity>();
		mCollectActivityList = new ArrayList<Activity>();
		mEndActivityList = new ArrayList<Activity>();
		mReportActivityList = new ArrayList<Activity>();
		mCurrentAcyList = new ArrayList<Activity>();
		// The adapter is created before initPullToRefresh, which binds it to the list view.
		mAdapter = new ActyAdapter(this);
		mLinProBar = (LinearLayout) findViewById(R.id.acty_Linl_progbar);
		mTebTips = (TextView) findViewById(R.id.acty_tev_nohd);
		initPullToRefresh();
		// Page counters are set here, after the lists, and before initData sends the first
		// request.
		mPageGC = 1;
		mPageIn = 1;
		mPageCreat = 1;
		mPageCollect = 1;
		mPageBmz = 1;
		mPageYjs = 1;
		setDrawer();
	}

	/**
	 * Sets up the pull-to-refresh list: both gestures are enabled, automatic load at the bottom is
	 * off, and this activity receives both callbacks.
	 */
	private void initPullToRefresh() {
		mHandler = new Handler();
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Loads the row icons once and gives each bounds through getDra, so the adapter can reuse the
	 * same Drawable objects for every row.
	 */
	private void setDrawer() {
		mDra_05_nor = getResources().getDrawable(R.drawable.icon_hd_05_nor2x);
		mDra_05_nor = getDra(mDra_05_nor);
		mDra_05_per = getResources().getDrawable(R.drawable.icon_hd_05_pre2x);
		mDra_05_per = getDra(mDra_05_per);
		mDra_06_nor = getResources().getDrawable(R.drawable.icon_hd_06_nor2x);
		mDra_06_nor = getDra(mDra_06_nor);
		mDra_06_per = getResources().getDrawable(R.drawable.icon_hd_06_pre2x);
		mDra_06_per = getDra(mDra_06_per);
		mDra_07_nor = getResources().getDrawable(R.drawable.icon_hd_07_nor2x);
		mDra_07_nor = getDra(mDra_07_nor);
		mDra_07_per = getResources().getDrawable(R.drawable.icon_hd_07_pre2x);
		mDra_07_per = getDra(mDra_07_per);
		mDra_08_nor = getResources().getDrawable(R.drawable.icon_hd_08_nor2x);
		mDra_08_nor = getDra(mDra_08_nor);
		mDra_08_per = getResources().getDrawable(R.drawable.icon_hd_08_pre2x);
		mDra_08_per = getDra(mDra_08_per);
		mDra_stop_per = getResources().getDrawable(R.drawable.icon_stop_aty_per);
		mDra_stop_per = getDra(mDra_stop_per);
		mDra_stop_nor = getResources().getDrawable(R.drawable.icon_stop_aty_nor);
		mDra_stop_nor = getDra(mDra_stop_nor);
	}

	/**
	 * setCompoundDrawables draws a Drawable only within the bounds already set on it, so each icon
	 * is given its own minimum size here; without this the icons would not appear.
	 */
	private Drawable getDra(Drawable mDra) {
		mDra.setBounds(0, 0, mDra.getMinimumWidth(), mDra.getMinimumHeight());
		return mDra;
	}

	public void toggleMenu(View v) {
		if (!mSliMenu.isShown()) {
			mSliMenu.showMenu();
		} else {
			mSliMenu.showMenu();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			mSliMenu.toggle(false);
			// Checking the radio button runs the radio listener, which shows the stored sWFQ list
			// or the progress bar until the reload below replies.
			mRadGroup.check(R.id.menu_radio_sli_wfq);
			mTebTips.setVisibility(View.GONE);
			mPageCreat = 1;
			getActivityList(sWFQ, "Mya002", "54L0572", "1", mAccid, false);
		}
	}

	/**
	 * Shows either the list or the empty tip, never both.
	 */
	private void ViewList(Boolean is) {
		if (is) {
			mListView.setVisibility(View.VISIBLE);
			mTebTips.setVisibility(View.GONE);
		} else {
			mTebTips.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Click handler for the header, search and new-activity views registered in initView.
	 */
	private class MenuItemClick implements View.OnClickListener {

		public MenuItemClick() {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Every search view opens the same search screen.
			case R.id.hd_lin_search:
			case R.id.hd_edt_search:
			case R.id.notice_search_imb_clear_edt:
			case R.id.hd_edt_hide_search:
				startActivity(new Intent(ActivityAty.this, ActySearch.class));
				break;
			case R.id.hd_tev_to_back:
				onBackPressed();
				break;

			case R.id.hd_edt_new_aty:
				// "1" opens the creation screen for result code 1, handled in onActivityResult.
				// "0" or "-1" shows a refusal toast, and any other value does nothing.
				if (PublicValueTool.ISCRATEATY.equals("1")) {
					Intent intent = new Intent(ActivityAty.this, ActyCreate.class);
					startActivityForResult(intent, 1);
				} else if (PublicValueTool.ISCRATEATY.equals("0") || PublicValueTool.ISCRATEATY.equals("-1")) {
					showToastShort(getResources().getString(R.string.str_acty_no_crt));
				}
				break;

			case R.id.hd_tev_to_main:
				// CURRENT_TAB is set before starting MainActivity, so that screen can pick a tab
				// from it: 0 here and 1 for the "me" button.
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(ActivityAty.this, MainActivity.class));
				finish();
				break;
			case R.id.hd_tev_to_me:
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(ActivityAty.this, MainActivity.class));
				finish();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Draws the rows of mCurrentAcyList. Its layout, texts and buttons depend on mCurrentMenu, so
	 * a menu switch needs notifyDataSetChanged even when the items are unchanged.
	 */
	private class ActyAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private Context mCon;

		public ActyAdapter(Context con) {
			mCon = con;
			mLayoutInflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {
			// The count comes from the shared list, which is why every change to it is followed by
			// notifyDataSetChanged.
			return mCurrentAcyList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself; the listeners below read mCurrentAcyList directly
			// instead.
			return arg0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup arg2) {
			final ActyHolder atyHolder;
			if (convertView == null) {
				atyHolder = new ActyHolder();
				convertView = mLayoutInflater.inflate(R.layout.listview_item_atys, null);
				atyHolder.mImvActy = (ImageView) convertView.findViewById(R.id.lv_item_hd_imv);
				atyHolder.mTevTitle = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_title);
				atyHolder.mTevTitles = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_titles);
				atyHolder.mTevTime = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_time);
				atyHolder.mTevType = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_type);
				atyHolder.mTevSite = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_adress);
				atyHolder.mTevShare = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_share);
				atyHolder.mTevZan = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_zan);
				atyHolder.mTevShoucan = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_shoucan);
				atyHolder.mTevStatue = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_baoming);
				atyHolder.mTevDetle = (TextView) convertView.findViewById(R.id.lv_item_hd_det);
				atyHolder.mlinl1 = (LinearLayout) convertView.findViewById(R.id.lv_item_hd_linl1);
				atyHolder.mlinl2 = (LinearLayout) convertView.findViewById(R.id.lv_item_hd_linl2);
				atyHolder.mLinlbody = (LinearLayout) convertView.findViewById(R.id.lv_item_hd_linl_detail);
				atyHolder.mTevEditPic = (TextView) convertView.findViewById(R.id.lv_item_hd_tev_edt_icon);
				atyHolder.mTevEditActy = (TextView) convertView.findViewById(R.id.lv_item_hd_edt_body);
				convertView.setTag(atyHolder);
			} else {
				atyHolder = (ActyHolder) convertView.getTag();
			}
			// sWFQ rows show the second button bar (picture and cancel/restore), and all other
			// menus show the first (share, like, collect, status).
			if (mCurrentMenu == sWFQ) {
				atyHolder.mlinl1.setVisibility(View.GONE);
				atyHolder.mlinl2.setVisibility(View.VISIBLE);
			} else {
				atyHolder.mlinl2.setVisibility(View.GONE);
				atyHolder.mlinl1.setVisibility(View.VISIBLE);
			}
			// Listeners are reattached on every bind because they capture pos, and a recycled row
			// would otherwise act on its old position.
			setBtnClick(atyHolder, pos);
			setInitTuanAty(atyHolder, mCurrentAcyList, pos);
			setImageView(atyHolder, mCurrentAcyList, pos);
			return convertView;
		}

		/**
		 * Attaches the row's click actions; each reads the activity at pos from mCurrentAcyList at
		 * click time.
		 */
		private void setBtnClick(final ActyHolder atyHolder, final int pos) {
			atyHolder.mLinlbody.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityAty.this, ActivityAtyDetail.class);
					// Outside sWFQ the flag is cleared, so it stays set only while sWFQ is
					// showing.
					if (mCurrentMenu != sWFQ) {
						mIsclick = false;
					}
					if (mIsclick) {
						intent.putExtra("mMyAct", "3");
					} else {
						intent.putExtra("mMyAct", "0");
					}
					// The detail screen receives the activity's aStatus and aId.
					intent.putExtra("status", mCurrentAcyList.get(pos).getaStatus());
					intent.putExtra("aId", mCurrentAcyList.get(pos).getaId());
					startActivity(intent);
				}
			});

			atyHolder.mTevShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The share text joins a fixed prefix with the title, time, site and a link
					// ending in the aId, one per line, and goes to shareText.
					shareText(getResources().getString(R.string.str_acty_share_title),
							getResources().getString(R.string.str_acty_share_subject),
							"【共青团员义务星期六】" + mCurrentAcyList.get(pos).getTitle() + "\n"
									+ mCurrentAcyList.get(pos).getActTime() + "\n"
									+ mCurrentAcyList.get(pos).getActSite() + "\n"
									+ "http://ty.example/noLoginGetNormalSat?SAT_ID="
									+ mCurrentAcyList.get(pos).getaId());
					// The share is also reported with pos -1 and statueNum -1; no case in
					// sendStatus matches -1, so the row is left unchanged.
					sendStatus("Act014", "54L0585", mCurrentAcyList.get(pos).getaId(), "", "", false, -1, -1, null);
				}
			});

			atyHolder.mTevZan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// isFastDoubleClick returns true when the click is accepted, so the toast is
					// shown only for a click within 2 s of the last accepted one.
					if (!isFastDoubleClick()) {
						showToastShort(getResources().getString(R.string.activity_detail_qbylxdj));
					} else {
						sendStatus("Act015", "54L0586", mCurrentAcyList.get(pos).getaId(), "", "", false, pos, 1,
								atyHolder);
					}
				}
			});

			atyHolder.mTevShoucan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!isFastDoubleClickCollect()) {
						showToastShort(getResources().getString(R.string.activity_detail_qbylxdj));
					} else {
						sendStatus("Act011", "54L0582", mCurrentAcyList.get(pos).getaId(), "", "", false, pos, 4,
								atyHolder);
					}
				}
			});

			atyHolder.mTevStatue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Sign-up shares its throttle time with the cancel/restore button below.
					if (!isFastDoubleClickBaoMing()) {
						showToastShort(getResources().getString(R.string.activity_detail_qbylxdj));
					} else {
						// For status 30 outside the joined menu, an existing sign-up (aStatus "1")
						// opens the registration list; otherwise a sign-up is sent with the
						// current org id. The success toast is shown when the reply confirms it.
						if (mCurrentAcyList.get(pos).getStatus().equals("30") && mCurrentMenu != sWCY) {
							if (mCurrentAcyList.get(pos).getaStatus().equals("1")) {
								Intent intent = new Intent(ActivityAty.this, AtyRegistrationList.class);
								intent.putExtra("aId", mCurrentAcyList.get(pos).getaId());
								startActivity(intent);
							} else {
								if (!("".equals(PublicValueTool.ID_CURRENT_ORG) || PublicValueTool.ID_CURRENT_ORG == null)) {
									sendStatus("Act006", "54L0577", mCurrentAcyList.get(pos).getaId(), "1",
											PublicValueTool.ID_CURRENT_ORG, true, pos, 2, null);
								} else {
									showToastShort("您不是团员，不能报名！");
								}
							}
						} else if (mCurrentAcyList.get(pos).getStatus().equals("30") && mCurrentMenu == sWCY) {
							Intent intent = new Intent(ActivityAty.this, AtyRegistrationList.class);
							intent.putExtra("aId", mCurrentAcyList.get(pos).getaId());
							startActivity(intent);
						} else {
							// Statuses other than "30" only play the button animation.
							atyHolder.mTevStatue.startAnimation(mBtnAnimation);
						}
					}
				}
			});

			atyHolder.mTevEditPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Uses the 3 s picture throttle, which shares its time field with the like
					// button.
					if (!isFastDoubleClickpic()) {
						showToastShort(getResources().getString(R.string.activity_detail_qbylxdj));
					} else {
						Intent in = new Intent(ActivityAty.this, AtyActyPics.class);
						in.putExtra("aId", mCurrentAcyList.get(pos).getaId());
						// Status 40 or less refuses editing. 50 and 60 open the pictures with gone
						// "0", and higher values such as 70 open them with gone "1".
						if (Integer.parseInt(mCurrentAcyList.get(pos).getStatus()) <= 40) {
							showToastShort("该状态不能编辑图片！");
						} else if (mCurrentAcyList.get(pos).getStatus().equals("50")
								|| mCurrentAcyList.get(pos).getStatus().equals("60")) {
							in.putExtra("gone", "0");
							startActivity(in);
						} else {
							in.putExtra("gone", "1");
							startActivity(in);
						}
					}
				}
			});

			atyHolder.mTevEditActy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// "81" sends the restore request (statueNum 5) and "80" does nothing; every
					// other status sends the cancel request (statueNum 3).
					if (!isFastDoubleClickBaoMing()) {
						showToastShort(getResources().getString(R.string.activity_detail_qbylxdj));
					} else {
						if (mCurrentAcyList.get(pos).getStatus().equals("81")) {
							sendStatus("Act021", "54L0592", mCurrentAcyList.get(pos).getaId(), "", "", false, pos, 5,
									atyHolder);
						} else if (!mCurrentAcyList.get(pos).getStatus().equals("80")) {
							sendStatus("Act019", "54L0590", mCurrentAcyList.get(pos).getaId(), "", "", false, pos, 3,
									atyHolder);
						}
					}

				}
			});

		}

		/**
		 * The image view's tag holds the URL it should show, so a recycled row never keeps or
		 * receives a bitmap meant for another item.
		 */
		private void setImageView(final ActyHolder atyHolder, List<Activity> mTuanActivityList, int pos) {
			// A row whose URL changed is first blanked to gray and its pending display task
			// cancelled.
			if (!mTuanActivityList.get(pos).getImgUrl().equals(atyHolder.mImvActy.getTag())) {
				atyHolder.mImvActy.setImageResource(R.color.gray_background);
				ImageLoader.getInstance().cancelDisplayTask(atyHolder.mImvActy);
			}
			atyHolder.mImvActy.setTag(mTuanActivityList.get(pos).getImgUrl());
			if (!"".equals(mTuanActivityList.get(pos).getImgUrl())) {
				ImageLoader.getInstance().loadImage(mTuanActivityList.get(pos).getImgUrl(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String rul, View arg1, Bitmap arg2) {
						// A finished load is applied only if the view still wants this URL;
						// otherwise the row has since been rebound.
						if (rul.equals(atyHolder.mImvActy.getTag()) && !"".equals(rul)) {
							atyHolder.mImvActy.setImageBitmap(arg2);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			} else {
				// An empty URL shows the no-picture icon instead of loading.
				atyHolder.mImvActy.setImageResource(R.drawable.icon_acty_no_pic);
			}
		}

		/**
		 * Accepts a click when at least 2 s have passed since the last accepted one. With the last
		 * at 1000 ms, a click at 2500 ms gives 1500 and is refused without recording; a click at
		 * 3100 ms gives 2100, is accepted and becomes the new last.
		 */
		private boolean isFastDoubleClick() {
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTimez;
			// The first click is always accepted because the stored time starts at 0, and a zero
			// or negative difference is accepted too.
			if (0 < timeD && timeD < 2000) {
				return false;
			}
			lastClickTimez = time;
			return true;
		}

		/**
		 * Same 2 s rule with its own time field, so collect clicks do not block like clicks.
		 */
		private boolean isFastDoubleClickCollect() {
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTimec;
			if (0 < timeD && timeD < 2000) {
				return false;
			}
			lastClickTimec = time;
			return true;
		}

		private boolean isFastDoubleClickBaoMing() {
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTimeb;
			if (0 < timeD && timeD < 2000) {
				return false;
			}
			lastClickTimeb = time;
			return true;
		}

		/**
		 * Same rule with a 3 s window, but on the like button's time field.
		 */
		private boolean isFastDoubleClickpic() {
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTimez;
			if (0 < timeD && timeD < 3000) {
				return false;
			}
			lastClickTimez = time;
			return true;
		}

		/**
		 * Fills a row's texts and icons; the status text, edit label and icon choice depend on the
		 * item's status codes and on mCurrentMenu.
		 */
		private void setInitTuanAty(ActyHolder atyHolder, List<Activity> mTuanActivityList, int pos) {
			setInit(atyHolder, mTuanActivityList, pos);
			atyHolder.mTevShare.setText("");
			atyHolder.mTevZan.setText(mTuanActivityList.get(pos).getpCount());
			atyHolder.mTevShoucan.setText(mTuanActivityList.get(pos).getcCount());
			atyHolder.mTevType.setText("类型：" + mTuanActivityList.get(pos).getTypeStr());
			// The status string must be numeric; getStringStatus maps it to a label.
			String status = getStringStatus(Integer.parseInt(mTuanActivityList.get(pos).getStatus()));
			// In sWFQ the edit button reads restore for 81, ended for 80 and cancel for any other
			// status.
			if (mCurrentMenu == sWFQ) {
				if (Integer.parseInt(mTuanActivityList.get(pos).getStatus()) == 81) {
					atyHolder.mTevEditActy.setText("恢复");
				} else if (Integer.parseInt(mTuanActivityList.get(pos).getStatus()) == 80) {
					atyHolder.mTevEditActy.setText("已结束");
				} else {
					atyHolder.mTevEditActy.setText("取消");
				}
			}
			if (!"".equals(status)) {
				atyHolder.mTevStatue.setText(status);
				atyHolder.mTevStatue.setCompoundDrawables(mDra_08_per, null, null, null);
			} else {
				atyHolder.mTevStatue.setText("状态异常！");
			}
			// Outside sWCY an open status "30" shows the sign-up state from aStatus instead: "0"
			// gets the unselected icon and the not-signed-up text, and any other value gets the
			// signed-up text.
			if (mTuanActivityList.get(pos).getStatus().equals("30") && mCurrentMenu != sWCY) {
				if (mTuanActivityList.get(pos).getaStatus().equals("0")) {
					atyHolder.mTevStatue.setCompoundDrawables(mDra_08_nor, null, null, null);
					atyHolder.mTevStatue.setText("未报名");
				} else {
					atyHolder.mTevStatue.setText("已报名");
				}
			}

			// The stop icon is the highlighted one for every status except 80.
			if (mCurrentMenu == sWFQ) {
				if (!mTuanActivityList.get(pos).getStatus().equals("80")) {
					atyHolder.mTevEditActy.setCompoundDrawables(mDra_stop_per, null, null, null);
				} else {
					atyHolder.mTevEditActy.setCompoundDrawables(mDra_stop_nor, null, null, null);
				}
			}

			// Like and collect icons follow pStatus and cStatus, where "0" means not set and picks
			// the unselected icon.
			if (mCurrentMenu != sWFQ) {
				atyHolder.mTevShare.setCompoundDrawables(mDra_05_per, null, null, null);
				if (mTuanActivityList.get(pos).getpStatus().equals("0")) {
					atyHolder.mTevZan.setCompoundDrawables(mDra_06_nor, null, null, null);
				} else {
					atyHolder.mTevZan.setCompoundDrawables(mDra_06_per, null, null, null);
				}
				if (mTuanActivityList.get(pos).getcStatus().equals("0")) {
					atyHolder.mTevShoucan.setCompoundDrawables(mDra_07_nor, null, null, null);
				} else {
					atyHolder.mTevShoucan.setCompoundDrawables(mDra_07_per, null, null, null);
				}
			}

		}

		/**
		 * Sets the title on two views and the prefixed time and site; dashes are stripped from the
		 * site, so "A-B-C" shows as "ABC".
		 */
		private void setInit(ActyHolder atyHolder, List<Activity> listAtys, int pos) {
			atyHolder.mTevTitle.setText(listAtys.get(pos).getTitle());
			atyHolder.mTevTitles.setText(listAtys.get(pos).getTitle());
			atyHolder.mTevTime.setText("时间：" + listAtys.get(pos).getActTime());
			atyHolder.mTevSite.setText("地点：" + listAtys.get(pos).getActSite().replaceAll("-", ""));
		}

		/**
		 * Maps the status codes 10 to 80 in steps of ten, plus 81, to their string resources; any
		 * other code gives null.
		 */
		private String getStringStatus(int parseInt) {
			String string = null;
			switch (parseInt) {
			case 10:
				string = getResources().getString(R.string.str_aty_status_10);
				break;
			case 20:
				string = getResources().getString(R.string.str_aty_status_20);
				break;
			case 30:
				string = getResources().getString(R.string.str_aty_status_30);
				break;
			case 40:
				string = getResources().getString(R.string.str_aty_status_40);
				break;
			case 50:
				string = getResources().getString(R.string.str_aty_status_50);
				break;
			case 60:
				string = getResources().getString(R.string.str_aty_status_60);
				break;
			case 70:
				string = getResources().getString(R.string.str_aty_status_70);
				break;
			case 80:
				string = getResources().getString(R.string.str_aty_status_80);
				break;
			case 81:
				string = getResources().getString(R.string.str_aty_status_81);
				break;
			}
			return string;
		}

	}

	/**
	 * Row view cache stored in each convertView's tag, so findViewById runs once per recycled row.
	 */
	private class ActyHolder {
		TextView mTevTitle;
		TextView mTevTitles;

		ImageView mImvActy;
		TextView mTevTime;
		TextView mTevType;
		TextView mTevSite;

		TextView mTevShare;
		TextView mTevZan;
		TextView mTevShoucan;
		TextView mTevStatue;
		TextView mTevDetle;

		LinearLayout mlinl1;
		LinearLayout mlinl2;
		LinearLayout mLinlbody;
		public TextView mTevEditPic;
		public TextView mTevEditActy;
	}

	/**
	 * Sends one row action and, on success, updates the row according to statueNum: 1 like, 2
	 * sign-up, 3 cancel, 4 collect, 5 restore. The share path passes -1, which matches no case.
	 * pos and atyHolder are the row the click came from.
	 */
	private void sendStatus(String trans, String inter, final String aid, final String type, String orgId,
			final Boolean isToAtyRegistrationList, final int pos, final int statueNum, final ActyHolder atyHolder) {
		// The account id is read from preferences again here instead of using mAccid.
		String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", accid);
		headerMap.put("aId", aid);
		// Restore (5) sends only acctId and aId; every other action also sends type and orgId,
		// which are empty except for sign-up.
		if (statueNum != 5) {
			headerMap.put("type", type);
			headerMap.put("orgId", orgId);

		}

		RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), trans, inter,
				PublicValueTool.gson.toJson(headerMap));
		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj = new JSONObject(arg0.result);
					if (obj.getBoolean("success")) {
						switch (statueNum) {
						case 1:
							// Toggles the like state. The shown count is adjusted by 1 or -1
							// through stringAddIn, and the item is removed and reinserted at pos
							// so its index stays the same.
							Activity aty = mCurrentAcyList.get(pos);
							String pStatue;
							String num;
							if (mCurrentAcyList.get(pos).getpStatus().equals("0")) {
								atyHolder.mTevZan.setCompoundDrawables(mDra_06_per, null, null, null);
								atyHolder.mTevZan.startAnimation(mBtnAnimation);
								pStatue = "1";
								num = PublicMethodTool.stringAddIn(atyHolder.mTevZan.getText().toString(), 1);
							} else {
								atyHolder.mTevZan.setCompoundDrawables(mDra_06_nor, null, null, null);
								num = PublicMethodTool.stringAddIn(atyHolder.mTevZan.getText().toString(), -1);
								pStatue = "0";
							}
							aty.setpCount(num);
							atyHolder.mTevZan.setText(num);
							aty.setpStatus(pStatue);
							mCurrentAcyList.remove(pos);
							mCurrentAcyList.add(pos, aty);
							break;
						case 2:
							showToastShort("报名成功!");
							Activity acty = mCurrentAcyList.get(pos);
							acty.setaStatus("1");
							mCurrentAcyList.remove(pos);
							mCurrentAcyList.add(pos, acty);
							mAdapter.notifyDataSetChanged();
							// A successful sign-up reloads the joined menu's list from its first page.
							mPageIn = 1;
							getActivityList(sWCY, "Mya001", "54L0571", mPageIn + "", mAccid, false);
							break;
						// Cancel sets status "81" locally, so the row shows restore, and reloads
						// the first sGC page so the cancelled activity's data is refetched there.
						case 3:
							Activity atys = mCurrentAcyList.get(pos);
							atys.setStatus("81");
							atyHolder.mTevEditActy.startAnimation(mBtnAnimation);
							mCurrentAcyList.remove(pos);
							mCurrentAcyList.add(pos, atys);
							mAdapter.notifyDataSetChanged();
							mPageGC = 1;
							getActivityList(sGC, "Act001", "54L0570", "1", mAccid, false);
							atyHolder.mTevEditActy.setText("恢复");
							break;
						case 4:
							// In the collected menu a collect click removes the row, since the
							// server call toggled it off.
							if (mCurrentMenu == sSC) {
								mCurrentAcyList.remove(pos);
								mAdapter.notifyDataSetChanged();
							} else {
								Activity aty1 = mCurrentAcyList.get(pos);
								String cStatus;
								String nums;
								if (mCurrentAcyList.get(pos).getcStatus().equals("0")) {
									atyHolder.mTevShoucan.setCompoundDrawables(mDra_07_per, null, null, null);
									atyHolder.mTevShoucan.startAnimation(mBtnAnimation);
									cStatus = "1";
									nums = PublicMethodTool.stringAddIn(atyHolder.mTevShoucan.getText().toString(), 1);
								} else {
									atyHolder.mTevShoucan.setCompoundDrawables(mDra_07_nor, null, null, null);
									nums = PublicMethodTool.stringAddIn(atyHolder.mTevShoucan.getText().toString(), -1);
									cStatus = "0";
								}
								// Elsewhere the collected list is reloaded from page 1 so sSC
								// reflects the change, while the row toggles its icon and count as
								// the like case does.
								mPageCollect = 1;
								getActivityList(sSC, "Act012", "54L0583", "1", mAccid, false);
								aty1.setcCount(nums);
								atyHolder.mTevShoucan.setText(nums);
								aty1.setcStatus(cStatus);
								mCurrentAcyList.remove(pos);
								mCurrentAcyList.add(pos, aty1);
							}
							break;
						// Restore changes only the label here; the status is refreshed by the sWFQ
						// reload, which replaces the shared list when sWFQ is still showing.
						case 5:
							atyHolder.mTevEditActy.startAnimation(mBtnAnimation);
							atyHolder.mTevEditActy.setText("取消");
							mPageCreat = 1;
							getActivityList(sWFQ, "Mya002", "54L0572", "1", mAccid, false);
							break;
						}
					} else {
						// A refused action only shows the server's msg; the row is left unchanged.
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/**
	 * Opens the system share sheet with plain text. Empty content sends nothing, the subject is
	 * added only when non-empty, and a non-empty title wraps the intent in a chooser.
	 */
	private void shareText(String dlgTitle, String subject, String content) {
		if (content == null || "".equals(content)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (subject != null && !"".equals(subject)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// 设置弹出框标题
		if (dlgTitle != null && !"".equals(dlgTitle)) {
			startActivity(Intent.createChooser(intent, dlgTitle));
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Decodes one of eight type icons for the ids 1 to 8; other ids give null, and a non-numeric
	 * tid throws NumberFormatException from Integer.parseInt.
	 */
	public Bitmap getBitmap(String tid) {
		Bitmap mBitmap = null;
		int id = Integer.parseInt(tid);
		switch (id) {
		case 1:
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type1);
			break;
		case 2:
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type2);
			break;
		case 3:
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type3);
			break;
		case 4:
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type4);
			break;
		case 5:
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type5);
			break;
		case 6:
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type6);
			break;
		case 7:
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type7);
			break;
		case 8:
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type8);
			break;
		}
		return mBitmap;
	}

	/**
	 * Refresh counters: each refresh after the first increments mRefreshIndex and copies it into
	 * mIndex.
	 */
	private int mIndex = 0;
	private int mRefreshIndex = 0;

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFirstRefresh) {
					mIndex = ++mRefreshIndex;
					getRefreshRequest(mCurrentMenu);
				} else {
					isFirstRefresh = false;
					onLoad();
				}
			}
		}, 500);
	}

	/**
	 * Reloads the first page of the given menu, the current one when called from onRefresh.
	 */
	private void getRefreshRequest(int mCurrentMenu) {
		// A refresh or load-more already out means no new request, and the header closes at once.
		if (isRefresh || isRequesting) {
			onLoad();
		} else {
			// The flags are set only where a request is sent. A menu whose counter is -1 sends none,
			// and its header closes at once.
			switch (mCurrentMenu) {
			case sGC:
				if (mPageGC != -1) {
					isRequesting = true;
					isRefresh = true;
					mPageGC = 1;
					getActivityList(sGC, "Act001", "54L0570", mPageGC + "", mAccid, false);
				}
				break;
			case sBMZ:
				if (mPageBmz != -1) {
					isRequesting = true;
					isRefresh = true;
					mPageBmz = 1;
					getActivityList(sBMZ, "Act001", "54L0570", mPageBmz + "", mAccid, false);
				}
				break;
			case sYJS:
				if (mPageYjs != -1) {
					isRequesting = true;
					isRefresh = true;
					mPageYjs = 1;
					getActivityList(sYJS, "Act001", "54L0570", mPageYjs + "", mAccid, false);
				}
				break;
			case sWFQ:
				if (mPageCreat != -1) {
					isRequesting = true;
					isRefresh = true;
					mPageCreat = 1;
					getActivityList(sWFQ, "Mya002", "54L0572", mPageCreat + "", mAccid, false);
				}
				break;
			case sWCY:
				if (mPageIn != -1) {
					isRequesting = true;
					isRefresh = true;
					mPageIn = 1;
					getActivityList(sWCY, "Mya001", "54L0571", mPageIn + "", mAccid, false);
				}
				break;
			case sSC:
				if (mPageCollect != -1) {
					isRequesting = true;
					isRefresh = true;
					mPageCollect = 1;
					getActivityList(sSC, "Act012", "54L0583", mPageCollect + "", mAccid, false);
				}
				break;
			}
			if (!isRefresh) {
				onLoad();
			}
		}

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getLoadMore();
			}
		}, 500);
	}

	/**
	 * Requests the next page of the current menu when nothing is out, the counter is not -1, and
	 * the list length is a multiple of ten.
	 */
	private void getLoadMore() {
		if (!isRequesting) {
			switch (mCurrentMenu) {
			case sGC:
				// A length of 20 passes (20 % 10 == 0) and asks for page mPageGC; a length of 17
				// means the last page was short, so nothing is sent.
				if (mPageGC != -1 && mTuanActivityList.size() % 10 == 0) {
					isRequesting = true;
					getActivityList(sGC, "Act001", "54L0570", mPageGC + "", mAccid, true);
				}
				break;

			case sBMZ:
				if (mPageBmz != -1 && mReportActivityList.size() % 10 == 0) {
					isRequesting = true;
					getActivityList(sBMZ, "Act001", "54L0570", mPageBmz + "", mAccid, true);
				}
				break;

			case sYJS:
				if (mPageYjs != -1 && mEndActivityList.size() % 10 == 0) {
					isRequesting = true;
					getActivityList(sYJS, "Act001", "54L0570", mPageYjs + "", mAccid, true);
				}
				break;

			case sWFQ:
				// These three menus test the shared list, since their appended pages go only
				// there.
				if (mPageCreat != -1 && mCurrentAcyList.size() % 10 == 0) {
					isRequesting = true;
					getActivityList(sWFQ, "Mya002", "54L0572", mPageCreat + "", mAccid, true);
				}
				break;

			case sWCY:
				if (mPageIn != -1 && mCurrentAcyList.size() % 10 == 0) {
					isRequesting = true;
					getActivityList(sWCY, "Mya001", "54L0571", mPageIn + "", mAccid, true);
				}
				break;

			case sSC:
				if (mPageCollect != -1 && mCurrentAcyList.size() % 10 == 0) {
					isRequesting = true;
					getActivityList(sSC, "Act012", "54L0583", mPageCollect + "", mAccid, true);
				}
				break;
			}
			// isRequesting is set only where a request is sent, and cleared when its appended
			// response arrives. When none is sent the footer stops at once.
			if (!isRequesting) {
				onLoad();
			}
		} else {
			onLoad();
		}
	}

	/**
	 * Timestamp for the refresh header as month-day hour:minute.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			mListView.autoRefresh();
		}
	}

	/**
	 * Called on every end of a request or gesture so neither the header nor the footer keeps
	 * spinning, and stamps the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

}
