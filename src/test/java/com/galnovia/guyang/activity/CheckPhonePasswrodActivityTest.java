/*
 * Tests the 6-digit pay-password screen through its two callers: PayActivity for an order with no
 * cash left, and ScoreGiveawayAty for a points give-away. setUp makes both password checks and the
 * no-cash payment succeed, clears C.publicKey and logs in a personal user with 100 points. In each
 * flow the caller starts CheckPhonePasswrodActivity for result with request code 101. The test
 * starts that screen itself, clicks its virtual keypad, and passes the result back with
 * receiveResult so the caller carries on. Requests recorded by StandIn show what each step sent.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.score.ScoreGiveawayAty;
import com.galnovia.guyang.activity.score.ScoreRedPackageAty;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.view.keyboard.widget.VirtualKeyboardView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The 6-digit pay-password check that a no-cash payment and a points give-away go through. */
@RunWith(RobolectricTestRunner.class)
public class CheckPhonePasswrodActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		// PayActivity's flow checks through checkPaypwd and the give-away through
		// checkPayPassword, so each test overrides only the answer it wants to fail.
		server.put("checkPaypwd.json", "{\"result\":0}").put("checkPayPassword.json", "{\"result\":0}").put("noCashOrderPay.txt", "OK");
		C.publicKey = null; // no key loaded: the pay password goes as typed
		User user = new User();
		user.userType = "01";
		// 100 points covers the 50 the give-away test hands out.
		user.availScore = "100";
		StandIn.login(user);
	}

	@Test
	public void orderPaidWithoutCashAfterPayPassword() throws Exception {
		Activity pay = orderPayScreen();
		pay.findViewById(R.id.pay).performClick();
		answerPassword(pay, "123450");
		String check = server.request("checkPaypwd");
		// The request is the failure message, so a broken assertion shows what was sent. T100 and
		// OC1 come from orderPayScreen.
		assertTrue(check, check.contains("password=123450") && check.contains("serialNo=T100"));

		Intent finish = AppDriver.nextScreen(pay, 10000);
		assertTrue(server.request("noCashOrderPay").contains("orderCode=OC1"));
		assertEquals(PayFinishActivity.class.getName(), finish.getComponent().getClassName());
		// The pay-finish screen must get payResult 65536; the 0 default makes a missing extra
		// fail.
		assertEquals(65536, finish.getIntExtra("payResult", 0));
	}

	@Test
	public void wrongPasswordShowsServerMessageThenRetryOrGiveUp() throws Exception {
		// Overrides setUp's success; the msg field is what the screen must show as a toast.
		server.put("checkPaypwd.json", "{\"result\":1,\"code\":\"40010\",\"msg\":\"支付密码错误\"}");
		Activity pay = orderPayScreen();
		pay.findViewById(R.id.pay).performClick();
		IntentForResult asked = passwordScreenAskedBy(pay);
		Activity check = AppDriver.start(asked.intent);
		type(check, "111111");
		assertTrue(AppDriver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A refused password leaves the screen open for another try.
		assertFalse(check.isFinishing());

		type(check, "9"); // a full entry takes only the delete key
		// "D2" removes the last 1 of "111111" and types 2, so the second full entry is 111112 and
		// the check count reaches 2.
		type(check, "D2");
		assertTrue(AppDriver.waitFor(() -> server.count("checkPaypwd") == 2, 10000));
		assertTrue(server.last("checkPaypwd").contains("password=111112"));

		check.findViewById(R.id.iv_close).performClick(); // gives up: back on the pay screen, nothing paid
		// Closing must not report 100, the code that answerPassword treats as success.
		assertNotEquals(100, shadowOf(check).getResultCode());
		shadowOf(pay).receiveResult(asked.intent, shadowOf(check).getResultCode(), null);
		// After the cancelled check the pay button is enabled again, so the user can retry.
		assertTrue(pay.findViewById(R.id.pay).isEnabled());
		// Waits a second so that a late payment request would be counted before the zero check.
		AppDriver.waitFor(() -> false, 1000);
		assertEquals(0, server.count("noCashOrderPay"));
	}

	@Test
	public void pointsGivenAwayAfterPayPassword() throws Exception {
		// The regiftCode RG1 in this answer must reach the red-packet screen as an extra.
		server.put("addRegift.json", "{\"result\":0,\"data\":{\"mes\":true,\"regiftCode\":\"RG1\"}}");
		Activity giveaway = Robolectric.buildActivity(ScoreGiveawayAty.class).setup().get();
		((EditText) giveaway.findViewById(R.id.et_score_num_right)).setText("5");
		((EditText) giveaway.findViewById(R.id.et_score_right)).setText("50");
		giveaway.findViewById(R.id.giveaway_btn).performClick();
		answerPassword(giveaway, "654321");
		assertTrue(server.request("checkPayPassword").contains("payPassword=654321"));

		Intent next = AppDriver.nextScreen(giveaway, 10000);
		assertEquals(ScoreRedPackageAty.class.getName(), next.getComponent().getClassName());
		assertEquals("RG1", next.getStringExtra("regiftCode"));
		String regift = server.request("addRegift");
		// The values 5 and 50 come from the two fields typed above.
		assertTrue(regift, regift.contains("regiftScore=50") && regift.contains("scoreBonusNum=5") && regift.contains("validType=1"));
	}

	/** PayActivity as OrderDetailActivity's 支付 opens it when no cash is left to pay. */
	private static Activity orderPayScreen() {
		// PayServ builds the extras for ticket T100 and order OC1. The screen is built with them
		// and set up through the usual lifecycle.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtras(new PayServ(RuntimeEnvironment.getApplication()).getTicketPayNeedData("T100", 0, "OC1"));
		return Robolectric.buildActivity(PayActivity.class, it).setup().get();
	}

	/** Follows the caller to the password screen, types the password, hands the result (100) back. */
	private static void answerPassword(Activity caller, String password) throws Exception {
		IntentForResult asked = passwordScreenAskedBy(caller);
		Activity check = AppDriver.start(asked.intent);
		type(check, password);
		// On success the screen finishes by itself with result code 100, which is then handed to
		// the caller.
		assertTrue(AppDriver.waitFor(check::isFinishing, 10000));
		assertEquals(100, shadowOf(check).getResultCode());
		shadowOf(caller).receiveResult(asked.intent, 100, shadowOf(check).getResultIntent());
	}

	private static IntentForResult passwordScreenAskedBy(Activity caller) {
		// startActivityForResult also queues the start as a plain started activity. The next line
		// drops it, so a later read of the caller's next screen sees what comes after the password
		// screen.
		IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).getNextStartedActivity();
		assertEquals(CheckPhonePasswrodActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The test requires request code 101; receiveResult matches the result to the start by its
		// intent.
		assertEquals(101, asked.requestCode);
		return asked;
	}

	/** Keypad positions 0-8 are "1"-"9", 9 is delete ("D"), 10 is "0". */
	private static void type(Activity check, String keys) {
		for (char c : keys.toCharArray()) {
			// For example, '1' gives position 0, '9' gives 8, 'D' gives 9 and '0' gives 10. Any
			// other character clicks a wrong or missing cell.
			int position = c == 'D' ? 9 : c == '0' ? 10 : c - '1';
			((VirtualKeyboardView) check.findViewById(R.id.virtualKeyboardView)).getGridView().performItemClick(null, position, position);
		}
	}
}
