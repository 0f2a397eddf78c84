/*
 * Covers the photo album, detail and sign-up screens reached from rows of the activity list,
 * reusing the open, menu and row helpers of ActivityAtyTest to get to a given row. Each screen is
 * started from the intent the screen before it fired, and results are handed back by hand with
 * receiveResult. Outcomes are read both from views and from the records in server.data. The
 * gallery pick writes real PNG files to the cache directory and points the upload screen at them
 * through content URIs under the MediaStore authority.
 */
package com.norrorio.qingup.tdhd;

import static com.norrorio.qingup.tdhd.ActivityAtyTest.menu;
import static com.norrorio.qingup.tdhd.ActivityAtyTest.open;
import static com.norrorio.qingup.tdhd.ActivityAtyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonPrimitive;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActivityAty;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.ActivityAtyDetail;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.AtyActyPics;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.AtyActyPicsUpLoad;
import com.norrorio.qingup.activity.tuanwu.menu.tdhd.AtyRegistrationList;
import com.norrorio.qingups.R;

public class ActyPicsDetailTest extends AppTestSupport {

	/** Picks a real PNG in the gallery for the upload screen. */
	static void pick(AtyActyPicsUpLoad upload, String name) throws Exception {
		// A real 8x8 PNG is written so the upload screen has decodable bytes behind the URI it
		// receives.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GridView grid = (GridView) upload.findViewById(R.id.upload_pics_grv_show_pics);
		// Grid position 0 is the cell that opens the gallery; a null view and id 0 are enough for
		// performItemClick.
		grid.performItemClick(null, 0, 0);
		Intent gallery = waitForStarted(upload);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The content URI's path is the cache file's path, under the authority that the test
		// registers Gallery for before it picks.
		Uri picked = new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(file.getPath()).build();
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void twoUploadedPicturesAreListedAndOneIsDeleted() throws Exception {
		// This must run before any pick so that content URIs under MediaStore.AUTHORITY have a
		// provider to answer them.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// A14's status is changed before open() so the list reads the new value on its first load.
		server.find("activities", "aId", "A14").addProperty("status", "50");
		ActivityAty aty = open();
		menu(aty, R.id.menu_radio_sli_wfq);
		row(aty, 0).findViewById(R.id.lv_item_hd_tev_edt_icon).performClick();
		Intent toPics = waitForStarted(aty);
		// The row passes gone as "0", and the album then shows its upload bar, which is awaited
		// below.
		assertEquals("0", toPics.getStringExtra("gone"));
		AtyActyPics pics = start(AtyActyPics.class, toPics);
		waitFor(() -> pics.findViewById(R.id.acty_pics_linl_upload).getVisibility() == View.VISIBLE);

		click(pics, R.id.acty_pics_btn_upload);
		Intent toUpload = waitForStarted(pics);
		AtyActyPicsUpLoad upload = start(AtyActyPicsUpLoad.class, toUpload);
		// With no pictures stored yet, the tip offers three; two picks follow, so the server
		// record ends with 2.
		assertEquals("最多还可上传3张图片", text(upload.getWindow().getDecorView(), R.id.upload_pics_tips));
		pick(upload, "a.png");
		pick(upload, "b.png");
		click(upload, R.id.upload_pics_btn_com);
		waitFor(upload::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.find("activities", "aId", "A14").getAsJsonArray("pics").size());

		// Returns the upload screen's result code with no data intent; the album reloads and its
		// grid grows to the two stored pictures.
		shadowOf(pics).receiveResult(toUpload, shadowOf(upload).getResultCode(), null);
		GridView grid = (GridView) pics.findViewById(R.id.acty_pics_gev_pics);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Outside edit mode a tap opens the full-size view, and back closes that view before it
		// would ever leave the screen.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_pic).performClick();
		assertEquals(View.VISIBLE, pics.findViewById(R.id.acty_pics_imv_show).getVisibility());
		pics.onBackPressed();
		assertEquals(View.GONE, pics.findViewById(R.id.acty_pics_imv_show).getVisibility());

		// In edit mode the same tap selects the picture, and delete removes it from both the grid
		// and the server record, taking each from 2 down to 1.
		click(pics, R.id.acty_pics_tev_edt);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_pic).performClick();
		click(pics, R.id.acty_pics_tev_delt);
		waitForToast("删除成功");
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, server.find("activities", "aId", "A14").getAsJsonArray("pics").size());
	}

	@Test
	public void theDetailShowsTheActivityTheRowNamed() {
		ActivityAty aty = open();
		row(aty, 0).findViewById(R.id.lv_item_hd_linl_detail).performClick();
		Intent toDetail = waitForStarted(aty);
		assertEquals("0", toDetail.getStringExtra("status"));
		ActivityAtyDetail detail = start(ActivityAtyDetail.class, toDetail);
		View screen = detail.getWindow().getDecorView();
		// The progress bar is hidden once the detail reply is drawn, so the texts are read only
		// after that.
		waitFor(() -> detail.findViewById(R.id.actvity_detail_Linl_progbar).getVisibility() == View.GONE);
		assertEquals("青年志愿活动1", text(screen, R.id.activity_detail_tev_title));
		assertEquals("类型：志愿服务", text(screen, R.id.activity_type));
		assertEquals("时间：2027-01-01 09:00:00", text(screen, R.id.activity_detail_time));
		assertEquals("地点：福建省福州市鼓楼区活动地点1号", text(screen, R.id.activity_detail_site));
		assertEquals("活动内容介绍1。", text(screen, R.id.activity_detail_content));
		assertEquals("未报名", text(screen, R.id.lv_item_hd_tev_baoming));
		click(detail, R.id.actvity_detail_back);
		assertTrue(detail.isFinishing());

		// From the search screen no sign-up flag comes along: the reply's own flag is shown.
		server.find("activities", "aId", "A3").getAsJsonArray("signups").add(new JsonPrimitive("10001"));
		// Started directly with only aId, the way the search screen opens it, so the sign-up added
		// to A3 can show only through the reply's own flag.
		ActivityAtyDetail searched = start(ActivityAtyDetail.class,
				new Intent(detail, ActivityAtyDetail.class).putExtra("aId", "A3"));
		waitFor(() -> "已报名".equals(text(searched.getWindow().getDecorView(), R.id.lv_item_hd_tev_baoming)));
	}

	@Test
	public void theSignUpListShowsAMemberWhoSignedUp() throws InterruptedException {
		ActivityAty aty = open();
		row(aty, 1).findViewById(R.id.lv_item_hd_tev_baoming).performClick();
		// The first tap signs the user up, and the label change confirms it before the second tap,
		// which now opens the sign-up list.
		waitFor(() -> "已报名".equals(text(row(aty, 1), R.id.lv_item_hd_tev_baoming)));
		ActivityAtyTest.pause();
		row(aty, 1).findViewById(R.id.lv_item_hd_tev_baoming).performClick();
		AtyRegistrationList list = start(AtyRegistrationList.class, waitForStarted(aty));
		ListView rows = (ListView) list.findViewById(R.id.country_lvcountry);
		// One member has signed up and none has checked in, so the two counts read 1 and 0.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("林青", text(row, R.id.item_tev_title));
		assertEquals("未签到", text(row, R.id.item_tev_contents));
		assertEquals("报名人数：1", text(list.getWindow().getDecorView(), R.id.bmrs));
		assertEquals("签到人数：0", text(list.getWindow().getDecorView(), R.id.qdrs));
	}
}
