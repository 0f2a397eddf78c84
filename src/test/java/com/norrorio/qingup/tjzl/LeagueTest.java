/*
 * Drives the league membership screen from a logged-in home page. Each test taps the home tile,
 * starts the activity from the intent that tap produced, and waits for the screen's progress bar
 * to go before reading any field. The data comes from the server fixture inherited from
 * AppTestSupport. Edits made through the remark and birthplace dialogs are checked by leaving and
 * reopening the screen, which must load them again. Tests that change the member data, either with
 * a handler for one request code or by editing the member record, must do so before openLeague so
 * the first load sees the change.
 */
package com.norrorio.qingup.tjzl;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonParser;
import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.activity.main.TuanWuActivity;
import com.norrorio.qingup.activity.tuanwu.menu.tjzl.MenuLeagueMembershipDate;
import com.norrorio.qingup.ui.AdressDialog;
import com.norrorio.qingup.ui.InputDialog;
import com.norrorio.qingups.R;

/** League membership data: shown from Lef001, edited through Lef002. */
public class LeagueTest extends AppTestSupport {
	private TuanWuActivity home;

	@Before
	public void openHome() {
		home = loginToHome();
	}

	/** Taps tile 3 on the home page and starts the screen it opens, once its data is in. */
	private MenuLeagueMembershipDate openLeague() {
		click(home, R.id.tuanwu_menu_rel_3);
		// Robolectric does not launch the next activity on a click. waitForStarted hands back the
		// intent the home page asked for, and start builds the screen from it, so any extras the
		// home page set reach the screen.
		Intent intent = waitForStarted(home);
		MenuLeagueMembershipDate screen = start(MenuLeagueMembershipDate.class, intent);
		// Reading fields before the progress bar is GONE would race the data load and see the
		// screen before its data arrived.
		waitFor(() -> screen.findViewById(R.id.league_info_Linl_progbar).getVisibility() == View.GONE);
		return screen;
	}

	@Test
	public void showsTheDataInSectionsThatOpenAndClose() {
		MenuLeagueMembershipDate screen = openLeague();
		// These values mirror the default member record the server holds, so changing that fixture
		// changes every assertion here.
		assertEquals("林青", text(screen, R.id.league_info_tev_username));
		assertEquals("男", text(screen, R.id.league_info_tev_sex));
		assertEquals("1998-05-04", text(screen, R.id.league_info_tev_brither));
		assertEquals("福建省-福州市-鼓楼区", text(screen, R.id.league_info_tev_brithplace));
		assertEquals("汉族", text(screen, R.id.league_info_tev_mz));
		assertEquals("13800138000", text(screen, R.id.league_info_tev_phone));
		assertEquals("0591-87654321", text(screen, R.id.league_info_tev_landline_telephone));
		assertEquals("福州市鼓楼区团委", text(screen, R.id.league_info_tev_league_organize));
		assertEquals("团员", text(screen, R.id.league_info_tev_league_job));
		assertEquals("共青团员", text(screen, R.id.league_info_tev_politiocs_status));
		assertEquals("大学本科", text(screen, R.id.league_info_tev_all_day_edu));
		assertEquals("未填写", text(screen, R.id.league_info_tev_remarks));

		// One section open at a time; a second tap closes it.
		click(screen, R.id.league_info_rel_contact_way);
		// tuanji_lin1 belongs to the contact section and tuanji_lin3 to the other section. Opening
		// the second must hide the first, and tapping the open header again must hide it.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tuanji_lin1).getVisibility());
		click(screen, R.id.league_info_rel_other);
		assertEquals(View.GONE, screen.findViewById(R.id.tuanji_lin1).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tuanji_lin3).getVisibility());
		click(screen, R.id.league_info_rel_other);
		assertEquals(View.GONE, screen.findViewById(R.id.tuanji_lin3).getVisibility());
	}

	@Test
	public void editsAreSavedAndShownAfterReopening() {
		MenuLeagueMembershipDate screen = openLeague();
		click(screen, R.id.league_info_rel_remarks);
		// getLatestDialog returns the dialog the click just showed; the cast fails if the remarks
		// row opens any other dialog type.
		InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
		assertEquals("修改备注", input.mTevTitle.getText().toString());
		// Emoji are refused.
		input.mEdtInput.setText("志愿者\uD83D\uDE00");
		input.mBtnCommit.performClick();
		// The toast is read without waiting, so the refusal must happen on the commit click
		// itself, before any request.
		assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
		input.mEdtInput.setText("爱好志愿服务");
		input.mBtnCommit.performClick();
		waitForToast("修改成功！");

		// The birthplace dialog opens on the current place, each level loaded from Dic002.
		click(screen, R.id.league_info_rel_brithplace);
		AdressDialog place = (AdressDialog) ShadowDialog.getLatestDialog();
		// Each spinner level loads on its own. Seeing the county selected therefore also shows
		// that the province and city levels loaded and were placed on the saved birthplace.
		waitFor(() -> "鼓楼区".equals(place.mSpin3.getSelectedItem()));
		assertEquals("福州市", place.mSpin2.getSelectedItem());
		// Changing the city reloads the county list. Selecting before data_list3 holds the new
		// county would make indexOf return -1.
		place.mSpin2.setSelection(place.data_list2.indexOf("厦门市"));
		waitFor(() -> place.data_list3.contains("湖里区"));
		place.mSpin3.setSelection(place.data_list3.indexOf("湖里区"));
		waitFor(() -> "湖里区".equals(place.mSpin3.getSelectedItem()));
		// The earlier 修改成功！ toast is still the latest one. Without the reset, waitForToast could
		// pass before this save answers.
		ShadowToast.reset();
		place.mBtnCom.performClick();
		waitForToast("修改成功！");

		click(screen, R.id.integer_zone_tev_back);
		assertEquals(MainActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
		screen = openLeague();
		assertEquals("爱好志愿服务", text(screen, R.id.league_info_tev_remarks));
		assertEquals("福建省-厦门市-湖里区", text(screen, R.id.league_info_tev_brithplace));
	}

	@Test
	public void unfilledBirthplaceShowsAsNotWritten() {
		// A birthplace not filled in comes as null; the rest of the data is still shown.
		server.on("54L0540", call -> JsonParser.parseString("{success:true,leagueInfo:{realName:'林青',sex:'1',"
				+ "birthplace:null,MZ:'',political:'',duty:'',EDU:'',identity:'',phone:'',mail:'',addresses:'',"
				+ "joinDate:'',league:'',regDate:'',unit:'',remarks:'',fixPhone:'0591-87654321'},"
				+ "mzDicMap:[],polDicMap:[],dutyDicMap:[],eduDicMap:[]}").getAsJsonObject());
		MenuLeagueMembershipDate screen = openLeague();
		assertEquals("未填写", text(screen, R.id.league_info_tev_brithplace));
		assertEquals("0591-87654321", text(screen, R.id.league_info_tev_landline_telephone));
	}

	@Test
	public void birthplaceOfProvinceAndCityOpensOnThatCity() {
		// A birthplace stored as a city reads "province-city", with no county.
		server.member("10001").addProperty("birthplace", "350100");
		MenuLeagueMembershipDate screen = openLeague();
		assertEquals("福建省-福州市", text(screen, R.id.league_info_tev_brithplace));
		click(screen, R.id.league_info_rel_brithplace);
		AdressDialog place = (AdressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> "福州市".equals(place.mSpin2.getSelectedItem()));
		assertEquals("福建省", place.mSpin1.getSelectedItem());
	}
}
