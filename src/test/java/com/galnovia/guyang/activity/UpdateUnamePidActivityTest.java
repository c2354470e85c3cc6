/*
 * Opens UpdateUnamePidActivity with tag uname and the current name, as the settings page's user
 * name row does. A valid new name is sent as nickName to updateNickName, the screen finishes with
 * a toast, and a broadcast carries the new name back to the settings page; an empty name is
 * refused with the naming rule's toast and no request.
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

/** Renaming the account from the settings page's user name row. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUnamePidActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity rename;

	@Before
	public void openFromSettings() {
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		C.publicKey = null;
		// as AccountPersonFrgm's uiv_username starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUnamePidActivity.class)
				.putExtra("tag", "uname").putExtra("uname", "张古洋");
		rename = Robolectric.buildActivity(UpdateUnamePidActivity.class, intent).setup().get();
	}

	@Test
	public void newNameIsSentAndHandedToTheSettingsPage() {
		((EditText) rename.findViewById(R.id.et_name)).setText("李四");
		rename.findViewById(R.id.btn_true).performClick();
		assertTrue(server.request("updateNickName").contains("nickName=李四"));
		assertTrue(AppDriver.waitFor(rename::isFinishing, 10000));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The first broadcast the application sent is taken, so the rename's broadcast must be the
		// first one in this test.
		Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.galnovia.guyang.activity.CommonFrgmAty", told.getAction());
		assertEquals("李四", told.getStringExtra("name"));
	}

	@Test
	public void emptyNameIsRefused() {
		((EditText) rename.findViewById(R.id.et_name)).setText("");
		rename.findViewById(R.id.btn_true).performClick();
		// The toast states the rule: start with a Chinese character or a Latin letter, with 2 to
		// 14 characters in all, which an empty name fails.
		assertEquals("以中文或英文字母开头，需2-14个字符", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> false, 500);
		assertEquals(0, server.count("updateNickName"));
	}
}
