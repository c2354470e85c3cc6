/*
 * Walks the E房贷 flow across three screens. The house form, opened for product LN2, loads its
 * community list. The user picks a community and fills in ID, area and remaining mortgage, which
 * enables the button. That button opens an estimate screen, which asks the server for the loan
 * amount. The estimate screen's button submits the loan with the estimated amount, and the finish
 * page then shows the house data from the loan answer.
 */
package com.galnovia.guyang.finance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** E房贷: a loan product with mortgageType 02 opens the house form; the estimate enables the submission. */
@RunWith(RobolectricTestRunner.class)
public class EhouseLoanApplyAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void houseIsEstimatedThenTheLoanSubmitted() throws Exception {
		server.put("queryCommunity.json", "{\"result\":0,\"data\":{\"community\":[{\"communityName\":\"古洋花园\",\"communityCode\":\"XQ1\"},"
				+ "{\"communityName\":\"中山新村\",\"communityCode\":\"XQ2\"}]}}")
				.put("calculateMortgageForHouse.json", "{\"result\":0,\"data\":{\"loanAmt\":1250000}}")
				.put("loan.json", "{\"result\":0,\"data\":{\"serialNo\":\"FD9\",\"pdtCode\":\"LN2\",\"loanAmount\":1250000,\"actualAmount\":0,"
						+ "\"houseArea\":\"120\",\"communityCode\":\"XQ2\",\"communityName\":\"中山新村\",\"mortgageAmt\":\"300000\",\"currentStatus\":\"01\"}}");
		User user = new User();
		user.userType = "01";
		user.userName = "张三";
		user.telephone = "13900000009";
		StandIn.login(user);

		Intent it = new Intent(RuntimeEnvironment.getApplication(), EhouseLoanApplyAty.class).putExtra("editType", 1).putExtra("pdtCode", "LN2");
		Activity form = Robolectric.buildActivity(EhouseLoanApplyAty.class, it).setup().get();
		// Waiting for the first community name ensures the list is loaded before the picker is
		// opened.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(form, "古洋花园"), 10000));
		// The click goes to the EditText inside the FormView, which opens the community picker
		// dialog; position 1 there is the second community, code XQ2.
		edit(form.findViewById(R.id.fv_house_addr)).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		text(form, R.id.fv_idnumber, "330100199001010011");
		text(form, R.id.fv_house_square, "120");
		assertFalse(form.findViewById(R.id.btn).isEnabled());
		text(form, R.id.fv_mortgage_balance, "30");
		assertTrue(form.findViewById(R.id.btn).isEnabled());
		form.findViewById(R.id.btn).performClick();

		Activity estimate = AppDriver.start(shadowOf(form).getNextStartedActivity());
		String asked = server.request("calculateMortgageForHouse");
		// The balance typed as 30 is sent as mortgageAmt=300000.00, that is 30 × 10000 with two
		// decimals.
		assertTrue(asked, asked.contains("communityCode=XQ2") && asked.contains("houseArea=120") && asked.contains("mortgageAmt=300000.00"));
		// The estimated loanAmt 1250000 is shown as 1250000 ÷ 10000 = 125.00 万元.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(estimate, "¥125.00万元"), 10000));
		assertTrue(estimate.findViewById(R.id.btn).isEnabled());
		estimate.findViewById(R.id.btn).performClick();

		// The submission carries the estimated 1250000 as loanAmount; no amount was typed on the
		// form.
		String sent = server.request("loan");
		assertTrue(sent, sent.contains("opType=1") && sent.contains("pdtCode=LN2") && sent.contains("idNum=330100199001010011")
				&& sent.contains("loanAmount=1250000.0") && sent.contains("communityCode=XQ2") && sent.contains("contact=张三"));
		Activity finish = AppDriver.start(AppDriver.nextScreen(estimate, 10000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(finish, "中山新村") && AppDriver.shows(finish, "120平")
				&& AppDriver.shows(finish, "30.00万元"), 10000));
		assertTrue(AppDriver.shows(finish, "返回金融商城"));
	}

	/**
	 * Searches depth first, children in order, for the first EditText at or under view. Returns
	 * null when there is none, including for a leaf that is not an EditText.
	 */
	private static View edit(View view) {
		if (view instanceof EditText) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = edit(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void text(Activity activity, int id, String value) {
		((FormView) activity.findViewById(id)).setText(value);
	}
}
