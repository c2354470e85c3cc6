/*
 * Exercises 我的财富 from MyFinanceActivity. myBankGoods reports two loans, myLoanList supplies the
 * two latest rows, and loanDetail_F1 feeds the detail screen. The second row, 汽车按揭, goes to
 * LoanApplyFinishAty with its serialNo as applyCode, while the first row is reached through the
 * more list and opens a detail page by id. On that detail, 修改 reopens the application form filled
 * from the loan and sends updateUserApply. 撤销 asks for confirmation, then sends deleteUserApply
 * and closes the page.
 */
package com.galnovia.guyang.activity.finance.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.finance.LoanApplyFinishAty;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的财富 (mine → mine_finance): my applications open their detail (a car loan its finish page), where one is modified or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class MyFinanceActivityTest {

	/**
	 * A shared createTime fragment, milliseconds inside a time field, spliced into each
	 * single-quoted JSON string.
	 */
	private static final String TIME = "'createTime':{'time':1714543200000}";

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void serve() throws Exception {
		server.put("myBankGoods.json", "[{\"MoneyNum\":0,\"insuranceNum\":0,\"loanNum\":2,\"CardNum\":0,\"MbNum\":0,\"NbNum\":0,\"PosNum\":0,\"KftNum\":0}]")
				.put("myLoanList.json", json("[{'myLoanList':[{'id':'F1','serialNo':'DK1','pdtName':'创业贷','pdtCode':'LN1','currentStatus':'01',"
						+ "'loanAmount':'150000','timeLimit':'12'," + TIME + "},{'id':'F2','serialNo':'CL1','pdtName':'汽车按揭','currentStatus':'01',"
						+ "'loanAmount':'100000','timeLimit':'24'," + TIME + "}]}]"))
				.put("loanDetail_F1.json", json("[{'loanDetail':{'id':'F1','serialNo':'DK1','pdtName':'创业贷','contact':'张三','telephone':'13900000009',"
						+ "'loanAmount':'150000','actualAmount':'0','timeLimit':'12','loanTarget':'进货','currentStatus':'01'," + TIME + "}}]"));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
	}

	@Test
	public void rowsOpenTheirDetailWhereAnApplicationIsModifiedThenCancelled() throws Exception {
		// Both answers are put under names that carry F1, the id the detail acts on.
		server.put("updateUserApply_F1.txt", "OK:F1").put("deleteUserApply_F1.txt", "OK");
		Activity mine = Robolectric.buildActivity(MyFinanceActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(mine, "汽车按揭"), 10000));
		ViewGroup rows = (ViewGroup) mine.findViewById(R.id.ll_my_latest_two_pdt);
		// The children are row, divider, row, so index 2 is the second loan.
		rows.getChildAt(2).performClick(); // after the divider
		Intent car = shadowOf(mine).getNextStartedActivity();
		assertEquals(LoanApplyFinishAty.class.getName(), car.getComponent().getClassName());
		assertEquals("CL1", car.getStringExtra("applyCode"));
		// The car loan is routed by loanType carLoan instead of opening the generic detail.
		assertEquals("carLoan", car.getStringExtra("loanType"));

		mine.findViewById(R.id.rl_more).performClick();
		Activity list = AppDriver.start(shadowOf(mine).getNextStartedActivity());
		ListView rowsOfList = (ListView) list.findViewById(R.id.lv_production);
		assertTrue(AppDriver.waitFor(() -> rowsOfList.getCount() == 3, 10000)); // two rows and the footer
		// The row view is built from the adapter and clicked, which reaches the row's own
		// listener.
		rowsOfList.getAdapter().getView(0, null, rowsOfList).performClick();
		Intent fromList = shadowOf(list).getNextStartedActivity();
		assertTrue(fromList.getStringExtra("url").endsWith("/loanDetail.apx?id=F1"));
		Activity detail = AppDriver.start(fromList);
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "15.00 万") && AppDriver.shows(detail, "修改"), 10000));

		detail.findViewById(R.id.tv_modify).performClick();
		Activity form = AppDriver.start(shadowOf(detail).getNextStartedActivity());
		// The form shows 150000 back in units of ten thousand with two decimals.
		assertEquals("15.00", ((FormView) form.findViewById(R.id.fv_loan_money)).getText());
		((FormView) form.findViewById(R.id.fv_loan_money)).setText("20");
		form.findViewById(R.id.submit_marketing).performClick();
		String sent = server.request("updateUserApply");
		// 20 becomes 200000.0. The untouched limit and purpose are sent again, with type=loan and
		// the same id.
		assertTrue(sent, sent.contains("type=loan") && sent.contains("id=F1") && sent.contains("loanAmount=200000.0")
				&& sent.contains("timeLimit=12") && sent.contains("loanTarget=进货"));
		// The form returns to the detail with modifyApply set to true.
		assertTrue(AppDriver.nextScreen(form, 10000).getBooleanExtra("modifyApply", false));

		detail.findViewById(R.id.tv_revocation).performClick();
		// Cancelling is confirmed with the dialog's negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(server.request("deleteUserApply").contains("type=loan"));
		assertTrue(AppDriver.waitFor(detail::isFinishing, 10000));
		assertEquals("撤销成功!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Lets the JSON be written with single quotes. Any single quote inside a value would be turned
	 * into a double quote as well.
	 */
	private static String json(String s) {
		return s.replace('\'', '"');
	}
}
