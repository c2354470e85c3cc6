package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Confirming an order as a goods page's 立刻购买 opens it (extras id, goodsCategory). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity order;

	@Before
	public void open() throws Exception {
		server.put("getUserBonusAndScore.json", ("{'goods':{'goodsId':'G1','shopId':'S1','name':'测试代金券','shopName':'测试好店','goodsNum':'1',"
				+ "'salePrice':'50','realPrice':'45','goodsCategoryValue':'代金券','bankCode':'B1','goodsCategory':'02'}}").replace('\'', '"'))
				.put("getOrderByTradeNo.json", "{\"result\":0,\"data\":{\"code\":\"OC9\"}}");
		User user = new User();
		user.userType = "01";
		user.code = "U9";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
				.putExtra("id", "G1").putExtra("goodsCategory", "02");
		order = Robolectric.buildActivity(ConfirmOrderActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(order, "测试代金券") && order.findViewById(R.id.btn_submit).isEnabled(), 10000));
	}

	@Test
	public void orderIsSubmittedWithTheQuantityAndGoesToPayment() throws Exception {
		server.put("goodsOrderSubmit.txt", "OK,TN9");
		assertTrue(server.request("getUserBonusAndScore").contains("id=G1"));
		order.findViewById(R.id.iv_plus).performClick();
		assertEquals("2", ((TextView) order.findViewById(R.id.tv_goods_number)).getText().toString());
		order.findViewById(R.id.btn_submit).performClick();
		String sent = server.request("goodsOrderSubmit");
		assertTrue(sent, sent.contains("id=G1") && sent.contains("number=2") && sent.contains("userCode=U9")
				&& sent.contains("\"cashPayMoney\":\"90.00\"") && sent.contains("\"ShopId\":\"S1\""));
		Intent pay = AppDriver.nextScreen(order, 10000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(server.request("getOrderByTradeNo").contains("orderTradeNo=TN9"));
		assertEquals("TN9", pay.getStringExtra("orderTradeNo"));
		assertEquals("OC9", pay.getStringExtra("code"));
		assertEquals(256, pay.getIntExtra("payTarget", 0));
		assertFalse(pay.getBooleanExtra("noCashmoneyPay", true));
	}

	@Test
	public void refusedOrderShowsTheServersWordsAndStays() throws Exception {
		server.put("goodsOrderSubmit.txt", "库存不足");
		order.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(order.isFinishing());
		assertEquals(0, server.count("getOrderByTradeNo"));
	}
}
