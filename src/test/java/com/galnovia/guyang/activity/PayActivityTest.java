/*
 * Starts PayActivity with extras built by PayServ.getTicketPayNeedData for trade number TN9, 35
 * due and order OC9, after answers for the order lookup and alipayByApp are put. open waits until
 * the order name and the cash due of 35.00 show. The test picks the second payment method,
 * confirms, and follows the screen to PayFinishActivity to check the failure it shows.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.pay.PayServ;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying an order as the confirm-order page opens the payment screen (cash still due). */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Set in open before each test.
	 */
	private Activity pay;

	@Before
	public void open() throws Exception {
		// The figures agree: totalMoney 45 less bonusMoney 10 leaves cashMoney 35, the amount the
		// page shows.
		server.put("getOrderByOrderCodeAndroid.json", ("{'orderName':'测试代金券','shopName':'测试好店','totalMoney':'45','cashMoney':'35',"
				+ "'virtualMoney':'0','scoreMoney':'0','bonusMoney':'10','pfBonusMoney':'0'}").replace('\'', '"'))
				.put("alipayByApp.json", "{\"result\":0,\"data\":{\"payStr\":\"orderTradeNo=TN9\"}}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtras(new PayServ(RuntimeEnvironment.getApplication()).getTicketPayNeedData("TN9", 35, "OC9"));
		pay = Robolectric.buildActivity(PayActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(pay, "测试代金券") && AppDriver.shows(pay, "¥35.00"), 10000));
	}

	@Test
	public void alipayAnswersUnpaidAndTheFailureIsShown() throws Exception {
		((ListView) pay.findViewById(R.id.listView_payMethod)).performItemClick(null, 1, 1); // 支付宝支付
		Taps.on(pay, "确认支付");
		// The payment call carries the trade number passed to getTicketPayNeedData.
		assertTrue(server.request("alipayByApp").contains("orderTradeNo=TN9"));
		// Up to 10000 ms for the screen to start the finish page once the payment answer is
		// handled.
		Intent result = AppDriver.nextScreen(pay, 10000);
		assertEquals(PayFinishActivity.class.getName(), result.getComponent().getClassName());
		// The payResult extra must be exactly 131072; a missing extra reads as the default 0 and
		// fails too.
		assertEquals(131072, result.getIntExtra("payResult", 0));
		Activity finish = AppDriver.start(result);
		assertTrue(AppDriver.shows(finish, "支付失败") && AppDriver.shows(finish, "返回首页"));
	}
}
