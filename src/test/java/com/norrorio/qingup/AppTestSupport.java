/*
 * Base for the Robolectric tests. Before each test it starts StandInServer, records every Activity
 * the test creates and resets PublicValueTool's static fields. After each test it cancels those
 * screens' timers, stops image loading and drains the main looper. Replies come from background
 * threads and are posted to the main looper, which Robolectric runs only when idled. So waitFor
 * alternates idling it with short sleeps, and the helpers that drive screens through their views,
 * start screens and log in all rely on it.
 */
package com.norrorio.qingup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrorio.qingup.activity.login.LoginActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.activity.main.TuanWuActivity;
import com.norrorio.qingup.server.StandInServer;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

/**
 * Shared by the tests: the stand-in server reset to its seed, the app's static state as a fresh
 * process has it, and waiting for replies that arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	/** The seeded member (stubs/server/seed.json) and its password. */
	public static final String MEMBER = "13800138000";
	public static final String PASSWORD = "abc12345";

	/** The gallery: a picked Uri's path is the picture file's path, returned as MediaStore DATA. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor gets one value per row, so it fits a one-column projection such as the
			// DATA column the picked file's path is read from.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Replaced in resetState before every test; tests read its data, codes and SMS from it.
	 */
	protected StandInServer server;
	/** The screens this test created. */
	private final List<Activity> screens = new ArrayList<Activity>();

	@Before
	public void resetState() {
		server = StandInServer.start();
		// Registered on the application, so every screen created during the test, whether by start
		// or by Robolectric.buildActivity directly, lands in screens for settle.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					public void onActivityCreated(Activity screen, Bundle state) {
						screens.add(screen);
					}

					public void onActivityStarted(Activity screen) {
					}

					public void onActivityResumed(Activity screen) {
					}

					public void onActivityPaused(Activity screen) {
					}

					public void onActivityStopped(Activity screen) {
					}

					public void onActivitySaveInstanceState(Activity screen, Bundle state) {
					}

					public void onActivityDestroyed(Activity screen) {
					}
				});
		// Static fields outlive a test in the same JVM; resetting them keeps a login, organisation
		// or tab choice from one test leaking into the next.
		PublicValueTool.ACCIDATY = null;
		PublicValueTool.CURRENT_TAB = 0;
		PublicValueTool.ID_CURRENT_ORG = null;
		PublicValueTool.ISORGID = null;
		PublicValueTool.ISCRATEATY = "-1";
		PublicValueTool.mListOrgs = null;
		PublicValueTool.HeadIsCHang = false;
		PublicValueTool.isLogin = false;
	}

	/**
	 * Stops the screens' SMS-code countdowns (a java.util.Timer that outlives the screen and keeps
	 * posting to the main looper) and lets the replies and images still on their way arrive within
	 * this test: one that lands in the next test would touch this test's screens there.
	 */
	@After
	public void settle() throws Exception {
		for (Activity screen : screens) {
			// Every field of type Timer on every recorded screen is cancelled, whatever its name,
			// so each screen's countdown is covered.
			for (Field field : screen.getClass().getDeclaredFields()) {
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					Timer timer = (Timer) field.get(screen);
					if (timer != null) {
						timer.cancel();
					}
				}
			}
		}
		// ImageLoader is a process-wide singleton, so loads started for this test's screens must
		// be stopped here.
		ImageLoader.getInstance().stop();
		// Ten rounds of idle plus a 30 ms sleep give late replies about 300 ms to be posted and
		// run before the next test starts.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	/** Runs the main looper until the condition holds; fails after about twenty seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// 800 rounds with a 25 ms sleep make the roughly twenty-second limit. The condition is
		// checked right after each idle, so one that already holds returns after a single idle
		// with no sleep.
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not reached");
	}

	/** Starts the screen as the system would, through onResume. */
	public static <T extends Activity> T start(Class<T> screen) {
		// setup drives the screen through create, start and resume and makes it visible, so its
		// views are laid out and can be clicked.
		return Robolectric.buildActivity(screen).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen to start another one and returns that intent. */
	public static Intent waitForStarted(Activity from) {
		// The one-element array lets the lambda hand the intent out. getNextStartedActivity
		// removes the intent it returns, so the first non-null result must be kept.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(String text) {
		// Written as text.equals, so a null latest toast simply fails the condition and waiting
		// continues.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** The text of the screen's TextView with this id. */
	public static String text(Activity screen, int id) {
		// Searching from the decor view finds views anywhere in the window.
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text of the TextView with this id inside the view (a list row). */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the screen's get-code button while its countdown (recLen) shows 0, before the old timer's
	 * last tick, and checks that the old timer was stopped.
	 */
	public static void assertAskingAgainAtZeroStopsTheOldTimer(Activity screen, int id) throws Exception {
		// The fields are read by name from the screen's own class, so it must declare recLen and
		// timer itself, or getDeclaredField throws NoSuchFieldException.
		Field recLen = screen.getClass().getDeclaredField("recLen");
		Field timer = screen.getClass().getDeclaredField("timer");
		recLen.setAccessible(true);
		timer.setAccessible(true);
		recLen.setInt(screen, 0);
		Timer old = (Timer) timer.get(screen);
		click(screen, id);
		try {
			// Timer.schedule throws IllegalStateException once a timer is cancelled, so this
			// proves the click cancelled the old timer.
			assertThrows(IllegalStateException.class, () -> old.schedule(new TimerTask() {
				public void run() {
				}
			}, 0));
		} finally {
			// Cancelled in any case, so a failing assertion does not leave the old timer running
			// into later tests.
			old.cancel();
		}
	}

	/** Logs in through the login screen, as a member does, and returns the login screen. */
	public static LoginActivity login(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_edt_username, name);
		type(login, R.id.login_edt_pwd, password);
		click(login, R.id.login_btn_login);
		// Fails unless the login screen starts MainActivity within waitFor's limit.
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		return login;
	}

	/** Logs the seeded member in and opens the home page as its tab does, once its data is in. */
	public static TuanWuActivity loginToHome() {
		login(MEMBER, PASSWORD);
		TuanWuActivity home = start(TuanWuActivity.class);
		// The progress view tuanwu_prg turning GONE is taken as the sign that the home page's
		// request was answered.
		waitFor(() -> home.findViewById(R.id.tuanwu_prg).getVisibility() == View.GONE);
		return home;
	}
}
