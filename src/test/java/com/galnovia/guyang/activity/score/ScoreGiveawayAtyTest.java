/*
 * Checks that giving points away with a red packet count of 0 is refused at once. setUp logs in a
 * user who holds 100 points. The test types 0 packets and 50 points and taps the give button. It
 * then expects the refusal toast and no start of a screen for a result, which means the pay
 * password was never asked.
 */
package com.galnovia.guyang.activity.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Giving points away: a red packet count of 0 is refused before the pay password is asked. */
@RunWith(RobolectricTestRunner.class)
public class ScoreGiveawayAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() {
		User user = new User();
		user.userType = "01";
		// 100 available points, so the 50 given below is within the balance, and only the packet
		// count can cause the refusal.
		user.availScore = "100";
		StandIn.login(user);
	}

	@Test
	public void noRedPacketsIsRefused() {
		// No intent is given; the screen is built with its default intent.
		Activity giveaway = Robolectric.buildActivity(ScoreGiveawayAty.class).setup().get();
		((EditText) giveaway.findViewById(R.id.et_score_num_right)).setText("0");
		((EditText) giveaway.findViewById(R.id.et_score_right)).setText("50");
		// The click checks the fields locally; no server answer is put because none should be
		// needed.
		giveaway.findViewById(R.id.giveaway_btn).performClick();
		assertEquals("红包数量至少为1", ShadowToast.getTextOfLatestToast());
		// A null here means no pay-password screen was started for a result.
		assertNull(shadowOf(giveaway).getNextStartedActivityForResult());
	}
}
