/*
 * Checks the payment-records screen that CommonFrgmAty shows for TAG 1, for a logged-in, certified
 * user. setUp gives the payments endpoint and the refunds endpoint one row each, built from the
 * same template. The test opens the screen and waits for the payment row. It then taps the title's
 * right button and waits for the refund row, so the two lists must load in that order.
 */
package com.galnovia.guyang.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My payment and refund records, from the mine tab's 支付记录 (CommonFrgmAty tag 1). */
@RunWith(RobolectricTestRunner.class)
public class PayRecordFrgmTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		User user = new User();
		user.userType = "01";
		user.isSetCert = true;
		StandIn.login(user);
		// The three placeholders are the shop name, the time field's key and the amount field's
		// key. Payments fill them with create_time and total_amt, refunds with refund_time and
		// pay_amt, so each list is read through its own field names.
		String row = "{\"result\":0,\"data\":{\"dataList\":[{\"code\":\"GY001\",\"name\":\"%s\",\"%s\":{\"time\":1714543200000},\"%s\":268,\"typeName\":\"优惠买单\"}]}}";
		server.put("findBillDiscountByUserCode.json", String.format(row, "古洋便利店", "create_time", "total_amt"))
				.put("getRefundBillDiscount.json", String.format(row, "古洋水果铺", "refund_time", "pay_amt"));
	}

	@Test
	public void paymentsThenRefundsAreListed() {
		// The TAG extra of 1 picks the records screen inside CommonFrgmAty.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CommonFrgmAty.class).putExtra("TAG", 1);
		Activity records = Robolectric.buildActivity(CommonFrgmAty.class, it).setup().get();
		// The first page is asked for from offset zero.
		assertTrue(server.request("findBillDiscountByUserCode").contains("begin=0"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(records, "古洋便利店"), 10000));
		// The row's label 已消费 and its amount, 268, appear as the reply gives them.
		assertTrue(AppDriver.shows(records, "已消费") && AppDriver.shows(records, "268"));

		// The title's right button switches the screen from payments to refunds.
		records.findViewById(R.id.rl_title_right).performClick();
		// The request text is not checked here; the wait below needs the refunds reply to be
		// turned into a row.
		server.request("getRefundBillDiscount");
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(records, "古洋水果铺"), 10000));
	}
}
