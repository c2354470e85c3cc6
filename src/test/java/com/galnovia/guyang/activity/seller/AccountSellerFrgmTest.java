/*
 * Opens the seller's settings page, page 2 of CommonFrgmAty chosen by the TAG extra, for a
 * logged-in shop manager. The shopAccount answer fills the account name, the wallet balance and
 * the bound phone number, and the shop's pay QR image must be set. With isReceiveMsg true in the
 * answer, a tap on the switch must send a request that closes message notices.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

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

/** 设置 of the seller mine tab (CommonFrgmAty page 2): the account, the shop's pay QR code and turning message notices off. */
@RunWith(RobolectricTestRunner.class)
public class AccountSellerFrgmTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void accountAndQrAreShownAndNoticesTurnedOff() throws Exception {
		// Put before the login and the build, so the page's first request finds its answer.
		server.put("shopAccount.json", "{\"result\":0,\"userName\":\"古洋店长\",\"availMoney\":\"3560\",\"telephone\":\"13900000003\",\"isReceiveMsg\":true}");
		Sellers.manager();
		// TAG 2 selects the settings page among CommonFrgmAty's pages.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CommonFrgmAty.class).putExtra("TAG", 2);
		Activity settings = Robolectric.buildActivity(CommonFrgmAty.class, it).setup().get();
		// availMoney "3560" is shown with two decimals as 电子钱包：¥3560.00.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(settings, "古洋店长") && AppDriver.shows(settings, "电子钱包：¥3560.00")
				&& AppDriver.shows(settings, "已绑定手机：13900000003"), 10000));
		assertNotNull(((ImageView) settings.findViewById(R.id.iv_QR)).getDrawable());

		// The switch starts on because isReceiveMsg is true, so one tap turns notices off and
		// sends isClose=Y.
		settings.findViewById(R.id.ivSwitch).performClick();
		assertTrue(server.request("updateMsgStatus").contains("isClose=Y"));
	}
}
