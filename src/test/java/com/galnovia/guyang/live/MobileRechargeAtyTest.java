/*
 * Tests the phone top-up screen for a logged-in user who has their own telephone set. open serves
 * one package and waits until its price is shown. The first test types another number, picks the
 * package, and follows the order to the payment-method screen and then to a result screen. That
 * result must still say the top-up failed after the screen is recreated. The second test types a
 * short number and checks that a toast is shown and that no request or screen follows.
 */
package com.galnovia.guyang.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.PayFinishActivity;
import com.galnovia.guyang.model.live.LiveFristFloorBean;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 手机充值 from the 生活 grid: a package for a phone number, ordered and paid (the payment answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class MobileRechargeAtyTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * The top-up screen started by open.
	 */
	private Activity topUp;
	/**
	 * The package grid; a package is picked by clicking its child view.
	 */
	private GridView packages;

	@Before
	public void open() throws Exception {
		// One package: face value 50, sale price 49.80. The other replies serve the points lookup,
		// the order and the Alipay step in turn.
		server.put("getChargeListsByType.json", "{\"result\":0,\"data\":{\"dataList\":[{\"chargeID\":\"C50\",\"viewAmt\":\"50\",\"actualAmt\":\"49.80\"}]}}")
				.put("getAvailableBonusAndScore.json", "{\"moneyAccount\":{\"availMoney\":\"0\"},\"bonusList\":[],\"scoreAccount\":{\"availScore\":\"0\"},"
						+ "\"scoreRate\":0.01,\"shopScoreNum\":0,\"shopScoreRate\":0.01}")
				.put("createFrozenPaymentForCharge.json", "{\"result\":0,\"data\":{\"bill\":{\"totalAmt\":49.8,\"cashAmt\":49.8,\"payTradeNo\":\"CZ1\"}}}")
				.put("alipayByApp.json", "{\"result\":0,\"data\":{\"payStr\":\"out_trade_no=CZ1\"}}");
		User user = new User();
		user.userType = "01";
		// The user's own telephone differs from the one typed in the tests, so the requests prove
		// the typed number is used.
		user.telephone = "13800000001";
		StandIn.login(user);
		LiveFristFloorBean service = new LiveFristFloorBean();
		service.paymentType = "01";
		service.name = "手机充值";
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MobileRechargeAty.class)
				.putExtra("paymentType", "01").putExtra("LiveFristFloorBean", service);
		topUp = Robolectric.buildActivity(MobileRechargeAty.class, it).setup().get();
		// 49.80 comes from actualAmt, not from viewAmt.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(topUp, "售价：49.80元"), 10000));
		packages = (GridView) topUp.findViewById(R.id.mgvMeal);
	}

	@Test
	public void packageIsOrderedForTheTypedNumberAndPaymentStaysUnpaid() throws Exception {
		((EditText) topUp.findViewById(R.id.etMobileNum)).setText("13900000002");
		// Picking a package is what sends the request; there is no separate confirm button.
		packages.performItemClick(packages.getChildAt(0), 0, 0);
		String info = server.request("paymentInfoByCharge");
		// The request carries the typed number, the package's chargeID and the service's
		// paymentType 01.
		assertTrue(info, info.contains("targetTelephone=13900000002") && info.contains("chargeID=C50") && info.contains("paymentType=01"));

		Activity way = AppDriver.start(AppDriver.nextScreen(topUp, 10000));
		// The button is enabled only after the payment screen's data has loaded.
		assertTrue(AppDriver.waitFor(() -> way.findViewById(R.id.btn).isEnabled(), 10000));
		assertTrue(AppDriver.shows(way, "¥49.80") && AppDriver.shows(way, "13900000002"));
		way.findViewById(R.id.btn).performClick();
		String order = server.request("createFrozenPaymentForCharge");
		// As with bills, totalAmt is sent as 49.80 and cashAmt as 49.8.
		assertTrue(order, order.contains("targetTelephone=13900000002") && order.contains("chargeID=C50") && order.contains("totalAmt=49.80")
				&& order.contains("cashAmt=49.8"));

		Activity pay = AppDriver.start(AppDriver.nextScreen(way, 10000));
		ListView ways = (ListView) pay.findViewById(R.id.listView_payMethod);
		// Position 1 in the method list is Alipay.
		ways.performItemClick(ways.getChildAt(1), 1, 1); // 支付宝支付
		pay.findViewById(R.id.pay).performClick();
		// The trade number CZ1 comes from the createFrozenPaymentForCharge reply.
		assertTrue(server.request("alipayByApp").contains("orderTradeNo=CZ1"));
		// The controller is kept, rather than only the activity, so the screen can be recreated
		// below.
		ActivityController<PayFinishActivity> result = Robolectric.buildActivity(PayFinishActivity.class, AppDriver.nextScreen(pay, 10000)).setup();
		assertTrue(AppDriver.shows(result.get(), "充值失败"));
		result.recreate(); // the phone turned
		// get() now returns the recreated activity, so the failure text must have survived the
		// recreation.
		assertTrue(AppDriver.shows(result.get(), "充值失败"));
	}

	@Test
	public void wrongNumberIsToldAndNothingIsOrdered() {
		((EditText) topUp.findViewById(R.id.etMobileNum)).setText("1390000");
		packages.performItemClick(packages.getChildAt(0), 0, 0);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// The condition is never true, so this only waits one second for any request that might
		// still be sent.
		AppDriver.waitFor(() -> false, 1000);
		assertNull(server.last("paymentInfoByCharge"));
		// Nothing was started, so the screen stayed on the top-up form.
		assertNull(shadowOf(topUp).getNextStartedActivity());
	}
}
