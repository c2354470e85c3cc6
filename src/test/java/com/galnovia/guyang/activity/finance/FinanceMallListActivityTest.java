/*
 * Opens FinanceMallListActivity with a tag, a list url from UrlUtils and a title, and checks both
 * the card section and the wealth section. In the card test, a row opens a detail that shows the
 * +-= separated feature text as bullet lines. Its 申请 button passes tag 2 and the Cards bean on to
 * FinanceMallApplyActivity. In the wealth test, the directSaleFlag value '1 ' with a trailing
 * space must still open FinanceProjectDetailActivity, both from a row tap and from the row's 立即申购
 * button.
 */
package com.galnovia.guyang.activity.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.activity.finance.invest.FinanceProjectDetailActivity;
import com.galnovia.guyang.model.FinanceMallBeans;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A product section (the 银行卡 tile of the finance mall), a product's detail and its apply button. */
@RunWith(RobolectricTestRunner.class)
public class FinanceMallListActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void sectionListsProductsWhoseDetailLeadsToTheApplication() throws Exception {
		// +-= separates the items inside featureDes, applyCondition and fees.
		server.put("cards.json", ("[{'cards':[{'id':'1','code':'CD1','name':'借记卡','briefDesc':'免手续费',"
				+ "'featureDes':'+-=取款免费+-=短信提醒','applyCondition':'+-=年满16周岁','fees':'+-=免年费'}]}]").replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FinanceMallListActivity.class)
				.putExtra("tag", 2).putExtra("url", UrlUtils.getInstance().Cards()).putExtra("title", "银行卡专场");
		Activity list = Robolectric.buildActivity(FinanceMallListActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(list, "借记卡"), 10000));
		assertTrue(AppDriver.shows(list, "银行卡专场") && AppDriver.shows(list, "免手续费"));

		ListView rows = (ListView) list.findViewById(R.id.list_financemall_card);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The detail is started from the intent the row tap recorded, since Robolectric only
		// records started activities and does not launch them.
		Activity detail = AppDriver.start(shadowOf(list).getNextStartedActivity());
		// The name is shown in brackets, and featureDes becomes two lines, each led by ・.
		assertTrue(AppDriver.shows(detail, "【借记卡】") && AppDriver.shows(detail, "・ 取款免费\n・ 短信提醒"));
		Taps.on(detail, "申请");
		Intent apply = shadowOf(detail).getNextStartedActivity();
		assertEquals(FinanceMallApplyActivity.class.getName(), apply.getComponent().getClassName());
		// The tag given to the list is carried on to the application.
		assertEquals(2, apply.getIntExtra("tag", 0));
		assertEquals("CD1", ((FinanceMallBeans.Cards) apply.getSerializableExtra("cards")).code);
	}

	@Test
	public void aBuyFlagWithASpaceOpensTheProjectFromTheRowAndItsButton() throws Exception {
		server.put("moneys.json", ("[{'moneys':[{'id':2,'code':'MP2','name':'日日盈','profitRateInYear':'3.20',"
				+ "'minLimit':'1000','period':365,'directSaleFlag':'1 ','isApply':true}]}]").replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FinanceMallListActivity.class)
				.putExtra("tag", 3).putExtra("url", UrlUtils.getInstance().Moneys()).putExtra("title", "理财专场");
		Activity list = Robolectric.buildActivity(FinanceMallListActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(list, "日日盈"), 10000));

		ListView rows = (ListView) list.findViewById(R.id.list_financemall);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(FinanceProjectDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		rows.getChildAt(0).findViewById(R.id.ll_finance_submit).performClick(); // 立即申购
		// getNextStartedActivity takes each intent off the queue, so this checks the button's own
		// launch and not the row's.
		assertEquals(FinanceProjectDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
