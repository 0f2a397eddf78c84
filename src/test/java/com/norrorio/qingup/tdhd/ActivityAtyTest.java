/*
 * Exercises the activity list screen: its right-hand menu lists, paging, pull to refresh, and the
 * row buttons for like, collect, share, sign-up and cancel. The static helpers open the screen
 * from home tile 1, switch lists, read rows through the adapter, and advance the main looper for
 * the screen's delayed work. Server changes are made through `act` and checked through `holds`.
 * Row buttons ignore a repeat click within two seconds, so a test that clicks the same button
 * twice calls `pause` between the clicks.
 */
package com.norrorio.qingup.tdhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.markmao.pulltorefresh.widget.XListView;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.main.TuanWuActivity;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActivityAty;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActyCreate;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.server.StandInServer;
import com.norrorio.qingups.R;

public class ActivityAtyTest extends AppTestSupport {

	/** Logs in and opens the activity list from the home page's tile 1; waits for the square. */
	static ActivityAty open() {
		return open(loginToHome());
	}

	static ActivityAty open(TuanWuActivity home) {
		click(home, R.id.tuanwu_menu_rel_1);
		ActivityAty aty = start(ActivityAty.class, waitForStarted(home));
		// The progress block hides once the square's first page is in.
		waitFor(() -> aty.findViewById(R.id.acty_Linl_progbar).getVisibility() == View.GONE);
		return aty;
	}

	/** Picks a list in the right-hand menu, again until that list's first page is in. */
	static void menu(ActivityAty aty, int radio) {
		RadioGroup group = (RadioGroup) aty.findViewById(R.id.sli_radiogroup);
		// clearCheck comes before each click because clicking a radio button that is already
		// checked changes nothing. The loop repeats the click until the list's progress is gone.
		waitFor(() -> {
			group.clearCheck();
			aty.findViewById(radio).performClick();
			return aty.findViewById(R.id.acty_Linl_progbar).getVisibility() == View.GONE;
		});
	}

	/** Row i of the list as the list binds it (row 0 of the XListView is its header). */
	static View row(ActivityAty aty, int i) {
		XListView list = (XListView) aty.findViewById(R.id.list_view);
		// A fresh view is bound each time, so callers must fetch the row again after the data
		// changes instead of keeping an old one.
		return list.getAdapter().getView(i + 1, null, list);
	}

	static int rows(ActivityAty aty) {
		ListAdapter adapter = ((XListView) aty.findViewById(R.id.list_view)).getAdapter();
		// Leaves out the header and footer, e.g. 12 adapter items give 10 rows.
		return adapter.getCount() - 2;
	}

	JsonObject act(String aId) {
		return server.find("activities", "aId", aId);
	}

	boolean holds(String aId, String field) {
		// Checks whether the array named by `field` on activity `aId` holds member "10001".
		return act(aId).getAsJsonArray(field).contains(new JsonPrimitive("10001"));
	}

	/** The row buttons refuse a second click within two seconds of real time. */
	static void pause() throws InterruptedException {
		// Thread.sleep is used because the throttle counts real time, which idling the looper does
		// not advance.
		Thread.sleep(2000);
	}

