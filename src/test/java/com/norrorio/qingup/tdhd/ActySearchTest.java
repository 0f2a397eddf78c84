/*
 * Exercises the activity search screen: the keyword, area grid, type wheel and date-range filters,
 * failing replies, and paging. Each search runs asynchronously and the screen shows
 * acty_sear_Linl_progbar while it runs, refusing new searches meanwhile. For that reason every
 * action goes through searchBy, which repeats the action until progress shows and then waits for
 * it to end. Result titles are read from the list's wrapped adapter, and server.on and server.down
 * change how the server answers one request code for a single test.
 */
package com.norrorio.qingup.tdhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.markmao.pulltorefresh.widget.XListView;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActivityAty;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActivityAtyDetail;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActySearch;
import com.norrorio.qingup.server.StandInServer;
import com.norrorio.qingup.ui.WheelView;
import com.norrorio.qingups.R;

public class ActySearchTest extends AppTestSupport {

	/** Opens the search from the activity list, its search box focused. */
	private static ActySearch open() {
		ActivityAty list = ActyCreateTest.openList();
		click(list, R.id.hd_edt_search);
		ActySearch search = start(ActySearch.class, waitForStarted(list));
		// The screen is started directly, not by touch, so focus is put on the search box
		// explicitly.
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.acty_search_edt_search));
		return search;
	}

	@Test
	public void keywordAreaAndTypeListOnlyTheMatchingActivities() {
		ActySearch search = open();
		// A range around every seeded activity, whatever today is (the default is the last three days).
		// Each new range lists its own first page, not the rows of the range before.
		searchBy(search, () -> pickDay(search, R.id.sear_tev_time1, 2020, 0, 1));
		searchBy(search, () -> pickDay(search, R.id.sear_tev_time2, 2030, 11, 31));
		// Ten titles come back across the whole range; the paging test shows that a first page
		// stops at ten.
		assertEquals(10, titles(search).size());
		assertEquals("青年志愿活动10", titles(search).get(9));

		// A substring match: titles 1 and 10 to 15 contain the keyword and 2 to 9 do not, which
		// gives the seven rows asserted.
		type(search, R.id.acty_search_edt_search, "活动1");
		searchBy(search, () -> click(search, R.id.hdSear_edt_hide_search));
		assertEquals(Arrays.asList("青年志愿活动1", "青年志愿活动10", "青年志愿活动11", "青年志愿活动12",
				"青年志愿活动13", "青年志愿活动14", "青年志愿活动15"), titles(search));

		// Clearing the box first keeps the keyword out of the area search.
		click(search, R.id.acty_search_imb_clear_edt);
		GridView areas = search.findViewById(R.id.sear_grv_address);
		// The third cell is checked by its text before the tap, so a reordered grid fails here
		// instead of running the wrong filter.
		assertEquals("厦门市", ((TextView) areas.getChildAt(2).findViewById(R.id.ser_grid_tev_adress)).getText().toString());
		searchBy(search, () -> areas.getChildAt(2).findViewById(R.id.ser_grid_tev_adress).performClick());
		assertEquals(Arrays.asList("青年志愿活动3", "青年志愿活动12"), titles(search));

		click(search, R.id.acty_search_rabtn_style);
		WheelView types = search.findViewById(R.id.sear_whv_type);
		// Wheel index 3 together with the area still in force narrows the two area results to one.
		types.setDefault(3);
		searchBy(search, () -> click(search, R.id.hdSear_edt_hide_search));
		assertEquals(Arrays.asList("青年志愿活动3"), titles(search));

		ListView rows = search.findViewById(R.id.acty_search_atys_liv_list);
		// Position 1 rather than 0, because a header row sits before the first result; the detail
		// intent carries only aId.
		rows.performItemClick(null, 1, 0);
		Intent detail = waitForStarted(search);
		assertEquals(ActivityAtyDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("A3", detail.getStringExtra("aId"));
	}

	@Test
	public void aSearchRefusedForItsTextLetsTheNextOneRun() {
		ActySearch search = open();
		// The keyword carries a surrogate pair, which the screen refuses with a toast before any
		// request is sent.
		type(search, R.id.acty_search_edt_search, "活动\uD83D\uDE00");
		click(search, R.id.hdSear_edt_hide_search);
		assertEquals(search.getString(R.string.pub_no_look), ShadowToast.getTextOfLatestToast());
		GridView areas = search.findViewById(R.id.sear_grv_address);
		// An area tap right after the refusal; the keyword search that follows must still start,
		// proving the refusal left no search marked as running.
		areas.getChildAt(2).findViewById(R.id.ser_grid_tev_adress).performClick();

		type(search, R.id.acty_search_edt_search, "活动1");
		searchBy(search, () -> click(search, R.id.hdSear_edt_hide_search));
	}

	@Test
	public void aRefusedMalformedOrFailedSearchEndsItsProgress() {
		ActySearch search = open();
		// server.on replaces the reply to this one request code for the rest of the test.
		server.on("54L0587", call -> StandInServer.fail("搜索条件有误"));
		searchBy(search, () -> click(search, R.id.hdSear_edt_hide_search));
		assertEquals("搜索条件有误", ShadowToast.getTextOfLatestToast());
		View noResult = search.findViewById(R.id.acty_search_atys_no_msg);
		assertEquals(View.VISIBLE, noResult.getVisibility());
		// An empty object is a reply without any expected field; the screen reports it as a failed
		// request and still shows the no-result view.
		server.on("54L0587", call -> new JsonObject());
		searchBy(search, () -> click(search, R.id.hdSear_edt_hide_search));
		assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, noResult.getVisibility());
		// The toast is reset so the next assertion cannot pass on the toast left from the earlier
		// failure.
		ShadowToast.reset();
		// Marking the code as down makes the request itself fail, not just its reply.
		server.down.add("54L0587");
		searchBy(search, () -> click(search, R.id.hdSear_edt_hide_search));
		assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, noResult.getVisibility());
	}

	@Test
	public void loadingMoreAndANewDateKeepTheStyleOfTheSearch() {
		// With A3 and A11, eleven activities of style 3 (学习交流).
		for (int i = 0; i < 9; i++) {
			// Each copy keeps A3's type but gets a new id and a shared title, so nine copies plus
			// A3 and A11 make eleven, more than one page.
			JsonObject copy = server.find("activities", "aId", "A3").deepCopy();
			copy.addProperty("aId", "B" + i);
			copy.addProperty("title", "青年读书会");
			server.data.getAsJsonArray("activities").add(copy);
		}
		ActySearch search = open();
		click(search, R.id.acty_search_rabtn_style);
		WheelView types = search.findViewById(R.id.sear_whv_type);
		waitFor(() -> {
			types.setDefault(3);
			return types.getSelected() == 3;
		});
		// The type search runs first, then both date ends; every date change searches again and
		// must keep the chosen type.
		searchBy(search, () -> click(search, R.id.hdSear_edt_hide_search));
		searchBy(search, () -> pickDay(search, R.id.sear_tev_time1, 2020, 0, 1));
		searchBy(search, () -> pickDay(search, R.id.sear_tev_time2, 2030, 11, 31));
		assertEquals(Arrays.asList("青年志愿活动3", "青年志愿活动11", "青年读书会"), titles(search).subList(0, 3));
		((XListView) search.findViewById(R.id.acty_search_atys_liv_list)).mFooterView.performClick();
		ActivityAtyTest.later(500);
		waitFor(() -> titles(search).size() > 10);
		assertEquals(11, titles(search).size());
	}

	/** Picks a day in the date dialog of one end of the range; the screen searches on its own. */
	private static void pickDay(ActySearch search, int id, int year, int month, int day) {
		click(search, id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.dialog_date_dap_date)).updateDate(year, month, day);
		dialog.findViewById(R.id.dialog_date_btn_com).performClick();
	}

	/** Repeats the action until the screen takes it (it refuses while a search runs), then waits. */
	private static void searchBy(ActySearch search, Runnable action) {
		View progress = search.findViewById(R.id.acty_sear_Linl_progbar);
		// The action runs again on every poll until progress shows, because a press made while a
		// search is still running is ignored.
		waitFor(() -> {
			action.run();
			return progress.getVisibility() == View.VISIBLE;
		});
		waitFor(() -> progress.getVisibility() == View.GONE);
	}

	private static List<String> titles(ActySearch search) {
		ListView list = search.findViewById(R.id.acty_search_atys_liv_list);
		// The wrapped adapter is unwrapped so that the header row is not counted as a title.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.ser_notic_tev_body)).getText().toString());
		}
		return titles;
	}
}
