/*
 * Builds a home screen that first registers a push alias for the stored account id and then runs
 * two chained requests: the first fills the shared organization list in PublicValueTool and picks
 * the current organization, and only after it succeeds does the second load banners, menu entries
 * and an unread-message count. Banner image URLs feed an auto-scrolling ViewFlow, and each menu
 * entry's status, read by position, decides whether the matching one of eight fixed tiles gets its
 * active background. The flags misgetOrg and misGetMenu block tile taps until both requests have
 * succeeded, and a tap made earlier restarts the chain when no request is shown as running. A
 * second back press within two seconds clears the organization state and ends the process.
 */
package com.norrorio.qingup.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.tuanwu.MessageActivity;
import com.norrorio.qingup.activity.tuanwu.SettingOrgActivity;
import com.norrorio.qingup.activity.tuanwu.menu.qnzs.AtyWantMessage;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActivityAty;
import com.norrorio.qingup.activity.tuanwu.menu.tjzl.MenuLeagueMembershipDate;
import com.norrorio.qingup.activity.tuanwu.menu.tzgg.MenuNoticeActivity;
import com.norrorio.qingup.adapter.ImagePagerAdapter;
import com.norrorio.qingup.bean.Banner;
import com.norrorio.qingup.bean.Organization;
import com.norrorio.qingup.bean.UpMenu;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.lib.CircleFlowIndicator;
import com.norrorio.qingup.lib.ViewFlow;
import com.norrorio.qingup.tools.FileUtils;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.updata.UpdateAPK;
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TuanWuActivity extends BaseActivity {
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	/**
	 * Rebuilt by each run of initDateTuaneu and holds the banners from the latest successful
	 * response.
	 */
	private List<Banner> mBannerList;
	/**
	 * Read by position: entry i drives tile i+1 in both setMenu and MyClickListener, so the order
	 * the server sends decides which tile each entry controls. It is null until initDateTuaneu
	 * runs, and the click listener reads it only once misGetMenu is true.
	 */
	private List<UpMenu> mMenuList;

	// menu bg
	private ImageView mMenu1, mMenu2, mMenu3, mMenu4;
	private ImageView mMenu5, mMenu6, mMenu7, mMenu8;
	// rl
	private RelativeLayout mMenuRel1, mMenuRel2, mMenuRel3, mMenuRel4;
	private RelativeLayout mMenuRel5, mMenuRel6, mMenuRel7, mMenuRel8;
	/**
	 * The click listener treats GONE as meaning that no request is running, and only then starts a
	 * new load.
	 */
	private ProgressBar mPrbFlow;

	private TextView mTevToOrg;

	private RelativeLayout mRelToMsg;
	private ImageButton mImvToMsg;

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * is always more than 2000 ms later.
	 */
	private long exitTime;

	// 是否Ok
	private Boolean misgetOrg;
	/**
	 * These are boxed Booleans that default to null, so onCreate must set them before any click
	 * listener unboxes them.
	 */
	private Boolean misGetMenu;

	// 二维码生成需要
	private String dir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuanwu);
		// Both flags are set here, before any request starts, so the negations in the click
		// listeners never unbox a null.
		misgetOrg = false;
		misGetMenu = false;
		// Views are looked up before the requests start, so the network callbacks find mPrbFlow,
		// mTevToOrg and the menu images already bound.
		intitView();
		initDate();

		setEWM();

	}

	/** 生成二维码 */
	private void setEWM() {
		// The base directory depends on whether external storage is present. The image is drawn
		// only when the file is absent, so a file left by an earlier launch is reused.
		if (PublicMethodTool.hasSdcard()) {
			dir = getResources().getString(R.string.sdcard_dir);
		} else {
			dir = getResources().getString(R.string.nosdcard_dir);
		}

		FileUtils mf = new FileUtils();
		if (!mf.isFileExist(dir + "/ewm.jpg")) {
			// 生成二维码
			PublicMethodTool.DrawToFile(this, dir + "/ewm.jpg");
		}
	}

	/**
	 * The alias is the stored acctid with null passed for tags, and the outcome arrives in
	 * mTagsCallback. The organization load starts without waiting for that result.
	 */
	private void initDate() {
		// 设置别名
		JPushInterface.setAliasAndTags(getApplicationContext(),
				SharepreferenceUserInfo.getValue(
						getApplicationContext(), "UserInfo", "acctid"), null,
				mTagsCallback);
		// 顺便把组织加载进来
		initDateOrg();
	}

	private void initDateOrg() {
		// A new empty list replaces the shared one before the request, so other screens see no
		// organizations until this request succeeds.
		PublicValueTool.mListOrgs = new ArrayList<Organization>();
		String accid = SharepreferenceUserInfo.getValue(
				getApplicationContext(), "UserInfo", "acctid");
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", accid);

		RequestParams pae = PublicMethodTool.newParams(
				getApplicationContext(), "Org001",
				"54L0521",
				PublicValueTool.gson.toJson(headerMap));

		// When the response has success true, misgetOrg is set and ISORGID records whether any
		// organization came back, and then the menu request starts. When success is false, or the
		// HTTP call fails, the spinner is hidden and the chain stops with misgetOrg still false.
		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				System.out.println("success");
				try {
					JSONObject obj = new JSONObject(response.result);
					if (obj.getBoolean("success")) {
						Type type = new TypeToken<List<Organization>>() {
						}.getType();
						System.out.println(obj);
						List<Organization> orgList = PublicValueTool.gson
								.fromJson(obj.getString("orgList"), type);

						misgetOrg = true;
						// With an empty list, ISORGID stays false, which keeps tiles 2 and 3
						// inactive, and mTevToOrg keeps its layout visibility.
						if (orgList.size() > 0) {

							PublicValueTool.mListOrgs.clear();
							PublicValueTool.mListOrgs.addAll(orgList);

							// 选定当前组织
							setCheck();

							PublicValueTool.ISORGID = true;
							mTevToOrg.setVisibility(View.VISIBLE);
						} else {
							PublicValueTool.ISORGID = false;
						}
						// The menu request runs in both branches, so an account with no
						// organization still gets banners and menus.
						initDateTuaneu();
					} else {
						mPrbFlow.setVisibility(View.GONE);
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPrbFlow.setVisibility(View.GONE);
				showToastShort("请求失败！");
				System.out.println(error.toString());
				System.out.println(msg.toString());
			}
		});
	}

	/**
	 * Receives the result of the alias registration made in initDate and selects a message string
	 * for the result code.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				String logs = getResources().getString(
						R.string.login_szbqhbmcg);
				break;
			case 6002:
				logs = getResources().getString(
						R.string.login_wfszbmgbqycs_smhcs);
				break;
			default:
				logs = getResources().getString(R.string.login_false_error_code)
						+ code;
			}
		}
	};

	/**
	 * Needs a non-empty list because of get(0), and the only caller checks the size first. The
	 * last entry whose status is "true" wins because the loop does not break; for example, with A
	 * "false", B "true" and C "true", C becomes current. When no entry matches and the id is null
	 * or empty, the first entry is used. A non-empty id left from before is kept as it is.
	 */
	private void setCheck() {
		System.out.println("true0000000000");
		for (Organization or : PublicValueTool.mListOrgs) {
			if (or.getStatus().equals("true")) {
				PublicValueTool.ID_CURRENT_ORG = or.getOrgId();
			}
		}

		if (PublicValueTool.ID_CURRENT_ORG == null
				|| "".equals(PublicValueTool.ID_CURRENT_ORG)) {
			PublicValueTool.ID_CURRENT_ORG = PublicValueTool.mListOrgs.get(0)
					.getOrgId();
		}

		// Marks the current organization with isSelect "1" and every other one with "0". The
		// rebuilt list holds the same objects in the same order, so clearing and refilling does
		// not reorder them.
		List<Organization> newlist = new ArrayList<Organization>();
		for (Organization organization : PublicValueTool.mListOrgs) {
			if (organization.getOrgId().equals(PublicValueTool.ID_CURRENT_ORG)) {
				organization.setIsSelect("1");
			} else {
				organization.setIsSelect("0");
			}
			newlist.add(organization);
		}
		PublicValueTool.mListOrgs.clear();
		PublicValueTool.mListOrgs.addAll(newlist);
	}

	/**
	 * Second request of the chain, started only from a successful organization load.
	 */
	private void initDateTuaneu() {
		mBannerList = new ArrayList<Banner>();
		mMenuList = new ArrayList<UpMenu>();

		String accid = SharepreferenceUserInfo.getValue(
				getApplicationContext(), "UserInfo", "acctid");

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", accid);

		RequestParams pae = PublicMethodTool.newParams(
				getApplicationContext(), "Lea001",
				"54L0510",
				PublicValueTool.gson.toJson(headerMap));

		new InterfaceTools().send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject obj = new JSONObject(response.result);
					if (obj.getBoolean("success")) {

						// 获取是否有新的消息
						int num = Integer.valueOf(obj.getString("mesCount"));
						// mesCount arrives as a string. A positive count switches the message icon
						// to its unread state, and nothing here switches it back; a tap on the
						// message area does that.
						if (num > 0) {
							mImvToMsg
									.setBackgroundResource(R.drawable.tuanwu_have_msg);
						}
						Type type = new TypeToken<List<Banner>>() {
						}.getType();

						List<Banner> bannerList = PublicValueTool.gson
								.fromJson(obj.getString("bannerList"), type);
						mBannerList.clear();
						mBannerList.addAll(bannerList);

						// The progress bar is hidden on any answer or a network failure.
						mPrbFlow.setVisibility(View.GONE);
						mViewFlow.setVisibility(View.VISIBLE);
						// 由轮播图数量确定是否自动滚动
						if (mBannerList.size() <= 1) {
							mFlowIndicator.setVisibility(View.GONE);
							mViewFlow.stopAutoFlowTimer();
						} else {
							mFlowIndicator.setVisibility(View.VISIBLE);
						}

						// URLs are taken in banner order and passed to initBanner; an empty list
						// leaves the flow without a new adapter.
						initBanner(getImageViewList(mBannerList));

						// 获取menu 菜单
						type = new TypeToken<List<UpMenu>>() {
						}.getType();
						System.out.println("obj------>"
								+ obj.getString("menuList"));
						List<UpMenu> menuList = PublicValueTool.gson.fromJson(
								obj.getString("menuList"), type);
						mMenuList.clear();
						mMenuList.addAll(menuList);
						// setBg runs only when entries exist. Entries past the eighth fall into
						// the default case of setMenu and are ignored.
						if (mMenuList.size() > 0) {
							setBg();
						}
						// misGetMenu is set only after banners and menus are applied. A
						// JSONException before this point leaves it false, so taps keep asking for
						// a reload.
						misGetMenu = true;

					} else {
						mPrbFlow.setVisibility(View.GONE);
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mPrbFlow.setVisibility(View.GONE);
				showToastShort("请求失败！");
				System.out.println("arg0------->" + arg0.toString());
				System.out.println("arg1------->" + arg1.toString());
			}
		});
	}

	/**
	 * Applies each menu entry to the tile at the same index.
	 */
	private void setBg() {

		for (int i = 0; i < mMenuList.size(); i++) {
			setMenu(i, mMenuList.get(i));
		}
	}

	/** 设置图片 */
	private void setMenu(int i, UpMenu upMenu) {
		// Status "1" gives a tile its active background, and tiles 2 and 3 also need ISORGID. A
		// tile with no match keeps the background from the layout.
		switch (i) {
		case 0:

			if (upMenu.getStatus().equals("1")) {
				mMenu1.setBackgroundResource(R.drawable.select_tuan_1);
			}
			break;
		case 1:

			if (upMenu.getStatus().equals("1") && PublicValueTool.ISORGID) {
				mMenu2.setBackgroundResource(R.drawable.select_tuan_2);
			}
			break;
		case 2:

			if (upMenu.getStatus().equals("1") && PublicValueTool.ISORGID) {
				mMenu3.setBackgroundResource(R.drawable.select_tuan_3);
			}
			break;
		case 3:

			if (upMenu.getStatus().equals("1")) {
				mMenu4.setBackgroundResource(R.drawable.select_tuan_4);
			}
			break;
		case 4:
			if (upMenu.getStatus().equals("1")) {
				mMenu5.setBackgroundResource(R.drawable.select_tuan_5);
			}
			break;
		case 5:
			if (upMenu.getStatus().equals("1")) {
				mMenu6.setBackgroundResource(R.drawable.select_tuan_6);
			}
			break;
		case 6:
			if (upMenu.getStatus().equals("1")) {
				mMenu7.setBackgroundResource(R.drawable.select_tuan_7);
			}
			break;
		case 7:

			if (upMenu.getStatus().equals("1")) {
				mMenu8.setBackgroundResource(R.drawable.select_tuan_8);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One MyClickListener serves all eight tiles and the message area, and it tells them apart by
	 * view id.
	 */
	private void intitView() {
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		mPrbFlow = (ProgressBar) findViewById(R.id.tuanwu_prg);
		mTevToOrg = (TextView) findViewById(R.id.tuanwu_tev_to_org);
		// rle
		mMenuRel1 = (RelativeLayout) findViewById(R.id.tuanwu_menu_rel_1);
		mMenuRel2 = (RelativeLayout) findViewById(R.id.tuanwu_menu_rel_2);
		mMenuRel3 = (RelativeLayout) findViewById(R.id.tuanwu_menu_rel_3);
		mMenuRel4 = (RelativeLayout) findViewById(R.id.tuanwu_menu_rel_4);
		mMenuRel5 = (RelativeLayout) findViewById(R.id.tuanwu_menu_rel_5);
		mMenuRel6 = (RelativeLayout) findViewById(R.id.tuanwu_menu_rel_6);
		mMenuRel7 = (RelativeLayout) findViewById(R.id.tuanwu_menu_rel_7);
		mMenuRel8 = (RelativeLayout) findViewById(R.id.tuanwu_menu_rel_8);
		// bg
		mMenu1 = (ImageView) findViewById(R.id.tuanwu_imv_1);
		mMenu2 = (ImageView) findViewById(R.id.tuanwu_imv_2);
		mMenu3 = (ImageView) findViewById(R.id.tuanwu_imv_3);
		mMenu4 = (ImageView) findViewById(R.id.tuanwu_imv_4);
		mMenu5 = (ImageView) findViewById(R.id.tuanwu_imv_5);
		mMenu6 = (ImageView) findViewById(R.id.tuanwu_imv_6);
		mMenu7 = (ImageView) findViewById(R.id.tuanwu_imv_7);
		mMenu8 = (ImageView) findViewById(R.id.tuanwu_imv_8);

		// msg

		mImvToMsg = (ImageButton) findViewById(R.id.tuanwu_imv_to_msg);
		mRelToMsg = (RelativeLayout) findViewById(R.id.relativeLayout1);

		MyClickListener mc = new MyClickListener();
		mMenuRel1.setOnClickListener(mc);
		mMenuRel2.setOnClickListener(mc);
		mMenuRel3.setOnClickListener(mc);
		mMenuRel4.setOnClickListener(mc);
		mMenuRel5.setOnClickListener(mc);
		mMenuRel6.setOnClickListener(mc);
		mMenuRel7.setOnClickListener(mc);
		mMenuRel8.setOnClickListener(mc);

		mRelToMsg.setOnClickListener(mc);

		// Organization settings open only after both loads have succeeded; earlier taps do
		// nothing.
		mTevToOrg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (misGetMenu&&misgetOrg) {
					startActivity(new Intent(TuanWuActivity.this,
							SettingOrgActivity.class));
				}
			}
		});
	}

	// 界面跳转
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both flags start false in onCreate and only successful responses set them. When a
			// request failed, nothing is loading, so a tap asks again.
			if(!misGetMenu||!misgetOrg){
				if (mPrbFlow.getVisibility() == View.GONE) {
					mPrbFlow.setVisibility(View.VISIBLE);
					// Reloading starts from initDateOrg because the menu request is chained after
					// it, so both flags get another chance to be set. The wait toast shows whether
					// or not a new load was started.
					initDateOrg();
				}
				showToastShort(getResources().getString(R.string.str_wait));
				return;
			}
			
			// Each tile checks the same index and conditions that setMenu used, so a tile only
			// acts when it was shown as active; a tile with no entry in the list does nothing.
			switch (v.getId()) {

			case R.id.tuanwu_menu_rel_1:
				
				if (mMenuList.size() > 0 && mMenuList.get(0).getStatus().equals("1")) {
					startActivity(new Intent(TuanWuActivity.this,
							ActivityAty.class));
				}
				
				break;
			case R.id.tuanwu_menu_rel_2:
				if (mMenuList.size() > 1 && mMenuList.get(1).getStatus().equals("1")
						&& PublicValueTool.ISORGID) {
					startActivity(new Intent(TuanWuActivity.this,
							MenuNoticeActivity.class));

				}
				break;
			case R.id.tuanwu_menu_rel_3:
				if (mMenuList.size() > 2 && mMenuList.get(2).getStatus().equals("1")
						&& PublicValueTool.ISORGID) {
					if (PublicValueTool.ISORGID) {
						startActivity(new Intent(TuanWuActivity.this,
								MenuLeagueMembershipDate.class));
					}
				}
				break;
			case R.id.tuanwu_menu_rel_4:
				if (mMenuList.size() > 3 && mMenuList.get(3).getStatus().equals("1")) {
					// Tiles 4 through 7 all run the same automatic update check when active.
					new UpdateAPK(TuanWuActivity.this).updateAuto();
				}
				break;
			case R.id.tuanwu_menu_rel_5:
				
				if (mMenuList.size() > 4 && mMenuList.get(4).getStatus().equals("1")) {
					new UpdateAPK(TuanWuActivity.this).updateAuto();
				}
				break;
			case R.id.tuanwu_menu_rel_6:

				if (mMenuList.size() > 5 && mMenuList.get(5).getStatus().equals("1")) {
					new UpdateAPK(TuanWuActivity.this).updateAuto();
				}
				break;
			case R.id.tuanwu_menu_rel_7:

				if (mMenuList.size() > 6 && mMenuList.get(6).getStatus().equals("1")) {
					new UpdateAPK(TuanWuActivity.this).updateAuto();
				}
				break;
			case R.id.tuanwu_menu_rel_8:

				if (mMenuList.size() > 7 && mMenuList.get(7).getStatus().equals("1")) {
					startActivity(new Intent(TuanWuActivity.this,
							AtyWantMessage.class));
				}
				break;
			// The message area is not tied to a menu entry, but it is still held back by the flag
			// check at the top.
			case R.id.relativeLayout1:
				// 如果点击，重置为没有消息的模式
				mImvToMsg.setBackgroundResource(R.drawable.tuanwu_no_msg);
				startActivity(new Intent(TuanWuActivity.this,
						MessageActivity.class));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Maps each banner to its image URL in list order. The parameter hides the field of the same
	 * name.
	 */
	private ArrayList<String> getImageViewList(List<Banner> mBannerList) {
		ArrayList<String> imgaeViewList = new ArrayList<String>();

		for (Banner ba : mBannerList) {
			imgaeViewList.add(ba.getImgUrl());
		}

		return imgaeViewList;
	}

	private void initBanner(ArrayList<String> imageUrlList) {

		// An empty URL list leaves the flow untouched.
		if (imageUrlList.size() > 0) {
			mViewFlow.setAdapter(
					new ImagePagerAdapter(TuanWuActivity.this, imageUrlList,
							null, null).setInfiniteLoop(true));
			// For more than one image, the side buffer equals the image count and auto scrolling
			// starts; a single image gets a buffer of 0 and no timer.
			if (imageUrlList.size() > 1) {
				mViewFlow.setmSideBuffer(imageUrlList.size());
				mViewFlow.startAutoFlowTimer();
			} else {
				mViewFlow.setmSideBuffer(0);
			}
			mViewFlow.setFlowIndicator(mFlowIndicator);
			mViewFlow.setTimeSpan(4500);
			// The start position is far from zero and a multiple of the count; for 3 images it is
			// 3000. This leaves the infinite-loop adapter room to scroll in both directions.
			mViewFlow.setSelection(imageUrlList.size() * 1000);

		}
	}

	/**
	 * 连按两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows the exit toast and records its time. A press within 2000 ms
		// of that clears ID_CURRENT_ORG and ISORGID and ends the process. Presses at t and t+1500
		// exit; presses at t and t+2500 only show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(TuanWuActivity.this,
						getResources().getString(R.string.exitApp),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();

			} else {
				// 清理登陆信息
				PublicValueTool.ID_CURRENT_ORG = "";
				PublicValueTool.ISORGID = false;
				System.exit(0);
				PublicValueTool.isLogin = false;
			}
			return true;

		}
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume to the JPush SDK, paired with the onPause call below.
		JPushInterface.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}

}
