/*
 * Shows the signed-in account's messages as a list fetched from the server one page of ten rows at
 * a time, and lets the user select rows and delete them. requestData asks for page mPage and
 * appends the reply to mMsgList, which MsgAdapter renders; the scroll listener calls requestData
 * again when scrolling stops at the end of the list, unless mIsLastMsg or mIsLoading is set. Edit
 * mode (mIsDelete) is turned on by the edit bar or a long press; item taps then flip each
 * Message's selected flag, and the delete button sends one sendRequest per removed row. The
 * adapter reads mIsDelete and mIsSelectAll on every redraw, so each change to them is followed by
 * notifyDataSetChanged.
 */
package com.norrorio.qingup.activity.tuanwu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.Message;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表界面
 * 
 */
public class MessageActivity extends BaseActivity {
	/** ListView实例 */
	private ListView mLiVMsg;
	/** ListView的适配器 */
	private MsgAdapter mMsgAdp;
	/** 存放消息类的集合 */
	private List<Message> mMsgList;
	/** 上滑加载更多 --布局 */
	private View mFootView;
	/** ListView数据加载过度视图 */
	private LinearLayout mlinPrg;
	/** 提示无公告 或者 公告数据获取过程 */
	private TextView mTevMsgTip;
	/** 编辑 */
	private TextView mTevEdit;
	/** 回到主页 */
	private TextView mTevtoMain;
	/** 到自己 */
	private TextView mTevtoMe;
	/** 返回 */
	private TextView mTevBack;
	/** 全选 */
	private TextView mTevSelectAll;
	/** 删除 */
	private TextView mTevDelete;
	/** 删除条 */
	private LinearLayout mlinDelete;
	/** 主界面条 */
	private LinearLayout mlinMain;
	/** 编辑条 */
	private RelativeLayout mRelEdit;
	/** 是否开启删除 */
	private Boolean mIsDelete;
	/** 是否全选 */
	private boolean mIsSelectAll;
	/** 删除按钮与全选按钮的图片 */
	private Drawable DrawDel1, DrawDel2, DrawSel1, DrawSel2;
	/** 每页获取的条数 */
	private static int sNum = 10 ;
	/** 当前要获取的页码 */
	private int mPage;
	/** 标记是否为最后一条消息 */
	private boolean mIsLastMsg;
	/** 标记是否正在请求一页消息 */
	private boolean mIsLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_message);
		mIsDelete = false;
		mIsSelectAll = false;
		// initView must run before initData, which attaches the adapter and listeners to mLiVMsg;
		// the drawables from initDraw are used only in click handlers and in getView.
		initView();
		initData();
		initDraw();
	}

	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so each one gets bounds
	 * equal to its minimum size. The gray and light pairs mark the on and off looks: DrawSel1
	 * while select-all is on, DrawSel2 while it is off, DrawDel1 while any row is selected,
	 * DrawDel2 while none is.
	 */
	private void initDraw() {
		DrawSel1 = getResources().getDrawable(R.drawable.edit_msg_gray);
		DrawSel2 = getResources().getDrawable(R.drawable.edit_msg_light);
		DrawDel1 = getResources().getDrawable(R.drawable.delete_msg_gray);
		DrawDel2 = getResources().getDrawable(R.drawable.delete_msg_light);
		DrawSel1.setBounds(0, 0, DrawSel1.getMinimumWidth(),
				DrawSel1.getMinimumHeight());
		DrawSel2.setBounds(0, 0, DrawSel2.getMinimumWidth(),
				DrawSel2.getMinimumHeight());
		DrawDel1.setBounds(0, 0, DrawDel1.getMinimumWidth(),
				DrawDel1.getMinimumHeight());
		DrawDel2.setBounds(0, 0, DrawDel2.getMinimumWidth(),
				DrawDel2.getMinimumHeight());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		/** 存放Message类的集合 */
		mMsgList = new ArrayList<Message>();
		/** ListView的适配器 */
		mMsgAdp = new MsgAdapter(this);
		/** 为listview添加长点击事件 */
		setListViewLongClick();
		/** 标记是否最后一条公告，初始为否 */
		mIsLastMsg = false;
		// The adapter is attached here, before the first request, so rows appended by requestData
		// reach the list. Page numbering starts at 1.
		addLVFoom();
		/** 设置从第一页开始获取 */
		mPage = 1;
		requestData();
	}

	private void addLVFoom() {
		// ListView only wraps its adapter for footers if a footer is present when setAdapter is
		// called, so the footer is added and then removed around setAdapter to allow showing it
		// again later.
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.footview_listview_load, null);
		mFootView.setClickable(false);
		mLiVMsg.addFooterView(mFootView); // 把这个添加到ListView的底部，才能刚开始出现加载视图
		mLiVMsg.setAdapter(mMsgAdp);
		mLiVMsg.removeFooterView(mFootView); // 去掉加载视图
		mLiVMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
			// One past the last visible position, footer included, refreshed by every onScroll.
			int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change shows the loading footer, so it appears while the user
				// drags or flings.
				if (mLiVMsg.getFooterViewsCount() == 0)
					mLiVMsg.addFooterView(mFootView, null, false);
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount excludes the footer, so at the bottom lastItemIndex is count + 1.
					// Example: 10 messages with positions 3 to 10 visible (10 being the footer)
					// gives 3 + 8 = 11, and 11 - 1 == 10 starts the next page.
					if ((lastItemIndex - 1) == mMsgAdp.getCount()
							&& !mIsLastMsg && !mIsLoading) {
						// 如果已经是最后一条，或上一页还未返回，就不再请求数据
						requestData();
					}
					
					// The footer is taken away at every idle state, including right after a new
					// request has been started.
					if (mLiVMsg.getFooterViewsCount() > 0) {
						// 去掉加载视图
						mLiVMsg.removeFooterView(mFootView);
					}
					break;

				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});
	}

	private void requestData() {
		// Set before sending so that later idle scrolls cannot ask for the same page twice; both
		// callbacks clear it.
		mIsLoading = true;
		String accid = SharepreferenceUserInfo.getValue(
				getApplicationContext(), "UserInfo", "acctid");
		/** 发送请求类 */
		Map<String, String> headerMap = new HashMap<String, String>();
		// The request body is a JSON map of the account id from the UserInfo preferences, the page
		// number and the row count sNum (10).
		headerMap.put("acctId", accid);
		headerMap.put("page", mPage + "");
		headerMap.put("rows", sNum + "");

		RequestParams pae = PublicMethodTool.newParams(
				getApplicationContext(), "Mes001", "54L0410",
				PublicValueTool.gson.toJson(headerMap));
		InterfaceTools it = new InterfaceTools();
		it.send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Cleared before parsing, so a JSONException below cannot leave loading stuck on.
				mIsLoading = false;
				try {
					JSONObject obj = new JSONObject(response.result);
					
					mlinPrg.setVisibility(View.GONE);
					if (obj.getBoolean("success")) {
						/** java程序中获取list的泛型类型固定写法 */
						Type type = new TypeToken<List<Message>>() {
						}.getType();
						// The TypeToken keeps the List<Message> element type for Gson, which would
						// otherwise not know the element class.
						List<Message> msgList = PublicValueTool.gson.fromJson(
								obj.getString("mesList"), type);

						// An empty page appends nothing and leaves mPage and mIsLastMsg as they
						// are, so the next scroll to the end asks for the same page again.
						if (msgList.size() > 0) {
							mRelEdit.setVisibility(View.VISIBLE);
							Iterator<Message> it = msgList.iterator();
							while (it.hasNext()) {
								Message message = it.next();
								/** 标记message类未被选择 */
								message.setIsSelected(false);
								mMsgList.add(message);
							}
							mMsgAdp.notifyDataSetChanged();
							/** 将当前页加1 */
							mPage++;
							// Example: a page of 7 rows with sNum 10 marks the end and stops
							// further requests; a full page of 10 leaves paging open.
							if (msgList.size() < sNum) {
								// 已经没有消息了 标记为最后一条
								mIsLastMsg = true;
							}
							}
						showTevOrListView();
					} else {
						// A refused request hides the list even if earlier pages were already
						// shown.
						mTevMsgTip.setVisibility(View.VISIBLE);
						mLiVMsg.setVisibility(View.GONE);
						System.out.println(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A network failure hides the progress view and says so; mPage stays, so the same page
			// is asked for on the next scroll to the bottom.
			@Override
			public void onFailure(HttpException error, String msg) {
				mIsLoading = false;
				mlinPrg.setVisibility(View.GONE);
				showToastShort("请求失败！");
			}
		});

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mTevBack = (TextView) findViewById(R.id.msg_tev_back);
		mTevMsgTip = (TextView) findViewById(R.id.message_lis_tev_tip);
		mTevtoMain = (TextView) findViewById(R.id.msg_tev_to_main);
		mTevtoMe = (TextView) findViewById(R.id.msg_tev_to_me);
		mTevEdit = (TextView) findViewById(R.id.msg_tev_edit);
		mTevSelectAll = (TextView) findViewById(R.id.msg_tev_select_all);
		mTevDelete = (TextView) findViewById(R.id.msg_tev_delt);
		mRelEdit = (RelativeLayout) findViewById(R.id.msg_rel_edit);
		mLiVMsg = (ListView) findViewById(R.id.msg_liv_message);
		mlinDelete = (LinearLayout) findViewById(R.id.message_linl_menu_delete);
		mlinMain = (LinearLayout) findViewById(R.id.message_linl_menu_main);
		mlinPrg = (LinearLayout) findViewById(R.id.msg_prg_progressBar);
		// One MsgClick instance serves all seven clickable views and tells them apart by view id.
		MsgClick msgc = new MsgClick();
		mTevBack.setOnClickListener(msgc);
		mTevEdit.setOnClickListener(msgc);
		mTevtoMain.setOnClickListener(msgc);
		mTevtoMe.setOnClickListener(msgc);
		mTevSelectAll.setOnClickListener(msgc);
		mTevDelete.setOnClickListener(msgc);
		mRelEdit.setOnClickListener(msgc);
	}

	/**
	 * 为ListView设置长点击监听.
	 */
	private void setListViewLongClick() {
		// Entering delete mode is allowed only from the main bar; returning false leaves the long
		// press unconsumed.
		mLiVMsg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				/** 当菜单为主界面时 */
				if (mlinMain.getVisibility() == View.VISIBLE) {
					mlinMain.setVisibility(View.GONE);
					mlinDelete.setVisibility(View.VISIBLE);
					mIsDelete = true;
					mMsgAdp.notifyDataSetChanged();
					mTevEdit.setText(getResources().getString(
							R.string.str_msg_cancel));
				}
				return false;
			}
		});
		mLiVMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into mMsgList; putting the same object
				// back at the same index keeps the order unchanged.
				if (mIsDelete) {// 开启删除功能的时候
					Message msg = mMsgList.get(position);
					if (msg.getIsSelected() == false) {
						msg.setIsSelected(true);
						mMsgList.remove(position);
						mMsgList.add(position, msg);
					} else {
						msg.setIsSelected(false);
						mMsgList.remove(position);
						mMsgList.add(position, msg);
					}
					mMsgAdp.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * 点击事件类
	 */
	private class MsgClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.msg_tev_back:
				onBackPressed();
				break;
			case R.id.msg_rel_edit:
			case R.id.msg_tev_edit:
				// The edit label doubles as the mode flag: the cancel text means delete mode is
				// on, so this tap turns it off; the edit bar and its label share this branch.
				String nameEdit = mTevEdit.getText().toString().trim();
				/** 表明执行删除功能后 取消删除功能 */
				if (nameEdit.equals(getResources().getString(
						R.string.str_msg_cancel))) {
					mIsDelete = false;
					mTevEdit.setText(getResources().getString(
							R.string.str_msg_edit));
					mlinDelete.setVisibility(View.GONE);
					mlinMain.setVisibility(View.VISIBLE);
					mMsgAdp.notifyDataSetChanged();
				} else {
					/** 当菜单为主界面时 */
					if (mlinMain.getVisibility() == View.VISIBLE) {
						mlinMain.setVisibility(View.GONE);
						mlinDelete.setVisibility(View.VISIBLE);
						mIsDelete = true;
						mMsgAdp.notifyDataSetChanged();
						mTevEdit.setText(getResources().getString(
								R.string.str_msg_cancel));
					}
				}

				break;
			case R.id.msg_tev_to_main:
				/** 设置将要加载的是主界面第0页面 */
				PublicValueTool.CURRENT_TAB = 0;
				startActivity(new Intent(MessageActivity.this,
						MainActivity.class));
				// finish closes this screen so it is not kept behind MainActivity.
				finish();
				break;
			case R.id.msg_tev_to_me:
				/** 设置将要加载的是主界面第1页面 */
				PublicValueTool.CURRENT_TAB = 1;
				startActivity(new Intent(MessageActivity.this,
						MainActivity.class));
				finish();
				break;
			case R.id.msg_tev_select_all:
				// Turning select-all off also clears every message's flag.
				if (!mIsSelectAll) {
					// selectAll sets every row's flag, and mIsSelectAll also makes getView check
					// every radio button.
					selectAll();
					mIsSelectAll = true;
					mTevSelectAll.setTextColor(getResources().getColor(
							R.color.black));
					mTevSelectAll.setCompoundDrawables(null, DrawSel1, null,
							null);
					mMsgAdp.notifyDataSetChanged();
				} else {
					mIsSelectAll = false;
					for (Message msg : mMsgList) {
						msg.setIsSelected(false);
					}
					mTevSelectAll.setCompoundDrawables(null, DrawSel2, null,
							null);

					mTevSelectAll.setTextColor(getResources().getColor(
							R.color.white));
					mMsgAdp.notifyDataSetChanged();
				}
				break;
			case R.id.msg_tev_delt:
				/** 1：遍历数组，有被选中的就请求服务器删除 */
				/** 2：然后删除数组中的数据。 */
				/** 3：通知listview刷新 */
				mIsDelete = false;
				for (int i = 0; i < mMsgList.size(); i++) {
					Message msg = mMsgList.get(i);
					if (msg.getIsSelected() == true) {
						deleteMsg();
					}
				}
				mlinDelete.setVisibility(View.GONE);
				mlinMain.setVisibility(View.VISIBLE);
				mTevEdit.setText(getResources().getString(R.string.str_msg_edit));
				mMsgAdp.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

		/**
		 * Requests are not awaited; local rows go away whatever the server answers. With
		 * select-all on, a request is sent for every message and every row is removed.
		 */
		private void deleteMsg() {
			/** 当选择全选的时候，全部消息都请求删除并移除 */
			if (mIsSelectAll) {

				// Iterator.remove is used because removing through the list while iterating would
				// throw ConcurrentModificationException. This branch does not notify the adapter;
				// the caller's redraw does.
				Iterator<Message> it = mMsgList.iterator();
				while (it.hasNext()) {
					Message msg2 = it.next();
					sendRequest(msg2.getMesId());
					it.remove();
				}
			} else {
				for (int j = 0; j < mMsgList.size(); j++) {
					Message msg = mMsgList.get(j);
					if (msg.getIsSelected() == true) {
						sendRequest(msg.getMesId());
						// j-- makes the loop check the row that shifted into slot j. Example: [A*,
						// B*, C] removes A at 0, then checks B at 0 and removes it too.
						mMsgList.remove(j--);
					}
				}
				mMsgAdp.notifyDataSetChanged();
			}
			// Reset so that later redraws stop forcing every radio button on.
			mIsSelectAll = false;
		}

	}

	/**
	 * Listview Item中视图控制器
	 */
	private class MsgHolder {
		/** 标题，时间，消息内容，是否选中 */
		private TextView mTevTitle, mTevTime, mTevContens;
		private RadioButton mRadBtn;
	}

	/**
	 * 自定义的ListView适配器
	 * 
	 * 
	 */
	private class MsgAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private Context mCon;

		/**
		 * 通过构造器传递进来一个Context对象
		 * 
		 * @param con
		 */
		public MsgAdapter(Context con) {
			mCon = con;
			mLayoutInflater = LayoutInflater.from(con);
		}

		/**
		 * 返回消息集合的条数
		 * 
		 */
		@Override
		public int getCount() {
			// The count covers messages only, never the footer, which the scroll check depends on.
			return mMsgList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not a Message; item clicks read mMsgList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			MsgHolder msgHolder;
			// Recycled rows reuse the holder stored in their tag, so every field, including the
			// radio button state, has to be set on each bind.
			if (convertView == null) {
				msgHolder = new MsgHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.listview_item_message, null);
				convertView.setTag(msgHolder);
				msgHolder.mTevTitle = (TextView) convertView
						.findViewById(R.id.item_tev_title);
				msgHolder.mTevTime = (TextView) convertView
						.findViewById(R.id.item_tev_dateStr);
				msgHolder.mTevContens = (TextView) convertView
						.findViewById(R.id.item_tev_contents);
				msgHolder.mRadBtn = (RadioButton) convertView
						.findViewById(R.id.item_rab_edit);

			} else {
				msgHolder = (MsgHolder) convertView.getTag();
			}
			// 当开起删除功能的时候
			if (mIsDelete) {
				msgHolder.mRadBtn.setVisibility(View.VISIBLE);
				if (mMsgList.get(pos).getIsSelected() == true) {
					msgHolder.mRadBtn.setChecked(true);

					mTevDelete.setCompoundDrawables(null, DrawDel1, null, null);
					mTevDelete.setTextColor(getResources().getColor(
							R.color.black));

				} else {
					msgHolder.mRadBtn.setChecked(false);
					mTevDelete.setCompoundDrawables(null, DrawDel2, null, null);
					mTevDelete.setTextColor(getResources().getColor(
							R.color.white));
					// 只要还有被选中的消息，删除按钮保持选中时的样式
					for (Message msg : mMsgList) {
						if (msg.getIsSelected() == true) {
							mTevDelete.setTextColor(getResources().getColor(
									R.color.black));
							mTevDelete.setCompoundDrawables(null, DrawDel1,
									null, null);
						}
					}
				}

			} else {
				msgHolder.mRadBtn.setVisibility(View.INVISIBLE);
			}

			// Applied after the per-row state, so while select-all is on every visible radio
			// button shows checked.
			if (mIsSelectAll) {
				msgHolder.mRadBtn.setChecked(true);
			}

			msgHolder.mTevTitle.setText(mMsgList.get(pos).getTitle());
			msgHolder.mTevTime.setText(mMsgList.get(pos).getDateStr());
			msgHolder.mTevContens.setText(mMsgList.get(pos).getContents());
			return convertView;
		}

	}

	@Override
	public void onBackPressed() {
		// Back always opens MainActivity rather than returning to the previous screen, and leaves
		// CURRENT_TAB as it is.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * 全选
	 */
	private void selectAll() {

		// Each message is set selected and put back at the same index, so order is kept.
		for (int i = 0; i < mMsgList.size(); i++) {
			Message msg = mMsgList.get(i);
			msg.setIsSelected(true);
			mMsgList.remove(i);
			mMsgList.add(i, msg);
		}

	}

	private void sendRequest(String msgid) {
		// One request per message id, sent without waiting; the row has already been removed
		// locally, so a failure only produces a toast.
		String accid = SharepreferenceUserInfo.getValue(
				getApplicationContext(), "UserInfo", "acctid");
		/** 发送请求类 */
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("acctId", accid);
		headerMap.put("mesId", msgid);

		RequestParams pae = PublicMethodTool.newParams(
				getApplicationContext(), "Mes002", "54L0411",
				PublicValueTool.gson.toJson(headerMap));
		InterfaceTools it = new InterfaceTools();
		it.send(pae, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject obj = new JSONObject(response.result);
					// A successful delete is silent; only a refusal is logged and shown.
					if (!obj.getBoolean("success")) {
						System.out.println("obj------>" + obj);
						showToastShort(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToastShort("请求失败！");
			}
		});
	}
	
	/** 根据是否有数据来显示Tev或者Lisv */
	private void showTevOrListView() {
		// Run after each successful page, so the tip text shows only when no messages have been
		// loaded at all.
		if (mMsgList.size() > 0) {
			mLiVMsg.setVisibility(View.VISIBLE);
			mTevMsgTip.setVisibility(View.GONE);
		} else {
			mLiVMsg.setVisibility(View.GONE);
			mTevMsgTip.setVisibility(View.VISIBLE);
		}
	}

}
