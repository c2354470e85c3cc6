/*
 * Tests the paid-bill records for group 02 for a logged-in user. The screen first asks for page
 * one of the group's paid bills and shows them grouped by month. After the bill kinds have loaded,
 * the title's right button opens a popup of kinds. Choosing 水费 sends a second request filtered by
 * that kind and puts the kind's name in the title.
 */
package com.galnovia.guyang.live;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

/** 缴费记录 (the bill list's title button): paid bills by month, filtered by a bill kind. */
@RunWith(RobolectricTestRunner.class)
public class PayFeeRecordAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void paidBillsAreListedAndFilteredByKind() throws Exception {
		// One month holding one bill of kind 0201. The kinds reply lists only 水费.
		server.put("queryPaiedPayment.json", ("{'result':0,'data':{'dataList':[{'month':'2024年04月','bills':[{'day_of_week':'周五',"
				+ "'day_of_year':'04-12','total_amt':86.5,'desc':'水费 3301','payment_type':'0201'}]}]}}").replace('\'', '"'))
				.put("getAvailableFun_02.json", "{\"result\":0,\"data\":{\"dataList\":[{\"typeName\":\"水费\",\"paymentType\":\"0201\"}]}}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PayFeeRecordAty.class).putExtra("fatherPaymentType", "02");
		Activity records = Robolectric.buildActivity(PayFeeRecordAty.class, it).setup().get();
		String asked = server.request("queryPaiedPayment");
		// The first page starts at offset 0 and asks for 10 rows.
		assertTrue(asked, asked.contains("paymentType=02") && asked.contains("begin=0") && asked.contains("fetchSize=10"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(records, "水费 3301"), 10000));
		// total_amt 86.5 is shown with two decimals, after the ¥ sign and two spaces.
		assertTrue(AppDriver.shows(records, "2024年04月") && AppDriver.shows(records, "¥  86.50"));

		// The popup lists the kinds from this reply, so the test waits for the request and a short
		// pause for the reply before it opens the popup.
		server.request("getAvailableFun");
		AppDriver.waitFor(() -> false, 500);
		records.findViewById(R.id.rl_right_img).performClick();
		// The popup is a separate window, so its list is looked up in the top window rather than
		// in the activity.
		ListView kinds = (ListView) AppDriver.topWindow(records).findViewById(R.id.marketing_switch_pop_item);
		// The list's own item click is called directly; no row view is needed for that.
		kinds.performItemClick(null, 1, 1); // 水费
		AppDriver.waitFor(() -> server.count("queryPaiedPayment") == 2, 10000);
		// The filtered request sends the kind's own code, 0201, in place of the group code 02.
		assertTrue(server.last("queryPaiedPayment").contains("paymentType=0201"));
		// After the filter is chosen, the title's right text shows the kind's name.
		assertTrue(AppDriver.shows(records, "水费") && "水费".equals(((TextView) records.findViewById(R.id.tv_right_text)).getText().toString()));
	}
}
