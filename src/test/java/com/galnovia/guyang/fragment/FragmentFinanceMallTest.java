/*
 * Opens the finance tab of the launched main screen with a canned hot-products answer and checks
 * the rows and where they lead. The answer holds one list of loans and one of wealth products. A
 * product's directSaleFlag picks which detail screen its row opens, and isApply decides whether
 * its apply button is enabled. Applying for a loan while logged out opens the login screen.
 */
package com.galnovia.guyang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.finance.FinanceMallDetailActivity;
import com.galnovia.guyang.activity.finance.invest.FinanceProjectDetailActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 金融 tab: hot loans and wealth products from the server, each row opening its detail; applying needs a login. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFinanceMallTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void hotProductsAreShownAndOpenTheirDetail() throws Exception {
		// Single quotes are swapped for double quotes to make the JSON. Product MP1 has
		// directSaleFlag 0 and can be applied for; MP2 has flag 1 and cannot.
		server.put("bankPdtHot.json", ("[{'loan':[{'id':'1','code':'LN1','name':'创业贷','maxLimit':'50','deadline':'36','mortgageType':'01'}],"
				+ "'money':[{'id':1,'code':'MP1','name':'稳盈','profitRateInYear':'3.80','minLimit':'10000','period':30,'directSaleFlag':'0','isApply':true},"
				+ "{'id':2,'code':'MP2','pdtCode':'MP2','name':'日日盈','profitRateInYear':'3.20','minLimit':'1000','period':365,"
				+ "'directSaleFlag':'1','isApply':false,'riskLevel':'2'}]}]").replace('\'', '"'));
		// Clearing the stored user leaves the app logged out, which the loan apply tap at the end
		// relies on.
		new UserServ(RuntimeEnvironment.getApplication()).clearUser();
		Activity main = AppDriver.launch();
		main.findViewById(R.id.rl_finance).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "日日盈"), 10000));
		// The loan's maxLimit 50 appears as 50.00.
		assertTrue(AppDriver.shows(main, "创业贷") && AppDriver.shows(main, "面议") && AppDriver.shows(main, "50.00"));

		ListView money = (ListView) main.findViewById(R.id.finance_financing_listview);
		assertFalse(money.getChildAt(1).findViewById(R.id.ll_finance_submit).isEnabled()); // isApply false
		// Row 1 is MP2, whose flag 1 opens FinanceProjectDetailActivity. Row 0 is MP1, whose flag
		// 0 opens FinanceMallDetailActivity with tag 3.
		money.performItemClick(money.getChildAt(1), 1, 1);
		Intent direct = shadowOf(main).getNextStartedActivity();
		assertEquals(FinanceProjectDetailActivity.class.getName(), direct.getComponent().getClassName());
		money.performItemClick(money.getChildAt(0), 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(FinanceMallDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("tag", 0));

		ListView loans = (ListView) main.findViewById(R.id.finance_loan_listview);
		loans.getChildAt(0).findViewById(R.id.ll_finance_submit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBuyFlagWithASpaceOpensTheSameScreenFromTheRowAndItsButton() throws Exception {
		// The flag here is "1 " with a trailing space, and the user is logged in and may apply. So
		// both the row and its button must reach FinanceProjectDetailActivity, just as flag 1
		// does.
		server.put("bankPdtHot.json", ("[{'loan':[],'money':[{'id':2,'code':'MP2','pdtCode':'MP2','name':'日日盈',"
				+ "'profitRateInYear':'3.20','minLimit':'1000','period':365,'directSaleFlag':'1 ','isApply':true}]}]").replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Activity main = AppDriver.launch();
		main.findViewById(R.id.rl_finance).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "日日盈"), 10000));

		ListView money = (ListView) main.findViewById(R.id.finance_financing_listview);
		money.performItemClick(money.getChildAt(0), 0, 0);
		assertEquals(FinanceProjectDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		money.getChildAt(0).findViewById(R.id.ll_finance_submit).performClick(); // 立即申购
		assertEquals(FinanceProjectDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
