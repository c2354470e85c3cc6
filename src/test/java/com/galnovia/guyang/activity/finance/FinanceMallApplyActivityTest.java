/*
 * Drives the loan application form opened with tag 1 and a Loans product extra; apply turns a
 * single-quoted JSON string into the bean with Gson. Amounts are typed in units of ten thousand
 * and sent in yuan. The loanReqSuc answer either names the new id after OK:, which leads to
 * MyFinanceDetailActivity for that loan, or is a refusal that the form reports. login sets the
 * name and phone that the form is expected to send as contact and telephone.
 */
package com.galnovia.guyang.activity.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.activity.finance.mine.MyFinanceDetailActivity;
import com.galnovia.guyang.model.FinanceMallBeans;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.view.FormView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Applying for a bank product from the finance mall's apply button (tag and product extras), then its detail. */
@RunWith(RobolectricTestRunner.class)
public class FinanceMallApplyActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void login() {
		User user = new User();
		user.userType = "01";
		user.userName = "张三";
		user.telephone = "13900000009";
		StandIn.login(user);
	}

	@Test
	public void loanApplicationIsSentInYuanAndItsDetailShown() throws Exception {
		// The name loanDetail_L7 matches the id returned after OK:, which the detail url then
		// carries.
		server.put("loanReqSuc.txt", "OK:L7")
				.put("loanDetail_L7.json", ("[{'loanDetail':{'id':'L7','serialNo':'DK7','pdtName':'创业贷','contact':'张三','telephone':'13900000009',"
						+ "'loanAmount':'150000','actualAmount':'0','timeLimit':'12','loanTarget':'进货','currentStatus':'01',"
						+ "'createTime':{'time':1714543200000}}}]").replace('\'', '"'));
		Activity form = apply(1, "loans", "{'id':'3','code':'LN9','name':'创业贷','mortgageType':'01'}", FinanceMallBeans.Loans.class);
		// Submit starts disabled while the required fields are empty.
		assertFalse(form.findViewById(R.id.submit_marketing).isEnabled());
		text(form, R.id.fv_loan_money, "15");
		text(form, R.id.fv_loan_limit, "12");
		text(form, R.id.fv_loan_purpose, "进货");
		assertTrue(form.findViewById(R.id.submit_marketing).isEnabled());
		form.findViewById(R.id.submit_marketing).performClick();

		String sent = server.request("loanReqSuc");
		// Typing 15 gives loanAmount=150000.0, because the field is in units of 10000 and the
		// value is sent as a double, hence the .0.
		assertTrue(sent, sent.contains("loanAmount=150000.0") && sent.contains("timeLimit=12") && sent.contains("pdtCode=LN9")
				&& sent.contains("contact=张三") && sent.contains("telephone=13900000009"));
		Intent next = AppDriver.nextScreen(form, 10000);
		assertEquals(MyFinanceDetailActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url").endsWith("/loanDetail.apx?id=L7"));
		Activity detail = AppDriver.start(next);
		// The detail turns 150000 back into 15.00 万.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "15.00 万"), 10000));
		assertTrue(AppDriver.shows(detail, "提交成功!") && AppDriver.shows(detail, "受理中"));
	}

	@Test
	public void aLargeAmountIsSentInPlainYuan() throws Exception {
		server.put("loanReqSuc.txt", "OK:L8");
		Activity form = apply(1, "loans", "{'id':'3','code':'LN9','name':'创业贷'}", FinanceMallBeans.Loans.class);
		text(form, R.id.fv_loan_money, "1000");
		text(form, R.id.fv_loan_limit, "12");
		text(form, R.id.fv_loan_purpose, "进货");
		form.findViewById(R.id.submit_marketing).performClick();

		String sent = server.request("loanReqSuc");
		// 1000 × 10000 = 10000000.0. The regex requires plain digits followed by , or }, so a
		// scientific form such as 1.0E7 fails.
		assertTrue(sent, sent.matches(".*loanAmount=10000000\\.0[,}].*"));
	}

	@Test
	public void illegalAmountWrongPhoneAndTheServersRefusalsAreTold() throws Exception {
		Activity form = apply(1, "loans", "{'id':'3','code':'LN9','name':'创业贷'}", FinanceMallBeans.Loans.class);
		// .5 has no leading digit and is rejected as illegal characters before any request is
		// made.
		text(form, R.id.fv_loan_money, ".5");
		form.findViewById(R.id.submit_marketing).performClick();
		assertEquals("存在非法字符", ShadowToast.getTextOfLatestToast());
		text(form, R.id.fv_loan_money, "5");
		text(form, R.id.fv_man_phone, "1390000");
		form.findViewById(R.id.submit_marketing).performClick();
		assertEquals("电话号码有误", ShadowToast.getTextOfLatestToast());
		// Waits a second so that any request the form sent would be recorded, then checks that
		// none was.
		AppDriver.waitFor(() -> false, 1000);
		assertNull(server.last("loanReqSuc"));

		// ERROR_REPEATED keeps the form open and shows the already-applied message.
		server.put("loanReqSuc.txt", "ERROR_REPEATED");
		text(form, R.id.fv_man_phone, "13900000009");
		form.findViewById(R.id.submit_marketing).performClick();
		assertTrue(AppDriver.waitFor(() -> "您今天已经申请过该笔业务".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(form.isFinishing());

		// A plain ERROR sends the user to MainActivity with sign 3 and shows the failure toast.
		server.put("loanReqSuc.txt", "ERROR");
		form.findViewById(R.id.submit_marketing).performClick();
		Intent back = AppDriver.nextScreen(form, 10000);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(3, back.getIntExtra("sign", 0));
		assertEquals("操作失败！！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds the form with the tag, and with the product put under key as a Serializable. Single
	 * quotes become double quotes, so the product can be written inline.
	 */
	private static Activity apply(int tag, String key, String product, Class<?> type) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FinanceMallApplyActivity.class)
				.putExtra("tag", tag).putExtra(key, (java.io.Serializable) new Gson().fromJson(product.replace('\'', '"'), type));
		return Robolectric.buildActivity(FinanceMallApplyActivity.class, it).setup().get();
	}

	private static void text(Activity activity, int id, String value) {
		((FormView) activity.findViewById(id)).setText(value);
	}
}
