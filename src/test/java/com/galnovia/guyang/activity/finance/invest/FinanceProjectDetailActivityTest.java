/*
 * Buys a direct-sale product. open builds FinanceProjectDetailActivity with a MoneyProduct extra
 * and taps 立即投资 with no amount, which opens a keypad window. From there, the typed amount leads to
 * an invest screen, the agreement link, the pay-password grid and the userInvestApply request,
 * whose answer opens a tips screen. getAvailableBonusAndScore reports no balance, no bonus and no
 * points, so the whole amount is expected to go on payType 03 alone.
 */
package com.galnovia.guyang.activity.finance.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.finance.MoneyProduct;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.view.KeyboardGridView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying a direct-sale wealth product (a finance mall row with directSaleFlag 1): amount, agreement, pay password, purchase. */
@RunWith(RobolectricTestRunner.class)
public class FinanceProjectDetailActivityTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Built afresh in each open(), so every test starts with the keypad already showing.
	 */
	private Activity project;

	@Before
	public void open() throws Exception {
		server.put("getAvailableBonusAndScore.json", "{\"moneyAccount\":{\"availMoney\":\"0\"},\"bonusList\":[],\"scoreAccount\":{\"availScore\":\"0\"},"
				+ "\"scoreRate\":0.01,\"shopScoreNum\":0,\"shopScoreRate\":0.01}")
				.put("userInvestApply.json", "{\"result\":0,\"data\":{\"serialNo\":\"TZ1\",\"currStatus\":1,\"currStatusValue\":\"申请中\"}}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		MoneyProduct money = new Gson().fromJson(("{'code':'MP2','pdtCode':'MP2','name':'日日盈','minLimit':'1000','riskLevel':'2',"
				+ "'lockedDays':'7','profitTypeValue':'T+1','directSaleFlag':'1','isApply':true}").replace('\'', '"'), MoneyProduct.class);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), FinanceProjectDetailActivity.class).putExtra("moneys", money);
		project = Robolectric.buildActivity(FinanceProjectDetailActivity.class, it).setup().get();
		Taps.on(project, "立即投资"); // no amount yet: the keypad opens
	}

	@Test
	public void typedAmountIsBoughtAfterThePayPassword() throws Exception {
		View keypad = AppDriver.topWindow(project);
		KeyboardGridView keys = (KeyboardGridView) keypad.findViewById(R.id.kgv_keyboard);
		for (int key : new int[] { 4, 10, 10, 10 }) { // 5 0 0 0
			// getView builds a key view for each position and clicks it, without the grid laying
			// it out.
			keys.getAdapter().getView(key, null, keys).performClick();
		}
		keypad.findViewById(R.id.btn_invest).performClick();
		Activity invest = AppDriver.start(shadowOf(project).getNextStartedActivity());
		// On this screen 5000 is shown as a double, 5000.0; the request and the tips show it with
		// two decimals, 5000.00.
		assertTrue(AppDriver.shows(invest, "5000.0元"));
		TextView agree = invest.findViewById(R.id.agree_tv);
		Spanned terms = (Spanned) agree.getText();
		// Finds the span whose text contains 风险提示 and calls its onClick directly.
		for (ClickableSpan link : terms.getSpans(0, terms.length(), ClickableSpan.class)) {
			if (terms.subSequence(terms.getSpanStart(link), terms.getSpanEnd(link)).toString().contains("风险提示")) {
				link.onClick(agree);
			}
		}
		assertEquals("风险提示", ShadowToast.getTextOfLatestToast());
		server.request("getAvailableBonusAndScore");
		((CheckBox) invest.findViewById(R.id.agree_cb)).setChecked(true);
		invest.findViewById(R.id.submit_btn).performClick();
		// Submit opens a confirmation window, whose next button leads to the password grid.
		AppDriver.topWindow(invest).findViewById(R.id.invest_next_btn).performClick();
		GridView password = AppDriver.grid(AppDriver.topWindow(invest));
		for (int key = 0; key < 6; key++) { // 1 2 3 4 5 6
			password.performItemClick(null, key, key);
		}
		// The six digits are checked through checkPayPassword before the purchase is sent.
		assertTrue(server.request("checkPayPassword") != null);
		String sent = server.request("userInvestApply");
		assertTrue(sent, sent.contains("pdtCode=MP2") && sent.contains("transAmt=5000.00") && sent.contains("payTypes=03")
				&& sent.contains("payAmts=5000.00"));
		Activity tips = AppDriver.start(AppDriver.nextScreen(invest, 10000));
		assertTrue(AppDriver.shows(tips, "5000.00元") && AppDriver.shows(tips, "日日盈 MP2"));
		// The tips show the amount, the name with the code, and the bank-card debit message.
		assertTrue(AppDriver.shows(tips, "您已提交申请，正在从银行卡扣款"));
	}

	@Test
	public void noAmountIsToldAndNothingOpens() {
		// With no amount, the keypad's invest button only shows a toast, and no screen starts.
		AppDriver.topWindow(project).findViewById(R.id.btn_invest).performClick();
		assertEquals("请填写投资金额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(project).getNextStartedActivity());
	}
}
