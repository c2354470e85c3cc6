/*
 * Builds SellerAnalysisActivity after registering one turnover reply and checks that the request
 * names shop 1 and that the three totals show. It then taps tv_4 and expects a request narrowed to
 * consumeType=1.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 经营分析: the shop's turnover, today's and this month's, then only the joint-card part. */
@RunWith(RobolectricTestRunner.class)
public class SellerAnalysisActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void turnoverIsShownAndFilteredByKind() throws Exception {
		server.put("businessAnalysis.json", "{\"allAmt\":\"12800.00\",\"todayAmt\":\"268\",\"monthAmt\":\"3560\",\"datas\":[{\"month\":\"202405\",\"cousumeAmt\":\"3560\"}]}");
		Sellers.manager();
		Activity analysis = Robolectric.buildActivity(SellerAnalysisActivity.class).setup().get();
		assertTrue(server.request("businessAnalysis").contains("shopId=1"));
		// todayAmt 268 and monthAmt 3560 are expected with a ¥ prefix and two decimals. allAmt is
		// expected exactly as sent, 12800.00.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(analysis, "12800.00") && AppDriver.shows(analysis, "¥ 268.00")
				&& AppDriver.shows(analysis, "¥ 3560.00"), 10000));

		analysis.findViewById(R.id.tv_4).performClick();
		// The tap calls the same endpoint a second time, and Sellers.sent looks for a request to
		// it that carries consumeType=1.
		assertTrue(Sellers.sent(server, "businessAnalysis", "consumeType=1"));
	}
}
