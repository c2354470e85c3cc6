/*
 * Fills the car loan form, submits it and follows on to the finish page, all against a canned
 * answer for the loan endpoint. The submit button stays disabled until amount, term and purpose
 * are filled. The amount is typed in units of 10,000 and sent in yuan. The finish page then uses
 * the serial number from the submit answer to ask for the application again.
 */
package com.galnovia.guyang.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.view.FormView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 汽车按揭 from the home tab: the form needs the term too, sends the loan in yuan and opens the car loan's finish page. */
@RunWith(RobolectricTestRunner.class)
public class CarLoanApplyAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void carLoanIsRegisteredAndItsFinishPageAskedForACarLoan() throws Exception {
		server.put("loan.json", "{\"result\":0,\"data\":{\"serialNo\":\"CL9\",\"contact\":\"张三\",\"telephone\":\"13900000009\",\"loanAmount\":100000,"
				+ "\"actualAmount\":0,\"timeLimit\":24,\"currentStatus\":\"01\",\"createTime\":{\"time\":1714543200000}}}");
		User user = new User();
		user.userType = "01";
		user.userName = "张三";
		user.telephone = "13900000009";
		StandIn.login(user);

		Activity form = Robolectric.buildActivity(CarLoanApplyAty.class).setup().get();
		assertFalse(form.findViewById(R.id.btn).isEnabled());
		text(form, R.id.fvMoneyAmt, "10");
		assertFalse("the term is still empty", form.findViewById(R.id.btn).isEnabled());
		text(form, R.id.fvDeadline, "24");
		text(form, R.id.fvTarget, "购车");
		assertTrue(form.findViewById(R.id.btn).isEnabled());
		form.findViewById(R.id.btn).performClick();

		String sent = server.request("loan");
		// Typing 10 sends loanAmount=100000.0, that is 10 × 10000 written as a double.
		assertTrue(sent, sent.contains("opType=1") && sent.contains("loanType=carLoan") && sent.contains("loanAmount=100000.0")
				&& sent.contains("timeLimit=24") && sent.contains("loanTarget=购车") && sent.contains("contact=张三"));
		Intent next = AppDriver.nextScreen(form, 10000);
		assertEquals("carLoan", next.getStringExtra("loanType"));
		Activity finish = AppDriver.start(next);
		// The finish page's query is the second loan request; waiting for a count of two makes
		// last("loan") return it rather than the submission.
		AppDriver.waitFor(() -> server.count("loan") == 2, 10000);
		String asked = server.last("loan");
		assertTrue(asked, asked.contains("opType=4") && asked.contains("applyCode=CL9") && asked.contains("loanType=carLoan"));
		// The answer's loanAmount 100000 is shown as 100000 ÷ 10000 = 10.00 万, and timeLimit 24 as
		// 24个月.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(finish, "10.00 万") && AppDriver.shows(finish, "24个月"), 10000));
		assertTrue(AppDriver.shows(finish, "提交成功!") && AppDriver.shows(finish, "返回首页"));
	}

	private static void text(Activity activity, int id, String value) {
		((FormView) activity.findViewById(id)).setText(value);
	}
}
