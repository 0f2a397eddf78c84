/*
 * Checks the profile screen reached from the me page: what it shows, the edit dialogs, failures
 * and the head photo upload. openMePage must run before openProfile, because openProfile clicks on
 * the `me` field that openMePage sets. Edits are made through dialogs on the screen and then
 * confirmed by polling `member()`, because saving is asynchronous. Tests that change `member()`
 * before openMePage change what the screen loads.
 */
package com.norrorio.qingup.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.main.MyMainActivity;
import com.norrorio.qingup.activity.my.BasicInformationActivity;
import com.norrorio.qingup.activity.my.TipsActivity;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

public class BasicInformationTest extends AppTestSupport {

	private MyMainActivity me;

	/** Logs in and opens the me page as its tab does. */
	private void openMePage() {
		login(MEMBER, PASSWORD);
		me = start(MyMainActivity.class);
		// The nickname is filled only once the me page's request is answered, so clicks before
		// this would find no data.
		waitFor(() -> text(me, R.id.mymain_tev_nickname).length() > 0);
	}

	/** Clicks the profile block of the me page and waits until the profile and its lists are in. */
	private BasicInformationActivity openProfile() {
		click(me, R.id.me_main_lil_bg);
		BasicInformationActivity info = start(BasicInformationActivity.class, waitForStarted(me));
		// The profile is ready only when the account type is shown and the private lists
		// mAreaList1 and mMzList have entries, because the birthplace and ethnicity dialogs read
		// those lists.
		waitFor(() -> text(info, R.id.baseinfo_tev_accttype).length() > 0
				&& !((List<?>) field(info, "mAreaList1")).isEmpty() && !((List<?>) field(info, "mMzList")).isEmpty());
		return info;
	}

	/**
	 * Reads a private field through reflection. getDeclaredField looks only at the owner's own
	 * class, so a field declared in a superclass would fail with IllegalStateException. The
	 * checked exception is wrapped so the helper can be used inside the waitFor lambdas.
	 */
	private static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private JsonObject member() {
		// Returns the server's live record for member "10001", so writes to it change what later
		// requests return.
		return server.member("10001");
	}

	private static Dialog open(Activity screen, int row) {
		click(screen, row);
		// Returns the newest dialog, which is the one the click opened only if the click opens
		// one; otherwise an earlier dialog is returned.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void profileShowsTheMemberAndTheTipsPageOpensAndCloses() {
		openMePage();
		BasicInformationActivity info = openProfile();

		assertEquals("13800138000", text(info, R.id.baseinfo_tev_username));
		assertEquals("小青", text(info, R.id.baseinfo_tev_nickname));
		assertEquals("普通帐号", text(info, R.id.baseinfo_tev_accttype));
		assertEquals("林青", text(info, R.id.baseinfo_tev_realname));
		// The ID type text is trimmed because the screen shows it with surrounding spaces.
		assertEquals("身份证", text(info, R.id.baseinfo_tev_idcardtype).trim());
		assertEquals("350102199805040011", text(info, R.id.baseinfo_tev_idcardno));
		assertEquals("1998-05-04", text(info, R.id.baseinfo_tev_brithday));
		assertEquals("福建省-福州市-鼓楼区", text(info, R.id.baseinfo_tev_brithplace));
		assertEquals("男", text(info, R.id.baseinfo_tev_sex));
		assertEquals("汉族", text(info, R.id.baseinfo_tev_mz));
		assertEquals("福州市鼓楼区五四路1号", text(info, R.id.baseinfo_tev_adress));

		click(info, R.id.baseinfo_rel_tips);
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(TipsActivity.class.getName(), next.getComponent().getClassName());
		TipsActivity tips = start(TipsActivity.class, next);
		click(tips, R.id.tips_tev_back);
		// The tips page's back button finishes it without starting anything.
		assertTrue(tips.isFinishing());
	}

