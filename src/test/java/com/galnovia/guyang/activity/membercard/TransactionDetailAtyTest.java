package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.EvaluationActivity;
import com.galnovia.guyang.model.TransactionBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a card payment is confirmed: its success text, then evaluating it. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		CardJobs.person(server);
		server.put("vipConsumeSucShare.json", "{\"result\":0,\"data\":{\"paySucDescribe\":\"感谢光临\"}}")
				.put("isCanCommentConsumeList.json", "{\"result\":0,\"data\":{\"isCanComment\":true}}");
	}

	@Test
	public void confirmedPaymentCanBeEvaluated() throws Exception {
		TransactionBean tran = new TransactionBean();
		tran.setAccountNo("V_1");
		tran.setTransaction_num("C9");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailAty.class).putExtra("transaction", tran).putExtra("confirm", true);
		Activity detail = Robolectric.buildActivity(TransactionDetailAty.class, it).setup().get();
		assertTrue(server.request("vipConsumeSucShare").contains("accountNo=V_1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "感谢光临"), 10000));

		detail.findViewById(R.id.tbtn_right).performClick();
		assertTrue(server.request("isCanCommentConsumeList").contains("consumeCode=C9"));
		Intent evaluate = AppDriver.nextScreen(detail, 10000);
		assertEquals(EvaluationActivity.class.getName(), evaluate.getComponent().getClassName());
		assertEquals("C9", evaluate.getStringExtra("code"));
		assertEquals(2, evaluate.getIntExtra("evalutionType", 0));
	}
}
