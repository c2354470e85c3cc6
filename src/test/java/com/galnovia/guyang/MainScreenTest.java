/*
 * Drives the app from its launcher into MainActivity, with StandIn answering requests from a
 * per-test folder. The first test checks that the home tab renders a served shop. The second
 * checks that the mine tab opens login when nobody is logged in, and otherwise shows a fragment
 * picked by user type. Each test starts from the same home data and an emptied user cache, so no
 * login carries over from an earlier test.
 */
package com.galnovia.guyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.fragment.FragmentMine;
import com.galnovia.guyang.fragment.FragmentMineSeller;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher to MainActivity, the home tab filled from the server, and the mine tab's branches. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void serve() throws Exception {
		// A single shop with discount 0.85, which the first test expects to appear as 优惠买单8.5折.
		server.put("getHomeData.json", "{\"result\":0,\"data\":{\"hasNewMsg\":\"N\",\"cityList\":[],"
						+ "\"shopList\":[{\"code\":\"T1\",\"imgUrl\":\"\",\"name\":\"测试好店\",\"discount\":\"0.85\",\"discountTypeDesc\":\"01\"}]}}");
		// Clears any user an earlier test saved, so the mine tab starts out logged out.
		new UserServ(RuntimeEnvironment.getApplication()).clearUser();
	}

	@Test
	public void launcherReachesMainAndHomeShowsServedShop() throws Exception {
		Activity main = AppDriver.launch();
		assertTrue(main instanceof MainActivity);
		// The home data comes back asynchronously, so the shop name gets up to 15 s to appear.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "测试好店"), 15000));
		assertTrue(AppDriver.shows(main, "优惠买单8.5折"));
	}

	@Test
	public void mineTabFollowsWhoIsLoggedIn() throws Exception {
		Activity main = AppDriver.launch();
		// With nobody logged in, the tap starts LoginActivity instead of switching to a fragment.
		main.findViewById(R.id.rl_mine).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// User type 01 gets FragmentMine and 03 gets FragmentMineSeller; each call logs in anew
		// before tapping.
		assertEquals(FragmentMine.class, mineTabAs(main, "01").getClass());
		assertEquals(FragmentMineSeller.class, mineTabAs(main, "03").getClass());
	}

	/**
	 * Logs in a user of the given type, taps the mine tab again, waits up to 1 s on a condition
	 * that never holds, then returns the first fragment that isn't hidden, or null when every one
	 * is.
	 */
	private Fragment mineTabAs(Activity main, String userType) {
		User user = new User();
		user.userType = userType;
		user.userName = "tester";
		StandIn.login(user);
		main.findViewById(R.id.rl_mine).performClick();
		AppDriver.waitFor(() -> false, 1000);
		for (Fragment shown : main.getFragmentManager().getFragments()) {
			if (!shown.isHidden()) {
				return shown;
			}
		}
		return null;
	}
}
