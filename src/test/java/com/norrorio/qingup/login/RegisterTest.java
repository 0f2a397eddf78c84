/*
 * Drives the register screen from start to finish. It is opened through the login screen's link, a
 * code is requested for a phone and read back from `server`, and then the form is filled and
 * submitted. The outcome is checked both on screen and in the server's members. getCode must run
 * before the code is typed, because the code exists only once the screen's request has reached the
 * server.
 */
package com.norrorio.qingup.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.login.LoginActivity;
import com.norrorio.qingup.activity.login.RegisterActivity;
import com.norrorio.qingups.R;

public class RegisterTest extends AppTestSupport {
	private static final String PHONE = "13700137000";

	/** The register screen as the login screen's link opens it. */
	private static RegisterActivity openRegister() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_tev_register);
		return start(RegisterActivity.class, waitForStarted(login));
	}

	private String getCode(RegisterActivity screen) {
		// The phone is typed first because the request button reads it. The code is polled because
		// the request completes asynchronously, and it is returned by a second lookup once it is
		// no longer null.
		type(screen, R.id.register_edt_tele, PHONE);
		click(screen, R.id.register_tet_show_code);
		waitFor(() -> server.code(PHONE, "1") != null);
		return server.code(PHONE, "1");
	}

	private static void fill(RegisterActivity screen, String pwd, String code) {
		type(screen, R.id.register_edt_pwd, pwd);
		type(screen, R.id.register_edt_reinput_pwd, pwd);
		type(screen, R.id.register_edt_put_code, code);
		((CheckBox) screen.findViewById(R.id.register_chb_isaccect)).setChecked(true);
	}

	@Test
	public void newPhoneRegistersWithTheSmsCodeAndLogsIn() {
		RegisterActivity screen = openRegister();
		fill(screen, "abc12345", getCode(screen));
		// These are the three bars for "abc12345" (eight characters, letters and digits). Only the
		// values 7, 2 and 0 are pinned here, so any change to the grading must update them.
		assertEquals(7, ((ProgressBar) screen.findViewById(R.id.reger_pg_0)).getProgress());
		assertEquals(2, ((ProgressBar) screen.findViewById(R.id.reger_pg_1)).getProgress());
		assertEquals(0, ((ProgressBar) screen.findViewById(R.id.reger_pg_2)).getProgress());
		click(screen, R.id.register_btn_register);
		waitForToast("注册成功");
		assertTrue(screen.isFinishing());

		// Logging in with the new phone and password proves the account was created, not just that
		// the toast appeared.
		login(PHONE, "abc12345");
	}

	@Test
	public void malformedPhoneWeakPasswordAndWrongCodeAreRefused() {
		RegisterActivity screen = openRegister();
		type(screen, R.id.register_edt_tele, "1370013700");
		click(screen, R.id.register_tet_show_code);
		assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		// A ten-digit phone is refused on the device, so no code is ever stored for it.
		assertNull(server.code("1370013700", "1"));

		String code = getCode(screen);
		fill(screen, "12345678", code);
		// An all-digit password leaves the second bar at 0. The submit is refused with the
		// unsafe-password tip, which is read at once because no request is made.
		assertEquals(0, ((ProgressBar) screen.findViewById(R.id.reger_pg_1)).getProgress());
		click(screen, R.id.register_btn_register);
		assertEquals(screen.getString(R.string.register_tips_pwd_no_safe), ShadowToast.getTextOfLatestToast());

		fill(screen, "abc12345", "00000");
		click(screen, R.id.register_btn_register);
		waitForToast("验证码错误");
		assertFalse(screen.isFinishing());
		// A wrong code keeps the screen open and leaves no member with this phone.
		assertNull(server.find("members", "phone", PHONE));
	}
}
