/*
 * Tests the complaint screen reached from the login screen's link. Before each test the Gallery
 * provider is registered, the form is filled and the SMS code is fetched from the server and typed
 * in. A picture is picked by answering the screen's ACTION_PICK request with a content Uri whose
 * path is the file's path. The tests cover submitting three pictures and looking the complaint up
 * by its apId, refusing fewer than three, a failing submission, a picked file that is not a
 * picture, the countdown, and an unknown apId.
 */
package com.norrorio.qingup.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.login.Complaint;
import com.norrorio.qingup.activity.login.ComplaintDetail;
import com.norrorio.qingup.activity.login.LoginActivity;
import com.norrorio.qingup.ui.PhotoViewImgActivity;
import com.norrorio.qingups.R;

// Native graphics, as the start example draws: decoding the picked pictures must work there too.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintTest extends AppTestSupport {
	/**
	 * The number the SMS code is asked for and later read back with server.code(PHONE, "4").
	 */
	private static final String PHONE = "13600136000";

	/**
	 * Kept so pick can pause and resume the screen around the result, as a real return from the
	 * gallery does.
	 */
	private ActivityController<Complaint> controller;
	private Complaint screen;

	/** The complaint screen from the login screen's link, its fields filled and a code asked for. */
	@Before
	public void openComplaint() {
		// With Gallery answering MediaStore queries, resolving a picked Uri gives the Uri's own
		// path back as the file path.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_tev_compalint);
		controller = Robolectric.buildActivity(Complaint.class, waitForStarted(login)).setup();
		screen = controller.get();
		type(screen, R.id.comp_edt_input_iscard, "350102199001010011");
		type(screen, R.id.comp_edt_input_name, "王五");
		type(screen, R.id.comp_edt_input_tele, PHONE);
		type(screen, R.id.comp_edt_input_pro, "路灯坏了");
		click(screen, R.id.comp_tev_getmsg);
		waitFor(() -> server.code(PHONE, "4") != null);
		type(screen, R.id.comp_edt_inputmsg, server.code(PHONE, "4"));
	}

	/** Picks a new picture through the grid's plus tile, as from the gallery. */
	private File pick(int color) throws Exception {
		// A 40x30 PNG in one color; each call uses a different color, so the three files' bytes
		// differ and the later byte comparison can tell them apart.
		File file = File.createTempFile("pic", ".png", screen.getCacheDir());
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return pick(file);
	}

	/** Picks this file through the grid's plus tile, as from the gallery. */
	private File pick(File file) {
		((GridView) screen.findViewById(R.id.comp_pics_gev_pics)).performItemClick(null, 0, 0);
		// Clicking position 0, the plus tile, must have requested an ACTION_PICK result.
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		// Pausing before receiveResult and resuming after follows the lifecycle a screen goes
		// through when a picked result comes back.
		controller.pause();
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY)
						.path(file.getPath()).build()));
		controller.resume();
		return file;
	}

	@Test
	public void complaintWithThreePicturesIsSubmittedAndLookedUpByItsTicket() throws Exception {
		File[] pics = { pick(Color.RED), pick(Color.GREEN), pick(Color.BLUE) };
		click(screen, R.id.comp_btn_com);
		// A successful submission fills comp_edt_search with the new apId, and the tips dialog
		// must name the same apId.
		waitFor(() -> ((TextView) screen.findViewById(R.id.comp_edt_search)).length() > 0);
		String apId = ((TextView) screen.findViewById(R.id.comp_edt_search)).getText().toString();
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.dio_text_tev_Tips);
		assertTrue(tip.getText().toString().contains(apId));

		click(screen, R.id.comp_pics_imBtn_search);
		Intent lookUp = shadowOf(screen).getNextStartedActivity();
		assertEquals(apId, lookUp.getStringExtra("apId"));
		ComplaintDetail detail = start(ComplaintDetail.class, lookUp);
		TextView describe = detail.findViewById(R.id.comp_detail_pics_tev_pro);
		waitFor(() -> describe.length() > 0);
		assertEquals("路灯坏了", describe.getText().toString());
		assertEquals(apId, ((TextView) detail.findViewById(R.id.comp_detail_pics_tev_apid)).getText().toString());
		assertEquals("未处理", ((TextView) detail.findViewById(R.id.comp_detail_pics_tev_status)).getText().toString());
		GridView grid = detail.findViewById(R.id.comp_detail_pics_gev_pics);
		// All three uploaded pictures are listed in the detail grid.
		assertEquals(3, grid.getAdapter().getCount());

		// Each picture opens the viewer on a URL that serves the uploaded file.
		for (int i = 0; i < 3; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_pic).performClick();
			Intent view = shadowOf(detail).getNextStartedActivity();
			// Each viewer uri is fetched and compared byte for byte with the file picked at the
			// same position, so the order of the pictures is checked too.
			try (InputStream in = new URL(view.getStringExtra("uri")).openStream()) {
				assertArrayEquals(Files.readAllBytes(pics[i].toPath()), in.readAllBytes());
			}
			if (i == 0) {
				// Only the first picture is also opened in PhotoViewImgActivity; its loading view
				// bg_loading_pic turning GONE marks the end of the load before the drawable is
				// checked.
				PhotoViewImgActivity viewer = start(PhotoViewImgActivity.class, view);
				waitFor(() -> viewer.findViewById(R.id.bg_loading_pic).getVisibility() == View.GONE);
				assertTrue(((ImageView) viewer.findViewById(R.id.imageView1)).getDrawable() != null);
			}
		}
	}

	@Test
	public void fewerThanThreePicturesAreRefused() throws Exception {
		pick(Color.RED);
		pick(Color.GREEN);
		click(screen, R.id.comp_btn_com);
		// Checked without waiting: two pictures are refused before any request.
		assertEquals("上传的照片不足3张", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSubmissionClosesTheProgressDialogAndSaysSo() throws Exception {
		pick(Color.RED);
		pick(Color.GREEN);
		pick(Color.BLUE);
		// Adds "54L0711" to server.down so that request fails on the server and the submission
		// gets an error.
		server.down.add("54L0711");
		click(screen, R.id.comp_btn_com);
		waitForToast("请求失败！");
		// The latest dialog is the progress dialog opened for the submission; it must be dismissed
		// after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPickedFileThatIsNoPictureIsNotAdded() throws Exception {
		File file = File.createTempFile("pic", ".png", screen.getCacheDir());
		// Text in a .png file cannot be decoded, so the grid keeps only the plus tile, a count of
		// 1.
		Files.write(file.toPath(), "no picture".getBytes());
		pick(file);
		assertEquals(1, ((GridView) screen.findViewById(R.id.comp_pics_gev_pics)).getAdapter().getCount());
	}

	@Test
	public void askingAgainWhileTheCountdownShowsZeroStopsTheOldTimer() throws Exception {
		assertAskingAgainAtZeroStopsTheOldTimer(screen, R.id.comp_tev_getmsg);
	}

	@Test
	public void unknownTicketHidesTheLoadingPanelAndSaysSo() {
		// An apId the server does not know; the detail screen must hide its loading panel and show
		// a toast instead of waiting.
		type(screen, R.id.comp_edt_search, "AP9999");
		click(screen, R.id.comp_pics_imBtn_search);
		ComplaintDetail detail = start(ComplaintDetail.class, shadowOf(screen).getNextStartedActivity());
		waitForToast("工单号不存在");
		assertEquals(View.GONE, detail.findViewById(R.id.comp_detail_rel_pro).getVisibility());
	}
}