	@Test
	public void nicknameSexAndBirthplaceEditsAreSavedAndShownAfterReopening() {
		openMePage();
		BasicInformationActivity info = openProfile();

		Dialog input = open(info, R.id.baseinfo_rel_nickname);
		assertEquals("小青", ((TextView) input.findViewById(R.id.dia_edt_input)).getText().toString());
		((TextView) input.findViewById(R.id.dia_edt_input)).setText("青青");
		input.findViewById(R.id.dia_btn_commit).performClick();
		// The dialog is prefilled with the current nickname, and the save is confirmed on the
		// server rather than on screen.
		waitFor(() -> "青青".equals(member().get("nickname").getAsString()));

		Dialog sex = open(info, R.id.baseinfo_rel_sex);
		sex.findViewById(R.id.dialog_sex_rab_wom).performClick();
		sex.findViewById(R.id.dialog_sex_btn_com).performClick();
		// Picking the women's option saves sex as "0".
		waitFor(() -> "0".equals(member().get("sex").getAsString()));

		// The dialog preselects the shown birthplace, loading cities and counties on the way.
		Dialog place = open(info, R.id.baseinfo_rel_brithplace);
		Spinner county = (Spinner) place.findViewById(R.id.dialog_adress_spi_3);
		waitFor(() -> "鼓楼区".equals(county.getSelectedItem()));
		assertEquals("福州市", ((Spinner) place.findViewById(R.id.dialog_adress_spi_2)).getSelectedItem());
		// Index 1 of the county list follows the preselected county. The shown text changes at
		// once, while the saved code is polled.
		county.setSelection(1);
		place.findViewById(R.id.dialog_adress_btn_commit).performClick();
		assertEquals("福建省-福州市-台江区", text(info, R.id.baseinfo_tev_brithplace));
		waitFor(() -> "350103".equals(member().get("birthplace").getAsString()));

		// Reopening from the same me page reloads the profile from the server, so these checks
		// show the three edits were stored.
		BasicInformationActivity again = openProfile();
		assertEquals("青青", text(again, R.id.baseinfo_tev_nickname));
		assertEquals("女", text(again, R.id.baseinfo_tev_sex));
		assertEquals("福建省-福州市-台江区", text(again, R.id.baseinfo_tev_brithplace));
	}

	@Test
	public void birthplaceAndEthnicityCommittedWithoutTheirListsChangeNothing() {
		// With 54L0313 down, the ethnicity list never fills, so the wait below leaves out mMzList.
		server.down.add("54L0313");
		openMePage();
		click(me, R.id.me_main_lil_bg);
		BasicInformationActivity info = start(BasicInformationActivity.class, waitForStarted(me));
		waitFor(() -> text(info, R.id.baseinfo_tev_accttype).length() > 0
				&& !((List<?>) field(info, "mAreaList1")).isEmpty());

		// Committed at once, before the cities and counties are in; the ethnic groups failed.
		open(info, R.id.baseinfo_rel_brithplace).findViewById(R.id.dialog_adress_btn_commit).performClick();
		open(info, R.id.baseinfo_rel_mz).findViewById(R.id.dialog_mz_btn_commit).performClick();
		// Both commits ran before their lists were ready, so the shown birthplace and ethnicity
		// keep their loaded values.
		assertEquals("福建省-福州市-鼓楼区", text(info, R.id.baseinfo_tev_brithplace));
		assertEquals("汉族", text(info, R.id.baseinfo_tev_mz));
	}

	@Test
	public void editThatFailsOnTheNetworkSaysSo() {
		openMePage();
		BasicInformationActivity info = openProfile();
		// Marked down only after the profile loaded, so just the nickname save fails.
		server.down.add("54L0312");
		Dialog input = open(info, R.id.baseinfo_rel_nickname);
		((TextView) input.findViewById(R.id.dia_edt_input)).setText("青青");
		input.findViewById(R.id.dia_btn_commit).performClick();
		waitForToast("修改失败！");
	}

