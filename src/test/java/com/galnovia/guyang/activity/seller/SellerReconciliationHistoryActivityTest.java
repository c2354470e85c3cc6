/*
 * Covers the bill history list. The first test goes from SellerReconcileActivity through its
 * 商户对账历史 entry and checks that page 0 is requested and that both past bills show with two-decimal
 * amounts. It also checks that the bill with balanceStatus 04 marks its row with iv_not_ok, then
 * opens the first bill and expects no confirm button. The second test loads ten rows, points
 * Config.subUrl at an address nothing answers so that the next page fails, restores the address,
 * and scrolls again. It then expects the server's last history request to be for page 1.
 * scrollToEnd stands in for a user reaching the end of the list.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** 商户对账历史 from 对账: the past bills (a problem bill marked), one opened as history, no longer to be confirmed. */
@RunWith(RobolectricTestRunner.class)
public class SellerReconciliationHistoryActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void historyListsPastBillsAndOpensOne() throws Exception {
		server.put("shopBill.json", "[{\"tradeAmount\":1200,\"billDate\":\"2024-05-01\",\"id\":\"B1\"}]")
				.put("shopBillHistory.json", "[{\"tradeAmount\":800,\"arrivedAmount\":792,\"billDate\":\"2024-04-30\",\"id\":\"H1\"},"
						+ "{\"tradeAmount\":500,\"arrivedAmount\":490,\"billDate\":\"2024-04-29\",\"id\":\"H2\",\"balanceStatus\":\"04\"}]")
				.put("basicMess.json", "{\"billDate\":\"2024-04-30 00:00:00\",\"arrivedAmount\":\"792\",\"sevfeeAmount\":\"-8\"}");
		Sellers.manager();
		Activity reconcile = Robolectric.buildActivity(SellerReconcileActivity.class).setup().get();
		Taps.on(reconcile, "商户对账历史");
		Activity history = AppDriver.start(AppDriver.nextScreen(reconcile, 10000));
		assertEquals(SellerReconciliationHistoryActivity.class, history.getClass());
		// Opening the history requests the first page as pageNum=0.
		assertTrue(server.request("shopBillHistory").contains("pageNum=0"));
		ListView rows = history.findViewById(R.id.seller_reconcile_history_lv);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(rows).containsAll(Arrays.asList("2024-04-30", "¥800.00", "¥792.00", "2024-04-29")), 10000));
		// Row 1 is H2, the bill with balanceStatus 04, and only that row is checked for the mark.
		assertTrue(rows.getChildAt(1).findViewById(R.id.iv_not_ok).isShown());

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(SellerReconciliationDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = AppDriver.start(next);
		assertTrue(server.request("basicMess").contains("id=H1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "2024-04-30"), 10000));
		// A bill opened from history hides tab_seller_reconciliation_a_btn2, so it cannot be
		// confirmed again.
		assertFalse(detail.findViewById(R.id.tab_seller_reconciliation_a_btn2).isShown());
	}

	@Test
	public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
		// Ten rows are loaded so that scrolling to the end asks for the next page.
		server.put("shopBillHistory.json", "[" + String.join(",", Collections.nCopies(10,
				"{\"tradeAmount\":800,\"arrivedAmount\":792,\"billDate\":\"2024-04-30\",\"id\":\"H1\"}")) + "]");
		Sellers.manager();
		Activity history = Robolectric.buildActivity(SellerReconciliationHistoryActivity.class).setup().get();
		assertTrue(server.request("shopBillHistory").contains("pageNum=0"));
		// settle lets page 0 finish and show before the list is scrolled.
		AppDriver.settle();
		ListView rows = history.findViewById(R.id.seller_reconcile_history_lv);
		// subUrl is a static field, so it is saved here and restored below; leaving it changed
		// would break later tests in the same process.
		String address = Config.subUrl;
		Config.subUrl = "http://127.0.0.1:1/vtobank"; // the network is down for page 1
		scrollToEnd(rows);
		// The failing request finishes before the address is restored, so it never reaches the
		// server.
		AppDriver.settle();
		Config.subUrl = address;
		scrollToEnd(rows);
		// last reads the most recent request. If it asks for pageNum=1 after the failure, the
		// failed page was requested again and not skipped to page 2.
		assertTrue(AppDriver.waitFor(() -> server.last("shopBillHistory").contains("pageNum=1"), 10000));
	}

	private static void scrollToEnd(ListView rows) {
		// Selecting getCount() - 2 places the list near its end. For 10 rows that is position 8.
		rows.setSelection(rows.getCount() - 2);
		// Running the main looper for 100 ms lets the selection take effect before the listener
		// reads the visible range.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Robolectric does not scroll, so the listener is called directly with the idle state, as
		// it would be when a real scroll stops.
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