	static void later(long ms) {
		// Runs the main looper's tasks due within `ms` of virtual time, which is how the screen's
		// delayed handlers get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Pulls the list down and waits out the screen's half-second delay (the first pull only closes). */
	static void refresh(ActivityAty aty) {
		((XListView) aty.findViewById(R.id.list_view)).autoRefresh();
		later(500);
	}

	static boolean spins(ActivityAty aty, int progress) {
		// Looks inside the list because the header and footer spinners belong to its header and
		// footer views.
		return aty.findViewById(R.id.list_view).findViewById(progress).getVisibility() == View.VISIBLE;
	}

	@Test
	public void eachMenuShowsItsOwnRows() {
		ActivityAty aty = open();
		// The first page holds 10 rows; row 0 is not yet signed up, while row 9 is under way.
		assertEquals(10, rows(aty));
		assertEquals("青年志愿活动1", text(row(aty, 0), R.id.lv_item_hd_tev_title));
		assertEquals("地点：福建省福州市鼓楼区", text(row(aty, 0), R.id.lv_item_hd_tev_adress));
		assertEquals("类型：志愿服务", text(row(aty, 0), R.id.lv_item_hd_tev_type));
		assertEquals("未报名", text(row(aty, 0), R.id.lv_item_hd_tev_baoming));
		assertEquals("进行中", text(row(aty, 9), R.id.lv_item_hd_tev_baoming));

		click(aty, R.id.hd_rel_sli);
		assertTrue(aty.findViewById(R.id.sli_radiogroup).isShown());
		menu(aty, R.id.menu_tradio_sli_yjs);
		// The label sits in the menu part of the window, so it is looked up from the decor view.
		assertEquals("已结束的活动", text(aty.getWindow().getDecorView(), R.id.actys_tev_lable));
		assertEquals(2, rows(aty));
		assertEquals("青年志愿活动12", text(row(aty, 0), R.id.lv_item_hd_tev_title));
		menu(aty, R.id.menu_radio_sli_bmz);
		assertEquals(10, rows(aty));
		menu(aty, R.id.menu_radio_sli_wfq);
		assertEquals(2, rows(aty));
		assertEquals("青年志愿活动14", text(row(aty, 0), R.id.lv_item_hd_tev_title));
		// In this list a row shows its second block of buttons, and row 1 is awaiting review.
		assertEquals(View.VISIBLE, row(aty, 0).findViewById(R.id.lv_item_hd_linl2).getVisibility());
		assertEquals("待审核", text(row(aty, 1), R.id.lv_item_hd_tev_baoming));
		menu(aty, R.id.menu_radio_sli_wcy);
		// An empty list shows the no-activity text instead of rows.
		assertEquals(aty.getString(R.string.str_aty_no_in), text(aty.getWindow().getDecorView(), R.id.acty_tev_nohd));
		assertEquals(View.VISIBLE, aty.findViewById(R.id.acty_tev_nohd).getVisibility());

		// Act020: the member may create, so the new-activity button shows and opens ActyCreate.
		assertEquals(View.VISIBLE, aty.findViewById(R.id.hd_edt_new_aty).getVisibility());
		click(aty, R.id.hd_edt_new_aty);
		assertEquals(ActyCreate.class.getName(), waitForStarted(aty).getComponent().getClassName());
	}

	@Test
	public void loadMoreAppendsTheNextPage() {
		ActivityAty aty = open();
		XListView list = (XListView) aty.findViewById(R.id.list_view);
		// Clicking the footer starts load-more, whose load is delayed by half a second, hence
		// `later(500)`.
		list.mFooterView.performClick();
		later(500);
		// Four more rows follow the ten, and the first page stays in place ahead of them.
		waitFor(() -> rows(aty) == 14);
		assertEquals("青年志愿活动1", text(row(aty, 0), R.id.lv_item_hd_tev_title));
		assertEquals("青年志愿活动14", text(row(aty, 13), R.id.lv_item_hd_tev_title));
	}

	@Test
	public void pullsThatSendNothingStopAndTheNextRefreshStillLoads() {
		ActivityAty aty = open();
		refresh(aty);
		// Ended holds 2 rows, so loading more sends nothing; joined is empty, so refreshing does not.
		menu(aty, R.id.menu_tradio_sli_yjs);
		((XListView) aty.findViewById(R.id.list_view)).mFooterView.performClick();
		later(500);
		// A short list already holds all its rows, so load-more never shows its spinner.
		assertFalse(spins(aty, R.id.footer_progressbar));
		menu(aty, R.id.menu_radio_sli_wcy);
		refresh(aty);
		assertFalse(spins(aty, R.id.header_progressbar));

		menu(aty, R.id.menu_radio_sli_gc);
		// A1 is renamed on the server after switching back, so the new title proves the refresh
		// asked again.
		act("A1").addProperty("title", "青年读书会");
		refresh(aty);
		waitFor(() -> "青年读书会".equals(text(row(aty, 0), R.id.lv_item_hd_tev_title)));
	}

	@Test
	public void aMalformedOrFailedListEndsItsProgressAndTheNextRefreshLoads() {
		// A reply without the list: open waits for the progress bar to go.
		server.on("54L0570", call -> StandInServer.ok(""));
		ActivityAty aty = open();
		refresh(aty);
		// The first pull only closes, so the second pull is the one that sends the malformed
		// request.
		refresh(aty);
		waitFor(() -> !spins(aty, R.id.header_progressbar));
		server.down.add("54L0570");
		refresh(aty);
		waitFor(() -> !spins(aty, R.id.header_progressbar));

		// After reset the normal answers return, and one refresh brings back the ten rows.
		server.reset();
		refresh(aty);
		waitFor(() -> aty.findViewById(R.id.list_view).getVisibility() == View.VISIBLE);
		assertEquals(10, rows(aty));
	}

	@Test
	public void likeCollectAndShareChangeTheRowAndTheServer() throws InterruptedException {
		ActivityAty aty = open();
		// Row 2 is activity A3. Each click is checked both on the row's count and in the server's
		// arrays.
		View row = row(aty, 2);
		row.findViewById(R.id.lv_item_hd_tev_zan).performClick();
		waitFor(() -> "1".equals(text(row, R.id.lv_item_hd_tev_zan)));
		assertTrue(holds("A3", "likes"));
		row.findViewById(R.id.lv_item_hd_tev_shoucan).performClick();
		waitFor(() -> "1".equals(text(row, R.id.lv_item_hd_tev_shoucan)));
		assertTrue(holds("A3", "collects"));
		row.findViewById(R.id.lv_item_hd_tev_zan).performClick();
		// A second like within two seconds is refused with a toast and leaves the count at 1.
		assertEquals(aty.getString(R.string.activity_detail_qbylxdj), ShadowToast.getTextOfLatestToast());
		pause();
		row.findViewById(R.id.lv_item_hd_tev_zan).performClick();
		waitFor(() -> "0".equals(text(row, R.id.lv_item_hd_tev_zan)));
		assertTrue(!holds("A3", "likes"));

		menu(aty, R.id.menu_radio_sli_sc);
		// The collected list holds only A3; uncollecting from it removes the row.
		waitFor(() -> rows(aty) == 1);
		assertEquals("青年志愿活动3", text(row(aty, 0), R.id.lv_item_hd_tev_title));
		row(aty, 0).findViewById(R.id.lv_item_hd_tev_shoucan).performClick();
		waitFor(() -> rows(aty) == 0);
		assertTrue(!holds("A3", "collects"));

		menu(aty, R.id.menu_radio_sli_gc);
		row(aty, 0).findViewById(R.id.lv_item_hd_tev_share).performClick();
		Intent chooser = waitForStarted(aty);
		// The share wraps ACTION_SEND in a chooser, and the inner Intent carries the text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("青年志愿活动1\n2027-01-01 09:00:00\n福建省-福州市-鼓楼区\n"
				+ "http://ty.example/noLoginGetNormalSat?SAT_ID=A1"));
		// The share is also counted on the server, raising A1's shares to 1.
		waitFor(() -> act("A1").get("shares").getAsInt() == 1);
	}

	/** Signs up for row i of the square and waits for joined to hold the given number of rows. */
	static void signUp(ActivityAty aty, int i, int joined) {
		// Fetches row i twice because each call binds a fresh view, and the second must show the
		// new state.
		row(aty, i).findViewById(R.id.lv_item_hd_tev_baoming).performClick();
		waitForToast("报名成功!");
		waitFor(() -> "已报名".equals(text(row(aty, i), R.id.lv_item_hd_tev_baoming)));
		// Switching lists afterwards leaves the screen on that list, so callers read joined's rows
		// next.
		menu(aty, R.id.menu_radio_sli_wcy);
		waitFor(() -> rows(aty) == joined);
	}

	@Test
	public void signUpsGoIntoJoinedAlsoAfterTheListIsOpenedAgain() {
		TuanWuActivity home = loginToHome();
		ActivityAty aty = open(home);
		signUp(aty, 0, 1);
		assertTrue(holds("A1", "signups"));
		assertEquals("青年志愿活动1", text(row(aty, 0), R.id.lv_item_hd_tev_title));

		// Left and opened again, the list takes a second sign-up: joined holds both.
		aty.finish();
		ActivityAty again = open(home);
		signUp(again, 2, 2);
		assertTrue(holds("A3", "signups"));
		// Joined lists A1 first, then A3 at row 1.
		assertEquals("青年志愿活动3", text(row(again, 1), R.id.lv_item_hd_tev_title));
	}

	@Test
	public void aRefusedSignUpIsNotShownAsDone() {
		ActivityAty aty = open();
		server.on("54L0577", call -> StandInServer.fail("报名人数已满"));
		row(aty, 0).findViewById(R.id.lv_item_hd_tev_baoming).performClick();
		waitForToast("报名人数已满");
		// A refused sign-up shows only the server's message, and the row keeps its not-signed-up
		// text.
		assertFalse(ShadowToast.showedToast("报名成功!"));
		assertEquals("未报名", text(row(aty, 0), R.id.lv_item_hd_tev_baoming));
	}

	@Test
	public void afterACancelTheSquareLoadsItsNextPage() {
		ActivityAty aty = open();
		menu(aty, R.id.menu_radio_sli_wfq);
		// The cancel reloads the square's first page; the new title shows that reload is in.
		act("A1").addProperty("title", "青年读书会");
		// Row 0 of the created-by-me list is A14, and its body button cancels it.
		row(aty, 0).findViewById(R.id.lv_item_hd_edt_body).performClick();
		waitFor(() -> "81".equals(act("A14").get("status").getAsString()));
		menu(aty, R.id.menu_radio_sli_gc);
		waitFor(() -> "青年读书会".equals(text(row(aty, 0), R.id.lv_item_hd_tev_title)));
		((XListView) aty.findViewById(R.id.list_view)).mFooterView.performClick();
		later(500);
		// After the reload, load-more gives 13 rows, not the 14 of loadMoreAppendsTheNextPage.
		waitFor(() -> rows(aty) == 13);
	}

	@Test
	public void cancelAndRestoreInCreatedByMe() throws InterruptedException {
		ActivityAty aty = open();
		menu(aty, R.id.menu_radio_sli_wfq);
		View row = row(aty, 0);
		assertEquals("取消", text(row, R.id.lv_item_hd_edt_body));
		row.findViewById(R.id.lv_item_hd_tev_edt_icon).performClick();
		// The edit-picture button is refused while the activity is in this state.
		assertEquals("该状态不能编辑图片！", ShadowToast.getTextOfLatestToast());

		row.findViewById(R.id.lv_item_hd_edt_body).performClick();
		// The cancel changes A14's status to "81", and the row then offers restore.
		waitFor(() -> "81".equals(act("A14").get("status").getAsString()));
		waitFor(() -> "恢复".equals(text(row(aty, 0), R.id.lv_item_hd_edt_body)));
		assertEquals("已取消", text(row(aty, 0), R.id.lv_item_hd_tev_baoming));

		// The same button is clicked again, so the two-second throttle must pass first.
		pause();
		row(aty, 0).findViewById(R.id.lv_item_hd_edt_body).performClick();
		// The restore changes the status to "30", and the button goes back to cancel.
		waitFor(() -> "30".equals(act("A14").get("status").getAsString()));
		waitFor(() -> "取消".equals(text(row(aty, 0), R.id.lv_item_hd_edt_body)));
	}

	@Test
	public void aFailedListClosesTheScreenAndNoAccountAsksNothing() {
		// With no account id stored, the screen shows the account error and never hides its
		// progress.
		SharepreferenceUserInfo.putValue(RuntimeEnvironment.getApplication(), "UserInfo", "acctid", "");
		ActivityAty none = start(ActivityAty.class);
		assertEquals(none.getString(R.string.str_accid_err), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, none.findViewById(R.id.acty_Linl_progbar).getVisibility());

		SharepreferenceUserInfo.putValue(RuntimeEnvironment.getApplication(), "UserInfo", "acctid", "99999");
		ActivityAty aty = start(ActivityAty.class);
		waitForToast("账号不存在");
		// For an unknown account the server's message is shown and the screen finishes.
		assertTrue(aty.isFinishing());
	}
}
