/*
 * Tests password recovery from the login screen's link. askCode opens the find-password screen for
 * MEMBER and waits until server.code(MEMBER, "2") holds a code. With the right code the tips
 * screen opens and leads back to login. There the old password is refused and the one the server
 * sent by SMS logs in. A wrong code is refused, and asking again at a countdown of zero stops the
 * old timer.
 */
package com.norrorio.qingup.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import android.content.Intent;
import android.widget.TextView;

import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.login.FindPwdActivity;
import com.norrorio.qingup.activity.login.FindPwdTipsActiviry;
import com.norrorio.qingup.activity.login.LoginActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingups.R;

public class FindPwdTest extends AppTestSupport {

	/** The find-password screen, from the login screen's link, with a code asked for the member. */
	private FindPwdActivity askCode() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_tev_forget_pwd);
		// The intent the login link started is used to build the screen, so it gets exactly the
		// extras the app passes.
		FindPwdActivity screen = start(FindPwdActivity.class, waitForStarted(login));
		type(screen, R.id.findpwd_edt_input_tele, MEMBER);
		click(screen, R.id.findpwd_tev_getmsg);
		waitFor(() -> server.code(MEMBER, "2") != null);
		return screen;
	}

	@Test
	public void rightCodeReachesTipsWhoseButtonLeadsToLogin() {
		FindPwdActivity screen = askCode();
		type(screen, R.id.findpwd_edt_inputmsg, server.code(MEMBER, "2"));
		click(screen, R.id.findpwd_btn_commit);
		Intent tips = waitForStarted(screen);
		assertEquals(FindPwdTipsActiviry.class.getName(), tips.getComponent().getClassName());

		FindPwdTipsActiviry tipsScreen = start(FindPwdTipsActiviry.class, tips);
		click(tipsScreen, R.id.find_pwd_detail_btn_sure);
		// The button must both start LoginActivity and finish the tips screen.
		Intent back = shadowOf(tipsScreen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(tipsScreen.isFinishing());

		// The new password came by SMS: the old one is refused, the new one logs in.
		Matcher sms = Pattern.compile("新密码是(\\w+)").matcher(server.sms(MEMBER));
		assertTrue(sms.find());
		LoginActivity login = start(LoginActivity.class, back);
		type(login, R.id.login_edt_username, MEMBER);
		type(login, R.id.login_edt_pwd, PASSWORD);
		click(login, R.id.login_btn_login);
		// After recovery the seeded PASSWORD must be refused on the same login screen.
		waitForToast("用户名或密码错误");
		type(login, R.id.login_edt_pwd, sms.group(1));
		click(login, R.id.login_btn_login);
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
	}

	@Test
	public void wrongCodeIsRefused() {
		FindPwdActivity screen = askCode();
		// The test expects 00000 not to match the sent code; the field must then be cleared and no
		// screen started.
		type(screen, R.id.findpwd_edt_inputmsg, "00000");
		click(screen, R.id.findpwd_btn_commit);
		waitForToast("验证码错误");
		assertEquals("", ((TextView) screen.findViewById(R.id.findpwd_edt_inputmsg)).getText().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void askingAgainWhileTheCountdownShowsZeroStopsTheOldTimer() throws Exception {
		FindPwdActivity screen = askCode();
		// Runs on the screen askCode left with a countdown running, so there is an old timer to
		// stop.
		assertAskingAgainAtZeroStopsTheOldTimer(screen, R.id.findpwd_tev_getmsg);
	}
}
