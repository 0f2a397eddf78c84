/*
 * Follows two items of the me page: the points zone with its growth detail, and the growth road.
 * It checks the values shown and where each exit leads. The exits that return to the main screen
 * set PublicValueTool.CURRENT_TAB first, and MainActivity's resume uses that value to pick the
 * tab.
 */
package com.norrorio.qingup.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;

import com.norrorio.qingup.AppTestSupport;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.activity.main.MyMainActivity;
import com.norrorio.qingup.activity.my.GrowthRoadActivity;
import com.norrorio.qingup.activity.my.IntegralZoneActivity;
import com.norrorio.qingup.activity.my.UpDetailActvity;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

public class PointsTest extends AppTestSupport {

	/** Logs in, opens the me page as its tab does and clicks one of its items. */
	private static Intent fromMePage(int item) {
		// The me page shows its nickname only after its request returns, so the click waits for
		// it.
		login(MEMBER, PASSWORD);
		MyMainActivity me = start(MyMainActivity.class);
		waitFor(() -> text(me, R.id.mymain_tev_nickname).length() > 0);
		click(me, item);
		return waitForStarted(me);
	}

	@Test
	public void pointsZoneShowsTheMembersPointsAndLeadsOnToTheDetail() {
		Intent next = fromMePage(R.id.mymain_tev_integral_zone);
		assertEquals(IntegralZoneActivity.class.getName(), next.getComponent().getClassName());
		IntegralZoneActivity zone = start(IntegralZoneActivity.class, next);
		// 120/200 and the grade name come from the member's growth data; both the zone and the
		// detail show the same numbers.
		waitFor(() -> text(zone, R.id.integral_tev_up_value).equals("成长值 120/200 青铜团员"));
		assertEquals("等级 青铜团员", text(zone, R.id.integral_tev_up_dou));

		click(zone, R.id.integral_tev_up_value);
		next = waitForStarted(zone);
		assertEquals(UpDetailActvity.class.getName(), next.getComponent().getClassName());
		UpDetailActvity detail = start(UpDetailActvity.class, next);
		waitFor(() -> text(detail, R.id.up_detail_tev_integrals).equals("成长值 120/200"));
		assertEquals("等级 青铜团员", text(detail, R.id.up_detail_tev_greadeName));

		click(detail, R.id.up_detail_tev_to_me);
		// The to-me button sets tab 1 before starting MainActivity, and finishes itself.
		assertEquals(1, PublicValueTool.CURRENT_TAB);
		assertEquals(MainActivity.class.getName(), waitForStarted(detail).getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void growthRoadOpensAndItsButtonsLeave() {
		Intent next = fromMePage(R.id.mymain_tev_growth_load);
		GrowthRoadActivity growth = start(GrowthRoadActivity.class, next);
		// CURRENT_TAB is set to 1 here so that the assertion of 0 below proves the button reset
		// it.
		PublicValueTool.CURRENT_TAB = 1;
		click(growth, R.id.growth_load_tev_to_main);
		assertEquals(0, PublicValueTool.CURRENT_TAB);
		assertEquals(MainActivity.class.getName(), waitForStarted(growth).getComponent().getClassName());
		assertTrue(growth.isFinishing());

		// The same Intent is reused to open a fresh screen and check the back button alone.
		GrowthRoadActivity again = start(GrowthRoadActivity.class, next);
		click(again, R.id.growth_load_tev_back);
		assertTrue(again.isFinishing());
	}
}
