/*
 * Tests recharging card V_1, which has card level 1 and a balance of 200. The @Before method
 * builds two packages from one template, 500 with a reward of 20 and 1000 with 60, opens
 * CardRechargeAty and waits for 套餐二 to show. Choosing the second row must order chargeAmt 1000.0
 * and go on through CardJobs.confirmAndPay. The third row, after the two packages, takes a typed
 * amount; 3000 is refused with a toast naming the 2000 limit.
 */
package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recharging a member card from its detail screen's 充值. */
@RunWith(RobolectricTestRunner.class)
public class CardRechargeAtyTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity recharge;

	@Before
	public void openRecharge() throws Exception {
		CardJobs.person(server);
		// The two %d fill in the charge and the reward amount; the card code and level are the
		// same in every package.
		String pack = "{\"charge_amt\":%d,\"reward_amt\":%d,\"card_code\":\"VC001\",\"card_level\":1}";
		server.put("getVipChargeRuleInfo.json", "{\"result\":0,\"data\":{\"dataList\":[" + String.format(pack, 500, 20) + "," + String.format(pack, 1000, 60) + "]}}")
				.put("getShopVipAccByNo.json", "{\"result\":0,\"data\":{\"availAmt\":200,\"cardLevel\":\"1\"}}")
				.put("chargeVipCard.json", "{\"result\":0,\"data\":{\"payTradeNo\":\"TN1\",\"accountNo\":\"V_1\"}}");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CardRechargeAty.class).putExtra("accountNo", "V_1").putExtra("cardCode", "VC001")
				.putExtra("shopCode", "GY001").putExtra("shopName", "古洋便利店").putExtra("cardName", "古洋卡").putExtra("totalAmt", 200.0).putExtra("cardLevel", 1);
		recharge = Robolectric.buildActivity(CardRechargeAty.class, it).setup().get();
		// The wait's result is not asserted; if the packages never show, the tests fail later at
		// getChildAt.
		AppDriver.waitFor(() -> AppDriver.shows(recharge, "套餐二"), 10000);
	}

	@Test
	public void chosenPackageIsOrderedAndShownUnpaid() throws Exception {
		ListView packages = (ListView) recharge.findViewById(R.id.package_lv);
		packages.getChildAt(1).performClick();
		recharge.findViewById(R.id.recharge_next_btn).performClick();

		String toast = CardJobs.confirmAndPay(recharge, server);
		String order = server.request("chargeVipCard");
		// The amount is sent in double form, 1000.0, not 1000.
		assertTrue(order, order.contains("accountNo=V_1") && order.contains("chargeAmt=1000.0") && order.contains("cardCode=VC001"));
		assertTrue(toast, toast.startsWith("支付失败"));
	}

	@Test
	public void amountOverTheLimitIsRefused() {
		ListView packages = (ListView) recharge.findViewById(R.id.package_lv);
		packages.getChildAt(2).performClick();
		// A short pause lets the third row react to the click before its amount field is filled.
		AppDriver.waitFor(() -> false, 300);
		((EditText) packages.getChildAt(2).findViewById(R.id.etMoneyAmt)).setText("3000");
		recharge.findViewById(R.id.recharge_next_btn).performClick();
		assertEquals("充值金额不能高于2000元", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(recharge).getNextStartedActivity());
	}
}
