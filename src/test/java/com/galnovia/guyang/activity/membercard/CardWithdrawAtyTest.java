/*
 * Withdraws 10 from card V_1, which has 50 available, and follows the path to ChargeCardSuccess.
 * setUp logs in through CardJobs.person and answers with a single main bank card and trade number
 * TD1. The button stays disabled until an amount is typed. The request must carry the account, the
 * amount and the main card number. The success page must show 10.00 withdrawn, ¥40.00 left and
 * TD1, without the recharge-only rows.
 */
package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Withdrawing from a card to the main bank card, from the card detail's 提现; its success page shows the withdrawal alone, and what is left to withdraw. */
@RunWith(RobolectricTestRunner.class)
public class CardWithdrawAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		CardJobs.person(server);
		server.put("bankCardList.json", "{\"cards\":[{\"cardBankName\":\"古洋农商银行\",\"cardNo\":\"6230001234\",\"isMainCard\":\"Y\"}]}")
				.put("confirmDrawCash.json", "{\"result\":0,\"data\":{\"tradeNo\":\"TD1\"}}");
	}

	@Test
	public void typedAmountIsWithdrawnToTheMainCard() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CardWithdrawAty.class).putExtra("accountno", "V_1").putExtra("mayUseMoney", 50.0).putExtra("shopName", "古洋便利店");
		Activity withdraw = Robolectric.buildActivity(CardWithdrawAty.class, it).setup().get();
		// 尾号1234 is the last four digits of cardNo 6230001234, which shows only once bankCardList
		// has answered.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(withdraw, "尾号1234"), 10000));
		assertFalse(withdraw.findViewById(R.id.btn).isEnabled());

		((FormView) withdraw.findViewById(R.id.fv_withraw_cash)).setText("10");
		assertTrue(withdraw.findViewById(R.id.btn).isEnabled());
		withdraw.findViewById(R.id.btn).performClick();
		String request = server.request("confirmDrawCash");
		assertTrue(request, request.contains("accountNo=V_1") && request.contains("cashAmt=10") && request.contains("cardNo=6230001234"));
		Intent done = AppDriver.nextScreen(withdraw, 10000);
		assertEquals(ChargeCardSuccess.class.getName(), done.getComponent().getClassName());
		assertEquals("TD1", done.getStringExtra("TradeNo"));
		Activity success = AppDriver.start(done);
		// ¥40.00 is mayUseMoney 50.0 minus the 10 withdrawn.
		assertTrue(AppDriver.texts(success.getWindow().getDecorView()).containsAll(Arrays.asList("提现金额", "10.00", "可提现余额", "¥40.00", "交易号", "TD1")));
		// For a withdrawal, the same screen must leave out 卡余额 and 充值时间.
		assertFalse(AppDriver.shows(success, "卡余额") || AppDriver.shows(success, "充值时间"));
	}
}
