/*
 * Shared steps for the member-card tests, in a class that cannot be instantiated. person must run
 * first in each test's setup. It clears C.publicKey, logs in a user with a certificate and pay
 * password set, and puts empty bonus and score answers plus a payment string carrying trade number
 * TN1. confirmAndPay then walks from any screen that opens ConfirmOrderForMemberCardAty, through
 * PayActivity, and returns the toast left when the payment fails.
 */
package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.PayActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.C;

import org.robolectric.shadows.ShadowToast;

/** What the member-card tests share: a logged-in person, the confirm-order and pay screens that opening and recharging a card go through. */
final class CardJobs {

	private CardJobs() {
	}

	static void person(StandIn server) throws Exception {
		// A static field outlives a single test, so it is reset here to keep a key left by an
		// earlier test in the same process from carrying over.
		C.publicKey = null;
		User user = new User();
		user.userType = "01";
		user.isSetCert = true;
		user.hasPayPwd = true;
		StandIn.login(user);
		server.put("getAvailableBonusAndScore.json", "{\"moneyAccount\":{\"availMoney\":\"0\"},\"bonusList\":[],\"scoreAccount\":{\"availScore\":\"0\"},\"scoreRate\":0.01,\"shopScoreNum\":0,\"shopScoreRate\":0.01}")
				.put("alipayByApp.json", "{\"result\":0,\"data\":{\"payStr\":\"out_trade_no=TN1\"}}");
	}

	/** Follows the caller to the confirm-order screen, confirms it, pays by Alipay; returns the toast the unpaid answer leaves. */
	static String confirmAndPay(Activity caller, StandIn server) throws Exception {
		Intent confirmIntent = AppDriver.nextScreen(caller, 5000);
		assertEquals(ConfirmOrderForMemberCardAty.class.getName(), confirmIntent.getComponent().getClassName());
		Activity confirm = AppDriver.start(confirmIntent);
		server.request("getAvailableBonusAndScore");
		// A condition that is never true makes this a half-second pause, so the bonus and score
		// answer is applied before the confirm button is pressed.
		AppDriver.waitFor(() -> false, 500);
		confirm.findViewById(R.id.btn_sure).performClick();
		Intent payIntent = AppDriver.nextScreen(confirm, 10000);
		assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
		assertEquals("TN1", payIntent.getStringExtra("orderTradeNo"));
		Activity pay = AppDriver.start(payIntent);
		((ListView) pay.findViewById(R.id.listView_payMethod)).performItemClick(null, 1, 1);
		pay.findViewById(R.id.pay).performClick();
		server.request("alipayByApp");
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付失败"), 10000);
		// No activity may start from the pay screen, because the payment did not succeed.
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
		return ShadowToast.getTextOfLatestToast();
	}
}
