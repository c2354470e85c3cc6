/*
 * Feeds the cashier desk two joint-card receipts, one dated today and one dated yesterday by
 * LocalDate.now(). It checks that both amounts show but that only one 退款 action is offered.
 * Tapping that action and confirming sends the refund for XF1, after which the refund record from
 * getShopRefundRecord shows as - ¥120.00.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** 收银台: today's joint-card receipt can be refunded, an older one cannot; the refund then shows among the refunds. */
@RunWith(RobolectricTestRunner.class)
public class SellerCashierActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void onlyTodaysReceiptIsRefunded() throws Exception {
		// The template has four slots, filled in order: the card number suffix, the money, the
		// consume code suffix and the date part of opTime.
		String row = "{\"ticketCodes\":\"VC%s\",\"money\":%s,\"accountNo\":\"V_6230\",\"telephone\":\"13800000002\",\"code\":\"XF%s\",\"opTime\":\"%s 09:30:00\"}";
		// Receipt 1 is dated today and receipt 2 the day before, so the test does not depend on
		// the day it runs.
		server.put("checkoutTicketList.json", "[" + String.format(row, "1", "120", "1", LocalDate.now()) + ","
				+ String.format(row, "2", "80", "2", LocalDate.now().minusDays(1)) + "]")
				.put("getShopRefundRecord.json", "{\"data\":{\"dataList\":[{\"ticketCodes\":\"VC1\",\"transferFee\":120,\"accountNo\":\"V_6230\",\"opTime\":{\"time\":1714543200000}}]}}");
		Sellers.manager();
		Activity desk = Robolectric.buildActivity(SellerCashierActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(desk, "+ ¥120.00") && AppDriver.shows(desk, "+ ¥80.00"), 10000));
		// Counting exact 退款 texts across the whole window shows that the older receipt offers no
		// refund.
		assertEquals(1, AppDriver.texts(desk.getWindow().getDecorView()).stream().filter("退款"::equals).count());

		Taps.on(desk, "退款");
		Taps.dialog("确定");
		assertTrue(server.request("vipConsumeRefund").contains("consumeCode=XF1"));
		// A refunded amount shows with a minus sign, - ¥120.00, where the receipt showed +
		// ¥120.00.
		assertTrue(AppDriver.waitFor(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()) && AppDriver.shows(desk, "- ¥120.00"), 10000));
	}
}
