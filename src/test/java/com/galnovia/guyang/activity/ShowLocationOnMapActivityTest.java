/*
 * Reaches ShowLocationOnMapActivity two ways: a web page started through StartAtyServ.goWebView
 * calls jsEnTryMap on its jsObj interface with one comma-separated string, and a shop page's
 * address row is clicked once its detail has loaded. Both check the ll extra the map screen gets,
 * and the first also that the started map shows the name and address.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ReloadJavaScriptInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A place on the map: asked for by a bank page through jsObj.jsEnTryMap, or by a shop page's address row. */
@RunWith(RobolectricTestRunner.class)
public class ShowLocationOnMapActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void aPageAsksForThePlaceItNames() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		CookieSyncManager.createInstance(caller);
		new StartAtyServ(caller).goWebView(Config.subUrl + "/shopList.mobile", "附近商家");
		Activity page = AppDriver.start(shadowOf(caller).getNextStartedActivity());
		WebView web = page.findViewById(R.id.web);
		((ReloadJavaScriptInterface) shadowOf(web).getJavascriptInterface("jsObj")).jsEnTryMap("116.40,39.91,古洋店,中山路1号");

		Intent map = shadowOf(page).getNextStartedActivity();
		// The first two comma-separated fields become ll as one string, in the order given; the
		// third and fourth are shown as the name and address.
		assertEquals("116.40,39.91", map.getStringExtra("ll"));
		Activity shown = AppDriver.start(map);
		assertTrue(AppDriver.shows(shown, "古洋店") && AppDriver.shows(shown, "中山路1号"));
	}

	@Test
	public void aShopsAddressRowShowsTheShop() throws Exception {
		server.put("shopDetail.json", ("{'result':0,'id':'1','code':'GY1','name':'古洋店','address':'中山路8号','telephone':'0571',"
				+ "'mark':'4.5','tLatitude':'30.27','tLongitude':'120.15'}").replace('\'', '"'));
		Activity shop = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shopCode", "GY1")).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(shop, "中山路8号"), 10000));
		shop.findViewById(R.id.address).performClick();

		Intent map = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShowLocationOnMapActivity.class.getName(), map.getComponent().getClassName());
		// Here ll is built from tLongitude and then tLatitude, so 120.15 comes before 30.27
		// although the answer lists the latitude first.
		assertEquals("120.15,30.27", map.getStringExtra("ll"));
		assertEquals("古洋店", map.getStringExtra("name"));
		assertEquals("中山路8号", map.getStringExtra("address"));
	}
}
