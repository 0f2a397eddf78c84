/*
 * Tests the notice list, detail and search screens. MenuNoticeActivity keeps its notices in the
 * static mNotices and in the local database. A later visit first shows that cache, then reloads
 * when the server reports something new. The tests count and order mNotices across visits to catch
 * duplicates and lost entries. Read state is checked through fake bold titles, the stored isRead
 * flag, and the flag after a full reload. Search starts a MenuNoticeActivity with the term as
 * serName and keeps the term in a history table.
 */
package com.norrorio.qingup.tzgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.view.KeyEvent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.activity.main.TuanWuActivity;
import com.norrorio.qingup.activity.tuanwu.menu.tzgg.MenuNoticeActivity;
import com.norrorio.qingup.activity.tuanwu.menu.tzgg.NoticeDetailActivity;
import com.norrorio.qingup.activity.tuanwu.menu.tzgg.NoticeSearchActivity;
import com.norrorio.qingup.bean.Notice;
import com.norrorio.qingup.data.DBManager;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

/** Notices: the cached list with read marks, the detail, and the search with history. */
// Native graphics: the legacy Paint ignores setFakeBoldText, which marks the unread rows.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest extends AppTestSupport {
	private TuanWuActivity home;

	@Before
	public void openHome() {
		// The notice screens' statics, as a fresh process has them.
		MainActivity.sISPRGCHANGE = false;
		PublicValueTool.isSearch = false;
		home = loginToHome();
	}

	/** Taps tile 2 on the home page and starts the notice list it opens. */
	private MenuNoticeActivity openNotices() {
		click(home, R.id.tuanwu_menu_rel_2);
		Intent intent = waitForStarted(home);
		// start would build a MenuNoticeActivity whatever the intent named, so the target is
		// checked here to catch a wrong tile.
		assertEquals(MenuNoticeActivity.class.getName(), intent.getComponent().getClassName());
		return start(MenuNoticeActivity.class, intent);
	}

	private static List<String> shownIds() {
		List<String> ids = new ArrayList<String>();
		// Reads the static list, so it covers every notice held, including those past the ten rows
		// shown.
		for (Notice notice : MenuNoticeActivity.mNotices) {
			ids.add(notice.getnId());
		}
		return ids;
	}

	private static boolean bold(ListView list, int row) {
		// A fresh row view from the adapter reflects the current read flag, even for rows not on
		// screen.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.notice_liv_tev_title)).getPaint().isFakeBoldText();
	}

	@Test
	public void listShowsEachNoticeOnceAlsoAfterAnUpdate() {
		MenuNoticeActivity notices = openNotices();
		// The server data holds 12 notices; the wait covers the first load, which finishes later.
		waitFor(() -> MenuNoticeActivity.mNotices.size() == 12);
		// Pinned first, then the server's order; only N3 was read (unread rows are bold).
		assertEquals(Arrays.asList("N5", "N1", "N2", "N3", "N4", "N6", "N7", "N8", "N9", "N10", "N11",
				"N12"), shownIds());
		ListView list = (ListView) notices.findViewById(R.id.notice_liv_notice);
		assertTrue(bold(list, 0));
		assertFalse(bold(list, 3));
		// Ten rows first; the rest when a drag reaches the end of the list.
		assertEquals(10, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 290; y > -3000; y -= 10) {
			t += 100;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// downTime is the last move's time and the release comes 1000 ms after it, so the list
		// sees a slow release at the end of the drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, -3000, 0));
		// 12 is the 10 shown plus the 2 remaining.
		waitFor(() -> list.getAdapter().getCount() == 12);

		// The organisation publishes a notice: the next visit shows the cache, then reloads.
		JsonObject added = server.data.getAsJsonArray("notices").get(0).getAsJsonObject().deepCopy();
		added.addProperty("nId", "N14");
		added.addProperty("title", "鼓楼区团委通知第14号");
		server.data.getAsJsonArray("notices").add(added);
		openNotices();
		// The cache of 12 is shown first, then the reload adds the new notice, giving 13.
		waitFor(() -> MenuNoticeActivity.mNotices.size() == 13);

		// The next visit shows the cache again: each notice once.
		openNotices();
		// With nothing new, the cache must not be appended to the list already in mNotices.
		// Distinct ids equal to the size show there are no duplicates.
		assertEquals(13, MenuNoticeActivity.mNotices.size());
		assertEquals(13, shownIds().stream().distinct().count());
	}

	@Test
	public void failedLoadsEndTheSpinnerAndKeepTheCache() {
		// A first visit whose full list fails on the network: no notices, and no endless spinner.
		server.down.add("54L0550");
		MenuNoticeActivity notices = openNotices();
		waitFor(() -> notices.findViewById(R.id.notice_prg_progressBar).getVisibility() == View.GONE);
		// With no cache yet, the failed load leaves the tip view showing instead of the list.
		assertEquals(View.VISIBLE, notices.findViewById(R.id.notice_lis_tev_tip).getVisibility());
		server.down.remove("54L0550");
		openNotices();
		waitFor(() -> MenuNoticeActivity.mNotices.size() == 12);

		// The update check finds news, then the full list fails: the cached notices stay.
		server.on("54L0550", call -> {
			server.down.add("54L0550");
			return JsonParser.parseString("{success:true,notifyList:[{}]}").getAsJsonObject();
		});
		MenuNoticeActivity updated = openNotices();
		waitFor(() -> updated.findViewById(R.id.notice_tip_tev_notice).getVisibility() == View.VISIBLE);
		// The database rows for O1 with an empty term and the in-memory list both still hold 12,
		// so a failed reload neither wipes nor duplicates the cache.
		assertEquals(12, new DBManager(updated).SearchPageNotices("", "O1").size());
		assertEquals(12, MenuNoticeActivity.mNotices.size());
	}

	@Test
	public void tapMarksReadAndOpensTheDetail() {
		MenuNoticeActivity notices = openNotices();
		waitFor(() -> MenuNoticeActivity.mNotices.size() == 12);
		ListView list = (ListView) notices.findViewById(R.id.notice_liv_notice);
		// Row 0 is N5, the pinned notice.
		shadowOf(list).performItemClick(0);

		assertFalse(bold(list, 0));
		// Only N5's title contains 第5号 at this point, so get(0) is that notice as stored.
		Notice stored = new DBManager(notices).SearchPageNotices("第5号", "O1").get(0);
		assertEquals("1", stored.getIsRead());
		Intent intent = shadowOf(notices).getNextStartedActivity();
		assertEquals(NoticeDetailActivity.class.getName(), intent.getComponent().getClassName());
		NoticeDetailActivity detail = start(NoticeDetailActivity.class, intent);
		assertEquals("鼓楼区团委通知第5号",
				((TextView) detail.findViewById(R.id.notice_detail_tev_title)).getText().toString());
		assertEquals("福州市鼓楼区团委",
				((TextView) detail.findViewById(R.id.notice_detail_tev_pubby)).getText().toString());
		assertEquals("2026-12-08",
				((TextView) detail.findViewById(R.id.notice_detail_tev_time)).getText().toString());
		TextView body = (TextView) detail.findViewById(R.id.notice_detail_tev_body);
		waitFor(() -> "通知正文第5号。".equals(body.getText().toString()));
		click(detail, R.id.notice_detail_tev_to_me);
		// The detail sets the tab before starting MainActivity and finishes itself afterwards.
		assertEquals(1, PublicValueTool.CURRENT_TAB);
		assertEquals(MainActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());

		// The server knows it was read: a full reload, brought by a new notice, keeps it read.
		JsonObject added = server.data.getAsJsonArray("notices").get(0).getAsJsonObject().deepCopy();
		added.addProperty("nId", "N14");
		server.data.getAsJsonArray("notices").add(added);
		// A new notice forces a full reload instead of the cache. N5 staying first and read shows
		// the read mark reached the server and was not only kept locally.
		MenuNoticeActivity reloaded = openNotices();
		waitFor(() -> MenuNoticeActivity.mNotices.size() == 13);
		assertEquals("N5", MenuNoticeActivity.mNotices.get(0).getnId());
		assertEquals("1", MenuNoticeActivity.mNotices.get(0).getIsRead());
		assertFalse(bold((ListView) reloaded.findViewById(R.id.notice_liv_notice), 0));
	}

	@Test
	public void searchFindsByTitleAndHistoryKeepsTheTerm() {
		MenuNoticeActivity notices = openNotices();
		waitFor(() -> MenuNoticeActivity.mNotices.size() == 12);
		click(notices, R.id.notice_tmb_to_search);
		NoticeSearchActivity search = start(NoticeSearchActivity.class,
				shadowOf(notices).getNextStartedActivity());
		assertEquals(View.GONE, search.findViewById(R.id.notice_search_lin).getVisibility());

		EditText field = (EditText) search.findViewById(R.id.notice_search_edt_search);
		// The screen hides the keyboard of the focused view; Robolectric reports focus only when set.
		shadowOf(search).setCurrentFocus(field);
		field.setText("第1");
		// Enter in the field starts the search. The result is a MenuNoticeActivity carrying the
		// term as serName.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals("第1", intent.getStringExtra("serName"));
		MenuNoticeActivity found = start(MenuNoticeActivity.class, intent);
		// Among the 12 titles, only 第1号, 第10号, 第11号 and 第12号 contain 第1, so exactly N1, N10, N11
		// and N12 match.
		assertEquals(Arrays.asList("N1", "N10", "N11", "N12"), shownIds());
		// The back label reads 返回 when the list shows search results.
		assertEquals("返回", ((TextView) found.findViewById(R.id.notice_tmb_tev_back)).getText().toString());

		// Back goes to the search screen, whose history holds the term; tapping it searches again.
		found.onBackPressed();
		// Back from the results starts a new search screen, which must now show the history
		// section with the one term.
		search = start(NoticeSearchActivity.class, shadowOf(found).getNextStartedActivity());
		assertEquals(View.VISIBLE, search.findViewById(R.id.notice_search_lin).getVisibility());
		ListView history = (ListView) search.findViewById(R.id.notice_search_liv_list);
		assertEquals(1, history.getAdapter().getCount());
		shadowOf(history).performItemClick(0);
		assertEquals("第1", shadowOf(search).getNextStartedActivity().getStringExtra("serName"));

		// Clearing hides the history section and empties the history table in the database.
		click(search, R.id.notice_search_tev_clean);
		waitForToast("清空记录");
		assertEquals(View.GONE, search.findViewById(R.id.notice_search_lin).getVisibility());
		assertEquals(0, new DBManager(search).getAllSearchData().size());
	}
}
