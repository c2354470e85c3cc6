/*
 * Logs in a personal user, opens the mine tab and follows its about item to AboutUsActivity. It
 * checks that the screen shows the bank name served for the splash screen and a version, and that
 * its back control finishes it.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A personal user opens 关于我们 from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void mineTabOpensAboutUsWithBankAndVersion() throws Exception {
		// the bank's name, asked for by the splash screen
		server.put("getHeadQuarterImage.json", "{\"bank_name\":\"测试农商银行\",\"code\":\"T01\",\"shop_card_logo\":\"\"}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);

		Activity main = AppDriver.launch();
		main.findViewById(R.id.rl_mine).performClick();
		AppDriver.waitFor(() -> main.findViewById(R.id.mine_about_us) != null, 5000);
		// Drops the activities started so far, such as those from the launch, so the next one read
		// is the one the about item starts.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.mine_about_us).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());

		Activity about = AppDriver.start(next);
		// 测试农商银行 comes from the getHeadQuarterImage answer put above.
		assertTrue(AppDriver.shows(about, "关于我们") && AppDriver.shows(about, "测试农商银行") && AppDriver.shows(about, "V1.0"));
		about.findViewById(R.id.ll_back).performClick();
		assertTrue(about.isFinishing());
	}
}
