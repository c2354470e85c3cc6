/*
 * Builds SellerCardCollectionActivity directly from an intent made by open(), which parses the
 * card with JSONHelper.parseVIPCard and adds a state and an account number. In state 0 the shop
 * collects: after an amount is sent, the screen shows the discounted sum and polls
 * getConsumeListByVipQrCodeId until a reply with currentStatus 3 switches it to success. In state
 * 1 a person pays: a failing consume reply only produces a toast with its msg, while a succeeding
 * one leads through the consume detail to TransactionDetailAty. Both tests check which views are
 * shown in each phase as well as the text.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.membercard.TransactionDetailAty;
import com.galnovia.guyang.model.TransactionBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.JSONHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Collecting with a scanned joint card: the amount goes to the customer to confirm, and the screen waits until he has paid; a person paying a shop with his card. */
@RunWith(RobolectricTestRunner.class)
public class SellerCardCollectionActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void amountIsRequestedThenPaymentIsAwaited() throws Exception {
		server.put("userShopVipAccountReciveReq.json", "{\"status\":\"OK\"}");
		Sellers.manager();
		// as VIPServ.checkQRCode opens it after the scan
		Activity collect = open(0, "{\"cardName\":\"古洋联名卡\",\"vipQrCodeId\":\"Q77\",\"discountRate\":0.9,\"accountNo\":\"V_6230\",\"shopCode\":\"GY001\"}");
		assertTrue(AppDriver.shows(collect, "确认收款"));
		// Before an amount is sent, none of the waiting or success rows may be visible.
		assertFalse(collect.findViewById(R.id.tv_wait_for_pay_money).isShown() || collect.findViewById(R.id.tv_success_consume_right).isShown()
				|| collect.findViewById(R.id.tv_card_success_tran_number_right).isShown());
		((EditText) collect.findViewById(R.id.et_input)).setText("100");
		collect.findViewById(R.id.btn_ok).performClick();

		String sent = server.request("userShopVipAccountReciveReq");
		// The amount goes out exactly as typed, 100, together with the scanned code Q77.
		assertTrue(sent, sent.contains("vipQrCodeId=Q77") && sent.contains("consumeAmt=100"));
		// ¥90.00 is 100 at the 0.9 rate. A count above 0 shows that polling of the status endpoint
		// has started, even though no reply is registered for it yet.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(collect, "等待收款") && collect.findViewById(R.id.tv_wait_for_pay_money).isShown()
				&& AppDriver.shows(collect, "¥90.00") && server.count("getConsumeListByVipQrCodeId") > 0, 10000));

		// the customer confirms on his phone (set here, in the test only)
		server.put("getConsumeListByVipQrCodeId.json", "{\"result\":0,\"data\":{\"currentStatus\":\"3\",\"code\":\"XF9\",\"opTime\":{\"time\":1714543200000}}}");
		// Once a poll gets currentStatus 3, the screen shows 收款成功 and the consume code XF9. The
		// longer wait leaves room for a later poll to pick up the reply just registered.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(collect, "收款成功") && AppDriver.shows(collect, "XF9"), 15000));
		assertTrue(collect.findViewById(R.id.tv_success_consume_right).isShown());
		// In the success state the input, balance and waiting rows are all hidden.
		assertFalse(collect.findViewById(R.id.et_input).isShown() || collect.findViewById(R.id.tv_card_balance_right).isShown()
				|| collect.findViewById(R.id.tv_wait_for_pay_money).isShown());
	}

	@Test
	public void personPayingWithHisCardIsAskedToConfirm() throws Exception {
		// A reply with result 1 is a failure, and its msg is expected as the toast.
		server.put("shopVipCardConsume.json", "{\"result\":1,\"msg\":\"该卡暂不可用\"}");
		User person = new User();
		person.userType = "01";
		// A user of type 01 is logged in instead of the manager used by the other test.
		StandIn.login(person);
		// as ShopDetailActivity's 买单 opens it for a card holder
		Activity pay = open(1, "{\"cardName\":\"古洋联名卡\",\"cardCode\":\"VC1\",\"discountRate\":0.9,\"availAmt\":200,\"accountNo\":\"V_6230\","
				+ "\"shopName\":\"古洋便利店\",\"shopCode\":\"GY001\"}");
		// In state 1 the screen shows 确认付款 and the discount row.
		assertTrue(AppDriver.shows(pay, "确认付款") && pay.findViewById(R.id.tv_card_bill_rate_right).isShown());
		((EditText) pay.findViewById(R.id.et_input)).setText("100");
		pay.findViewById(R.id.btn_ok).performClick();
		assertTrue(server.request("shopVipCardConsume").contains("accountNo=V_6230"));
		// After the failure the screen stays open, so the same button can be pressed again below.
		assertTrue(AppDriver.waitFor(() -> "该卡暂不可用".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// Swapping the replies lets the second press succeed. The returned data.message, XF7, is
		// then expected as the consumeCode of the detail request.
		server.put("shopVipCardConsume.json", "{\"result\":0,\"data\":{\"message\":\"XF7\"}}")
				.put("userVipCardConsumeDetail.json", "{\"result\":0,\"data\":{\"currentStatus\":1,\"shopName\":\"古洋便利店\",\"realAmt\":90,"
						+ "\"totalAmt\":100,\"discount\":0.9,\"consumeCode\":\"XF7\",\"code\":\"XF7\",\"opTime\":{\"time\":1714543200000}}}");
		pay.findViewById(R.id.btn_ok).performClick();
		assertTrue(server.request("userVipCardConsumeDetail").contains("consumeCode=XF7"));
		Intent detail = AppDriver.nextScreen(pay, 10000);
		assertEquals(TransactionDetailAty.class.getName(), detail.getComponent().getClassName());
		// The default of true makes this check fail if the confirm extra is missing.
		assertFalse(detail.getBooleanExtra("confirm", true));
		assertEquals("XF7", ((TransactionBean) detail.getSerializableExtra("transaction")).getTransaction_num());
		// The success path ends with the 请确认支付！ toast, along with the start of the detail screen.
		assertEquals("请确认支付！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds the screen the way the app opens it: state 0 means collecting and 1 means paying,
	 * with accountNo V_6230 matching the card's. setup() runs before this method returns, so any
	 * reply the screen loads on start must already be registered.
	 */
	private static Activity open(int state, String card) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SellerCardCollectionActivity.class)
				.putExtra("vipCard", JSONHelper.parseVIPCard(new JSONObject(card))).putExtra("state", state).putExtra("accountNo", "V_6230");
		return Robolectric.buildActivity(SellerCardCollectionActivity.class, it).setup().get();
	}
}
