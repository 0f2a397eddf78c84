/*
 * Shows the current organisation's notices in a list, backed by a local database cache and a
 * network request. On start it takes one of three paths. It filters cached notices by a name
 * passed in the intent, or shows the cache while asking the server whether anything is new, or
 * clears the cache and downloads the full list when nothing is cached or the organisation changed.
 * Server or database results replace the shared static list, pinned notices are moved to the front
 * and the adapter is told to redraw. Scrolling to the bottom bumps a shared page counter, and
 * tapping a row marks it read before opening the detail screen.
 */
package com.norrorio.qingup.activity.tuanwu.menu.tzgg;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.adapter.NoticeAdapter;
import com.norrorio.qingup.bean.Notice;
import com.norrorio.qingup.data.DBManager;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团务模块下的通知公告界面
 * 
 * @path com.norrorio.qingup.activity.tuanwu.menu.tzgg.MenuNoticeActivity
 * 
 */
public class MenuNoticeActivity extends BaseActivity {

    // 界面控件
    private ListView mLivNotice;
    private TextView mTevBack;
    private TextView mTevToMain;
    private TextView mTevToMe;
    private TextView mTevTipsNew;
    /**
     * Public and static, so the list outlives this instance and other classes can read it; several
     * methods point it at a new list from the database instead of refilling the old one.
     */
    public static List<Notice> mNotices;
    private NoticeAdapter mNoAdpte;
    private ImageButton mImbToSearchNotice;
    private TextView mTevTip;
    // 数据库管理
    private DBManager mDb;
    // 从搜索界面返回
    private boolean isSearch;
    // 页脚
    private View mFootView;
    // 当前页数
    public static int NUMPAGE = 1;
    private LinearLayout mLilPrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.aty_menu_tuanwu_notice);
	// 初始化界面控件
	initView();
	// 初始化加载或进入后数据的数据
	initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
	mDb = new DBManager(this);
	Intent in = getIntent();
	// A "serName" extra means the screen shows a filtered result from the local database only;
	// this branch sends no network request.
	if (in.hasExtra("serName")) {
	    // 从搜索界面返回,只在控件中显示
	    String serName = in.getStringExtra("serName");
	    setNotices(serName);
	    isSearch = true;
	    mTevBack.setText(getResources().getString(R.string.btn_back));
	    mLilPrg.setVisibility(View.GONE);
	    showTevOrListView();
	} else {
	    // 进入通知公告界面，刷新数据
	    isSearch = false;
	    mTevBack.setText(getResources().getString(R.string.settingorg_back));
	    // The notices are loaded only when ISORGID is true; otherwise the progress bar and list
	    // are hidden and only the empty tip is shown.
	    if ((!("").equals(PublicValueTool.ISORGID)) && PublicValueTool.ISORGID) {
		// 在数据库中查找是否有当前单位的数据
		Cursor cursor = mDb.queryTheCursorNotice(PublicValueTool.ID_CURRENT_ORG);
		int count = cursor.getCount();
		cursor.close();
		// The cache is reused only while MainActivity's sISPRGCHANGE flag is false; the "2"
		// request then only checks for new notices, and the cached list stays on screen meanwhile.
		if ((count > 0) && !MainActivity.sISPRGCHANGE) {
		    setNotices("");
		    // 列表选择性显示
		    showTevOrListView();
		    // 隐藏进度条
		    mLilPrg.setVisibility(View.GONE);
		    // 请求新数据
		    sendRequest("2", "2");
		} else {
		    // 如果从没有查看过，或者更换了其他单位，则先请下载最新状态
		    mDb.cleanAllNotices();
		    // The flag is reset before the full "1" request so later visits reuse the freshly
		    // stored cache; the progress bar stays visible until the response or failure handler
		    // hides it.
		    MainActivity.sISPRGCHANGE = false;
		    sendRequest("1", "2");
		}
	    } else {
		mLilPrg.setVisibility(View.GONE);
		mLivNotice.setVisibility(View.GONE);
		mTevTip.setVisibility(View.VISIBLE);
	    }
	}
    }

    /**
     * listType "1" asks for the full list; "2" is a check whose non-empty answer triggers a full
     * request. Every call in this class passes "2" as reqType, and the header map is serialized to
     * JSON with gson before newParams wraps it.
     */
    private void sendRequest(final String listType, String reqType) {
	// The account id goes into the request; on success the cached notices of the current
	// organisation are cleared before the full list is stored again.
	final String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
	Map<String, String> headerMap = new HashMap<String, String>();
	headerMap.put("acctId", accid);
	headerMap.put("orgId", PublicValueTool.ID_CURRENT_ORG);
	headerMap.put("imei", PublicMethodTool.getImei(this));
	headerMap.put("listType", listType);
	headerMap.put("reqType", reqType);
	/* 获取params */
	RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Not001", "54L0550",
		PublicValueTool.gson.toJson(headerMap));
	new InterfaceTools().send(pae, new RequestCallBack<String>() {
	    @Override
	    public void onSuccess(ResponseInfo<String> response) {
		try {
		    JSONObject obj = new JSONObject(response.result);
		    if (obj.getBoolean("success")) {
			Type type = new TypeToken<List<Notice>>() {
			}.getType();
			List<Notice> noticeList = PublicValueTool.gson.fromJson(obj.getString("notifyList"), type);
			// A full list replaces both the in-memory list and the organisation's rows, with
			// pinned notices moved first, so the cache afterwards holds exactly the last full
			// response in display order.
			if (listType.equals("1")) {
			    mLilPrg.setVisibility(View.GONE);
			    mDb.cleanAllNotice(PublicValueTool.ID_CURRENT_ORG);
			    mNotices.clear();
			    mNotices.addAll(noticeList);
			    orderNotice();
			    NUMPAGE = 1;
			    mNoAdpte.notifyDataSetChanged();
			    mTevTipsNew.setVisibility(View.GONE);
			    // 插入数据
			    mDb.insertNotices(mNotices);
			    showTevOrListView();
			} else if (noticeList.size() > 0) {
			    // 要更新（缓存在完整列表到达后才清除）
			    sendRequest("1", "2");
			    mTevTipsNew.setVisibility(View.VISIBLE);
			}
		    } else {
			// A reply whose success flag is false keeps whatever list is shown and reports the
			// server's msg text.
			mLilPrg.setVisibility(View.GONE);
			showTevOrListView();
			showToastShort(obj.getString("msg"));
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		    // 显示全无通知
		    showTevOrListView();
		}
	    }

	    @Override
	    public void onFailure(HttpException error, String msg) {
		// 网络请求失败后显示数据库查询数据
		mNotices.clear();
		// Falls back to the current organisation's cached notices, using the same empty name that
		// setNotices("") uses for the unfiltered list.
		mNotices = mDb.SearchPageNotices("", PublicValueTool.ID_CURRENT_ORG);
		orderNotice();
		mNoAdpte.notifyDataSetChanged();
		mLilPrg.setVisibility(View.GONE);
		showTevOrListView();
	    }
	});

    }

    private void initView() {

	mLivNotice = (ListView) findViewById(R.id.notice_liv_notice);
	mTevBack = (TextView) findViewById(R.id.notice_tmb_tev_back);
	mTevToMain = (TextView) findViewById(R.id.notice_tmb_tev_to_main);
	mTevToMe = (TextView) findViewById(R.id.notice_tmb_tev_to_me);
	mTevTipsNew = (TextView) findViewById(R.id.notice_tip_tev_notice);
	mTevTip = (TextView) findViewById(R.id.notice_lis_tev_tip);
	mLilPrg = (LinearLayout) findViewById(R.id.notice_prg_progressBar);

	mNotices = new ArrayList<Notice>();
	mNoAdpte = new NoticeAdapter(getApplicationContext());
	// 列表加载项
	listViewLoad();
	// 列表单击事件
	mLivNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only an unread notice ("0") is marked "1" and written to the database, so opening a read
		// one causes no update. The notice is put back at the same index and the list reordered
		// before the detail screen receives it as a Serializable extra.
		Notice no = mNotices.get(position);
		if (no.getIsRead().equals("0")) {
		    no.setIsRead("1");
		    mNotices.remove(position);
		    mNotices.add(position, no);
		    mDb.Update(no.getIsRead(), "isRead", no.getnId());
		    orderNotice();
		    mNoAdpte.notifyDataSetChanged();
		}

		Intent in = new Intent(MenuNoticeActivity.this, NoticeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("notice", mNotices.get(position));
		in.putExtras(bundle);
		startActivity(in);
	    }
	});

	mImbToSearchNotice = (ImageButton) findViewById(R.id.notice_tmb_to_search);
	mImbToSearchNotice.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		startActivity(new Intent(MenuNoticeActivity.this, NoticeSearchActivity.class));
	    }
	});

	MenuNoticeClick mnclick = new MenuNoticeClick();
	mTevBack.setOnClickListener(mnclick);
	mTevToMain.setOnClickListener(mnclick);
	mTevToMe.setOnClickListener(mnclick);
	mTevTipsNew.setOnClickListener(mnclick);
    }

    /**
     * listView的加载项
     */
    private void listViewLoad() {
	// Adding the footer before setAdapter makes the ListView wrap the adapter, so the footer can
	// be added again later during scrolling. On older Android versions, adding a footer after
	// setAdapter is not allowed.
	mFootView = LayoutInflater.from(this).inflate(R.layout.footview_listview_load, null);
	mFootView.setClickable(false);
	mLivNotice.addFooterView(mFootView);
	mLivNotice.removeFooterView(mFootView);
	mLivNotice.setAdapter(mNoAdpte);
	mLivNotice.setOnScrollListener(new AbsListView.OnScrollListener() {

	    int lastItemIndex;

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否可以继续向后拉
		if (mLivNotice.getFooterViewsCount() == 0) {
		    mLivNotice.addFooterView(mFootView, null, false);
		}

		switch (scrollState) {
		case SCROLL_STATE_IDLE:
		    // Bottom check including the footer row: with 10 notices plus the footer there are 11
		    // rows, so scrolling to the end gives, say, first 3 and visible 8, lastItemIndex 11,
		    // and 11 - 1 == 10 matches the adapter count.
		    if ((lastItemIndex - 1) == mNoAdpte.getCount()) {
			// 判断数据数据是否有大于10条，随后判断是否加载，或是已经到底
			Cursor cursor = mDb.queryTheCursorNotice(PublicValueTool.ID_CURRENT_ORG);
			int count = cursor.getCount();
			cursor.close();
			// Paging applies only when the database holds more than 10 notices for the
			// organisation. The footer is re-added at the start of every scroll and removed here
			// once the page step is handled.
			if (count > 10) {
			    // 展示到底的显示
			    if (NUMPAGE != 100) {
				// 加载更多操作，只有当查看更多的时候，
				mNoAdpte.notifyDataSetChanged();
				// 页数加一
				NUMPAGE++;
			    }
			    mLivNotice.removeFooterView(mFootView);
			}
		    }
		    break;
		}
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem表示当前列表顶部第一条项目的坐标，visibleItemCount表示屏幕中可见的项目的总条数
		// totalItemCount表示这个列表项目的总条数
		lastItemIndex = firstVisibleItem + visibleItemCount;
	    }
	});
    }

    @Override
    protected void onResume() {
	super.onResume();
	// When the shared isSearch flag is set, the list is reloaded with the shared search text for
	// the current organisation; the flag is cleared so the reload happens once.
	if (PublicValueTool.isSearch) {
	    // 从搜索界面返回的一个刷新判断
	    mNotices.clear();
	    mNotices = mDb.SearchPageNotices(PublicValueTool.SearchVaule, PublicValueTool.ID_CURRENT_ORG);
	    orderNotice();
	    mNoAdpte.notifyDataSetChanged();
	    PublicValueTool.isSearch = false;
	}
    }

    @Override
    public void onBackPressed() {

	// In search mode, back only resets the mode and reopens the search screen without finishing;
	// otherwise it returns to MainActivity and closes this screen.
	if (isSearch) {
	    isSearch = false;
	    mTevBack.setText(getResources().getString(R.string.settingorg_back));
	    // 回到搜索界面
	    startActivity(new Intent(MenuNoticeActivity.this, NoticeSearchActivity.class));
	} else {
	    // 从通知公告界面退出
	    startActivity(new Intent(MenuNoticeActivity.this, MainActivity.class));
	    finish();
	}
    }

    /**
     * name is the filter passed to SearchPageNotices for the current organisation; the old list
     * object is cleared before the field points to the new one.
     */
    public void setNotices(String name) {
	mNotices.clear();
	mNotices = mDb.SearchPageNotices(name, PublicValueTool.ID_CURRENT_ORG);
	orderNotice();
	// 重新填充列表后从第一页（10条）开始显示，到底再加载下一页
	NUMPAGE = 1;
	mNoAdpte.notifyDataSetChanged();
    }

    /**
     * 显示通知信息
     */
    private void showTevOrListView() {
	if (mNotices.size() <= 0) {
	    mTevTip.setVisibility(View.VISIBLE);
	    mLivNotice.setVisibility(View.GONE);
	} else {
	    mTevTip.setVisibility(View.GONE);
	    mLivNotice.setVisibility(View.VISIBLE);
	}
    }

    /**
     * 请置顶的批注往前移
     */
    private void orderNotice() {
	// Moves notices with isTop "1" to the front while keeping relative order, e.g. [A, B*, C, D*]
	// becomes [B*, A, C] after i=1, then [B*, D*, A, C] after i=3. Inserting at num ≤ i shifts an
	// already checked item into slot i, so no item is skipped.
	if (mNotices.size() > 0) {
	    int num = 0;
	    for (int i = 0; i < mNotices.size(); i++) {
		Notice no = mNotices.get(i);
		if (no.getIsTop().equals("1")) {
		    mNotices.remove(i);
		    mNotices.add(num, no);
		    num++;
		}
	    }
	}
    }

    /**
     * 按年、月、日分别比较两个发布时间，任一项pubTime较小即返回true
     * 
     * @param pubTime
     * @param pubTime2
     * @return
     */
    @SuppressWarnings("unused")
    private boolean isLow(final String pubTime, final String pubTime2) {
	// Reads fixed positions: characters 0–3 as year, 5–6 as month and 8 onward as day. The three
	// tests are joined by OR, so a later year with an earlier month still yields true.
	return (Integer.valueOf(pubTime.substring(0, 4)) < Integer.valueOf(pubTime2.substring(0, 4)))
		|| (Integer.valueOf(pubTime.substring(5, 7)) < Integer.valueOf(pubTime2.substring(5, 7)))
		|| (Integer.valueOf(pubTime.substring(8)) < Integer.valueOf(pubTime2.substring(8)));
    }

    /**
     * In search mode the back text restores the full cached list in place instead of leaving; the
     * two tab texts store tab index 0 or 1 in CURRENT_TAB before starting MainActivity and
     * finishing.
     */
    class MenuNoticeClick implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.notice_tmb_tev_back:
		if (isSearch) {
		    setNotices("");
		    isSearch = false;
		    mTevBack.setText(getResources().getString(R.string.settingorg_back));
		    showTevOrListView();
		} else {
		    onBackPressed();
		    // 返回首页
		    finish();
		}
		break;
	    case R.id.notice_tmb_tev_to_main:
		PublicValueTool.CURRENT_TAB = 0;
		startActivity(new Intent(MenuNoticeActivity.this, MainActivity.class));
		finish();
		break;
	    case R.id.notice_tmb_tev_to_me:
		PublicValueTool.CURRENT_TAB = 1;
		startActivity(new Intent(MenuNoticeActivity.this, MainActivity.class));
		finish();
		break;

	    }
	}

    }

}
