/*
 * Opens UpdatePwdActivity with tag paypwd and hasoldpwd false, as for a user with no pay password
 * yet, and types the first new password in @Before, so each test only chooses the repeat. A
 * matching repeat sends payPasswordSet, finishes the screen with a toast and marks the stored user
 * as having a pay password; a different repeat shows a toast and sends nothing.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Setting a pay password from the settings page's pay password row, when none is set yet. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity pwd;

	@Before
	public void openFromSettings() throws Exception {
		server.put("payPasswordSet.json", "{\"result\":0}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		C.publicKey = null;
		// as AccountPersonFrgm's uiv_paypwd starts it for a user without a pay password
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class)
				.putExtra("tag", "paypwd").putExtra("hasoldpwd", false);
		pwd = Robolectric.buildActivity(UpdatePwdActivity.class, intent).setup().get();
		((FormView) pwd.findViewById(R.id.fv_new_pwd)).setText("123456");
	}

	@Test
	public void payPasswordIsSetAndRemembered() {
		((FormView) pwd.findViewById(R.id.fv_new_pwd2)).setText("123456");
		pwd.findViewById(R.id.btn).performClick();
		String sent = server.request("payPasswordSet");
		// With hasoldpwd false the request carries no currentPassword field.
		assertTrue(sent, sent.contains("password=123456") && !sent.contains("currentPassword"));
		assertTrue(AppDriver.waitFor(pwd::isFinishing, 10000));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The user is read back through a new UserServ, so the flag must have been written to
		// storage, not only to the screen's own copy.
		assertTrue(new UserServ(pwd).getUser().hasPayPwd);
	}

	@Test
	public void mismatchedPasswordsAreShownAndNothingIsSent() {
		((FormView) pwd.findViewById(R.id.fv_new_pwd2)).setText("123457");
		pwd.findViewById(R.id.btn).performClick();
		assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
		// A half-second pause that never ends early, so a request sent late would still be
		// counted.
		AppDriver.waitFor(() -> false, 500);
		assertEquals(0, server.count("payPasswordSet"));
		assertFalse(pwd.isFinishing());
	}
}
