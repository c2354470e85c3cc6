/*
 * Covers the password gate in front of the no-password payment settings. The @Before method logs
 * in through CardJobs.person, puts answers for the password check, the card's current limit of 200
 * and the two limit choices, then opens AuthenticationAty for account V_1. After a correct
 * password the settings screen shows the 200 limit. Choosing 500 sends noCheckAmt=500 and finishes
 * the chooser, and the switch then sends noCheckAmt=0. A result of 1 from checkPayPassword must
 * toast its msg and leave the gate open.
 */
package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.view.keyboard.widget.VirtualKeyboardView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Small no-password card payment, from the card detail's 免密支付: the pay password, the switch, the limit. */
@RunWith(RobolectricTestRunner.class)
public class AvoidPwdPayAtyTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity auth;

	@Before
	public void openPasswordCheck() throws Exception {
		CardJobs.person(server);
		server.put("checkPayPassword.json", "{\"result\":0}")
				.put("getShopVipAccByNo.json", "{\"result\":0,\"data\":{\"noCheckAmt\":200}}")
				.put("getNoCheckAmt.json", "{\"result\":0,\"data\":{\"dataList\":[{\"name\":\"200元/笔\",\"value\":\"200\"},{\"name\":\"500元/笔\",\"value\":\"500\"}]}}");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), AuthenticationAty.class).putExtra("accountNo", "V_1");
		auth = Robolectric.buildActivity(AuthenticationAty.class, it).setup().get();
	}

	@Test
	public void afterThePasswordTheLimitIsShownChangedAndSwitchedOff() throws Exception {
		type("123456");
		assertTrue(server.request("checkPayPassword").contains("payPassword=123456"));
		Activity avoid = AppDriver.start(AppDriver.nextScreen(auth, 10000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(avoid, "200元/笔"), 10000));

		avoid.findViewById(R.id.rlAvoidPwdAmount).performClick();
		// The amount chooser is started for a result, so it is read from
		// getNextStartedActivityForResult and not from getNextStartedActivity.
		Activity amounts = AppDriver.start(shadowOf(avoid).getNextStartedActivityForResult().intent);
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(amounts, "500元/笔"), 10000));
		((ListView) amounts.findViewById(R.id.nopsw_lv)).performItemClick(null, 1, 1);
		assertTrue(server.request("updateVipPayNoCheckAmt").contains("noCheckAmt=500"));
		assertTrue(AppDriver.waitFor(amounts::isFinishing, 10000));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		avoid.findViewById(R.id.ivHandle).performClick();
		// last and not request: the earlier 500 request is already recorded, and only the newest
		// one must carry 0.
		assertTrue(AppDriver.waitFor(() -> server.last("updateVipPayNoCheckAmt").contains("noCheckAmt=0"), 10000));
	}

	@Test
	public void wrongPasswordShowsTheMessage() throws Exception {
		// Replaces the answer put in the @Before method, so the check fails for this test only.
		server.put("checkPayPassword.json", "{\"result\":1,\"code\":\"40010\",\"msg\":\"支付密码错误\"}");
		type("111111");
		assertTrue(AppDriver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(auth.isFinishing());
	}

	/** Keypad positions 0-8 are "1"-"9", 10 is "0". */
	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			// Subtracting '1' maps '1' to '9' onto 0 to 8, and '0' goes to 10; "123456" presses
			// positions 0 to 5. Position 9 is never pressed, and a character that is not a digit
			// would give a position outside the keypad.
			int position = c == '0' ? 10 : c - '1';
			((VirtualKeyboardView) auth.findViewById(R.id.virtualKeyboardView)).getGridView().performItemClick(null, position, position);
		}
	}
}
