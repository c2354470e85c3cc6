/*
 * Tests the bank-card list of a certified user. openFromSettings puts a one-card answer, logs in a
 * certified user with a real name, opens the list and waits until the bank name and the card-type
 * label show. One test adds a card through the add screen, one enters a number the screen refuses,
 * and one opens the listed card's detail and unbinds it through the confirm dialog. clickText is a
 * local helper that finds a dialog button by its text and clicks it.
 */
package com.galnovia.guyang.activity.minesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bank cards of a certified user (settings page → 银行卡): the list, adding a card, unbinding one. */
@RunWith(RobolectricTestRunner.class)
public class AddBankCardListAtyTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * The list screen, already loaded, that all three tests start from.
	 */
	private Activity list;

	@Before
	public void openFromSettings() throws Exception {
		// A single card with cardType "02" and the number that the unbind test expects to be sent
		// back.
		server.put("bankCardList.json", "{\"cards\":[{\"cardBankName\":\"测试银行\",\"cardType\":\"02\",\"cardBank\":\"B1\","
				+ "\"cardNo\":\"6225880000001234\",\"cardLogo\":\"\",\"isMainCard\":\"Y\",\"varBgG\":\"336699\"}]}");
		User user = new User();
		user.userType = "01";
		// isSetCert and realName mark the user as certified, which the add request reflects as
		// isSelfCard=Y.
		user.isSetCert = true;
		user.realName = "王五";
		StandIn.login(user);
		// C.publicKey is static, so it keeps its value across tests in the same JVM unless it is
		// reset before the screen starts.
		C.publicKey = null;
		list = Robolectric.buildActivity(AddBankCardListAty.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(list, "测试银行"), 10000));
		// cardType "02" in the answer is shown as 信用卡.
		assertTrue(AppDriver.shows(list, "信用卡"));
	}

	@Test
	public void cardIsAdded() throws Exception {
		// rl_right_img on the list opens the add-card screen, and that screen is built from the
		// recorded intent.
		list.findViewById(R.id.rl_right_img).performClick();
		Activity add = AppDriver.start(shadowOf(list).getNextStartedActivity());
		((FormView) add.findViewById(R.id.fv_cardnumber)).setText("6222020200000000006");
		add.findViewById(R.id.btn_sure).performClick();
		String sent = server.request("bindUserBankCard");
		// The typed number is sent as is, together with isSelfCard=Y for the certified user.
		assertTrue(sent, sent.contains("cardNo=6222020200000000006") && sent.contains("isSelfCard=Y"));
		Intent done = AppDriver.nextScreen(add, 10000);
		assertEquals(StepSuccessAty.class.getName(), done.getComponent().getClassName());
		// The success screen gets its title through the tv_head_title extra.
		assertEquals("添加银行卡", done.getStringExtra("tv_head_title"));
	}

	@Test
	public void wrongCardNumberIsShownAndNothingIsSent() throws Exception {
		list.findViewById(R.id.rl_right_img).performClick();
		Activity add = AppDriver.start(shadowOf(list).getNextStartedActivity());
		((FormView) add.findViewById(R.id.fv_cardnumber)).setText("6222020200000000007");
		add.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		// The condition never holds, so this simply waits 500 ms to give any stray request time to
		// arrive before the count.
		AppDriver.waitFor(() -> false, 500);
		assertEquals(0, server.count("bindUserBankCard"));
	}

	@Test
	public void listedCardIsUnbound() throws Exception {
		// The first row of the list is the only card in the answer.
		ListView cards = (ListView) list.findViewById(R.id.list);
		cards.getChildAt(0).performClick();
		Activity detail = AppDriver.start(shadowOf(list).getNextStartedActivity());
		detail.findViewById(R.id.rl_right_img).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The dialog's texts are collected from its decor view to confirm it is the unbind
		// question before answering it.
		assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains("你确定要解除绑定该银行卡吗？"));
		clickText(ask.getWindow().getDecorView(), "确定");
		// The card number sent for removal is the cardNo from the list answer.
		assertTrue(server.request("removeBankCard").contains("cardNo=6225880000001234"));
		// The detail screen finishes after a successful unbind, and the toast then reads 解绑成功.
		assertTrue(AppDriver.waitFor(detail::isFinishing, 10000));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Searches the view tree depth-first for a TextView whose text equals the given text and
	 * returns the result of clicking it. A match whose click returns false does not stop the
	 * search, so later siblings are still tried. contentEquals compares any CharSequence, so
	 * styled text matches as well.
	 */
	private static boolean clickText(android.view.View view, String text) {
		if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
			return view.performClick();
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
