/*
 * Covers the screens reached from the home page: choosing the current or default organisation, the
 * paged message list with multi-delete, the leave-a-message form, and publicity. openFromHome logs
 * in, taps a view on TuanWuActivity and starts the activity that tap requested, so each test
 * begins from the intent the real home page builds. Results are checked on screen, in the server's
 * JSON data, and in static fields of PublicValueTool and MainActivity that carry choices between
 * screens. Failures are simulated by adding request codes to server.down, or by registering a
 * handler with server.on before the screen opens.
 */
package com.norrorio.qingup.tuanwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.activity.main.TuanWuActivity;
import com.norrorio.qingup.activity.tuanwu.MessageActivity;
import com.norrorio.qingup.activity.tuanwu.PublicityActivity;
import com.norrorio.qingup.activity.tuanwu.SettingOrgActivity;
import com.norrorio.qingup.activity.tuanwu.menu.qnzs.AtyWantMessage;
import com.norrorio.qingup.activity.tuanwu.menu.qnzs.BaMinQingYinAty;
import com.norrorio.qingup.bean.Organization;
import com.norrorio.qingup.server.StandInServer;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

public class HomeScreensTest extends AppTestSupport {

	/** Logs in, opens the home page as its tab does, taps the view and starts the screen it opens. */
	private static <T extends Activity> T openFromHome(int id, Class<T> screen) {
		TuanWuActivity home = loginToHome();
		click(home, id);
		// start builds the activity from the requested intent, so the screen gets whatever extras
		// the home page put on it.
		return start(screen, waitForStarted(home));
	}

	/** Opens the message form from its tile once both of its lists have been chosen from. */
	private static AtyWantMessage openWantMessage() {
		AtyWantMessage want = openFromHome(R.id.tuanwu_menu_rel_8, AtyWantMessage.class);
		Spinner orgs = (Spinner) want.findViewById(R.id.want_message_spi_organize);
		Spinner types = (Spinner) want.findViewById(R.id.want_message_spi_type);
		// An empty Spinner reports position -1, so position 0 on both means both lists have
		// arrived and a submit will not run ahead of them.
		waitFor(() -> orgs.getSelectedItemPosition() == 0 && types.getSelectedItemPosition() == 0);
		return want;
	}

	private static void tapRow(ListView list, int position) {
		// getChildAt counts laid-out rows from the first visible one, so position here is an index
		// among drawn rows, and the wait lasts until that many are drawn.
		waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
		// Runs what the click posted to the main thread, such as adapter refreshes, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchingTheOrganisationUsesItHereOnly() {
		SettingOrgActivity setting = openFromHome(R.id.tuanwu_tev_to_org, SettingOrgActivity.class);
		assertEquals("福州市鼓楼区团委",
				((TextView) setting.findViewById(R.id.settingorg_tev_setted_org)).getText().toString());

		tapRow((ListView) setting.findViewById(R.id.settingorg_liv_org), 1);
		click(setting, R.id.settingorg_btn_now_org);
		// Switching sets the current organisation and the change flag, then returns to
		// MainActivity. The server's default staying O1 shows the choice applies only to this
		// session.
		assertEquals("O2", PublicValueTool.ID_CURRENT_ORG);
		assertTrue(MainActivity.sISPRGCHANGE);
		assertEquals(MainActivity.class.getName(), waitForStarted(setting).getComponent().getClassName());
		assertEquals("O1", server.member("10001").get("defaultOrg").getAsString());
	}

