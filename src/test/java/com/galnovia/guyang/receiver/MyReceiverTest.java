/*
 * Asks the package manager which broadcast receivers in the app's own package match a push message
 * broadcast carrying that package as its category. Exactly one must match, and it must be
 * MyReceiver.
 */
package com.galnovia.guyang.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push service's custom message reaches the app's receiver: the app's package resolves MyReceiver for the push action. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	@Test
	public void customMessageIsDelivered() {
		Application app = RuntimeEnvironment.getApplication();
		// The package is set on the intent, so the lookup only considers receivers declared by
		// this app.
		Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
				.setPackage(app.getPackageName());
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(message, 0);
		// A second receiver declared for the same action and category would make this count fail.
		assertEquals(1, receivers.size());
		assertEquals(MyReceiver.class.getName(), receivers.get(0).activityInfo.name);
	}
}
