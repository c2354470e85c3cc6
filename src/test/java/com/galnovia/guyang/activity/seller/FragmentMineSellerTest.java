package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A logged-in shop manager starts on his mine tab: the shop's figures, and scanning a customer's joint-card pay code. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMineSellerTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity main;

	@Before
	public void startAsShopManager() throws Exception {
		server.put("getshopData.json", "{\"result\":0,\"shopId\":\"1\",\"shopCode\":\"GY001\",\"availMoney\":\"3560\",\"shopName\":\"古洋便利店\",\"mark\":4.5,\"shopType\":\"01\"}")
				.put("shopVipCardNum.json", "{\"result\":0,\"data\":{\"shopVipNum\":\"20\",\"shopVipCardAmt\":\"5000\"}}");
		Sellers.manager();
		main = AppDriver.launch();
	}

	@Test
	public void shopFiguresAreShown() {
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "古洋便利店") && AppDriver.shows(main, "店长：")
				&& AppDriver.shows(main, "¥3560.00") && AppDriver.shows(main, "¥5000.00"), 10000));
	}

	@Test
	public void scannedCardPayCodeOpensTheCollection() throws Exception {
		server.put("scanVipQrCodeId.json", "{\"result\":0,\"data\":{\"cardName\":\"古洋联名卡\",\"vipQrCodeId\":\"Q77\",\"discountRate\":0.9,\"shopCode\":\"GY001\"}}");
		main.findViewById(R.id.ll_scan_verify).performClick();
		Intent scan = AppDriver.nextScreen(main, 5000);
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "http://bank/scanVipQrCodeId.h5?vipQrCodeId=Q77"));

		assertTrue(server.request("scanVipQrCodeId").contains("vipQrCodeId=Q77"));
		Intent collect = AppDriver.nextScreen(main, 10000);
		assertEquals(SellerCardCollectionActivity.class.getName(), collect.getComponent().getClassName());
		assertEquals(0, collect.getIntExtra("state", -1));
	}
}
