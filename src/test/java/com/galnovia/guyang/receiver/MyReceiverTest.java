package com.galnovia.guyang.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A push service's custom message reaches the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	@Test
	public void customMessageIsDelivered() {
		Application app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
				.putExtra("cn.jpush.android.MESSAGE", "新消息");
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(message);
		assertEquals(1, receivers.size());
		assertTrue(receivers.get(0) instanceof MyReceiver);
		app.sendBroadcast(message);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(app).getBroadcastIntents().contains(message));
	}
}
