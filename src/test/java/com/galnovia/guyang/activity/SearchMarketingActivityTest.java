/*
 * Checks that a search on SearchMarketingActivity started with type 1 sends the typed text as the
 * condition for LoanApply, lists the lead from the canned answer, and that tapping its row starts
 * the next screen with tag 2 and the lead's id.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching my loan leads from 我的业绩 and opening one. */
@RunWith(RobolectricTestRunner.class)
public class SearchMarketingActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void foundLoanLeadOpensItsDetail() throws Exception {
		// The id is a number in this answer but must arrive as the string "31" in the started
		// intent.
		server.put("search.json", "{\"list\":[{\"id\":31,\"contact\":\"周贷\",\"telephone\":\"13800000031\",\"createTime\":{\"time\":1714543200000},\"loanAmount\":150000}]}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);

		// the search button of 我的业绩 on the 贷款 page (MyMarketingPerformance)
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SearchMarketingActivity.class).putExtra("type", 1);
		Activity search = Robolectric.buildActivity(SearchMarketingActivity.class, it).setup().get();
		((EditText) search.findViewById(R.id.et_input)).setText("周");
		search.findViewById(R.id.search).performClick();

		String sent = server.request("search");
		assertTrue(sent, sent.contains("clazz=LoanApply") && sent.contains("condition=周"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(search, "周贷"), 10000));
		ListView found = search.findViewById(R.id.marketing_result_list);
		// performItemClick needs a view for position 0, so one is made by the list's own adapter
		// rather than taken from its laid-out children.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		Intent lead = shadowOf(search).getNextStartedActivity();
		assertEquals(2, lead.getIntExtra("tag", 0));
		assertEquals("31", lead.getStringExtra("id"));
	}
}
