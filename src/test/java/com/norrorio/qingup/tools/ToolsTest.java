/*
 * Exercises the shared networking, download, database and picture-viewer helpers against the
 * server from AppTestSupport, mostly without a screen. Request callbacks may arrive off the test
 * thread, so the Answer and Outcome recorders keep their result in volatile fields, and each test
 * polls them with waitFor. The image loader is a process-wide singleton. It is initialised before
 * each test only if needed. The tall-picture test swaps in its own decoder and restores the
 * default configuration in a finally block, so later tests see the usual setup.
 */
package com.norrorio.qingup.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MyMainActivity;
import com.norrorio.qingup.bean.User;
import com.norrorio.qingup.data.DBManager;
import com.norrorio.qingup.ui.PhotoViewImgActivity;
import com.norrorio.qingups.R;

/** The shared tools, the local database and the picture viewer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest extends AppTestSupport {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The image loader as the app's screens set it up (the cases without a screen need it too). */
	@Before
	public void initImageLoader() {
		// The singleton outlives a single test, so the guard makes setup happen once and keeps any
		// configuration a test installed until that test restores it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		}
	}

	/** Keeps the last answer a request got. */
	private static class Answer extends RequestCallBack<String> {
		/**
		 * Null means no answer yet; volatile lets waitFor see a value written on another thread.
		 */
		volatile String text;

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			text = info.result;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failures are folded into text so the wait ends either way. A failure then makes the
			// JSON parse below throw instead of the test hanging.
			text = "failure " + msg;
		}
	}

	// ------------------------------------------------------------------ requests

	@Test
	public void requestsWithOnlyAFilePartAreSent() throws Exception {
		// An empty temp file is enough, because only the shape of the request matters here: a body
		// with a single file part and no other fields.
		File file = File.createTempFile("part", ".txt", app.getCacheDir());
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		Answer viaInterface = new Answer();
		new InterfaceTools().send(params, viaInterface);
		Answer viaUpload = new Answer();
		new UploadUtilsAsync(app, InterfaceTools.INTERFACE_IP, null, null).send(params, viaUpload);
		// Both helpers must get an answer. The msg 请求格式错误 shows the request reached the server and
		// was judged on its form, rather than being lost on the client.
		waitFor(() -> viaInterface.text != null && viaUpload.text != null);
		assertEquals("请求格式错误", new JSONObject(viaInterface.text).getString("msg"));
		assertEquals("请求格式错误", new JSONObject(viaUpload.text).getString("msg"));
	}

	/** Records what a ServerRequest told its listener. */
	private static class Outcome implements ServerRequest.OnRequestCompleteListener {
		volatile String what;

		public void onSuccess(Object response) {
			what = "success";
		}

		public void onError(int status, String error, String details) {
			what = "error";
		}

		public void onNetworkUnavailable() {
			what = "unavailable";
		}
	}

	@Test
	public void aRequestThatFailsInsideTellsItsListener() {
		Outcome outcome = new Outcome();
		// With null arguments the request fails inside the client before any network answer. The
		// listener must still get onError rather than never being called.
		new ServerRequest(null, null, InterfaceTools.INTERFACE_IP).execute(outcome);
		waitFor(() -> outcome.what != null);
		assertEquals("error", outcome.what);
	}

	@Test
	public void errorAnswersGiveTheirConnectionsBack() {
		String missing = server.base + "/files/missing";
		// Two failing GETs followed by a POST that succeeds show that error answers do not keep
		// connections the client still needs.
		new ServerRequest(null, "get", missing).newHttpClient();
		for (int i = 0; i < 2; i++) {
			Outcome outcome = new Outcome();
			new ServerRequest(null, "get", missing).execute(outcome);
			waitFor(() -> outcome.what != null);
			// For this error answer ServerRequest reports onNetworkUnavailable, not onError.
			assertEquals("unavailable", outcome.what);
		}
		Outcome outcome = new Outcome();
		new ServerRequest(null, "post", server.base + "/preHandle").execute(outcome);
		waitFor(() -> outcome.what != null);
		assertEquals("success", outcome.what);
	}

	// ------------------------------------------------------------------ downloads

	@Test
	public void aFailedDownloadIsReportedAndLeavesNoFile() {
		String url = server.base + "/files/missing.apk";
		// -1 is the failure result. The second call shows that a failed attempt leaves nothing
		// behind that would change how a retry behaves.
		assertEquals(-1, new HttpDownloader().downFile(url, "QingUps/", "missing.apk"));
		// Uses the same dir-plus-name path that downFile was given.
		assertFalse(new FileUtils().isFileExist("QingUps/missing.apk"));
		assertEquals(-1, new HttpDownloader().downFile(url, "QingUps/", "missing.apk"));
	}

	@Test
	public void downloadingTextFromABadAddressGivesAnEmptyString() {
		// An address that cannot be used yields an empty string, not null or an exception.
		assertEquals("", new HttpDownloader().download("no address"));
	}

	// ------------------------------------------------------------------ data

	@Test
	public void anotherAccountsProfileIsStoredToo() {
		User other = new User();
		other.setUserName("13900139000");
		DBManager db = new DBManager(app);
		// The other account's profile is stored before login. Once the member's profile screen has
		// loaded, both accounts must be present, so saving the logged-in profile must not replace
		// the other row.
		db.setUserZone(other);
		login(MEMBER, PASSWORD);
		MyMainActivity me = start(MyMainActivity.class);
		waitFor(() -> "小青".equals(text(me, R.id.mymain_tev_nickname)));
		assertTrue(db.queryIsUser(MEMBER));
		assertTrue(db.queryIsUser("13900139000"));
	}

	// ------------------------------------------------------------------ picture viewer

	@Test
	public void aPictureTallerThan4096PixelsIsShownScaledDown() throws Exception {
		File file = File.createTempFile("tall", ".png", app.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// 5000 pixels is taller than the 4096 in the test name; the 20-pixel width keeps the
			// bitmap small in memory.
			Bitmap.createBitmap(20, 5000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A device with a large texture limit decodes it at full size (here the loader caps it at 2048).
		ImageLoader loader = ImageLoader.getInstance();
		loader.destroy();
		// This decoder skips the loader's own downscaling, so the full 5000-pixel bitmap reaches
		// the viewer and any reduction must come from the viewer itself.
		loader.init(new ImageLoaderConfiguration.Builder(app).imageDecoder(info -> {
			try (InputStream in = info.getDownloader().getStream(info.getImageUri(), info.getExtraForDownloader())) {
				return BitmapFactory.decodeStream(in);
			}
		}).build());
		try {
			PhotoViewImgActivity viewer = start(PhotoViewImgActivity.class,
					new Intent(app, PhotoViewImgActivity.class).putExtra("uri", "file://" + file.getPath()));
			waitFor(() -> viewer.findViewById(R.id.bg_loading_pic).getVisibility() == View.GONE);
			ImageView view = viewer.findViewById(R.id.imageView1);
			// An unscaled bitmap would be 5000 pixels high and fail here.
			assertEquals(BaseActivity.sHIDE, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
		} finally {
			// Later tests only set up the loader when it is not already initialised, so the
			// default must be put back here or the custom decoder would stay in use.
			loader.destroy();
			loader.init(ImageLoaderConfiguration.createDefault(app));
		}
	}
}
