/*
 * Walks a logged-out user from the main screen's mine tab to the login screen, switches it to the
 * shop side and feeds a scanned shop QR code back as an activity result, which leads to the
 * registration form. The @Before step fills every field but the second password, so each test
 * decides by that one field whether the passwords match. The first test follows a good form to the
 * create request and the main screen a seller lands on; the second checks that a mismatch stops
 * before any request.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.C;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A shop owner registers a seller account: login screen, shop tab, "商家注册", scan of the shop's QR code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity register;

	@Before
	public void scanShopQrCodeFromLogin() throws Exception {
		server.put("createSyncPersonUser.json", "{\"result\":0,\"needCache\":{\"userCode\":\"S9\",\"userId\":\"9\",\"userType\":\"03\"}}");
		// Starts logged out, so the mine tab's click leads to the login screen that the next lines
		// drive.
		new UserServ(RuntimeEnvironment.getApplication()).clearUser();
		Activity main = AppDriver.launch();
		C.publicKey = null;
		main.findViewById(R.id.rl_mine).performClick();
		Activity login = AppDriver.start(AppDriver.nextScreen(main, 2000));
		login.findViewById(R.id.tv_shopper).performClick();
		login.findViewById(R.id.tv_right).performClick();
		Intent scan = shadowOf(login).getNextStartedActivity();
		// The scan screen's result is given by hand as codedContent; its code parameter GY9 must
		// reach both the QR check request and, later, the create request.
		shadowOf(login).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("codedContent", "http://127.0.0.1/vtobank/shopQrCode.h5?code=GY9"));
		assertTrue(server.request("checkShopQRCode").contains("shopQRcode=GY9"));
		register = AppDriver.start(AppDriver.nextScreen(login, 10000));
		type(R.id.etShopName1, "新店");
		type(R.id.registerName, "13012345678");
		type(R.id.registerCode, "123456");
		type(R.id.registerPass, "abc123");
	}

	@Test
	public void shopIsRegisteredAndItsOwnerLandsOnTheSellerTab() {
		type(R.id.registerPass2, "abc123");
		register.findViewById(R.id.registerImmediately).performClick();
		String created = server.request("createSyncPersonUser");
		assertTrue(created, created.contains("shopCode=GY9") && created.contains("shopName=新店")
				&& created.contains("userType=03") && created.contains("password=abc123"));
		Intent next = AppDriver.nextScreen(register, 10000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The main screen is started with sign 5 after a seller registers, and the stored user's
		// type 03 matches the needCache answer put above.
		assertEquals(5, next.getIntExtra("sign", 0));
		assertEquals("03", new UserServ(register).getUser().userType);
	}

	@Test
	public void mismatchedPasswordsAreShownAndNothingIsSent() {
		type(R.id.registerPass2, "abc124");
		register.findViewById(R.id.registerImmediately).performClick();
		assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
		// The condition never holds, so this only lets half a second pass, long enough for a code
		// check sent by mistake to show up in the count.
		AppDriver.waitFor(() -> false, 500);
		assertEquals(0, server.count("validMobileCode"));
	}

	private void type(int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}
}
