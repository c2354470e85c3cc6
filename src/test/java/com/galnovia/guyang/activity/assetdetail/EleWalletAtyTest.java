/*
 * Drives the e-wallet screen through its two flow tabs. The first tab loads the payment and refund
 * flow from listMoneyFlow, and the balance comes from moneyMain. Tapping ll_right loads the
 * recharge and withdrawal flow from maFlowDeposit. Each test logs in and builds the activity with
 * setup(). It then waits for one expected string and settles before checking the balance, because
 * the two first loads answer in no fixed order.
 */
package com.galnovia.guyang.activity.assetdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My e-wallet: balance, payments and refunds, recharges and withdrawals; from the mine tab's balance. */
@RunWith(RobolectricTestRunner.class)
public class EleWalletAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		User user = new User();
		user.userType = "01";
		user.isSetCert = true;
		StandIn.login(user);
		server.put("moneyMain.json", "{\"totalMoney\":128.5,\"availMoney\":100}")
				.put("listMoneyFlow.json", "{\"list\":[{\"afterMoney\":\"128.50\",\"ioType\":\"2\",\"changeType\":\"3\",\"createTime\":\"2024-05-01 10:00:00\",\"changeMoney\":\"45.00\"}]}")
				.put("maFlowDeposit.json", "{\"list\":[{\"afterMoney\":\"173.50\",\"changeTypeValue\":\"充值\",\"createTime\":\"2024-04-30 09:00:00\",\"changeMoney\":\"+100.00\"}]}");
	}

	@Test
	public void balanceAndBothFlowsAreShown() {
		Activity wallet = Robolectric.buildActivity(EleWalletAty.class, new Intent(RuntimeEnvironment.getApplication(), EleWalletAty.class)).setup().get();
		// The first page asks for twelve rows.
		assertTrue(server.request("listMoneyFlow").contains("length=12"));
		// The row has ioType 2 and changeMoney 45.00, and the screen is expected to show it with a
		// minus sign and the currency mark.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(wallet, "-¥45.00"), 10000));
		AppDriver.settle(); // the balance is moneyMain's answer, the other first load
		// createTime is expected to be cut to minutes, with the seconds dropped.
		assertTrue(AppDriver.shows(wallet, "¥128.50") && AppDriver.shows(wallet, "2024-05-01 10:00"));

		wallet.findViewById(R.id.ll_right).performClick();
		server.request("maFlowDeposit");
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(wallet, "+¥100.00"), 10000));
		// The subtitle follows the selected tab.
		assertEquals("充值/提现", ((TextView) wallet.findViewById(R.id.tv_subtitle)).getText().toString());
	}

	@Test
	public void anEmptyFlowKeepsTheBalanceAndTheOtherTab() throws Exception {
		// This replaces the listMoneyFlow body from setUp, and must come before the activity is
		// built so that the first load gets the empty list.
		server.put("listMoneyFlow.json", "{\"list\":[]}");
		Activity wallet = Robolectric.buildActivity(EleWalletAty.class, new Intent(RuntimeEnvironment.getApplication(), EleWalletAty.class)).setup().get();
		// An empty flow shows the no-data text, while the balance and the second tab still load.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(wallet, "暂无数据"), 10000));
		AppDriver.settle();
		assertTrue(AppDriver.shows(wallet, "¥128.50"));

		// This reaches the same tab as ll_right, found by its label instead of its id.
		Taps.on(wallet, "充值/提现");
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(wallet, "+¥100.00"), 10000));
	}
}
