/*
 * Drives the activity-creation screen end to end under Robolectric. Each test logs in, opens the
 * activity list, taps its new-activity button and starts the create screen from the captured
 * intent. It then fills fields through dialogs and checks toasts and the records held in
 * server.data. Dialogs are found with ShadowDialog.getLatestDialog, so the click that opens a
 * dialog must come right before the lookup. openCreate keeps the list and the intent that started
 * the create screen in fields, and the first test later uses them to hand the create screen's
 * result back to the list.
 */
package com.norrorio.qingup.tdhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.main.TuanWuActivity;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActivityAty;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActyCreate;
import com.norrorio.qingup.ui.WheelView;
import com.norrorio.qingups.R;

public class ActyCreateTest extends AppTestSupport {
	/**
	 * The list screen the create screen was started from; set by openCreate and read after a save
	 * to feed it the result.
	 */
	private ActivityAty list;
	/**
	 * The intent the list fired to open the create screen; it is passed back with the result so
	 * the list can match it to its own request.
	 */
	private Intent toCreate;

	@Test
	public void activityWithEveryFieldIsCreatedAndListedUnderCreatedByMe() {
		ActyCreate create = openCreate();
		type(create, R.id.creat_acty_edt_title, "青年读书会");

		click(create, R.id.creat_acty_tev_type);
		Dialog types = ShadowDialog.getLatestDialog();
		WheelView wheel = types.findViewById(R.id.wheel_dialog_whv_type);
		// The wheel is filled asynchronously, so the test waits for it to report index 0 before
		// moving it; setDefault(2) then picks the entry shown as 学习交流, which is sent as type "3"
		// in the assertion further down.
		waitFor(() -> wheel.getSelected() == 0);
		wheel.setDefault(2);
		types.findViewById(R.id.dia_wheel_btn_commit).performClick();
		assertEquals("学习交流", ((TextView) create.findViewById(R.id.creat_acty_tev_type)).getText().toString());

		click(create, R.id.creat_acty_tev_faces);
		Dialog cover = ShadowDialog.getLatestDialog();
		cover.findViewById(R.id.dialog_head_tev_album).performClick();
		// The album button fires a gallery intent, which is answered with a content URI; the
		// screen must then launch a crop intent on that same URI.
		Intent pick = waitForStarted(create);
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = waitForStarted(create);
		assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
		// The crop step hands back its bitmap under the "data" extra; any bitmap will do, and the
		// upload is later checked only through the /files/ prefix of imgUrl.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		cover.findViewById(R.id.dialog_head_btn_commit).performClick();

		// The start is 30 days ahead and the sign-up deadline 20 days ahead, so the deadline falls
		// before the start; each call returns the exact string the server should store.
		String start = pickTime(create, R.id.creat_acty_tev_time, 30);
		String deadline = pickTime(create, R.id.creat_acty_tev_baomin_time, 20);

		click(create, R.id.creat_acty_tev_adress);
		Dialog place = ShadowDialog.getLatestDialog();
		Spinner towns = place.findViewById(R.id.dialog_adress_spi_3);
		// The third spinner is the last to fill, so the test waits for its entries; the default
		// first entries at each level give the three-part text checked below.
		waitFor(() -> towns.getAdapter().getCount() > 0);
		place.findViewById(R.id.dialog_adress_btn_commit).performClick();
		assertEquals("福州市-鼓楼区-鼓东街道", ((TextView) create.findViewById(R.id.creat_acty_tev_adress)).getText().toString());

		type(create, R.id.creat_acty_edt_detail_adress, "五四路1号");
		// A lone decimal point is no duration.
		type(create, R.id.creat_acty_edt_long, ".");
		click(create, R.id.creat_acty_tev_com);
		assertEquals(create.getString(R.string.str_acty_no_long), ShadowToast.getTextOfLatestToast());
		type(create, R.id.creat_acty_edt_long, "3");
		type(create, R.id.creat_aty_edt_number, "30");
		type(create, R.id.creat_acty_edt_body, "一起读一本书。");
		// Ticking the SMS box is what makes isSms arrive as "1".
		click(create, R.id.creat_acty_chex_issms);
		click(create, R.id.creat_acty_tev_com);
		// Submission runs asynchronously, and the screen finishing is the sign that the save went
		// through.
		waitFor(create::isFinishing);
		assertEquals(create.getString(R.string.str_acty_crt_success), ShadowToast.getTextOfLatestToast());

		JsonObject made = created("青年读书会");
		assertEquals("3", made.get("type").getAsString());
		assertEquals(start, made.get("actTime").getAsString());
		assertEquals(deadline, made.get("attendTime").getAsString());
		assertEquals("350102001", made.get("area").getAsString());
		assertEquals("五四路1号", made.get("addresses").getAsString());
		assertEquals("一起读一本书。", made.get("contents").getAsString());
		assertEquals("30", made.get("limitNum").getAsString());
		assertEquals("3", made.get("actHours").getAsString());
		assertEquals("1", made.get("isSms").getAsString());
		assertEquals("10001", made.get("createdBy").getAsString());
		assertEquals("O1", made.get("orgId").getAsString());
		assertEquals("10", made.get("status").getAsString());
		assertTrue(made.get("imgUrl").getAsString().startsWith("/files/"));

		// Feeds the create screen's result code and intent back to the list, as the framework
		// would on finish; the list then reloads and labels itself with the created-by-me title.
		shadowOf(list).receiveResult(toCreate, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		waitFor(() -> titles(list).contains("青年读书会"));
		assertEquals("我发起的活动", ((TextView) list.findViewById(R.id.actys_tev_lable)).getText().toString());
	}

	@Test
	public void aTypePickedBeforeTheTypesArriveIsRefused() {
		// Marking this request code as down keeps the types from ever arriving, so the commit
		// press meets an empty wheel.
		server.down.add("54L0581");
		ActyCreate create = openCreate();
		click(create, R.id.creat_acty_tev_type);
		ShadowDialog.getLatestDialog().findViewById(R.id.dia_wheel_btn_commit).performClick();
		assertEquals("类型初始化还未成功", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
	}

	@Test
	public void missingTitleIsRefused() {
		ActyCreate create = openCreate();
		// The count is taken first so the final check proves that the refused form stored nothing.
		int before = server.data.getAsJsonArray("activities").size();
		type(create, R.id.creat_acty_edt_body, "一起读一本书。");
		click(create, R.id.creat_acty_tev_com);
		assertEquals(create.getString(R.string.str_acty_no_title), ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		assertEquals(before, server.data.getAsJsonArray("activities").size());
	}

	/** Logs in and opens the activity list from its home tile. */
	static ActivityAty openList() {
		TuanWuActivity home = loginToHome();
		click(home, R.id.tuanwu_menu_rel_1);
		// The list is built from the intent the home screen fired, so any extras that intent
		// carried are kept.
		return start(ActivityAty.class, waitForStarted(home));
	}

	/** Opens the create screen from the list's new-activity button (shown once creating is allowed). */
	private ActyCreate openCreate() {
		list = openList();
		View newActy = list.findViewById(R.id.hd_edt_new_aty);
		// The button's visibility is awaited before the click, so the press happens only once the
		// list shows it.
		waitFor(() -> newActy.getVisibility() == View.VISIBLE);
		newActy.performClick();
		toCreate = waitForStarted(list);
		return start(ActyCreate.class, toCreate);
	}

	/** Picks a day this many days ahead at 09:30 in the date dialog; returns the time as sent. */
	private static String pickTime(ActyCreate create, int id, int daysAhead) {
		// The day is counted from the current date, so the expected string is valid on any run;
		// for example, 30 days ahead of the 1st of a 31-day month gives the 31st.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysAhead);
		click(create, id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.dialog_date_dap_date)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		TimePicker time = dialog.findViewById(R.id.timePicker1);
		time.setHour(9);
		time.setMinute(30);
		dialog.findViewById(R.id.dialog_date_btn_com).performClick();
		// The seconds are always :00 because the dialog has no seconds field; the format must
		// match actTime and attendTime exactly.
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 09:30:00";
	}

	private JsonObject created(String title) {
		// A linear scan by title where the first match wins, so a test must use a title that is
		// not already in the seeded data.
		for (JsonElement e : server.data.getAsJsonArray("activities")) {
			if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("not created: " + title);
	}

	private static java.util.List<String> titles(ActivityAty list) {
		ListView view = list.findViewById(R.id.list_view);
		// The ListView wraps its adapter for header and footer views; unwrapping it makes index 0
		// the first real row.
		ListAdapter rows = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		java.util.List<String> titles = new java.util.ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built fresh with getView(i, null, view) rather than read from on-screen
			// children, so rows not yet laid out are counted too.
			titles.add(((TextView) rows.getView(i, null, view).findViewById(R.id.lv_item_hd_tev_title)).getText().toString());
		}
		return titles;
	}
}
