/*
 * Opens MyMarketing under Robolectric with a logged-in user and checks two paths: the per-product
 * figures leading to one product's counters and leads, and the referral list asking for its next
 * page on pull-up. Answers are put on the StandIn rule before each screen starts, and each intent
 * a screen starts is followed by starting it through AppDriver. text reads a TextView by id.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.marketing.MarketingSubmitOkActivity;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** 我的业绩 (mine tab): the month's figures per product; a product's counters and leads; a lead opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class MyMarketingTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void loanFiguresCountersAndLeadsLeadToTheLead() throws Exception {
		// Nine entries, one per product: the first two carry deposit and loan figures and the
		// remaining seven are empty; the quote swap runs on the first part only, before the empty
		// objects are appended.
		server.put("myMarketingList.json", "[{'deposit1':'2','deposit2':'1','deposit3':'50000','deposit4':'20'},{'loan1':'4','loan2':'3','loan3':'150000','loan4':'30'},"
				.replace('\'', '"') + "{},{},{},{},{},{},{}]")
				.put("myMarketing2dai.json", "{\"loan\":{\"allNum\":\"4\",\"trackNum\":\"1\",\"successNum\":\"2\",\"overdueNum\":\"1\"}}")
				.put("marketingLoanList.json", "[{\"id\":31,\"contact\":\"周贷\",\"telephone\":\"13800000031\",\"createTime\":{\"time\":1714543200000},"
						+ "\"loanAmount\":150000,\"currentStatusValue\":\"跟进中\"}]");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);

		Activity mine = Robolectric.buildActivity(MyMarketing.class).setup().get();
		// loan3 of 150000 shows with two decimals once the figures load.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(mine, "150000.00"), 10000));
		mine.findViewById(R.id.ll_loan).performClick();
		Intent open = shadowOf(mine).getNextStartedActivity();
		// The loan entry is index 1 in the figures list, the position handed to the detail screen.
		assertEquals(1, open.getIntExtra("MARKETING_DETAIL_POSITION", -1));

		Activity perf = AppDriver.start(open);
		// The success counter is successNum 2 from myMarketing2dai; the lead's contact comes from
		// marketingLoanList.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(perf, "周贷") && "2".equals(text(perf, R.id.tv_uptitle_success)), 10000));
		ListView leads = perf.findViewById(R.id.lv_marketing_content);
		// The row view is built through the adapter instead of read from a laid-out child.
		leads.performItemClick(leads.getAdapter().getView(0, null, leads), 0, 0);
		Intent lead = shadowOf(perf).getNextStartedActivity();
		assertEquals(MarketingSubmitOkActivity.class.getName(), lead.getComponent().getClassName());
		// A loan lead opens with tag 2 and its numeric id 31 passed as the string "31".
		assertEquals(2, lead.getIntExtra("tag", 0));
		assertEquals("31", lead.getStringExtra("id"));
	}

	@Test
	public void aPullUpAfterAFullPageOfReferralsAsksForTheNextTwelve() throws Exception {
		// Twelve rows make the full page the test name calls for before a pull-up.
		server.put("getSubOrdinaryUser.json", "{\"subUserList\":[" + String.join(",", Collections.nCopies(12,
				"{\"payTypeValue\":\"开户\",\"totalAmt\":\"100\",\"paySubmitTime\":{\"time\":1714543200000}}")) + "]}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Activity mine = Robolectric.buildActivity(MyMarketing.class).setup().get();
		mine.findViewById(R.id.tv_minemarketing_righttitle).performClick();
		// The first page starts at begin=1.
		assertTrue(server.request("getSubOrdinaryUser").contains("begin=1"));
		AppDriver.settle();
		AppDriver.pullUp(mine.findViewById(R.id.pullrefresh_scrollview_referrals));
		// The next page starts after the twelve already shown: 1 + 12 = 13.
		assertTrue(AppDriver.waitFor(() -> server.last("getSubOrdinaryUser").contains("begin=13"), 10000));
	}

	private static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}
}
