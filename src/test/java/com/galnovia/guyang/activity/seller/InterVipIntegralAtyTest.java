/*
 * Tests importing shop points for a member by phone number. openImport puts the score rule answer,
 * logs in a shop manager, opens the screen and types the member's phone number. One test waits for
 * the rate text, imports 200 points after the confirm dialog, and reads the new total on the
 * result screen. The other test shows that 0 points is refused with a toast and that no import
 * request is sent.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 我的会员 → 查看积分: importing shop points for a member by his phone number. */
@RunWith(RobolectricTestRunner.class)
public class InterVipIntegralAtyTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Opened with the phone number already typed, so both tests differ only in the points entered.
	 */
	private Activity points;

	@Before
	public void openImport() throws Exception {
		// scorePrice 0.05 is the value of one point in yuan: 100 points × 0.05 = 5.00, which gives
		// the rate text 100个积分可抵5.00元.
		server.put("getScoreRuleByAccountNo.json", "{\"result\":0,\"data\":{\"scorePrice\":0.05}}");
		Sellers.manager();
		points = Robolectric.buildActivity(InterVipIntegralAty.class).setup().get();
		((FormView) points.findViewById(R.id.fv_phone)).setText("13800000002");
	}

	@Test
	public void pointsAreImportedAndTheBalanceShown() throws Exception {
		// Put before the click, so the import answer is ready when the request is sent.
		server.put("importShopVipScore.json", "{\"result\":0,\"data\":{\"totalScore\":\"320\"}}");
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(points, "100个积分可抵5.00元"), 10000));
		((FormView) points.findViewById(R.id.fv_integral)).setText("200");
		points.findViewById(R.id.btn).performClick();
		// The import is sent only after 确定 is tapped in the confirm dialog.
		Taps.dialog("确定");
		String sent = server.request("importShopVipScore");
		// shopCode GY001 is not typed on the screen; it comes from the logged-in seller's state.
		assertTrue(sent, sent.contains("phoneNo=13800000002") && sent.contains("score=200") && sent.contains("shopCode=GY001"));
		Activity done = AppDriver.start(AppDriver.nextScreen(points, 10000));
		// totalScore "320" from the import answer is shown on the result screen with 导入成功.
		assertTrue(AppDriver.shows(done, "导入成功") && AppDriver.shows(done, "320"));
	}

	@Test
	public void zeroPointsAreToldAndNotImported() {
		((FormView) points.findViewById(R.id.fv_integral)).setText("0");
		points.findViewById(R.id.btn).performClick();
		// A count of 0 is refused locally with this toast.
		assertEquals("请输入有效的积分数量", ShadowToast.getTextOfLatestToast());
		// Waits 300 ms with a condition that never holds, so a late import request would still be
		// counted.
		AppDriver.waitFor(() -> false, 300);
		assertEquals(0, server.count("importShopVipScore"));
	}
}
