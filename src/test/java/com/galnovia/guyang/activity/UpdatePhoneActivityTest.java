/*
 * Opens UpdatePhoneActivity with the old number, as the settings page does, and in @Before takes
 * the first step: the screen asks setMobileNoCheckOld for a check number, the code button asks for
 * a code to the old phone, and a code is typed. The check number from each step's answer, 1111
 * then 2222, is sent as checkNum_qwe with the code request that follows it. One test confirms the
 * old code, moves to the new-phone step, confirms a second code and checks the result handed back;
 * the other makes the code check fail and stays on the first step.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.C;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the bound phone from the settings page: a code to the old phone, then a code to the new one. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity phone;

	@Before
	public void openFromSettings() throws Exception {
		server.put("setMobileNoCheckOld.json", "{\"result\":0,\"needCache\":{\"checkNum\":\"1111\"}}")
				.put("setMobileNoCheckNew.json", "{\"result\":0,\"needCache\":{\"checkNum\":\"2222\"}}")
				.put("mobileNoSet.json", "{\"result\":0,\"code\":0}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		C.publicKey = null;
		// as AccountPersonFrgm's uiv_telephone starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePhoneActivity.class).putExtra("phone", "13012345678");
		phone = Robolectric.buildActivity(UpdatePhoneActivity.class, intent).setup().get();
		server.request("setMobileNoCheckOld");
		AppDriver.waitFor(() -> false, 1000); // its check number arrives
		phone.findViewById(R.id.tbtn_validate_code).performClick();
		String sent = server.request("sendValidCode");
		// validType 07 is sent for the old phone here, and 06 for the new phone later.
		assertTrue(sent, sent.contains("number=13012345678") && sent.contains("validType=07") && sent.contains("checkNum_qwe=1111"));
		type(R.id.et_msg_code, "111111");
	}

	@Test
	public void newPhoneIsBoundAfterBothCodes() {
		phone.findViewById(R.id.btn_sure).performClick();
		assertTrue(server.request("setMobileNoCheckNew") != null);
		AppDriver.waitFor(() -> false, 1000); // its check number arrives
		// The title becomes 修改手机号 when the screen moves to the new-phone step; in the failure test
		// it stays 验证绑定手机.
		assertEquals("修改手机号", title());

		type(R.id.et_myphone, "13987654321");
		phone.findViewById(R.id.tbtn_validate_code).performClick();
		assertTrue(AppDriver.waitFor(() -> server.count("sendValidCode") == 2, 10000));
		String sent = server.last("sendValidCode");
		assertTrue(sent, sent.contains("number=13987654321") && sent.contains("validType=06") && sent.contains("checkNum_qwe=2222"));
		type(R.id.et_msg_code, "222222");
		phone.findViewById(R.id.btn_sure).performClick();
		assertTrue(server.request("mobileNoSet").contains("telephone=13987654321"));
		assertTrue(AppDriver.waitFor(phone::isFinishing, 10000));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The new number is handed back to the caller as phoneNumber in the result intent.
		assertEquals("13987654321", shadowOf(phone).getResultIntent().getStringExtra("phoneNumber"));
	}

	@Test
	public void wrongCodeKeepsTheOldPhoneStep() throws Exception {
		// Put before the confirm click, so the code check answers with result 1 and the message
		// the screen then shows as a toast.
		server.put("validMobileCode.json", "{\"result\":1,\"code\":1,\"msg\":\"验证码错误\"}");
		phone.findViewById(R.id.btn_sure).performClick();
		assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("验证绑定手机", title());
		assertEquals(0, server.count("setMobileNoCheckNew"));
	}

	private String title() {
		return ((TextView) phone.findViewById(R.id.tv_head_title)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) phone.findViewById(id)).setText(text);
	}
}
