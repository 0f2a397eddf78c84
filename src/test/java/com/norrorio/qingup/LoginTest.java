package com.norrorio.qingup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrorio.qingup.activity.login.LoginActivity;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

public class LoginTest extends AppTestSupport {

	@Test
	public void memberLogsInAndReachesMainScreen() {
		LoginActivity login = login(MEMBER, PASSWORD);

		SharedPreferences prefs = login.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		assertEquals("10001", prefs.getString("acctid", ""));
		assertEquals(server.member("10001").get("token").getAsString(), prefs.getString("token", ""));
		assertEquals("10001", PublicValueTool.ACCIDATY);
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyNameAndWrongPasswordAreRefused() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_edt_pwd, PASSWORD);
		click(login, R.id.login_btn_login);
		assertEquals(login.getString(R.string.login_tips_name_null), ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_edt_username, MEMBER);
		type(login, R.id.login_edt_pwd, "wrong123");
		click(login, R.id.login_btn_login);
		waitForToast("用户名或密码错误");
		assertEquals("", ((android.widget.EditText) login.findViewById(R.id.login_edt_pwd)).getText().toString());
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