	@Test
	public void settingTheDefaultOrganisationIsRecordedAndReportedOnTheNextStart() {
		SettingOrgActivity setting = openFromHome(R.id.tuanwu_tev_to_org, SettingOrgActivity.class);
		tapRow((ListView) setting.findViewById(R.id.settingorg_liv_org), 1);
		click(setting, R.id.settingorg_btn_default_org);
		// Unlike switching, setting the default finishes the screen. The toast is read once that
		// has happened.
		waitFor(setting::isFinishing);
		assertEquals("默认组织设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("O2", server.member("10001").get("defaultOrg").getAsString());

		// A new home page takes its current organisation from what the server reports on load, so
		// O2 here shows the saved default came back.
		TuanWuActivity home = start(TuanWuActivity.class);
		waitFor(() -> home.findViewById(R.id.tuanwu_prg).getVisibility() == View.GONE);
		assertEquals("O2", PublicValueTool.ID_CURRENT_ORG);
	}

	@Test
	public void aTapMovesTheSelectionFromARowNotYetDrawn() {
		JsonObject member = server.member("10001");
		// Adding O4 to O30 gives 27 more organisations, and the default O30 sits at the end. Its
		// selected row is therefore not drawn when row 1 is tapped.
		for (int i = 4; i <= 30; i++) {
			JsonObject org = new JsonObject();
			org.addProperty("orgId", "O" + i);
			org.addProperty("orgName", "组织" + i);
			server.data.getAsJsonArray("orgs").add(org);
			member.getAsJsonArray("orgs").add("O" + i);
		}
		member.addProperty("defaultOrg", "O30");
		SettingOrgActivity setting = openFromHome(R.id.tuanwu_tev_to_org, SettingOrgActivity.class);
		tapRow((ListView) setting.findViewById(R.id.settingorg_liv_org), 1);
		int selected = 0;
		for (Organization org : PublicValueTool.mListOrgs) {
			// Counting the flags in the shared list, not in views, catches an undrawn row that was
			// left marked; exactly one must remain.
			selected += "1".equals(org.getIsSelect()) ? 1 : 0;
		}
		assertEquals(1, selected);
		click(setting, R.id.settingorg_btn_now_org);
		assertEquals("O2", PublicValueTool.ID_CURRENT_ORG);
	}

	@Test
	public void messagesPageAndSelectedOnesAreAllDeleted() {
		MessageActivity messages = openFromHome(R.id.relativeLayout1, MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.msg_liv_message);
		// 10 is the first page.
		waitFor(() -> list.getAdapter().getCount() == 10);

		// The next page loads when a drag reaches the end of the list, once however often the end
		// is reached before its reply.
		long t = SystemClock.uptimeMillis();
		// Each drag presses at y 300, moves up in 10-pixel steps to -2990 with 100 ms between
		// events, then releases a second later. Two such drags in a row must still load only one
		// more page.
		for (int drag = 0; drag < 2; drag++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
			for (int y = 290; y > -3000; y -= 10) {
				t += 100;
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			t += 1000;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -3000, 0));
		}
		// 13 is the first 10 plus the 3 remaining messages. A second load of the same page would
		// give more.
		waitFor(() -> list.getAdapter().getCount() == 13);

		// Scrolled back to the top so that drawn rows 1 and 2 are the second and third messages.
		list.setSelection(0);
		click(messages, R.id.msg_tev_edit);
		tapRow(list, 1);
		tapRow(list, 2);
		click(messages, R.id.msg_tev_delt);
		// Two of 13 removed leaves 11 at once. With 系统消息4 now at position 1, the removed rows were
		// the second and third, M2 and M3.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("系统消息4", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.item_tev_title)).getText().toString());
		JsonArray held = server.data.getAsJsonArray("messages");
		// The server drops them after its reply arrives, so its list is polled until it too holds
		// 11.
		waitFor(() -> held.size() == 11);
		assertFalse(held.toString().contains("\"M2\"") || held.toString().contains("\"M3\""));

		click(messages, R.id.msg_tev_edit);
		// After select-all the server list must empty, so every one of the 11 loaded rows is sent,
		// not just the first page.
		click(messages, R.id.msg_tev_select_all);
		click(messages, R.id.msg_tev_delt);
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> held.size() == 0);
	}

	@Test
	public void failedMessageRequestsAreTold() {
		// Only this code fails, so the list still loads its ten rows and the failure shows on
		// delete.
		server.down.add("54L0411");
		MessageActivity messages = openFromHome(R.id.relativeLayout1, MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.msg_liv_message);
		waitFor(() -> list.getAdapter().getCount() == 10);
		click(messages, R.id.msg_tev_edit);
		tapRow(list, 0);
		click(messages, R.id.msg_tev_delt);
		waitForToast("请求失败！");

		// With this code down too, a new screen's list load fails. Its progress bar must still go
		// away, and the failure toast must show.
		server.down.add("54L0410");
		ShadowToast.reset();
		MessageActivity again = start(MessageActivity.class);
		waitFor(() -> again.findViewById(R.id.msg_prg_progressBar).getVisibility() == View.GONE);
		assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMessageLeftIsHeldByTheStandIn() {
		AtyWantMessage want = openFromHome(R.id.tuanwu_menu_rel_8, AtyWantMessage.class);
		Spinner orgs = (Spinner) want.findViewById(R.id.want_message_spi_organize);
		Spinner types = (Spinner) want.findViewById(R.id.want_message_spi_type);
		waitFor(() -> orgs.getSelectedItemPosition() == 0 && types.getSelectedItemPosition() == 0);
		// The stored record keeps the member's current organisation in orgId apart from the chosen
		// recipient in resOrgId.
		orgs.setSelection(2);
		types.setSelection(1);
		type(want, R.id.want_message_edt_content, "希望多组织志愿活动");
		click(want, R.id.want_message_submit);
		waitForToast("恭喜你,提交成功");
		assertTrue(want.isFinishing());

		// Reads entry 0, so this relies on wantMessages starting empty.
		JsonObject held = server.data.getAsJsonArray("wantMessages").get(0).getAsJsonObject();
		assertEquals("10001", held.get("acctId").getAsString());
		assertEquals("O1", held.get("orgId").getAsString());
		assertEquals("O3", held.get("resOrgId").getAsString());
		assertEquals("62", held.get("type").getAsString());
		assertEquals("希望多组织志愿活动", held.get("content").getAsString());
	}

	@Test
	public void anEmptyMessageIsRefused() {
		AtyWantMessage want = openFromHome(R.id.tuanwu_menu_rel_8, AtyWantMessage.class);
		Spinner orgs = (Spinner) want.findViewById(R.id.want_message_spi_organize);
		Spinner types = (Spinner) want.findViewById(R.id.want_message_spi_type);
		waitFor(() -> orgs.getSelectedItemPosition() == 0 && types.getSelectedItemPosition() == 0);
		// Whitespace alone counts as empty. The refusal comes before any request, so the server
		// list stays empty.
		type(want, R.id.want_message_edt_content, "   ");
		click(want, R.id.want_message_submit);
		assertEquals("您还未填写留言！", ShadowToast.getTextOfLatestToast());
		assertFalse(want.isFinishing());
		assertEquals(0, server.data.getAsJsonArray("wantMessages").size());
	}

	@Test
	public void anEmptyListOfOrganisationsLetsNoMessageGo() {
		// An empty orgList leaves the organisation spinner with nothing to select, so only the
		// types are waited on. Submitting then answers with the still-loading toast.
		server.on("54L0610", call -> {
			JsonObject reply = StandInServer.ok("");
			reply.add("orgList", new JsonArray());
			return reply;
		});
		AtyWantMessage want = openFromHome(R.id.tuanwu_menu_rel_8, AtyWantMessage.class);
		Spinner types = (Spinner) want.findViewById(R.id.want_message_spi_type);
		waitFor(() -> types.getSelectedItemPosition() == 0);
		type(want, R.id.want_message_edt_content, "希望多组织志愿活动");
		click(want, R.id.want_message_submit);
		assertEquals("数据正在加载", ShadowToast.getTextOfLatestToast());
		assertFalse(want.isFinishing());
	}

	@Test
	public void aFailedNicknameLookupNeitherBlocksTheMessageNorClearsTheNickname() {
		server.on("54L0310", call -> StandInServer.fail("查询失败"));
		AtyWantMessage want = openWantMessage();
		type(want, R.id.want_message_edt_content, "希望多组织志愿活动");
		click(want, R.id.want_message_submit);
		waitForToast("恭喜你,提交成功");
		// The failed lookup must not be taken as an empty nickname and saved over the stored one.
		assertEquals("小青", server.member("10001").get("nickname").getAsString());
	}

	@Test
	public void aFailedNicknameSaveOrMessageIsToldAndTheMessageCanBeSentAgain() {
		// An empty nickname makes the form show its nickname field. The failing save handler then
		// turns the whole submission into the failure toast.
		server.member("10001").addProperty("nickname", "");
		server.on("54L0312", call -> StandInServer.fail("修改失败"));
		AtyWantMessage want = openWantMessage();
		waitFor(() -> want.findViewById(R.id.lin_nickname).getVisibility() == View.VISIBLE);
		type(want, R.id.edt_nickname, "青青");
		type(want, R.id.want_message_edt_content, "希望多组织志愿活动");
		click(want, R.id.want_message_submit);
		waitForToast("很遗憾,留言失败");

		// Now the nickname save succeeds but the message request fails. Clearing down lets the
		// third try through. Exactly one stored message shows that the failed attempts stored
		// nothing.
		server.on("54L0312", call -> StandInServer.ok("修改成功"));
		server.down.add("54L0611");
		ShadowToast.reset();
		click(want, R.id.want_message_submit);
		waitForToast("很遗憾,留言失败");

		server.down.clear();
		click(want, R.id.want_message_submit);
		waitForToast("恭喜你,提交成功");
		assertEquals(1, server.data.getAsJsonArray("wantMessages").size());
	}

	@Test
	public void publicityShowsTheStandInsPublicityAndTheBoardOpens() {
		login(MEMBER, PASSWORD);
		// Started directly after login rather than from a tile. The board screen is started on its
		// own and must list 5 entries from the server data.
		PublicityActivity publicity = start(PublicityActivity.class);
		waitFor(() -> "青春志愿行".equals(
				((TextView) publicity.findViewById(R.id.publicity_tev_title)).getText().toString()));
		assertEquals("欢迎加入青年志愿者队伍，用行动传递温暖。",
				((TextView) publicity.findViewById(R.id.publicity_tev_content)).getText().toString());
		assertEquals(5, ((ListView) start(BaMinQingYinAty.class).findViewById(R.id.bmqy_lv_msg))
				.getAdapter().getCount());
	}
}
