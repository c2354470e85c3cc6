/*
 * Tests binding the points account from BundIntegralAty opened with type 1, for a logged-in,
 * certified user who has a telephone. The typed name and card number are sent with the user's
 * stored telephone. The reply's score then appears on the CommonFrgmAty screen opened with TAG 7.
 * The test checks the request, the next screen's intent and the balance shown there.
 */
package com.galnovia.guyang.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.view.FormView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding the points account from the settings page's points row, for a certified user with none bound. */
@RunWith(RobolectricTestRunner.class)
public class BundIntegralAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void pointsAccountIsBoundAndItsBalanceShown() throws Exception {
		// The reply's score, 88, is the balance the last screen must show.
		server.put("bindSaCombineUser.json", "{\"result\":0,\"score\":\"88\"}");
		User user = new User();
		user.userType = "01";
		user.isSetCert = true;
		user.telephone = "13012345678";
		StandIn.login(user);
		C.publicKey = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BundIntegralAty.class).putExtra("type", 1);
		Activity bind = Robolectric.buildActivity(BundIntegralAty.class, intent).setup().get();
		((FormView) bind.findViewById(R.id.fv_name)).setText("王五");
		((FormView) bind.findViewById(R.id.fv_cardnumber)).setText("6222020200000000006");
		bind.findViewById(R.id.btn).performClick();
		String sent = server.request("bindSaCombineUser");
		// The telephone is not typed on this screen; it is taken from the logged-in user.
		assertTrue(sent, sent.contains("name=王五") && sent.contains("cardNo=6222020200000000006") && sent.contains("telephone=13012345678"));

		Intent result = AppDriver.nextScreen(bind, 10000);
		assertEquals(CommonFrgmAty.class.getName(), result.getComponent().getClassName());
		// TAG 7 picks the points screen inside CommonFrgmAty.
		assertEquals(7, result.getIntExtra("TAG", 0));
		Activity shown = AppDriver.start(result);
		// The balance label is followed straight by the score from the bind reply.
		assertTrue(AppDriver.shows(shown, "积分余额88"));
	}
}
