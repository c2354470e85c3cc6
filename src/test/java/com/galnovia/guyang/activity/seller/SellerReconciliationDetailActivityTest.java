/*
 * Reaches SellerReconciliationDetailActivity the way a shop does: it builds
 * SellerReconcileActivity, clicks the first bill, and checks the intent's class before starting
 * it. @Before registers the bill list, the statement (basicMess), the flow (bussFlow) and the
 * confirm reply, then logs in a user of type 03. One test reads the statement tab, then switches
 * to the flow tab, which hides the statement's fee. The other confirms the bill and expects
 * CommonFrgmAty page 6 with the bill date, and the detail screen finishing.
 */
package com.galnovia.guyang.activity.seller;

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
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A shop opens a daily bill from 对账 (the seller mine tab's grid), reads both tabs and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class SellerReconciliationDetailActivityTest {

	/**
	 * The list holds one bill, B1, so the first row is this bill.
	 */
	private static final String BILLS = "[{\"tradeAmount\":1200,\"billDate\":\"2024-05-01\",\"id\":\"B1\"}]";

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		server.put("shopBill.json", BILLS).put("confirmHandle.txt", "OK")
				.put("basicMess.json", "{\"billDate\":\"2024-05-01 00:00:00\",\"arrivedAmount\":\"1190.5\",\"sevfeeAmount\":\"-9.5\"}")
				.put("bussFlow.json", "[{\"telephone\":\"138\",\"createTime\":{\"time\":1714543200000},\"amount\":1200,\"credenceTypeValue\":\"会员卡消费\"}]");
		User user = new User();
		user.userType = "03";
		// The login and replies are in place before any screen is built, because the list screen
		// loads its bills as it starts.
		StandIn.login(user);
	}

	@Test
	public void billOpensWithStatementAndFlowTabs() throws Exception {
		Activity detail = openFirstBill(SellerReconcileActivity.class, R.id.seller_reconcile_lv);
		assertTrue(server.request("basicMess").contains("id=B1"));
		// billDate arrives with a time, 2024-05-01 00:00:00, and only the date part is expected.
		// sevfeeAmount -9.5 is expected as -¥9.5.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "2024-05-01") && AppDriver.shows(detail, "-¥9.5"), 10000));

		detail.findViewById(R.id.seller_reconciliation_tab_right).performClick();
		// A flow row joins the telephone and the type as 138【会员卡消费】, and the amount 1200 is
		// expected as +¥1200.00.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "138【会员卡消费】") && AppDriver.shows(detail, "+¥1200.00"), 10000));
		// The fee text disappearing shows that the statement tab is no longer displayed.
		assertFalse(AppDriver.shows(detail, "-¥9.5"));
	}

	@Test
	public void confirmingTheBillShowsTheResultPage() throws Exception {
		Activity detail = openFirstBill(SellerReconcileActivity.class, R.id.seller_reconcile_lv);
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "2024-05-01"), 10000));
		Taps.on(detail, "确认处理");

		Intent result = AppDriver.nextScreen(detail, 10000);
		assertTrue(server.request("confirmHandle").contains("id=B1"));
		assertEquals(CommonFrgmAty.class.getName(), result.getComponent().getClassName());
		// The -1 default makes the check fail if the TAG extra is missing.
		assertEquals(6, result.getIntExtra("TAG", -1));
		// date holds the bill date without its time.
		assertEquals("2024-05-01", result.getBundleExtra("frgmData").getString("date"));
		// Confirming also finishes the detail screen, so going back does not return to the
		// confirmed bill.
		assertTrue(detail.isFinishing());
	}

	/** The detail screen that the list screen's first bill opens. */
	private static Activity openFirstBill(Class<? extends Activity> listScreen, int listId) throws Exception {
		Activity bills = Robolectric.buildActivity(listScreen).setup().get();
		ListView rows = bills.findViewById(listId);
		// Waits until rows are laid out, because getChildAt(0) needs a child view and not only
		// adapter data.
		assertTrue(AppDriver.waitFor(() -> rows.getChildCount() > 0, 10000));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The click is expected to start the detail screen at once, so the intent is read from the
		// shadow without waiting.
		Intent next = shadowOf(bills).getNextStartedActivity();
		assertEquals(SellerReconciliationDetailActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric does not start the intent itself, so AppDriver.start builds the activity.
		return AppDriver.start(next);
	}
}
