/*
 * Opens the life tab with three services from the server and checks each grid cell, in the
 * answer's order. isPutAway 01 marks a closed service, which only shows a toast and starts
 * nothing. An open service starts its screen, chosen by paymentType.
 */
package com.galnovia.guyang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.live.LiveMainListAty;
import com.galnovia.guyang.live.MobileRechargeAty;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 生活 tab: the services the server offers, closed ones refused, open ones opening their screen. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyLiveTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void servicesAreShownAndOpenTheirScreens() throws Exception {
		server.put("getAvailableFun.json", ("{'result':0,'data':{'dataList':[{'typeName':'手机充值','isPutAway':'00','paymentType':'01'},"
				+ "{'typeName':'生活缴费','isPutAway':'00','paymentType':'02'},{'typeName':'城市服务','isPutAway':'01','paymentType':'03'}]}}")
				.replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Activity main = AppDriver.launch();
		main.findViewById(R.id.rl_shops).performClick();
		// Waiting for the last service name ensures all three cells are built before they are
		// clicked.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "城市服务"), 10000));
		GridView services = (GridView) main.findViewById(R.id.gv);

		// Cell 2, with isPutAway 01, must be refused.
		services.getChildAt(2).performClick();
		assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		services.getChildAt(0).performClick();
		// paymentType 01 opens MobileRechargeAty and is passed on as the paymentType extra; 02
		// opens LiveMainListAty.
		Intent topUp = shadowOf(main).getNextStartedActivity();
		assertEquals(MobileRechargeAty.class.getName(), topUp.getComponent().getClassName());
		assertEquals("01", topUp.getStringExtra("paymentType"));
		services.getChildAt(1).performClick();
		assertEquals(LiveMainListAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
