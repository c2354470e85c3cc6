/*
 * Checks that a logged-in shop manager starts on a mine tab that shows the shop's figures. Before
 * launch, the test puts answers for the shop data and the shop's member-card totals and logs in
 * the manager through Sellers.manager. The one test then waits for the shop name, the manager
 * label and both amounts.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A logged-in shop manager starts on his mine tab with the shop's figures. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMineSellerTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Launched in setUp, so the test only has to wait for the answers to be rendered.
	 */
	private Activity main;

	@Before
	public void startAsShopManager() throws Exception {
		// The answers are put before launch, because the tab requests them as soon as it is shown.
		server.put("getshopData.json", "{\"result\":0,\"shopId\":\"1\",\"shopCode\":\"GY001\",\"availMoney\":\"3560\",\"shopName\":\"古洋便利店\",\"mark\":4.5,\"shopType\":\"01\"}")
				.put("shopVipCardNum.json", "{\"result\":0,\"data\":{\"shopVipNum\":\"20\",\"shopVipCardAmt\":\"5000\"}}");
		Sellers.manager();
		main = AppDriver.launch();
	}

	@Test
	public void shopFiguresAreShown() {
		// availMoney "3560" and shopVipCardAmt "5000" are both shown with two decimals, as
		// ¥3560.00 and ¥5000.00.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "古洋便利店") && AppDriver.shows(main, "店长：")
				&& AppDriver.shows(main, "¥3560.00") && AppDriver.shows(main, "¥5000.00"), 10000));
	}
}
