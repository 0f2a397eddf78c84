/*
 * Tests the login screen against StandInServer. On first start it registers a device token, and a
 * later start must offer an update that cannot be put off. A member logs in and reaches
 * MainActivity, while an empty name and a wrong password are refused. Each check reads what the
 * screen leaves behind: shared preferences, the server's data, PublicValueTool, started intents,
 * dialogs and toasts.
 */
package com.norrorio.qingup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.JsonArray;

import com.norrorio.qingup.activity.login.LoginActivity;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

public class LoginTest extends AppTestSupport {

	@Test
	public void firstStartRegistersTheDeviceOnceAndANewerVersionMustBeInstalled() {
		LoginActivity first = start(LoginActivity.class);
		SharedPreferences prefs = first.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// The token is stored only after the registration reply arrives, so the test waits for it
		// before counting devices.
		waitFor(() -> !prefs.getString("token", "").isEmpty());
		JsonArray devices = server.data.getAsJsonArray("devices");
		assertEquals(1, devices.size());
		assertEquals(devices.get(0).getAsJsonObject().get("token").getAsString(), prefs.getString("token", ""));

		// The next start keeps the token and registers nothing; a newer version must be installed.
		server.data.getAsJsonObject("version").addProperty("version", "2.0");
		start(LoginActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0", shadowOf(offer).getTitle().toString());
		assertFalse(shadowOf(offer).isCancelable());
		assertEquals(View.GONE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// The second start registered no further device, since the stored token was kept.
		assertEquals(1, devices.size());
	}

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
		// Checked without waiting: an empty name is refused on the main thread before any request.
		assertEquals(login.getString(R.string.login_tips_name_null), ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_edt_username, MEMBER);
		type(login, R.id.login_edt_pwd, "wrong123");
		click(login, R.id.login_btn_login);
		waitForToast("用户名或密码错误");
		// A wrong password also clears the password field, leaves the screen open and starts
		// nothing.
		assertEquals("", ((android.widget.EditText) login.findViewById(R.id.login_edt_pwd)).getText().toString());
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
