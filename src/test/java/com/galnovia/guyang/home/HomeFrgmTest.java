/*
 * Drives the home tab from a launched main screen, using one canned home-data reply that holds one
 * city, one featured shop and a service telephone. Before each test, serve clears the stored user,
 * the saved area preferences and the static area fields on User, so neither test starts with an
 * area already chosen. The first test follows the featured shop to its detail screen and the
 * service icon to the dialler. The second sets a located address inside the listed city, accepts
 * the switch prompt, and then picks "all" in the city list, checking the stored area code after
 * each step.
 */
package com.galnovia.guyang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.CitiesActivity;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home tab: featured shops and the service number from the server; the area prompt and the city list. */
@RunWith(RobolectricTestRunner.class)
public class HomeFrgmTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void serve() throws Exception {
		// Single quotes keep the JSON readable and are swapped for double quotes. As a result, no
		// value in this reply may contain a quote.
		server.put("getHomeData.json", ("{'result':0,'data':{'hasNewMsg':'N','telephone':'0571-1234','cityList':[{'code':'3301','name':'古洋市'}],"
				+ "'shopList':[{'code':'S7','imgUrl':'','name':'测试好店','discount':'','discountTypeDesc':''}]}}").replace('\'', '"'));
		new UserServ(RuntimeEnvironment.getApplication()).clearUser();
		RuntimeEnvironment.getApplication().getSharedPreferences("userArea", Context.MODE_PRIVATE).edit().clear().commit();
		// These static fields are reset beside the preferences, so an area left by an earlier test
		// cannot reach the prompt or the address label.
		User.areaName = "";
		User.areaCode = "";
	}

	@After
	public void noAddress() {
		// System properties are JVM-wide, so the address set by the location test would otherwise
		// carry into later tests.
		System.clearProperty("guyang.address");
	}

	@Test
	public void featuredShopOpensItsPageAndServiceNumberIsDialled() throws Exception {
		Activity main = AppDriver.launch();
		// The shop's discount fields are empty, yet the 尽享优惠 text is still expected on screen next
		// to its name.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "测试好店") && AppDriver.shows(main, "尽享优惠"), 10000));
		((ViewGroup) main.findViewById(R.id.gv_shopper)).getChildAt(0).performClick();
		// The grid's first child is the only shop in the reply, so the detail screen must receive
		// its code, S7.
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("S7", shop.getStringExtra("shopCode"));

		// The service icon dials the telephone from the home data. It uses ACTION_DIAL, so the
		// number is only shown in the dialler, not called.
		main.findViewById(R.id.iv_kefu).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-1234", dial.getDataString());
	}

	@Test
	public void locationInAListedCityOffersTheSwitchAndTheCityListSetsItBack() throws Exception {
		// The located address names the one city in cityList, which is what triggers the prompt to
		// switch to 古洋市.
		System.setProperty("guyang.address", "浙江省古洋市中心街8号");
		Activity main = AppDriver.launch();
		// The prompt appears only after the home data and the location are both in, so the test
		// waits for any dialog.
		assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("您当前位置发生变化，是否切换到 古洋市", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
		// Confirming sets the address label to the city's name and stores its code, 3301, under
		// areaCode in userArea.
		prompt.findViewById(R.id.sure_tv).performClick();
		TextView area = (TextView) main.findViewById(R.id.tv_addr);
		assertEquals("古洋市", area.getText().toString());
		assertEquals("3301", main.getSharedPreferences("userArea", Context.MODE_PRIVATE).getString("areaCode", ""));

		main.findViewById(R.id.ll_addr).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(CitiesActivity.class.getName(), pick.getComponent().getClassName());
		// The city list is started from the intent the address tap produced, so it runs as a
		// screen of its own.
		Activity cities = AppDriver.start(pick);
		assertTrue(AppDriver.shows(cities, "古洋市"));
		// Tapping "all" closes the city list and stores area code "0" in place of 3301.
		cities.findViewById(R.id.tvAll).performClick();
		assertTrue(cities.isFinishing());
		assertEquals("0", main.getSharedPreferences("userArea", Context.MODE_PRIVATE).getString("areaCode", ""));
	}
}
