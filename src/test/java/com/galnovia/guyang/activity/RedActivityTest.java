/*
 * Checks that an unused red packet from the bonusMain answer appears on RedActivity with its name,
 * its spending threshold and its end day. setUp logs in a user and registers the canned answer
 * before the test builds the screen, so the request the screen sends on start finds it.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My red packets (抵码券), from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class RedActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		User user = new User();
		user.userType = "01";
		user.isSetCert = true;
		StandIn.login(user);
		// Only unUseBonus holds an entry and the other four lists are empty, so any row shown
		// comes from this one bonus.
		server.put("bonusMain.json", "{\"unUseBonus\":[{\"parValue\":\"10\",\"bonusName\":\"古洋红包\",\"consumeAmount\":\"50\",\"bonusType\":\"1\",\"disusedTime\":\"2024-12-31 23:59:59\"}],"
				+ "\"frozenBonus\":[],\"usedBonus\":[],\"expiredBonus\":[],\"disusedBonus\":[]}");
	}

	@Test
	public void unusedRedPacketsAreListed() {
		Activity red = Robolectric.buildActivity(RedActivity.class, new Intent(RuntimeEnvironment.getApplication(), RedActivity.class)).setup().get();
		server.request("bonusMain");
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(red, "古洋红包"), 10000));
		// consumeAmount "50" is shown with two decimals, as 满50.00元可用, and the end time is matched
		// only by its day part.
		assertTrue(AppDriver.shows(red, "满50.00元可用") && AppDriver.shows(red, "2024-12-31"));
	}
}
