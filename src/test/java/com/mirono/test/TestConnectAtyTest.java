/*
 * Tests the hidden server switch. Typing its keyword into the search title and tapping the title's
 * right button opens TestConnectAty. The typed host, port and name are stored in the DEBUG
 * preferences as two base addresses. A logout request follows, and the app is restarted at
 * SplashActivity.
 */
package com.mirono.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.SplashActivity;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.view.TitleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer's server switch, reached by typing its keyword into the home search. */
@RunWith(RobolectricTestRunner.class)
public class TestConnectAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void typedServerIsStoredAndTheAppRestarts() throws Exception {
		Activity main = AppDriver.launch();
		main.findViewById(R.id.iv_search).performClick();
		// The home search icon opens the search screen, which is started from its intent.
		Activity search = AppDriver.start(AppDriver.nextScreen(main, 5000));
		((TitleView) search.findViewById(R.id.tit)).setSearchText("yinfeng2012");
		search.findViewById(R.id.rl_right_img).performClick();
		// The keyword leads to TestConnectAty instead of to search results.
		Activity connect = AppDriver.start(AppDriver.nextScreen(search, 5000));
		assertEquals(TestConnectAty.class, connect.getClass());

		((EditText) connect.findViewById(R.id.et_ip_port)).setText("127.0.0.1:18081");
		((EditText) connect.findViewById(R.id.et_name)).setText("bank");
		connect.findViewById(R.id.btn).performClick();
		SharedPreferences debug = connect.getSharedPreferences("DEBUG", 0);
		// The base address joins the typed host and port with the typed name as its path.
		assertEquals("http://127.0.0.1:18081/bank", debug.getString("subUrl", ""));
		// The file address uses the same host and port, but its path is weicore, not the typed
		// name.
		assertEquals("http://127.0.0.1:18081/weicore", debug.getString("fileUrl", ""));
		// Saving the new server also sends a logout request.
		assertTrue(server.request("loginOut") != null);
		// The restart is started from the application, not from this screen.
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		AppDriver.waitFor(() -> !Utils.progressDialogIsShow(), 5000); // the logout's spinner ends
	}
}
