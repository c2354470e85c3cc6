/*
 * Tests ConfirmOrderActivity as a goods page opens it. open answers the goods lookup with one item
 * (sale price 50, real price 45, shop S1), the order lookup and the submit ("OK,TN9"). It then
 * logs in user U9, starts the screen with the goods id, the category and an optional cartOrder
 * flag, and waits until the name shows and submit is enabled. Each test changes the count, the
 * address or the cart flag, clicks submit and reads the goodsOrderSubmit request; the first test
 * also follows the submit on to PayActivity.
 */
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
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Confirming an order as a goods page's 立刻购买 opens it (extras id, goodsCategory). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void orderIsSubmittedWithTheQuantityAndGoesToPayment() throws Exception {
		Activity order = open("02", "", false);
		assertTrue(server.request("getUserBonusAndScore").contains("id=G1"));
		order.findViewById(R.id.iv_plus).performClick();
		assertEquals("2", ((TextView) order.findViewById(R.id.tv_goods_number)).getText().toString());
		order.findViewById(R.id.btn_submit).performClick();
		String sent = server.request("goodsOrderSubmit");
		// cashPayMoney 90.00 is the count of 2 times the real price 45.
		assertTrue(sent, sent.contains("id=G1") && sent.contains("number=2") && sent.contains("userCode=U9")
				&& sent.contains("\"cashPayMoney\":\"90.00\"") && sent.contains("\"ShopId\":\"S1\""));
		Intent pay = AppDriver.nextScreen(order, 10000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The trade number TN9 from the submit answer is looked up to get the order code OC9 for
		// the pay screen.
		assertTrue(server.request("getOrderByTradeNo").contains("orderTradeNo=TN9"));
		assertEquals("TN9", pay.getStringExtra("orderTradeNo"));
		assertEquals("OC9", pay.getStringExtra("code"));
		// The extra defaults 0 and true make missing extras fail.
		assertEquals(256, pay.getIntExtra("payTarget", 0));
		assertFalse(pay.getBooleanExtra("noCashmoneyPay", true));
	}

	/** The count starts at 1 with − pale: a finger on − leaves 1, and the order goes out for 1. */
	@Test
	public void minusTakesNoTouchAtOne() throws Exception {
		Activity order = open("02", "", false);
		// Touches the − label, as a finger would, instead of calling performClick on the view.
		Taps.touch(order, "−");
		assertEquals("1", ((TextView) order.findViewById(R.id.tv_goods_number)).getText().toString());
		order.findViewById(R.id.btn_submit).performClick();
		String sent = server.request("goodsOrderSubmit");
		assertTrue(sent, sent.contains("number=1"));
	}

	@Test
	public void pickedAddressIsSentWithTheOrder() throws Exception {
		// This user fragment is added to the goods answer and gives the screen a starting address
		// A1.
		Activity order = open("01", ",'user':{'address':{'id':'A1','name':'张三','contactTelephone':'13000000000','province':'浙江省',"
				+ "'city':'杭州市','area':'西湖区','address':'一号'}}", false);
		order.findViewById(R.id.iv_change_address).performClick();
		Intent pick = shadowOf(order).getNextStartedActivity();
		assertEquals(AddressesActivity.class.getName(), pick.getComponent().getClassName());
		// This is the address picker's RESULT_OK answer; the screen must show A2 in place of A1
		// and send A2 with the order.
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "A2").putExtra("name", "李四")
				.putExtra("contactTelephone", "13100000000").putExtra("completeAddress", "浙江省 杭州市 西湖区 二号"));
		assertTrue(AppDriver.shows(order, "二号"));
		order.findViewById(R.id.btn_submit).performClick();
		String sent = server.request("goodsOrderSubmit");
		// Without the cartOrder extra, the page sends cartOrder false.
		assertTrue(sent, sent.contains("addressId=A2") && sent.contains("\"cartOrder\":false"));
	}

	/** The cart's 结算 opens the page with the extra cartOrder. */
	@Test
	public void cartOrderIsMarkedInThePayInfo() throws Exception {
		Activity order = open("02", "", true);
		order.findViewById(R.id.btn_submit).performClick();
		String sent = server.request("goodsOrderSubmit");
		assertTrue(sent, sent.contains("\"cartOrder\":true"));
	}

	private Activity open(String category, String user, boolean cartOrder) throws Exception {
		// Single quotes are replaced only after the category and user fragment are joined in, so
		// both can use the same quoting.
		server.put("getUserBonusAndScore.json", ("{'goods':{'goodsId':'G1','shopId':'S1','name':'测试代金券','shopName':'测试好店','goodsNum':'1',"
				+ "'salePrice':'50','realPrice':'45','goodsCategoryValue':'代金券','bankCode':'B1','goodsCategory':'" + category + "'}"
				+ user + "}").replace('\'', '"'))
				.put("getOrderByTradeNo.json", "{\"result\":0,\"data\":{\"code\":\"OC9\"}}")
				.put("goodsOrderSubmit.txt", "OK,TN9");
		User me = new User();
		me.userType = "01";
		me.code = "U9";
		StandIn.login(me);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
				.putExtra("id", "G1").putExtra("goodsCategory", category);
		// The extra is added only when true, so the other tests cover the page opened without it.
		if (cartOrder) {
			it.putExtra("cartOrder", true);
		}
		Activity order = Robolectric.buildActivity(ConfirmOrderActivity.class, it).setup().get();
		// Waiting for the enabled button as well as the name keeps clicks from landing before the
		// goods load has finished.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(order, "测试代金券") && order.findViewById(R.id.btn_submit).isEnabled(), 10000));
		return order;
	}
}
