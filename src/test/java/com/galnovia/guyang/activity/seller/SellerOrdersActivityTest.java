/*
 * Opens SellerOrdersActivity with shopId 1 after registering the order counts, the order list and
 * one order detail. It waits for the buyer's name and for the total count 5 in seller_orders_num1.
 * It then taps the order, starts the detail screen that tap launched, and checks that the detail
 * is requested by code DD1 and shows the full goods name.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 订单 on the seller mine tab: the shop's order counts and orders; an order opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrdersActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void orderOpensItsDetail() throws Exception {
		// The list shows the short goods name 代金券 and the detail shows the full one, so seeing
		// 古洋便利店50元代金券 proves the detail reply arrived.
		server.put("shopOrderNum.json", "{\"allNum\":\"5\",\"completeNum\":\"3\",\"unpayNum\":\"1\",\"refundNum\":\"1\"}")
				.put("shopOrderMain.json", "[{\"code\":\"DD1\",\"currentStatusValue\":\"待使用\",\"userName\":\"张古洋\",\"shopCode\":\"GY001\","
						+ "\"money\":\"45\",\"orderDetails\":[{\"goodsName\":\"代金券\",\"price\":\"45\",\"number\":\"1\"}]}]")
				.put("shopOrderDetail.json", "{\"result\":0,\"data\":{\"code\":\"DD1\",\"shopName\":\"古洋便利店\","
						+ "\"detail\":[{\"goodsName\":\"古洋便利店50元代金券\",\"price\":\"45\",\"number\":\"1\"}]}}");
		Sellers.manager();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SellerOrdersActivity.class).putExtra("shopId", "1");
		Activity orders = Robolectric.buildActivity(SellerOrdersActivity.class, it).setup().get();
		// allNum 5 is expected in seller_orders_num1. Both the count reply and the list reply must
		// have arrived before the tap.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(orders, "张古洋")
				&& "5".equals(((TextView) orders.findViewById(R.id.seller_orders_num1)).getText().toString()), 10000));

		// The row is found by the buyer name it shows.
		Taps.on(orders, "张古洋");
		Activity detail = AppDriver.start(AppDriver.nextScreen(orders, 5000));
		// The order is requested by its code, DD1, taken from the list reply.
		assertTrue(server.request("shopOrderDetail").contains("code=DD1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "古洋便利店50元代金券"), 10000));
	}
}
