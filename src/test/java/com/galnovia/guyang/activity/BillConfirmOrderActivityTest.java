/*
 * Opens the discounted bill payment for shop S9, served a 9.0折 rule, and follows a typed amount
 * through the calculatePayAmt quote to a frozen bill and PayActivity. It also checks that an
 * amount under the shop's minimums is paid in full, and that typed amounts are trimmed. Each test
 * logs in a personal user and waits for the rule to show before typing.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.pay.BillPayBean;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying a discounted bill, as a shop without a joint card opens it (extra shopCode). */
@RunWith(RobolectricTestRunner.class)
public class BillConfirmOrderActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity bill;
	private EditText amount;

	@Before
	public void open() throws Exception {
		// Rate 0.9 shows as 9.0折, and minimums of 0 let any amount get the discount;
		// getAvailableBonusAndScore answers with an empty object.
		server.put("findBillDiscountRuleByCode.json", ("{'result':0,'data':{'shopName':'测试鲜果','discountRate':'0.9','subsidyType':'01',"
				+ "'minConsumeAmt':'0','subsidyMinConsumeAmt':'0','disAndSubInfo':'满就减'}}").replace('\'', '"'))
				.put("getAvailableBonusAndScore.json", "{}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BillConfirmOrderActivity.class).putExtra("shopCode", "S9");
		bill = Robolectric.buildActivity(BillConfirmOrderActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(bill, "测试鲜果") && AppDriver.shows(bill, "9.0折"), 10000));
		amount = (EditText) bill.findViewById(R.id.et_input_money);
	}

	@Test
	public void typedAmountIsQuotedFrozenAndSentToPayment() throws Exception {
		server.put("calculatePayAmt.json", "{\"result\":0,\"data\":{\"msg\":\"OK\",\"discountAmt\":\"10\",\"bankSubsidyAmt\":\"2\"}}")
				.put("createFrozenBillDiscount.json", ("{'result':0,'data':{'msg':'OK','bill':{'code':'B1','payTradeNo':'PT1','cashAmt':'88',"
						+ "'bankSubsidyAmt':'2','vaccAmt':'0','bonusAmt':'0','pfBonusAmt':'0'}}}").replace('\'', '"'));
		amount.setText("100");
		// Typing the amount is enough to send the quote request, with the amount going out as
		// 100.0.
		String quote = server.request("calculatePayAmt");
		assertTrue(quote, quote.contains("totalAmt=100.0") && quote.contains("shopCode=S9"));
		// Pay becomes enabled once the quote answer has been handled.
		assertTrue(AppDriver.waitFor(() -> bill.findViewById(R.id.btn_pay).isEnabled(), 10000));
		// The discount of 10 and subsidy of 2 show as deductions, leaving 100 - 10 - 2 = 88 to
		// pay.
		assertTrue(AppDriver.shows(bill, "-¥10.00") && AppDriver.shows(bill, "-¥2.00") && AppDriver.shows(bill, "¥88.00"));

		bill.findViewById(R.id.btn_pay).performClick();
		String frozen = server.request("createFrozenBillDiscount");
		// payAmt 90.00 is 100 less the discount of 10; cashAmt 88.00 then also takes off the
		// subsidy of 2.
		assertTrue(frozen, frozen.contains("totalAmt=100.0") && frozen.contains("payAmt=90.00") && frozen.contains("cashAmt=88.00")
				&& frozen.contains("subsidyAmt=2.00") && frozen.contains("shopCode=S9"));
		Intent pay = AppDriver.nextScreen(bill, 10000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(768, pay.getIntExtra("payTarget", 0));
		assertEquals("PT1", pay.getStringExtra("orderTradeNo"));
		BillPayBean sent = (BillPayBean) pay.getSerializableExtra("billPayData");
		assertEquals("B1", sent.code);
		// The bean carries the bill code B1 and the cashAmt 88 from the frozen-bill answer.
		assertEquals(88.0, sent.cashPayMoney, 0.001);
	}

	@Test
	public void anAmountBelowBothMinimumsAfterAQuoteIsPaidInFull() throws Exception {
		// This test builds its own screen, with minimums of 50 for both the discount and the
		// subsidy.
		server.put("findBillDiscountRuleByCode.json", ("{'result':0,'data':{'shopName':'测试鲜果','discountRate':'0.9','subsidyType':'01',"
				+ "'minConsumeAmt':'50','subsidyMinConsumeAmt':'50','disAndSubInfo':'满就减'}}").replace('\'', '"'))
				.put("calculatePayAmt.json", "{\"result\":0,\"data\":{\"msg\":\"OK\",\"discountAmt\":\"10\",\"bankSubsidyAmt\":\"2\"}}");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), BillConfirmOrderActivity.class).putExtra("shopCode", "S9");
		Activity small = Robolectric.buildActivity(BillConfirmOrderActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(small, "9.0折"), 10000));
		// Lets the answers from opening be handled before typing, so the quote comes after them.
		AppDriver.settle();
		EditText money = (EditText) small.findViewById(R.id.et_input_money);
		money.setText("100");
		server.request("calculatePayAmt");
		assertTrue(AppDriver.waitFor(() -> small.findViewById(R.id.btn_pay).isEnabled(), 10000));

		// Pay stays enabled from the quote for 100; 20 is below both minimums of 50.
		money.setText("20");
		small.findViewById(R.id.btn_pay).performClick();
		String frozen = server.request("createFrozenBillDiscount");
		// Neither discount nor subsidy is taken off, so the pay and cash amounts are both the
		// typed 20.00.
		assertTrue(frozen, frozen.contains("payAmt=20.00") && frozen.contains("cashAmt=20.00"));
	}

	@Test
	public void amountWithThreeDecimalsIsCutToTwo() throws Exception {
		amount.setText("12.345");
		// A third decimal is dropped, not rounded: 12.345 becomes 12.34.
		assertEquals("12.34", amount.getText().toString());
		amount.setText("05");
		// A leading zero before a digit is removed.
		assertEquals("5", amount.getText().toString());
	}
}
