/*
 * Covers the settings screen's sub-screens: password change, phone change, certification and the
 * manual update check. Every screen is reached by clicking and starting the recorded Intent
 * through `open`, which also asserts the target class. Password and phone results are confirmed by
 * logging in afterwards, and failures by toasts plus a screen that stays open.
 */
package com.norrorio.qingup.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.login.LoginActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.activity.main.MyMainActivity;
import com.norrorio.qingup.activity.my.AboutUsAcitivity;
import com.norrorio.qingup.activity.my.AccountAndSecurityActivty;
import com.norrorio.qingup.activity.my.CertificationActyvity;
import com.norrorio.qingup.activity.my.ChangePwdActivty;
import com.norrorio.qingup.activity.my.ChangeTeleActivity;
import com.norrorio.qingup.activity.my.SettingActivity;
import com.norrorio.qingup.activity.my.ShowTelephoneActivity;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

public class SettingTest extends AppTestSupport {
	private static final String NEW_PHONE = "13700137000";

	/** Logs in, opens the me page as its tab does and follows its settings item. */
	private SettingActivity openSetting() {
		login(MEMBER, PASSWORD);
		MyMainActivity me = start(MyMainActivity.class);
		waitFor(() -> "小青".equals(text(me, R.id.mymain_tev_nickname)));
		// Waiting for the nickname ensures the me page has loaded before settings is opened.
		return open(me, R.id.mymain_tev_setting, SettingActivity.class);
	}

	/** Clicks the view and starts the screen it sends to, which must be of this class. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		click(from, id);
		Intent next = waitForStarted(from);
		// Comparing class names catches a click that leads to the wrong screen before the wrong
		// type is started.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	private static void changePwd(ChangePwdActivty screen, String old, String pwd, String again) {
		type(screen, R.id.change_pwd_edt_old_pwd, old);
		type(screen, R.id.change_pwd_edt_new_pwd, pwd);
		type(screen, R.id.change_pwd_edt_new_pwd_again, again);
		click(screen, R.id.change_pwd__btn_commit);
	}

	/**
	 * Unlike login, this does not wait for any outcome, so the caller checks a toast or the next
	 * Intent.
	 */
	private static LoginActivity tryLogin(String name, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_edt_username, name);
		type(login, R.id.login_edt_pwd, pwd);
		click(login, R.id.login_btn_login);
		return login;
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneIsRefused() {
		ChangePwdActivty change = open(openSetting(), R.id.setting_tev_pwd, ChangePwdActivty.class);
		changePwd(change, PASSWORD, "xyz98765", "xyz98765");
		// Success finishes the screen; the new password then works, and the old one is refused by
		// the server.
		waitForToast("密码修改成功");
		assertTrue(change.isFinishing());

		login(MEMBER, "xyz98765");
		tryLogin(MEMBER, PASSWORD);
		waitForToast("用户名或密码错误");
	}

