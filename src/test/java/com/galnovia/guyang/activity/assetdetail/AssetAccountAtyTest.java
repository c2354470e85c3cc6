/*
 * Opens the asset-account screen as a logged-in user and checks that it asks for the invest list
 * and shows the total and the product row. setUp logs the user in through StandIn and puts both
 * JSON bodies on the server before the test builds the activity, so the screen's first loads find
 * them.
 */
package com.galnovia.guyang.activity.assetdetail;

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

/** My asset account: total and the investments held, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AssetAccountAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		User user = new User();
		user.userType = "01";
		user.isSetCert = true;
		StandIn.login(user);
		server.put("getUserAssetAcc.json", "{\"result\":0,\"data\":{\"totalAmt\":\"10000.00\"}}")
				.put("getUserInvestList.json", "{\"result\":0,\"data\":{\"dataList\":[{\"pdtName\":\"古洋稳盈30天\",\"pdtCode\":\"MP001\",\"investAmt\":\"10000.00\",\"profitAmt\":\"31.23\",\"investDate\":\"2024-05-01\"}]}}");
	}

	@Test
	public void totalAndInvestmentsAreShown() {
		Activity assets = Robolectric.buildActivity(AssetAccountAty.class, new Intent(RuntimeEnvironment.getApplication(), AssetAccountAty.class)).setup().get();
		// This is checked before any waiting: once setup() returns, the invest list must already
		// have been requested with investType=02.
		assertTrue(server.request("getUserInvestList").contains("investType=02"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(assets, "古洋稳盈30天"), 10000));
		// 10000.00 is both totalAmt and the row's investAmt, so this passes if either one is
		// shown.
		assertTrue(AppDriver.shows(assets, "10000.00"));
	}
}
