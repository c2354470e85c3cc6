/*
 * Drives TicketsActivity for a logged-in user with canned ticket counts and lists. The first test
 * checks an unused ticket's row, the text its QR image is tagged with and the detail screen the
 * row opens; the second checks the empty unused tab, the used tab's use time and the empty expired
 * tab. The third fills a whole first page, scrolls to its end with no network, waits out the
 * no-network notice, then fires the same scroll event online and expects page 2 to be asked for. A
 * file named with status=3 answers the call carrying that status, while getMyTickets.json answers
 * the others.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.util.Collections;

/** My tickets (mine → 我的券): the unused ones with the QR code a shop scans, a ticket's detail from its row, the used tab. */
@RunWith(RobolectricTestRunner.class)
public class TicketsActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void unusedTicketsShowTheirCodeAsQrAndOpenTheirDetail() throws Exception {
		server.put("getMyTicketsNum.json", "{\"unusedNum\":\"1\",\"usedNum\":\"0\",\"pastDueNum\":\"0\"}")
				.put("getMyTickets.json", ("[{'serialNo':'T9','shopName':'古洋店','goodsName':'50元代金券','usePasswords':'1234 5678 9012',"
						+ "'totalMoney':'45','endTime':'2024-12-31 23:59:59','opTime':'2024-04-20 18:30:00','ercodeImgDir':''}]").replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Activity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(tickets, "50元代金券"), 10000));
		AppDriver.settle(); // the used tab's status=3 answer shows the same row and may come first
		assertTrue(server.request("getMyTickets").contains("pageNum=1") && AppDriver.shows(tickets, "2024-12-31"));
		ListView list = tickets.findViewById(R.id.tickets_tab_lv);
		// The tag holds the QR content: the shop consumption address under Config.subUrl with the
		// passwords' spaces removed, so 1234 5678 9012 becomes 123456789012.
		assertEquals("QR_" + Config.subUrl + "/shopConsumption.mobile?usePassword=123456789012",
				list.getChildAt(0).findViewById(R.id.item_ticketstab_light_img).getTag());

		list.getChildAt(0).findViewById(R.id.ll_goto_ticketdetail).performClick();
		Intent detail = shadowOf(tickets).getNextStartedActivity();
		assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("T9", detail.getStringExtra("orderCode"));
		// Tag 0 is also the value TicketDetailActivityTest opens the detail with for an unused
		// ticket.
		assertEquals(0, detail.getIntExtra("tag", -1));
	}

	@Test
	public void usedTabListsWhenEachWasUsedAndAnEmptyTabSaysSo() throws Exception {
		server.put("getMyTicketsNum.json", "{\"unusedNum\":\"0\",\"usedNum\":\"1\",\"pastDueNum\":\"0\"}")
				.put("getMyTickets.json", "[]")
				.put("getMyTickets_status=3.json", ("[{'serialNo':'T8','shopName':'古洋店','goodsName':'用过的券','usePasswords':'1111 2222 3333',"
						+ "'totalMoney':'45','endTime':'2024-12-31 23:59:59','opTime':'2024-03-02 12:00:00','ercodeImgDir':''}]").replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Activity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
		// With getMyTickets.json empty, the unused tab shows 暂无数据.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(tickets, "暂无数据"), 10000));
		// The used tab's rows come from the status=3 answer, which holds the one used ticket.
		tickets.findViewById(R.id.tickets_layout2).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(tickets, "用过的券"), 10000));
		assertTrue(AppDriver.shows(tickets, "使用时间:") && AppDriver.shows(tickets, "2024-03-02"));
		// the expired tab, loaded beside it, is empty too
		assertTrue(AppDriver.waitFor(() -> Collections.frequency(AppDriver.texts(tickets.getWindow().getDecorView()), "暂无数据") == 2, 10000));
	}

	@Test
	public void aScrollToTheEndWhileOfflineStillLetsTheNextPageLoadLater() throws Exception {
		StringBuilder page = new StringBuilder();
		for (int i = 0; i < 20; i++) { // a full page, so there is a next one
			page.append(i == 0 ? "[" : ",").append("{'serialNo':'T" + i + "','shopName':'古洋店','goodsName':'券" + i + "','usePasswords':'1234 5678 9012',"
					+ "'totalMoney':'45','endTime':'2024-12-31 23:59:59','opTime':'2024-04-20 18:30:00','ercodeImgDir':''}");
		}
		// A count of 40 against the 20 rows of the first page leaves a second page to load.
		server.put("getMyTicketsNum.json", "{\"unusedNum\":\"40\",\"usedNum\":\"0\",\"pastDueNum\":\"0\"}")
				.put("getMyTickets.json", page.append(']').toString().replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Activity tickets = Robolectric.buildActivity(TicketsActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(tickets, "券0"), 10000));
		AppDriver.settle();
		ListView list = tickets.findViewById(R.id.tickets_tab_lv);
		ConnectivityManager connectivity = (ConnectivityManager) tickets.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(connectivity);
		// The active network is kept so it can be restored after the offline scroll.
		NetworkInfo online = connectivity.getActiveNetworkInfo();

		// A null active network is what makes the app see no connection.
		network.setActiveNetworkInfo(null);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out its last row
		// Calls the list's own scroll listener with the idle state while the last row is selected,
		// the case in which a next page would be asked for.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppDriver.settle(); // the app's no-network notice
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the 5 s in which no second notice comes

		network.setActiveNetworkInfo(online);
		// The same idle event again, now online; the next request must carry pageNum=2, so the
		// offline attempt must neither have advanced the page nor blocked later loads.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(AppDriver.waitFor(() -> server.last("getMyTickets").contains("pageNum=2"), 10000));
	}
}
