/*
 * Walks a userType 03 user through the seller e-wallet. The steps are the settlement list
 * (listMoneyFlow with changeTypes=09), the balance, and the withdrawal tab (changeTypes=08). After
 * that come a withdrawal row's web detail and a withdrawal to the main bank card. Both lists are
 * requested under the listMoneyFlow name, so the test tells them apart by changeTypes and waits on
 * server.last for the second. The withdrawal form is started from the intent the wallet fires and
 * waits for the card from bankCardList. It then submits the typed amount and expects a
 * UrlJumpActivity for the returned code.
 */
package com.galnovia.guyang.activity.assetdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.minesetting.WithdrawCashAty;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seller's e-wallet and a withdrawal to the bank card, from the seller mine tab's 电子钱包. */
@RunWith(RobolectricTestRunner.class)
public class ShopperEleWalletAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		User user = new User();
		user.userType = "03";
		user.isSetCert = true;
		StandIn.login(user);
		server.put("moneyMain.json", "{\"totalMoney\":128.5,\"availMoney\":128.5}")
				.put("listMoneyFlow.json", "{\"list\":[{\"afterMoney\":\"128.50\",\"tranDate\":\"2024-05-01\",\"changeMoney\":\"45.00\"}]}")
				.put("listMoneyFlow_08.json", "{\"list\":[{\"credenceNo\":\"TX1\",\"afterMoney\":\"128.50\",\"clearSumDate\":\"2024-05-03 16:00:00\",\"changeMoney\":\"500.00\"}]}")
				.put("bankCardList.json", "{\"cards\":[{\"cardBankName\":\"古洋农商银行\",\"cardNo\":\"6230001234\",\"isMainCard\":\"Y\"}]}")
				.put("shopMoneyAccountDrawCash.json", "{\"result\":0,\"data\":{\"code\":\"DC1\",\"tradeNo\":\"TD1\"}}");
	}

	@Test
	public void settlementsShownAndTypedAmountWithdrawn() throws Exception {
		Activity wallet = Robolectric.buildActivity(ShopperEleWalletAty.class, new Intent(RuntimeEnvironment.getApplication(), ShopperEleWalletAty.class)).setup().get();
		assertTrue(server.request("listMoneyFlow").contains("changeTypes=09"));
		// Settlements are shown with a plus, a space and the currency mark before the amount.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(wallet, "+ ¥45.00"), 10000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(wallet, "可用:¥128.50"), 10000));

		wallet.findViewById(R.id.ll_right).performClick();
		assertTrue(AppDriver.waitFor(() -> server.last("listMoneyFlow").contains("changeTypes=08"), 10000));
		// Rows on the withdrawal tab carry a minus sign instead.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(wallet, "- ¥500.00"), 10000));
		assertEquals("提现记录", ((TextView) wallet.findViewById(R.id.tv_subtitle)).getText().toString());
		((ListView) wallet.findViewById(R.id.lv_list_right)).getChildAt(0).performClick();
		// Tapping the first row opens a page whose url ends with that row's credenceNo.
		assertTrue(AppDriver.nextScreen(wallet, 5000).getStringExtra("url").endsWith("?depositCode=TX1"));

		wallet.findViewById(R.id.rl_right_img).performClick();
		Intent next = AppDriver.nextScreen(wallet, 5000);
		assertEquals(WithdrawCashAty.class.getName(), next.getComponent().getClassName());
		Activity withdraw = AppDriver.start(next);
		// The card is identified by the last four digits of cardNo 6230001234.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(withdraw, "尾号1234"), 10000));
		// The button stays disabled until an amount is typed.
		assertFalse(withdraw.findViewById(R.id.btn).isEnabled());
		((FormView) withdraw.findViewById(R.id.fv_withraw_cash)).setText("50");
		withdraw.findViewById(R.id.btn).performClick();
		String request = server.request("shopMoneyAccountDrawCash");
		// The amount is sent as typed, 50, together with the main card's full number.
		assertTrue(request, request.contains("cashAmt=50") && request.contains("cardNo=6230001234"));
		Intent page = AppDriver.nextScreen(withdraw, 10000);
		assertEquals(UrlJumpActivity.class.getName(), page.getComponent().getClassName());
		// The detail url carries the code from the draw-cash answer, not its tradeNo.
		assertTrue(page.getStringExtra("url").endsWith("shopMoneyWithdrawDetail.mobile?depositCode=DC1"));
	}
}
