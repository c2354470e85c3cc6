/*
 * Walks through real-name certification on one screen with three steps. openFromSettings logs in a
 * user who is not certified, opens the screen with type 0 and types the real name. The full test
 * enters an ID number, sends it, waits for step two to show, sets and repeats the pay password,
 * waits for step three, and binds a card with a phone number. After that flow the stored user must
 * be certified, have a pay password and carry the real name. The other test shows that a short ID
 * number is refused before any request is sent.
 */
package com.galnovia.guyang.activity.minesetting;

import static org.junit.Assert.assertEquals;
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

/** Real-name certification from the settings page's certification row: identity, pay password, first bank card. */
@RunWith(RobolectricTestRunner.class)
public class CertificationAtyTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Opened once per test with the real name already typed, so each test starts at step one's ID
	 * field.
	 */
	private Activity cert;

	@Before
	public void openFromSettings() {
		User user = new User();
		user.userType = "01"; // not certified, no pay password
		StandIn.login(user);
		C.publicKey = null;
		// C.publicKey is static and so outlives a single test unless it is cleared before the
		// screen starts.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificationAty.class).putExtra("type", 0);
		cert = Robolectric.buildActivity(CertificationAty.class, intent).setup().get();
		// The name is typed in setUp, so both tests send or refuse with the same name.
		type(R.id.fv_real_name, "王五");
	}

	@Test
	public void identityPayPasswordAndCardCertifyTheUser() {
		type(R.id.fv_id_number, "11010119900101001X");
		cert.findViewById(R.id.btn_step_1_sure).performClick();
		String auth = server.request("userRealNameAuth");
		// Both the real name from setUp and the typed ID number are sent in the auth request.
		assertTrue(auth, auth.contains("realName=王五") && auth.contains("idNum=11010119900101001X"));

		// Step two is only shown after the auth answer arrives, so its fields are typed only after
		// this wait.
		AppDriver.waitFor(() -> cert.findViewById(R.id.ll_step_2).isShown(), 10000);
		type(R.id.fv_transaction_pwd, "123456");
		type(R.id.fv_again_pwd, "123456");
		cert.findViewById(R.id.btn_step_2_sure).performClick();
		// The pay password is sent once both fields hold the same six digits.
		assertTrue(server.request("setPayPasswd").contains("payPasswd=123456"));

		AppDriver.waitFor(() -> cert.findViewById(R.id.ll_step_3).isShown(), 10000);
		type(R.id.fv_cardnumber, "6222020200000000006");
		type(R.id.fv_phone, "13012345678");
		cert.findViewById(R.id.btn_step_3_sure).performClick();
		String card = server.request("bindUserBankCard");
		// The card step sends the typed card number and phone number together.
		assertTrue(card, card.contains("cardNo=6222020200000000006") && card.contains("telephone=13012345678"));
		Intent done = AppDriver.nextScreen(cert, 10000);
		assertEquals(CertificationSuccessAty.class.getName(), done.getComponent().getClassName());
		// A new UserServ reads the user that the screen saved at the end of the flow.
		User saved = new UserServ(cert).getUser();
		assertTrue(saved.isSetCert && saved.hasPayPwd);
		assertEquals("王五", saved.realName);
	}

	@Test
	public void wrongIdNumberIsShownAndNothingIsSent() {
		// Only 10 characters, which the screen refuses with a toast before sending anything.
		type(R.id.fv_id_number, "1101011990");
		cert.findViewById(R.id.btn_step_1_sure).performClick();
		assertEquals("身份证号码有误", ShadowToast.getTextOfLatestToast());
		// Waits 500 ms with a condition that never holds, so a late request would still be
		// counted.
		AppDriver.waitFor(() -> false, 500);
		assertEquals(0, server.count("userRealNameAuth"));
	}

	private void type(int id, String text) {
		((FormView) cert.findViewById(id)).setText(text);
	}
}
