/*
 * Tests confirming a charge on a shop's member card. setUp opens TransactionDetailAty with a
 * TransactionBean for account V_1 and transaction C9, and confirm set to false. Each test first
 * sets the userShopVipAccountReciveCfm answer and then calls confirmAfterPayPassword. That helper
 * clicks 确定, checks that the pay-password screen was started for a result, feeds back result code
 * 100, and checks that the confirm request carries C9. Status OK leads to the success-share
 * request and the 交易成功 text. Status FAIL shows the answer's message as a toast and leaves the
 * screen unconfirmed.
 */
package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.CheckPhonePasswrodActivity;
import com.galnovia.guyang.activity.EvaluationActivity;
import com.galnovia.guyang.model.TransactionBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Confirming a shop's card charge after the pay password: paid, its success text, then evaluating it; or not completed. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailAtyTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Built in setUp before the confirm answer is put, so each test can choose its own answer
	 * before clicking.
	 */
	private Activity detail;

	@Before
	public void setUp() throws Exception {
		CardJobs.person(server);
		server.put("vipConsumeSucShare.json", "{\"result\":0,\"data\":{\"paySucDescribe\":\"感谢光临\"}}")
				.put("isCanCommentConsumeList.json", "{\"result\":0,\"data\":{\"isCanComment\":true}}");
		// The bean travels as the "transaction" extra. Its account number and transaction number
		// are what the later requests carry.
		TransactionBean tran = new TransactionBean();
		tran.setAccountNo("V_1");
		tran.setTransaction_num("C9");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailAty.class).putExtra("transaction", tran).putExtra("confirm", false);
		detail = Robolectric.buildActivity(TransactionDetailAty.class, it).setup().get();
	}

	@Test
	public void paidConfirmationCanBeEvaluated() throws Exception {
		server.put("userShopVipAccountReciveCfm.json", "{\"status\":\"OK\",\"message\":\"\"}"); // only a test answers paid
		confirmAfterPayPassword();
		// The success-share request is sent only after an OK confirm answer, and uses the bean's
		// account number.
		assertTrue(server.request("vipConsumeSucShare").contains("accountNo=V_1"));
		// The paySucDescribe text 感谢光临 from the share answer is shown on the screen.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "感谢光临"), 10000));
		assertTrue(AppDriver.shows(detail, "交易成功"));

		// tbtn_right first asks isCanCommentConsumeList. Because that answer has isCanComment
		// true, the evaluation screen is started.
		detail.findViewById(R.id.tbtn_right).performClick();
		assertTrue(server.request("isCanCommentConsumeList").contains("consumeCode=C9"));
		Intent evaluate = AppDriver.nextScreen(detail, 10000);
		assertEquals(EvaluationActivity.class.getName(), evaluate.getComponent().getClassName());
		assertEquals("C9", evaluate.getStringExtra("code"));
		// The transaction number goes to the evaluation screen as "code", and the evalutionType
		// extra carries 2.
		assertEquals(2, evaluate.getIntExtra("evalutionType", 0));
	}

	@Test
	public void confirmationNotCompletedShowsItsMessageAndStaysUnconfirmed() throws Exception {
		// A FAIL status carries its own message, which the screen shows as a toast.
		server.put("userShopVipAccountReciveCfm.json", "{\"status\":\"FAIL\",\"message\":\"支付未完成\"}");
		confirmAfterPayPassword();
		assertTrue(AppDriver.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The 确定 button stays visible, so the user can confirm again.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_ok).getVisibility());
		assertFalse(AppDriver.shows(detail, "交易成功"));
		// Counting requests proves that no share request was sent after a failed confirm.
		assertEquals(0, server.count("vipConsumeSucShare"));
	}

	/** 确定, then the pay-password screen answers that the password was right. */
	private void confirmAfterPayPassword() {
		detail.findViewById(R.id.btn_ok).performClick();
		// The pay-password screen is started for a result; the returned IntentForResult carries
		// the intent needed for receiveResult below.
		IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		// Robolectric also records a start-for-result among plain starts. Taking it here keeps it
		// from being read later as the next screen.
		shadowOf(detail).getNextStartedActivity();
		assertEquals(CheckPhonePasswrodActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Delivers result code 100 with no data to the activity's result handler, as if the
		// pay-password screen had returned.
		shadowOf(detail).receiveResult(asked.intent, 100, null);
		assertTrue(server.request("userShopVipAccountReciveCfm").contains("consumeCode=C9"));
	}
}
