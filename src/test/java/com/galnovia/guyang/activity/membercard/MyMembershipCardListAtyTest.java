/*
 * Checks the list of the user's member cards. setUp puts a one-card answer for userVipCardList
 * whose fields use snake_case names. The test opens the list, checks that the first page is
 * requested, waits for the card's balance, then taps 支付 and checks which screen is started and
 * which extras it gets.
 */
package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My member cards, from the mine tab's 我的会员卡. */
@RunWith(RobolectricTestRunner.class)
public class MyMembershipCardListAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		CardJobs.person(server);
		// A single card: avail_amt "188.00" is what the row shows, and account_no and card_code
		// are what the row passes on when tapped.
		server.put("userVipCardList.json", "{\"result\":0,\"data\":{\"totalNum\":1,\"dataList\":[{\"account_no\":\"V_0001\",\"shop_name\":\"古洋便利店\",\"shop_code\":\"GY001\","
				+ "\"card_code\":\"VC001\",\"card_name\":\"古洋卡\",\"avail_amt\":\"188.00\",\"total_amt\":\"200.00\",\"invalid_time\":{\"time\":1767139200000}}]}}");
	}

	@Test
	public void cardsShowTheirBalanceAndOpenTheirDetail() throws Exception {
		Activity list = Robolectric.buildActivity(MyMembershipCardListAty.class, new Intent(RuntimeEnvironment.getApplication(), MyMembershipCardListAty.class)).setup().get();
		// The first page is requested from offset 0.
		assertTrue(server.request("userVipCardList").contains("begin=0"));
		// The balance appears as ¥188.00, so the row prefixes the currency sign to the string
		// value.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(list, "¥188.00"), 10000));

		// Tapping 支付 on the row opens the card's detail screen rather than a payment screen.
		Taps.on(list, "支付");
		Intent detail = AppDriver.nextScreen(list, 5000);
		assertEquals(MyMembershipCardDetailsAty.class.getName(), detail.getComponent().getClassName());
		// account_no V_0001 and card_code VC001 from the list answer become the accountNo and
		// cardCode extras that the detail screen reads.
		assertEquals("V_0001", detail.getStringExtra("accountNo"));
		assertEquals("VC001", detail.getStringExtra("cardCode"));
	}
}
