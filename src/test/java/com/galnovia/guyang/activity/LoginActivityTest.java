/*
 * Launches the app through AppDriver with nobody logged in, taps the mine tab and fills the login
 * form, then checks the login calls sent, the user stored and the mine fragment shown afterwards.
 * openLoginFromMineTab clears any stored user, registers answers for loginMobile and userAccount,
 * and leaves the login screen with phone and code filled for each test. Each test taps the login
 * button, waits for that screen to finish, and hands a result back to main so its mine tab
 * reflects the user now stored.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.fragment.FragmentMine;
import com.galnovia.guyang.fragment.FragmentMineSeller;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in with an SMS code from the mine tab, as a person does when nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * main is the launched app and login the screen its mine tab started; both are set anew before
	 * each test.
	 */
	private Activity main;
	private Activity login;

	@Before
	public void openLoginFromMineTab() throws Exception {
		new UserServ(RuntimeEnvironment.getApplication()).clearUser();
		server.put("loginMobile.json", "{\"result\":0,\"needCache\":{\"userCode\":\"U9\",\"userId\":\"9\",\"userType\":\"01\"}}")
				.put("userAccount.json", "{\"result\":0,\"userName\":\"测试用户\",\"telephone\":\"13012345678\"}");
		main = AppDriver.launch();
		// With nobody logged in, the mine tab starts the login screen.
		main.findViewById(R.id.rl_mine).performClick();
		// nextScreen gets up to 2000 ms to return the intent main started.
		login = AppDriver.start(AppDriver.nextScreen(main, 2000));
		((FormView) login.findViewById(R.id.fv_login_account)).setText("13012345678");
		((FormView) login.findViewById(R.id.fv_code)).setText("123456");
	}

	@Test
	public void smsCodeLoginOpensTheMineTab() {
		login.findViewById(R.id.btn).performClick();
		assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
		// Sent with userType 01 because the shop tab was not chosen.
		assertTrue(server.last("loginMobile").contains("userType=01"));
		// The code from the answer's needCache is what UserServ now returns.
		assertEquals("U9", new UserServ(login).getUser().code);

		// Robolectric delivers activity results only when asked, so main is handed the login's
		// result here.
		shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_CANCELED, null);
		// A condition that is never true makes waitFor let the full 500 ms pass for the tab to
		// change.
		AppDriver.waitFor(() -> false, 500);
		assertEquals(FragmentMine.class, shownFragment().getClass());
	}

	/**
	 * Returns the last fragment that is not hidden, or null when every fragment is hidden or there
	 * are none.
	 */
	private Fragment shownFragment() {
		Fragment shown = null;
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				shown = f;
			}
		}
		return shown;
	}

	@Test
	public void wrongCodeIsShownAndNobodyIsLoggedIn() throws Exception {
		// result 1 on the code check makes the login fail with this message.
		server.put("validMobileCode.json", "{\"result\":1,\"code\":1,\"msg\":\"验证码错误\"}");
		login.findViewById(R.id.btn).performClick();
		assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(login.isFinishing());
		// No loginMobile request at all: the failed code check stops the flow before it.
		assertEquals(0, server.count("loginMobile"));
		assertEquals("", new UserServ(login).getUser().userType);
	}

	@Test
	public void sellerPasswordLoginOpensTheSellerMineTab() throws Exception {
		// Answer for the shop password login, which sends userType 03.
		server.put("loginPerson_03.json", "{\"result\":0,\"needCache\":{\"userCode\":\"S3\",\"userId\":\"3\",\"userType\":\"03\"}}");
		C.publicKey = null;
		login.findViewById(R.id.tv_shopper).performClick();
		login.findViewById(R.id.tv_left).performClick(); // shop tab: SMS code -> password
		((FormView) login.findViewById(R.id.fv_pwd)).setText("abc123");
		login.findViewById(R.id.btn).performClick();
		assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
		String sent = server.last("loginPerson");
		// The phone number typed earlier goes out as userName, beside the password and the shop
		// user type.
		assertTrue(sent, sent.contains("userName=13012345678") && sent.contains("password=abc123") && sent.contains("userType=03"));

		shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_CANCELED, null);
		AppDriver.waitFor(() -> false, 500);
		// A shop user gets FragmentMineSeller on the mine tab instead of FragmentMine.
		assertEquals(FragmentMineSeller.class, shownFragment().getClass());
	}
}
