/*
 * Opens TicketDetailActivity with order code T9 and tag 0, as a ticket row does, checks the
 * orderGoodsView request and that the ticket's passwords, end day, goods name and order code with
 * status are shown, then taps 申请退款 and checks which screen starts and with what order code.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An unused ticket's detail, opened from its row in my tickets: its code, its order, and the refund it offers. */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void unusedTicketShowsItsCodeAndOrderAndOffersTheRefund() throws Exception {
		server.put("orderGoodsView.json", ("{'result':0,'data':{'goods':{'goodsId':'G1','shopName':'古洋店','goodsName':'50元代金券',"
				+ "'usePasswords':'1234 5678 9012','endTime':'2024-12-31 23:59:59','discountPrice':'45','number':'1','goodsDesc':'',"
				+ "'imgDir':'','goodsImg':''},'shop':{'code':'GY1','phone':'0571'},'order':{'code':'D1','currentStatusValue':'待使用',"
				+ "'telephone':'138','goodsAmount':'1','payTime':'2024-04-20','money':'45','cashPayMoney':'45','virtualPayMoney':'0',"
				+ "'bonusPayMoney':'0','scorePayMoney':'0'}}}").replace('\'', '"'))
				.put("goodsDetail.json", "{\"msg\":\"商品已下架\"}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent row = new Intent().putExtra("orderCode", "T9").putExtra("tag", 0);
		Activity detail = Robolectric.buildActivity(TicketDetailActivity.class, row).setup().get();
		assertTrue(server.request("orderGoodsView").contains("code=T9"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "1234 5678 9012"), 10000));
		// The order code and its status are shown as one text, split by a newline.
		assertTrue(AppDriver.shows(detail, "2024-12-31") && AppDriver.shows(detail, "50元代金券") && AppDriver.shows(detail, "D1\n待使用"));

		Taps.on(detail.getWindow().getDecorView(), "申请退款");
		Intent refund = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplicationForRefundTicketActivity.class.getName(), refund.getComponent().getClassName());
		// The refund screen gets the order code from the answer's order, D1, not the T9 the detail
		// was opened with.
		assertEquals("D1", refund.getStringExtra("orderCode"));
	}
}
