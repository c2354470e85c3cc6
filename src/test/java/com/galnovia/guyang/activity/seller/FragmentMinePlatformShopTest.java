/*
 * Checks the mine tab of a platform shop, whose shopType is "03". The test puts a shop answer with
 * that type, logs in a manager with the same type and launches the app. Once the shop name shows,
 * it taps two grid items through the local tap helper: 商户流水 must open the sub-shop flow screen,
 * and 收银台 must only toast that platform shops are not served and start nothing.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab of a platform shop (shopType 03): 商户流水 opens the sub-shops' cash flow, 收银台 is not offered. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMinePlatformShopTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void subShopFlowIsOfferedAndTheCashierIsNot() throws Exception {
		server.put("getshopData.json", "{\"result\":0,\"shopId\":\"5\",\"shopCode\":\"GY005\",\"availMoney\":\"8650\",\"shopName\":\"古洋商城\",\"mark\":4.8,\"shopType\":\"03\"}");
		// Sellers.manager returns the manager user; its shopType is changed and login is called
		// again with it, so the launched app sees type 03.
		User user = Sellers.manager();
		user.shopType = "03";
		StandIn.login(user);
		// launch starts the app's first screen, which for a logged-in manager holds the grid
		// checked below.
		Activity main = AppDriver.launch();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "古洋商城"), 10000));
		GridView grid = (GridView) main.findViewById(R.id.gv);

		tap(grid, "商户流水");
		assertEquals(SellerSubShopFlowAty.class.getName(), AppDriver.nextScreen(main, 5000).getComponent().getClassName());
		// Taking the started intent for 商户流水 above leaves the queue empty, so the null check below
		// covers only 收银台.
		tap(grid, "收银台");
		assertEquals("平台商户暂不提供此服务", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Builds each grid item from the adapter with no view to reuse, reads its texts, and clicks
	 * the first item that contains the label. The position is passed both as the position and as
	 * the id. If no item matches, an AssertionError names the missing label.
	 */
	private static void tap(GridView grid, String label) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (AppDriver.texts(item).contains(label)) {
				grid.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError("no grid item " + label);
	}
}
