/*
 * Builds SellerReconcileErrorDealActivity for bill B1 and expects it to load the bill by id and
 * show the arrived amount as ¥1190.5, with no added decimals. Typing a description and tapping
 * tv_btn sends the dispute with its id and desc. The screen then starts CommonFrgmAty with type 2
 * in its frgmData bundle.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.CommonFrgmAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 错帐处理 of a daily bill: the shop describes what is wrong and the dispute is sent. */
@RunWith(RobolectricTestRunner.class)
public class SellerReconcileErrorDealActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void disputeIsSentWithItsDescription() throws Exception {
		// errorHandle is the bill the screen shows first. errorHandleajax answers the dispute with
		// the plain text OK.
		server.put("errorHandle.json", "{\"billDate\":\"2024-05-01\",\"arrivedAmount\":\"1190.5\",\"tradeAmount\":\"1200\"}")
				.put("errorHandleajax.txt", "OK");
		Sellers.manager();
		// the 错帐处理 button of the bill's statement tab (FragmentTabSellerReconciliationA)
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SellerReconcileErrorDealActivity.class).putExtra("id", "B1");
		Activity dispute = Robolectric.buildActivity(SellerReconcileErrorDealActivity.class, it).setup().get();
		assertTrue(server.request("errorHandle").contains("id=B1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(dispute, "¥1190.5"), 10000));

		((EditText) dispute.findViewById(R.id.et_desc)).setText("到账少了5元");
		dispute.findViewById(R.id.tv_btn).performClick();
		String sent = server.request("errorHandleajax");
		// The description goes out exactly as typed in desc.
		assertTrue(sent, sent.contains("id=B1") && sent.contains("desc=到账少了5元"));
		Intent result = AppDriver.nextScreen(dispute, 10000);
		assertEquals(CommonFrgmAty.class.getName(), result.getComponent().getClassName());
		// type is read from inside the frgmData bundle, not from a top-level extra.
		assertEquals(2, result.getBundleExtra("frgmData").getInt("type"));
	}
}
