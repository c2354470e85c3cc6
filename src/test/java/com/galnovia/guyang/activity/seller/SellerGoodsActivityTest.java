/*
 * Builds SellerGoodsActivity, searches the goods by name and expects the matching item to show. It
 * then switches to manage mode, selects the item and takes it off the shelf. The sold-out request
 * must carry item id 101 and shop code GY001, and success is reported by the 下架成功 toast.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 商品: searching the goods on sale by name, then taking one off the shelf. */
@RunWith(RobolectricTestRunner.class)
public class SellerGoodsActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void foundGoodsIsTakenDown() throws Exception {
		// soldOutGoods is answered with the plain text OK, which is the reply the 下架成功 toast below
		// depends on.
		server.put("newshopGoods.json", "[{\"id\":\"101\",\"name\":\"古洋便利店50元代金券\",\"typeName\":\"代金券\",\"salePrice\":\"50\",\"tradeCount\":\"36\",\"mark\":\"4.5\"}]")
				.put("soldOutGoods.txt", "OK");
		Sellers.manager();
		Activity goods = Robolectric.buildActivity(SellerGoodsActivity.class).setup().get();
		AppDriver.settle(); // the goods tab's own first load is answered before the search
		((EditText) goods.findViewById(R.id.goods_search_edit)).setText("代金券");
		goods.findViewById(R.id.search_img).performClick();
		// The search calls newshopGoods again, so Sellers.sent looks among its requests for one
		// carrying the name filter.
		assertTrue(Sellers.sent(server, "newshopGoods", "name=代金券"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(goods, "古洋便利店50元代金券"), 10000));

		goods.findViewById(R.id.manage_text).performClick();
		// This wait never succeeds and serves as a 300 pause, so manage mode can switch before the
		// row selector is tapped.
		AppDriver.waitFor(() -> false, 300);
		goods.findViewById(R.id.goods_selector_layout).performClick();
		Taps.on(goods, "下架");
		Taps.dialog("确 定");
		String sent = server.request("soldOutGoods");
		// ids carries the selected goods id 101 from the list reply.
		assertTrue(sent, sent.contains("ids=101") && sent.contains("shopCode=GY001"));
		assertTrue(AppDriver.waitFor(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
