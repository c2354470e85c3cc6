/*
 * Drives the seller's voucher-record screen against canned server answers. The shop manager logs
 * in, and the screen loads the shop's goods and the latest redeemed vouchers. Picking a goods from
 * the classification popup must then request the records filtered to that goods' code.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 验证历史: the latest redeemed vouchers, then those of one goods picked from the shop's goods. */
@RunWith(RobolectricTestRunner.class)
public class SellerVerifyRecordsActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void recordsAreShownThenFilteredByGoods() throws Exception {
		server.put("goodsName.json", "[{\"name\":\"双人套餐\",\"code\":\"G7\"}]")
				.put("ticketHistory.json", "{\"ticket\":[{\"usePassword\":\"1234 5678 9011\",\"opTime\":{\"time\":1714187400000},"
						+ "\"goodsName\":\"双人套餐\",\"totalMoney\":\"98.00\"}]}");
		// Logs the manager in before the activity starts, so the goods request can carry the shop
		// code GY001 checked below.
		Sellers.manager();
		Activity records = Robolectric.buildActivity(SellerVerifyRecordsActivity.class).setup().get();
		assertTrue(server.request("goodsName").contains("shopCode=GY001"));
		assertTrue(AppDriver.texts(records.getWindow().getDecorView()).toString(), AppDriver.waitFor(() -> AppDriver.shows(records, "1234 5678 9011") && AppDriver.shows(records, "98.00"), 10000));
		AppDriver.settle(); // the goods list, the screen's other first load, is answered before it is picked from

		records.findViewById(R.id.classification).performClick();
		ListView goods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.goods_name_lv);
		// Clicking position 1 of the popup list must lead to a records request with goodsCode=G7,
		// the code of the single goods answered.
		goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
		assertTrue(Sellers.sent(server, "ticketHistory", "goodsCode=G7"));
		assertTrue(AppDriver.shows(records, "双人套餐"));
	}
}