	@Test
	public void passwordChangeRefusals() {
		ChangePwdActivty change = open(openSetting(), R.id.setting_tev_pwd, ChangePwdActivty.class);
		changePwd(change, PASSWORD, "12345678", "12345678");
		// "12345678" is all digits, so it is refused on the device; this toast and the mismatch
		// toast are read at once without a request.
		assertEquals("密码要大于6位且不能全为数字", ShadowToast.getTextOfLatestToast());
		changePwd(change, PASSWORD, "xyz98765", "xyz98766");
		assertEquals(change.getString(R.string.str_ch_pwd_old_new_pwd_no_same), ShadowToast.getTextOfLatestToast());
		changePwd(change, "abc99999", "xyz98765", "xyz98765");
		// A wrong old password is refused by the server. The screen stays open, and the new
		// password was never set.
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());
		tryLogin(MEMBER, "xyz98765");
		waitForToast("用户名或密码错误");
	}

	@Test
	public void weakPasswordLoginLeadsToChangePwd() {
		// This member's password is all digits, so a successful login shows the low-safety toast
		// and starts the password change screen.
		LoginActivity login = tryLogin("13900139000", "12345678");
		waitForToast("密码安全等级太低，需要修改");
		ChangePwdActivty change = start(ChangePwdActivty.class, waitForStarted(login));
		changePwd(change, "12345678", "abc56789", "abc56789");
		waitForToast("密码修改成功");
		login("13900139000", "abc56789");
	}

	@Test
	public void phoneChangedWithTheCodeShowsOnTheAccountScreen() {
		AccountAndSecurityActivty account = open(openSetting(), R.id.setting_tev_account,
				AccountAndSecurityActivty.class);
		// The account screen masks the phone with four stars, while the screen below shows three.
		waitFor(() -> "138****8000".equals(text(account, R.id.acc_securty_tev_tele)));
		ShowTelephoneActivity show = open(account, R.id.acc_securty_rel_tele, ShowTelephoneActivity.class);
		assertEquals("138***8000", text(show, R.id.show_phone_tev_num));
		ChangeTeleActivity change = open(show, R.id.show_phone_btn_change_phone, ChangeTeleActivity.class);
		// The code is requested for the current phone (MEMBER) before the new phone is typed, and
		// the new phone is accepted with that code.
		click(change, R.id.change_phone_tev_getmsg);
		waitFor(() -> server.code(MEMBER, "3") != null);
		type(change, R.id.change_phone_edt_input_tele, NEW_PHONE);
		type(change, R.id.change_phone__edt_inputmsg, server.code(MEMBER, "3"));
		click(change, R.id.change_phone__btn_commit);

		Intent back = waitForStarted(change);
		assertTrue(change.isFinishing());
		// The return to the account screen clears the screens above it, and the restarted screen
		// loads the new masked phone.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		AccountAndSecurityActivty again = start(AccountAndSecurityActivty.class, back);
		waitFor(() -> "137****7000".equals(text(again, R.id.acc_securty_tev_tele)));
		// Logging in with the new phone and the old password shows the account itself changed.
		login(NEW_PHONE, PASSWORD);
	}

	@Test
	public void phoneChangeRefusals() {
		AccountAndSecurityActivty account = open(openSetting(), R.id.setting_tev_account,
				AccountAndSecurityActivty.class);
		waitFor(() -> "138****8000".equals(text(account, R.id.acc_securty_tev_tele)));
		ChangeTeleActivity change = open(open(account, R.id.acc_securty_rel_tele, ShowTelephoneActivity.class),
				R.id.show_phone_btn_change_phone, ChangeTeleActivity.class);
		type(change, R.id.change_phone_edt_input_tele, "1370013700");
		type(change, R.id.change_phone__edt_inputmsg, "123456");
		click(change, R.id.change_phone__btn_commit);
		// Both refusals are decided on the device: a ten-digit phone first, then an empty code.
		assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		type(change, R.id.change_phone_edt_input_tele, NEW_PHONE);
		type(change, R.id.change_phone__edt_inputmsg, "");
		click(change, R.id.change_phone__btn_commit);
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		// A code made for the current phone, but not the one typed.
		click(change, R.id.change_phone_tev_getmsg);
		waitFor(() -> server.code(MEMBER, "3") != null);
		// Picks a code that surely differs from the real one: if the server's code is "000000",
		// "000001" is typed, otherwise "000000".
		type(change, R.id.change_phone__edt_inputmsg, server.code(MEMBER, "3").equals("000000") ? "000001" : "000000");
		click(change, R.id.change_phone__btn_commit);
		waitForToast("验证码错误");
		assertFalse(change.isFinishing());
	}

	/** The certification screen opened from the account screen's approve row. */
	private CertificationActyvity openCertification(SettingActivity setting, String approve) {
		AccountAndSecurityActivty account = open(setting, R.id.setting_tev_account, AccountAndSecurityActivty.class);
		// The approve text comes from the server, so waiting on it ensures the account screen
		// loaded before the row is clicked.
		waitFor(() -> approve.equals(text(account, R.id.acc_securty_tev_approve)));
		return open(account, R.id.acc_securty_rel_approve, CertificationActyvity.class);
	}

	@Test
	public void certificationShowsTheStateHandedIn() {
		SettingActivity setting = openSetting();
		CertificationActyvity cer = openCertification(setting, "未认证");
		assertEquals("未认证", text(cer, R.id.certification_tev_is_text));
		assertEquals(R.drawable.certification_no, shadowOf(((ImageView) cer.findViewById(
				R.id.certification_imv_is_ic)).getDrawable()).getCreatedFromResId());

		// The server record is changed while settings stays open; the account and certification
		// screens are opened anew to load it.
		server.member("10001").addProperty("approve", "已认证");
		cer = openCertification(setting, "已认证");
		assertEquals("已认证", text(cer, R.id.certification_tev_is_text));
		assertEquals(R.drawable.certification_yes, shadowOf(((ImageView) cer.findViewById(
				R.id.certification_imv_is_ic)).getDrawable()).getCreatedFromResId());

		click(cer, R.id.cer_tev_to_me);
		assertEquals(MainActivity.class.getName(), waitForStarted(cer).getComponent().getClassName());
		// The to-me button selects tab 1, starts MainActivity and finishes the screen.
		assertEquals(1, PublicValueTool.CURRENT_TAB);
		assertTrue(cer.isFinishing());
	}

	@Test
	public void manualUpdateCheckOffersANewerVersion() {
		AboutUsAcitivity about = open(openSetting(), R.id.setting_tev_us, AboutUsAcitivity.class);
		assertEquals("1.0", text(about, R.id.about_us_tev_versionCode));
		click(about, R.id.about_us_tev_updata);
		// Server version and app version are both "1.0" at first, so the check reports the app is
		// up to date.
		waitForToast("已是最新版本");

		server.data.getAsJsonObject("version").addProperty("version", "2.0");
		click(about, R.id.about_us_tev_updata);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// After the server moves to "2.0", the same click shows a dialog whose title carries the
		// new version.
		assertEquals("发现新版本 2.0", shadowOf(offer).getTitle().toString());
	}
}
