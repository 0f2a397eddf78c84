/*
 * Covers the main tab host, the home tiles, the me page and logout. The screens share state
 * through static fields of PublicValueTool: CURRENT_TAB picks the tab on resume, and isLogin and
 * ID_CURRENT_ORG are set by the home requests. Entries in `server.data` and `server.down` are
 * changed before a screen starts, so the screen loads the altered answers. Several tests call
 * loginToHome first, which logs in and leaves the home screen with its requests answered.
 */
package com.norrorio.qingup.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.login.LoginActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.activity.main.MyMainActivity;
import com.norrorio.qingup.activity.main.TuanWuActivity;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActivityAty;
import com.norrorio.qingup.server.StandInServer;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

public class MainScreensTest extends AppTestSupport {

	@Test
	public void tabsSwitchAndTheTabIsRestoredOnResume() {
		login(MEMBER, PASSWORD);
		// setup() runs create, start and resume, and the controller is kept so that pause and
		// resume can be replayed later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The tab assertions wait until the login state is set, since the host may change tabs
		// while that is still pending.
		waitFor(() -> PublicValueTool.isLogin);
		assertEquals("首页", main.getTabHost().getCurrentTabTag());

		click(main, R.id.main_tab_my);
		assertEquals("我", main.getTabHost().getCurrentTabTag());
		// Tab 1 is the me tab; switching tabs writes the index into the static field.
		assertEquals(1, PublicValueTool.CURRENT_TAB);
		controller.pause().resume();
		// Pausing and resuming alone keeps the tab, because CURRENT_TAB still holds 1.
		assertEquals("我", main.getTabHost().getCurrentTabTag());

		// A sub-screen's "main" button sets the tab, then brings MainActivity back.
		PublicValueTool.CURRENT_TAB = 0;
		// With CURRENT_TAB reset to 0, the resume alone brings back the home tab and checks its
		// radio button.
		controller.pause().resume();
		assertEquals("首页", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_tuan)).isChecked());
	}

	@Test
	public void homeShowsBannersAndTheTilesTheStandInEnables() {
		TuanWuActivity home = loginToHome();

		assertEquals(View.VISIBLE, home.findViewById(R.id.viewflow).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.viewflowindic).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tuanwu_tev_to_org).getVisibility());
		// The home requests answer with the current org "O1", which the screen stores in the
		// static field.
		assertEquals("O1", PublicValueTool.ID_CURRENT_ORG);
		assertEquals(R.drawable.tuanwu_have_msg,
				shadowOf(home.findViewById(R.id.tuanwu_imv_to_msg).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.select_tuan_1,
				shadowOf(home.findViewById(R.id.tuanwu_imv_1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.select_tuan_8,
				shadowOf(home.findViewById(R.id.tuanwu_imv_8).getBackground()).getCreatedFromResId());
		// Tile 6 gets a plain colour background instead of a selector, and the click below starts
		// nothing for it.
		assertTrue(home.findViewById(R.id.tuanwu_imv_6).getBackground() instanceof ColorDrawable);
		// The home screen writes this picture to external storage while loading.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "QingUps/ewm.jpg").exists());

		click(home, R.id.tuanwu_menu_rel_6);
		assertNull(shadowOf(home).getNextStartedActivity());
		click(home, R.id.tuanwu_menu_rel_1);
		assertEquals(ActivityAty.class.getName(), waitForStarted(home).getComponent().getClassName());

		// Tiles 4 to 7 offer the update, which the member may put off.
		server.data.getAsJsonObject("version").addProperty("version", "2.0");
		click(home, R.id.tuanwu_menu_rel_4);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog()
				.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void aTileBeyondAShortMenuListDoesNothing() {
		JsonArray menus = server.data.getAsJsonArray("menus");
		// Cuts the menu list to its first three entries before the home screen loads, so tile 8
		// has no entry behind it.
		while (menus.size() > 3) {
			menus.remove(3);
		}
		TuanWuActivity home = loginToHome();
		click(home, R.id.tuanwu_menu_rel_8);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aFailedHomeRequestEndsTheProgressAndSaysSo() {
		// With 54L0510 marked down, the first home request fails; loginToHome still returns, and
		// the failure toast is checked afterwards.
		server.down.add("54L0510");
		loginToHome();
		assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());

		server.down.add("54L0521");
		// Clearing the toasts keeps the first failure's toast from satisfying the assertion for
		// the second screen.
		ShadowToast.reset();
		// Both 54L0510 and 54L0521 are still down here, so the progress must hide even though
		// nothing loads.
		TuanWuActivity home = start(TuanWuActivity.class);
		waitFor(() -> home.findViewById(R.id.tuanwu_prg).getVisibility() == View.GONE);
		assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());

		// A tap then asks again, and the tiles open once the answers arrive.
		server.down.clear();
		// With the requests back, the first tap only asks again and waits for the answers; the
		// second tap opens the activity list.
		click(home, R.id.tuanwu_menu_rel_1);
		waitFor(() -> home.findViewById(R.id.tuanwu_prg).getVisibility() == View.GONE);
		click(home, R.id.tuanwu_menu_rel_1);
		assertEquals(ActivityAty.class.getName(), waitForStarted(home).getComponent().getClassName());

		// A refused request (success false) ends the progress too.
		server.down.clear();
		// A reply with success false must also hide the progress, and its message is shown as the
		// toast.
		server.on("54L0521", call -> StandInServer.fail("登录已失效"));
		TuanWuActivity refused = start(TuanWuActivity.class);
		waitFor(() -> refused.findViewById(R.id.tuanwu_prg).getVisibility() == View.GONE);
		assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void meShowsTheNicknameAndTheLoggedInName() {
		login(MEMBER, PASSWORD);
		MyMainActivity me = start(MyMainActivity.class);
		// The nickname arrives from the server, while the user name is the logged-in MEMBER and is
		// compared right after.
		waitFor(() -> "小青".equals(((TextView) me.findViewById(R.id.mymain_tev_nickname)).getText().toString()));
		assertEquals(MEMBER, ((TextView) me.findViewById(R.id.mymain_tev_username)).getText().toString());
	}

	@Test
	public void logoutAfterAnAutoLoginLeadsToALoginScreenThatStays() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_edt_username, MEMBER);
		type(login, R.id.login_edt_pwd, PASSWORD);
		// Ticking auto-login would make a later login screen move on by itself; the assertions
		// below check that logout stops this.
		click(login, R.id.login_chb_autologion);
		click(login, R.id.login_btn_login);
		waitForStarted(login);
		MyMainActivity me = start(MyMainActivity.class);

		click(me, R.id.me_tev_exit_login);
		// Logout sends to the login screen and finishes the me page.
		Intent next = shadowOf(me).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(me.isFinishing());
		LoginActivity again = start(LoginActivity.class, next);
		assertFalse(again.isFinishing());
		// No Intent is started, so the new login screen does not log in automatically again.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
