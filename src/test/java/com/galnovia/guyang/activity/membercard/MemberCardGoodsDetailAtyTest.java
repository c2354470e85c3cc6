/*
 * Drives the screen for buying a shop's member card under Robolectric. setUp puts canned JSON
 * answers into the StandIn rule before the activity is built, because building it sends the first
 * requests. The answers cover the card, the shop, the card's discount rule, the purchase, and a
 * comment list made of five copies of one review. The test opens the screen with a card code and a
 * shop code, waits until the shop name and a review text show, and taps 立即开通. It then lets
 * CardJobs.confirmAndPay finish the payment and checks the parameters the screen sent in each
 * request.
 */
package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Opening (buying) a shop's member card from the shop list's 会员 button. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardGoodsDetailAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		// CardJobs.person sets up the buyer before any card answers are added.
		CardJobs.person(server);
		server.put("getShopVipCardByCode.json", "{\"result\":0,\"data\":{\"shopId\":\"1\",\"shopCode\":\"GY001\",\"shopName\":\"古洋便利店\",\"cardName\":\"古洋卡\",\"cardLevel\":1}}")
				.put("shopDetail.json", "{\"result\":0,\"name\":\"古洋便利店\",\"mark\":\"4.5\"}")
				.put("getDiscountRuleByCardCode.json", "{\"result\":0,\"data\":{\"minOpenAmt\":100,\"discountRate\":0.85}}")
				.put("buyShopVipCard.json", "{\"result\":0,\"data\":{\"payTradeNo\":\"TN1\",\"accountNo\":\"V_2\"}}");
		// the shop's reviews, which the page lists below the card as it does for a shop that has them
		String review = "{\"userNameMask\":\"张**\",\"createTimes\":\"2024-05-12\",\"mark\":\"5\",\"description\":\"东西齐全\",\"commentImgDir\":\"\",\"imgs\":\"\",\"img\":[]}";
		// Collections.nCopies repeats the same review object five times, which matches the
		// shopCommNum of 5 in the same answer.
		server.put("getShopAllComments.json", "{\"result\":0,\"data\":{\"shopMark\":\"4.5\",\"shopCommNum\":5,\"dataList\":["
				+ String.join(",", Collections.nCopies(5, review)) + "]}}");
	}

	@Test
	public void openingACardSendsTheOrderAndShowsItUnpaid() throws Exception {
		// The cardCode and shopCode extras are the only inputs the screen gets; every request
		// checked below must carry them.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MemberCardGoodsDetailAty.class).putExtra("cardCode", "VC001").putExtra("shopCode", "GY001");
		Activity detail = Robolectric.buildActivity(MemberCardGoodsDetailAty.class, it).setup().get();
		// setup() runs the activity's creation, so the check on the shop code can run straight
		// after the build without waiting.
		assertTrue(server.request("isOpenValidVipAcc").contains("shopCode=GY001"));
		// Waits up to 10 s for both the shop answer and the comments answer to be rendered.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "古洋便利店") && AppDriver.shows(detail, "东西齐全"), 10000));
		Taps.on(detail, "立即开通");

		// confirmAndPay returns the text of the toast that ends the payment step, which the last
		// assertion checks.
		String toast = CardJobs.confirmAndPay(detail, server);
		String order = server.request("buyShopVipCard");
		// chargeAmt and cashAmt of 100.0 are the minOpenAmt of 100 from the discount-rule answer,
		// written as a double; the order therefore opens the card at its minimum amount, paid
		// fully in cash.
		assertTrue(order, order.contains("cardCode=VC001") && order.contains("chargeAmt=100.0") && order.contains("cashAmt=100.0"));
		// The payTradeNo TN1 from the buyShopVipCard answer must be passed on unchanged as
		// orderTradeNo to the Alipay request.
		assertTrue(server.request("alipayByApp").contains("orderTradeNo=TN1"));
		assertTrue(toast, toast.startsWith("支付失败"));
	}
}