	@Test
	public void certifiedAccountKeepsNameAndIdAndEmptyFieldsShowNotFilled() {
		// Account type "3" shows the certified label, and the two empty fields show the not-filled
		// placeholder.
		member().addProperty("acctType", "3");
		member().addProperty("adress", "");
		member().addProperty("birthplace", "");
		openMePage();
		BasicInformationActivity info = openProfile();

		assertEquals("认证帐号", text(info, R.id.baseinfo_tev_accttype));
		assertEquals("未填写", text(info, R.id.baseinfo_tev_adress));
		assertEquals("未填写", text(info, R.id.baseinfo_tev_brithplace));
		Dialog before = ShadowDialog.getLatestDialog();
		click(info, R.id.baseinfo_rel_realname);
		click(info, R.id.baseinfo_rel_idcardno);
		// For a certified account, tapping the real name and ID number opens no dialog, so the
		// newest dialog stays the same one.
		assertSame(before, ShadowDialog.getLatestDialog());

		// An address typed over "未填写" is saved.
		Dialog input = open(info, R.id.baseinfo_rel_adress);
		// The address dialog is prefilled with the placeholder text itself, and the typed address
		// replaces it.
		assertEquals("未填写", ((TextView) input.findViewById(R.id.dia_edt_input)).getText().toString());
		((TextView) input.findViewById(R.id.dia_edt_input)).setText("厦门市思明区");
		input.findViewById(R.id.dia_btn_commit).performClick();
		waitFor(() -> "厦门市思明区".equals(member().get("adress").getAsString()));
	}

	@Test
	public void idDialogRefusesAnEmptyNumberAndSavesTheChosenKind() {
		openMePage();
		BasicInformationActivity info = openProfile();

		Dialog id = open(info, R.id.baseinfo_rel_idcardtype);
		id.findViewById(R.id.dialog_idcard_rab_hz).performClick();
		id.findViewById(R.id.dialog_idcard_btn_com).performClick();
		// Choosing passport with no number typed is refused, and the shown ID number stays the
		// loaded one.
		waitForToast("护照号不能为空！");
		assertEquals("350102199805040011", text(info, R.id.baseinfo_tev_idcardno));

		id = open(info, R.id.baseinfo_rel_idcardtype);
		((TextView) id.findViewById(R.id.dialog_idcard_edit_num)).setText("E12345678");
		id.findViewById(R.id.dialog_idcard_btn_com).performClick();
		assertEquals("护照", text(info, R.id.baseinfo_tev_idcardtype));
		// With a number typed, the passport type is shown at once and stored on the server as "3",
		// together with the number.
		waitFor(() -> "3".equals(member().get("idcardType").getAsString()));
		assertEquals("E12345678", member().get("idcardNo").getAsString());
	}

	@Test
	public void headPhotoFromTheAlbumIsUploadedAndServedBack() throws Exception {
		openMePage();
		BasicInformationActivity info = openProfile();

		Dialog head = open(info, R.id.basic_info_rel_tag_touxiang);
		head.findViewById(R.id.dialog_head_tev_album).performClick();
		// The album option starts a pick Intent, whose result then leads the screen to start a
		// crop Intent.
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150 by 150 bitmap filled with one colour is handed back as the crop's "data" extra, as
		// a crop result would be.
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF2196F3);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		head.findViewById(R.id.dialog_head_btn_commit).performClick();

		waitForToast("修改成功！");
		// The static flag tells other screens that the head photo changed.
		assertTrue(PublicValueTool.HeadIsCHang);
		// The stand-in serves back the cropped picture that the screen saved and sent.
		File sent = new File(PublicValueTool.SD_CARD_PIC_DIR, "image_.jpg");
		// headPath is turned into a URL by `server.url`, and the bytes served must equal the file
		// the screen wrote before uploading.
		try (InputStream in = new URL(server.url(member().get("headPath").getAsString())).openStream()) {
			assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
		}
	}
}
