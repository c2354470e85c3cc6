/*
 * Opens OrdersActivity on its first tab for a logged-in user of type "01", with rows from a
 * registered getAllOrders answer, then checks each row's action buttons and the delete flow. order
 * builds one row's JSON from a code, status, category and needComment flag, open starts the screen
 * and waits for the last expected row, and row reaches a list child; OrderDetailActivityTest
 * reuses all three. serve registers the order counts before each test.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My orders (mine → 全部订单): each row offers the actions of its state; deleting one. */
@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Derived fields carry the code: D1 gives trade number TD1, shop 店D1, goods GD1 named 货D1, and
	 * status text 状态 plus the status.
	 */
	static String order(String code, String status, String category, boolean needComment) {
		return ("{'code':'" + code + "','orderTradeNo':'T" + code + "','currentStatus':'" + status + "','currentStatusValue':'状态" + status
				+ "','needComment':" + needComment + ",'goodsCategory':'" + category + "','shopCode':'GY1','shopName':'店" + code
				+ "','cashPayMoney':'9','orderTime':'2024-05-01 10:00','goodsAmount':'1','money':'9','orderDetails':[{'goodsId':'G"
				+ code + "','goodsName':'货" + code + "','price':'9','number':'1','imgDir':'','goodsImg':''}]}").replace('\'', '"');
	}

	/** OrdersActivity as the mine tab opens it, once its first tab lists the rows. */
	static Activity open(String... orders) throws Exception {
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		// Tag 0 selects the first tab.
		Activity list = Robolectric.buildActivity(OrdersActivity.class, new Intent().putExtra("tag", 0)).setup().get();
		// Only the number of codes matters, not their values: a child at the last index means
		// every expected row is laid out.
		assertTrue(AppDriver.waitFor(() -> row(list, orders.length - 1) != null, 10000));
		return list;
	}

	/**
	 * Returns null for an index with no laid-out child.
	 */
	static View row(Activity orders, int i) {
		return ((ListView) orders.findViewById(R.id.tab_orders_lv)).getChildAt(i);
	}

	@Before
	public void serve() throws Exception {
		server.put("getOrderNum.json", "{\"result\":\"0\",\"ordersNum\":\"3\",\"unpayNum\":\"1\",\"unreceiveNum\":\"0\",\"uncommentNum\":\"1\",\"refundNum\":\"0\"}");
	}

	@Test
	public void eachRowOffersTheActionsOfItsState() throws Exception {
		// Rows keep answer order, so index 0 is D1 and index 3 is D4.
		server.put("getAllOrders.json", "[" + order("D1", "01", "02", false) + "," + order("D9", "09", "02", false) + ","
				+ order("D3", "03", "01", false) + "," + order("D4", "04", "02", true) + "]");
		Activity orders = open("D1", "D9", "D3", "D4");
		assertTrue(AppDriver.shows(orders, "店D1") && AppDriver.shows(orders, "状态09"));
		// Status 01 offers delete then pay, 09 buy again, 03 logistics and confirm receipt, and 04
		// with needComment true only evaluation.
		assertEquals("[删除订单, 付款]", actions(orders, 0).toString());
		assertEquals("[再次购买]", actions(orders, 1).toString());
		assertEquals("[查看物流, 确认收货]", actions(orders, 2).toString());
		assertEquals("[评价]", actions(orders, 3).toString());
	}

	@Test
	public void deleteIsConfirmedThenSentAndTheListReopens() throws Exception {
		server.put("getAllOrders.json", "[" + order("D1", "01", "02", false) + "]").put("deleteUserOrder.txt", "OK");
		Activity orders = open("D1");
		row(orders, 0).findViewById(R.id.item_orderstab_level1_orderDelete).performClick();
		Taps.dialog("确 定");
		assertTrue(server.request("deleteUserOrder").contains("orderCodes=D1"));
		assertTrue(AppDriver.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Deleting from the list finishes the screen and starts OrdersActivity anew instead of
		// updating rows in place.
		assertTrue(orders.isFinishing());
		assertEquals(OrdersActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Texts of the row's action area in layout order.
	 */
	private static java.util.List<String> actions(Activity orders, int i) {
		return AppDriver.texts(row(orders, i).findViewById(R.id.item_orderstab_level1_orderlayout3));
	}
}
