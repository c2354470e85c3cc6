package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 商户流水 of a platform merchant: the transfers of all sub-shops with their total, then of one sub-shop. */
@RunWith(RobolectricTestRunner.class)
public class SellerSubShopFlowAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void transfersAreShownThenThoseOfOneSubShop() throws Exception {
		server.put("childrenShopList.json", "{\"result\":0,\"data\":{\"dataList\":[{\"name\":\"东街店\",\"code\":\"GY001-1\",\"id\":\"11\"}]}}")
				.put("transferDetail.json", "{\"result\":0,\"data\":{\"sumMoney\":\"1200\",\"dataList\":[{\"shop_name\":\"东街店\","
						+ "\"tran_date\":{\"time\":1714543200000},\"remit_money\":1200,\"current_status_value\":\"已到账\"}]}}");
		User platform = Sellers.manager(); // 商户流水 is offered to a platform shop only
		platform.shopType = "03";
		StandIn.login(platform);
		Activity flow = Robolectric.buildActivity(SellerSubShopFlowAty.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(flow, "合计：¥1200.00") && AppDriver.shows(flow, "东街店"), 10000));
		AppDriver.settle(); // the sub-shop list, the screen's other first load, is answered before it is picked from

		flow.findViewById(R.id.classification).performClick();
		ListView shops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.goods_name_lv);
		shops.performItemClick(shops.getAdapter().getView(1, null, shops), 1, 1);
		assertTrue(Sellers.sent(server, "transferDetail", "childId=11"));
	}
}
