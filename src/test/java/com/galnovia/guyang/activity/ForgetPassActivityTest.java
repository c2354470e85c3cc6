/*
 * Walks ForgetPassActivity's three steps on a single forget_submit button that moves to the next
 * step. setUp logs out, starts the screen with the extras the login screen would pass for a
 * personal user, and lets check number 4321 arrive. It then enters the phone, reaches the code
 * step, asks for an SMS code and types the code. The tests finish the reset and log in, fail at
 * the code check, or fail at the new password. Each failure is set up by overriding one answer.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.C;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A forgotten login password, reset from the login screen's "忘记密码" in three steps, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity forget;

	@Before
	public void openFromLogin() throws Exception {
		// checkNum 4321 must come back as checkNum_qwe in sendValidCode, and loginPerson logs in
		// user U5.
		server.put("setMobileNoCheckOld.json", "{\"result\":0,\"needCache\":{\"checkNum\":\"4321\"}}")
				.put("loginPerson.json", "{\"result\":0,\"needCache\":{\"userCode\":\"U5\",\"userId\":\"5\",\"userType\":\"01\"}}");
		C.publicKey = null;
		// Starting logged out lets the success test see the reset itself log the user in.
		new UserServ(RuntimeEnvironment.getApplication()).clearUser();
		User.isLogin = false;
		// as LoginActivity's goForgetPwd(0, "01") starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPassActivity.class)
				.putExtra("isLogin", 0).putExtra("userType", "01");
		forget = Robolectric.buildActivity(ForgetPassActivity.class, intent).setup().get();
		server.request("setMobileNoCheckOld");
		AppDriver.waitFor(() -> false, 1000); // its check number arrives
		type(R.id.et_step1_phone, "13012345678");
		forget.findViewById(R.id.forget_submit).performClick();
		// One submit with the phone shows the code step.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.rl_verify_phone).getVisibility());
		forget.findViewById(R.id.tbtn_validate_code).performClick();
		assertTrue(server.request("sendValidCode").contains("checkNum_qwe=4321"));
		type(R.id.et_msg_code, "123456");
	}

	@Test
	public void newPasswordIsSetAndTheUserLoggedIn() {
		forget.findViewById(R.id.forget_submit).performClick();
		// The second submit checks the code and then asks findPasswordStep2 for the same phone.
		assertTrue(server.request("findPasswordStep2").contains("telephone=13012345678"));
		assertTrue(AppDriver.waitFor(() -> forget.findViewById(R.id.ll_pwd).getVisibility() == View.VISIBLE, 10000));

		type(R.id.ed_new_pwd, "abc123");
		type(R.id.ed_new_pwd2, "abc123");
		forget.findViewById(R.id.forget_submit).performClick();
		String step3 = server.request("findPasswordStep3");
		assertTrue(step3, step3.contains("password=abc123") && step3.contains("type=0"));
		// After step 3 succeeds, the screen logs in with the phone as the user name.
		assertTrue(server.request("loginPerson").contains("userName=13012345678"));
		assertTrue(AppDriver.waitFor(() -> User.isLogin, 10000));
		// The stored user has code U5, taken from the loginPerson answer.
		assertEquals("U5", new UserServ(forget).getUser().code);
	}

	@Test
	public void wrongCodeIsShownAndTheStepStays() throws Exception {
		server.put("validMobileCode.json", "{\"result\":1,\"code\":1,\"msg\":\"验证码错误\"}");
		forget.findViewById(R.id.forget_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A rejected code never reaches step 2, and the password fields stay hidden.
		assertEquals(0, server.count("findPasswordStep2"));
		assertEquals(View.GONE, forget.findViewById(R.id.ll_pwd).getVisibility());
	}

	@Test
	public void aRefusedNewPasswordIsShownAndNobodyIsLoggedIn() throws Exception {
		server.put("findPasswordStep3.json", "{\"result\":1,\"code\":1,\"msg\":\"验证码已失效\"}");
		forget.findViewById(R.id.forget_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> forget.findViewById(R.id.ll_pwd).getVisibility() == View.VISIBLE, 10000));
		type(R.id.ed_new_pwd, "abc123");
		type(R.id.ed_new_pwd2, "abc123");
		forget.findViewById(R.id.forget_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> "验证码已失效".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A refused step 3 logs no one in and leaves the screen open.
		assertEquals(0, server.count("loginPerson"));
		assertFalse(forget.isFinishing());
	}

	private void type(int id, String text) {
		((EditText) forget.findViewById(id)).setText(text);
	}
}
