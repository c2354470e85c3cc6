/*
 * Checks the points screen: the flow tab from scoreFlowList, the balance from scoreAccount, and
 * the give-away tab from getAllRegifts, whose 转赠 button opens ScoreGiveawayAty with the available
 * points. Lists are paged from begin=1. The second test pulls up after a full page of twelve and
 * checks that the next request starts at 13. createTime arrives as an object holding milliseconds,
 * and the test formats the same instant in the JVM's default zone, so the check holds in any zone.
 */
package com.galnovia.guyang.activity.assetdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.activity.score.ScoreGiveawayAty;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/** My points: balance, points flow and the give-away tab, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class IntegralAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		User user = new User();
		user.userType = "01";
		user.isSetCert = true;
		StandIn.login(user);
		server.put("scoreAccount.json", "{\"totalScore\":\"520\",\"availScore\":\"500\"}")
				.put("getAllRegifts.json", "{\"result\":0,\"data\":{\"dataList\":[{\"isShare\":true,\"totalScore\":\"30\",\"createTime\":{\"time\":1714543200000},\"currentStatus\":\"2\",\"code\":\"RG1\"}]}}")
				.put("scoreFlowList.json", "[{\"changeTypeValue\":\"消费送积分\",\"afterScore\":\"520\",\"createTime\":{\"time\":1714543200000},\"ioType\":\"1\",\"changeScore\":\"45\"}]");
	}

	@Test
	public void flowShowsEachRowsTimeAndGiveAwayStartsFromTheBalance() throws Exception {
		Activity points = Robolectric.buildActivity(IntegralAty.class, new Intent(RuntimeEnvironment.getApplication(), IntegralAty.class)).setup().get();
		assertTrue(server.request("scoreFlowList").contains("begin=1"));
		// 520 is both totalScore and the row's afterScore, so either source satisfies this wait.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(points, "余额：520"), 10000));
		AppDriver.settle(); // 可用 is scoreAccount's answer, the other first load
		assertTrue(AppDriver.shows(points, "可用：500") && AppDriver.shows(points, "+45"));
		assertTrue(AppDriver.shows(points, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1714543200000L))));
		// A 1970 date would mean the epoch was shown instead of the value of the time field.
		assertFalse(AppDriver.shows(points, "1970"));

		assertEquals(View.GONE, points.findViewById(R.id.ll_attach_bank).getVisibility()); // certified: no bank prompt

		Taps.on(points, "积分转赠");
		assertTrue(server.request("getAllRegifts").contains("begin=1"));
		// The give-away row of 30 points is expected with a minus sign.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(points, "-30"), 10000));
		Taps.on(points, "转赠");
		Intent giveaway = AppDriver.nextScreen(points, 5000);
		assertEquals(ScoreGiveawayAty.class.getName(), giveaway.getComponent().getClassName());
		// The extra carries scoreAccount's availScore, 500, as a string, not the 520 total.
		assertEquals("500", giveaway.getStringExtra("availScore"));
	}

	@Test
	public void aPullUpAfterAFullPageOfTheFlowAsksForTheNextTwelve() throws Exception {
		// Twelve identical rows make a full page, which is what allows a pull-up to ask for more.
		// begin then advances by the page size: 1 + 12 = 13.
		server.put("scoreFlowList.json", "[" + String.join(",", Collections.nCopies(12,
				"{\"changeTypeValue\":\"消费送积分\",\"afterScore\":\"520\",\"createTime\":{\"time\":1714543200000},\"ioType\":\"1\",\"changeScore\":\"45\"}")) + "]");
		Activity points = Robolectric.buildActivity(IntegralAty.class, new Intent(RuntimeEnvironment.getApplication(), IntegralAty.class)).setup().get();
		assertTrue(server.request("scoreFlowList").contains("begin=1"));
		AppDriver.settle();
		AppDriver.pullUp(points.findViewById(R.id.pullrefresh_scrollview));
		// server.last is polled because the next page loads after the pull-up, not during it.
		assertTrue(AppDriver.waitFor(() -> server.last("scoreFlowList").contains("begin=13"), 10000));
	}
}
