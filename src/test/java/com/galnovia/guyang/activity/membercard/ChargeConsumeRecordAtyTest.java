/*
 * Tests the four record tabs of ChargeConsumeRecordAty for account V_1. setUp gives each list
 * endpoint one row and a total, then opens the screen, and the charge tab loads first. Tabs are
 * found among the support fragments by class. tabShows searches every text under a tab's view for
 * a substring, so a tab whose view is not yet created reads as not showing. Pulls are raw touch
 * gestures, down through pullDown and up through AppDriver.pullUp. Each one is made only after the
 * answer for the next load has been replaced.
 */
package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.TransactionBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A card's records, from the card detail's 充值提现记录: a tab for each of charges, payments, refunds and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class ChargeConsumeRecordAtyTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * String.format fills in the real amount, the status code and the transaction code; the other
	 * fields stay fixed. A row with status 01 must show 交易详情, and one with 03 must not.
	 */
	private static final String ROW = "{\"consumeName\":\"消费\",\"realAmt\":%s,\"currentStatus\":\"%s\",\"code\":\"%s\",\"shopName\":\"古洋便利店\",\"discount\":0.85,\"totalAmt\":50,\"opTime\":{\"time\":1714615200000}}";

	private Activity records;

	@Before
	public void setUp() throws Exception {
		CardJobs.person(server);
		server.put("userVipCardConsumeList.json", "{\"result\":0,\"data\":{\"moneyConsume\":42.5,\"dataList\":[" + String.format(ROW, "42.5", "01", "C1") + "]}}")
				.put("getDepositBillByAccountNo.json", "{\"result\":0,\"data\":{\"moneyDepsit\":300,\"dataList\":[{\"totalAmt\":300,\"cashAmt\":300,\"interestRate\":\"0\",\"paySubmitTime\":{\"time\":1714528800000}}]}}")
				.put("vipConsumeRefundRecord.json", "{\"result\":0,\"data\":{\"moneyRefund\":12,\"dataList\":[{\"shopName\":\"古洋便利店\",\"money\":12,\"refundTime\":{\"time\":1714615200000}}]}}")
				.put("vipCardDrawCashList.json", "{\"result\":0,\"data\":{\"moneyDrawCash\":25,\"dataList\":[{\"cardNo\":\"6230000000000001234\",\"paySubmitTime\":{\"time\":1714615200000},\"payChannel\":\"01\",\"totalAmt\":25}]}}");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ChargeConsumeRecordAty.class).putExtra("accountNo", "V_1");
		records = Robolectric.buildActivity(ChargeConsumeRecordAty.class, it).setup().get();
	}

	@Test
	public void eachTabShowsItsOwnRecords() {
		// The charge tab loads without a click, as the first tab.
		assertTrue(server.request("getDepositBillByAccountNo").contains("accountNo=V_1"));
		assertTrue(AppDriver.waitFor(() -> tabShows(FragVIPChargeList.class, "总计充值：¥300.00"), 10000));
		records.findViewById(R.id.consume_ll).performClick();
		assertTrue(AppDriver.waitFor(() -> tabShows(FragVIPConsumeList.class, "-¥42.50"), 10000));
		records.findViewById(R.id.refund_ll).performClick();
		assertTrue(server.request("vipConsumeRefundRecord").contains("accountNo=V_1"));
		assertTrue(AppDriver.waitFor(() -> tabShows(FragRefundList.class, "+¥ 12.00"), 10000));
		records.findViewById(R.id.withdraw_ll).performClick();
		assertTrue(server.request("vipCardDrawCashList").contains("accountNo=V_1"));
		assertTrue(AppDriver.waitFor(() -> tabShows(FragVIPWithdrawList.class, "总计提现：¥25.00"), 10000));
		// The withdraw tab must not also show the charge total.
		assertFalse(tabShows(FragVIPWithdrawList.class, "¥300.00"));
	}

	@Test
	public void pendingPaymentOpensItsDetailAndAPullDownShowsItCompleted() throws Exception {
		records.findViewById(R.id.consume_ll).performClick();
		assertTrue(server.request("userVipCardConsumeList").contains("accountNo=V_1"));
		assertTrue(AppDriver.waitFor(() -> tabShows(FragVIPConsumeList.class, "交易详情"), 10000));

		records.findViewById(R.id.vip_histroy_btn).performClick();
		Intent detail = AppDriver.nextScreen(records, 5000);
		assertEquals(TransactionDetailAty.class.getName(), detail.getComponent().getClassName());
		// The row reaches the detail screen as a TransactionBean, whose transaction number is the
		// row's code C1.
		assertEquals("C1", ((TransactionBean) detail.getSerializableExtra("transaction")).getTransaction_num());

		// The answer is replaced before the pull, so the refresh returns the completed row C2 with
		// status 03 and no total.
		server.put("userVipCardConsumeList.json", "{\"result\":0,\"data\":{\"dataList\":[" + String.format(ROW, "30", "03", "C2") + "]}}");
		pullDown(tab(FragVIPConsumeList.class).getView().findViewById(R.id.pullrefresh_scrollview_vipcard));
		assertTrue(AppDriver.waitFor(() -> tabShows(FragVIPConsumeList.class, "-¥ 30.00"), 10000));
		// Both the old row's amount and its 交易详情 button must be gone, so the refresh replaces the
		// list and does not append to it.
		assertFalse(tabShows(FragVIPConsumeList.class, "交易详情"));
		assertFalse(tabShows(FragVIPConsumeList.class, "-¥42.50"));
	}

	@Test
	public void aPullUpAfterAFullPageOfChargesAsksForTheNextTwelve() throws Exception {
		assertTrue(AppDriver.waitFor(() -> tabShows(FragVIPChargeList.class, "总计充值：¥300.00"), 10000));
		// Twelve rows make one full page. After them the next page must start at begin=13, one
		// past the 12 already shown.
		server.put("getDepositBillByAccountNo.json", "{\"result\":0,\"data\":{\"moneyDepsit\":300,\"dataList\":["
				+ String.join(",", Collections.nCopies(12, "{\"totalAmt\":25,\"cashAmt\":25,\"interestRate\":\"0\",\"paySubmitTime\":{\"time\":1714528800000}}")) + "]}}");
		PullToRefreshBase<?> charges = tab(FragVIPChargeList.class).getView().findViewById(R.id.pullrefresh_scrollview_vipcard);
		pullDown(charges);
		// The second request is the refresh itself. Waiting for it and settling makes the pull up
		// happen on the full page.
		assertTrue(AppDriver.waitFor(() -> server.count("getDepositBillByAccountNo") == 2, 10000));
		AppDriver.settle();
		AppDriver.pullUp(charges);
		assertTrue(AppDriver.waitFor(() -> server.last("getDepositBillByAccountNo").contains("begin=13"), 10000));
	}

	private Fragment tab(Class<? extends Fragment> type) {
		// get() throws NoSuchElementException when no fragment of that class has been added.
		return ((FragmentActivity) records).getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
	}

	private boolean tabShows(Class<? extends Fragment> type, String text) {
		View view = tab(type).getView();
		// A tab with no view reads as false instead of throwing.
		return view != null && AppDriver.texts(view).stream().anyMatch(s -> s.contains(text));
	}

	/** A finger's drag down the list's top, as a user pulls to refresh. */
	private static void pullDown(View pull) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 20, moves in steps of 60 up to 420 (seven moves, 60 ms apart
		// in event time) and lifts at 420.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 420; y += 60) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
	}
}
