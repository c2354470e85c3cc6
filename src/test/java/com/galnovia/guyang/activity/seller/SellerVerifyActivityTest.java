/*
 * Builds SellerVerifyActivity in @Before; each test types a code into et_code and presses btn_ok.
 * A 12-digit code is checked with newShopTicket and leads to a check screen that loads the voucher
 * and shows the code in groups of four. On that screen the quantity can only be raised up to the
 * usable number, then the use is posted and a success dialog appears. A shorter code is refused
 * with a toast and sends no request.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 验证 on the seller mine tab: a typed voucher code is checked, then the chosen number of vouchers is used. */
@RunWith(RobolectricTestRunner.class)
public class SellerVerifyActivityTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * The verify screen built before each test and shared by that test's steps.
	 */
	private Activity verify;

	@Before
	public void openVerify() {
		Sellers.manager();
		verify = Robolectric.buildActivity(SellerVerifyActivity.class).setup().get();
	}

	@Test
	public void codeIsCheckedAndTwoVouchersAreUsed() throws Exception {
		// newShopTicket reports the code as valid, shopConsumption gives a voucher with num 2
		// usable, and newTicketUse answers with the plain text OK.
		server.put("newShopTicket.json", "{\"code\":\"0\",\"result\":\"OK\",\"msg\":\"验证码有效\"}")
				.put("shopConsumption.json", "{\"orderGoods\":{\"goodsName\":\"双人套餐\",\"discountPrice\":\"98\",\"serialNo\":\"OG1\"},"
						+ "\"orderGoodsAll\":\"OGA1\",\"start\":\"2024-05-01\",\"end\":\"2024-12-31\",\"num\":2}")
				.put("newTicketUse.txt", "OK");
		((EditText) verify.findViewById(R.id.et_code)).setText("123456789012");
		verify.findViewById(R.id.btn_ok).performClick();
		assertTrue(server.request("newShopTicket").contains("usePassword=123456789012"));

		Activity check = AppDriver.start(AppDriver.nextScreen(verify, 10000));
		// The code 123456789012 is expected split into fours, as 1234 5678 9012.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(check, "双人套餐") && AppDriver.shows(check, "1234 5678 9012"), 10000));
		assertTrue(AppDriver.shows(check, "可用数量") && AppDriver.shows(check, "验证数量"));
		Taps.touch(check, "+");
		Taps.touch(check, "+"); // at the 2 that can be used, + is off and takes no more
		// The first + reaches 2, so the second tap is refused and the quantity stays at 2.
		assertEquals("2", ((TextView) check.findViewById(R.id.quantity)).getText().toString());
		Taps.on(check, "确认");
		String sent = server.request("newTicketUse");
		// The chosen quantity is sent as goodsGoodsNumber, together with the codes OG1 and OGA1
		// from the shopConsumption reply.
		assertTrue(sent, sent.contains("goodsGoodsNumber=2") && sent.contains("orderGoodsCode=OG1") && sent.contains("orderGoodsAll=OGA1"));
		// The result appears in a dialog rather than a toast, and its text includes the count of
		// vouchers used.
		assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("成功验证 2 张券并消费"), 10000));
	}

	@Test
	public void shortCodeIsToldAndNotChecked() {
		((EditText) verify.findViewById(R.id.et_code)).setText("12345");
		verify.findViewById(R.id.btn_ok).performClick();
		// Five digits are refused before any request is made, with a toast asking for 12 digits.
		assertEquals("请输入12位的验证码", ShadowToast.getTextOfLatestToast());
		// The 300 pause lets any request that was started arrive before the zero count is checked.
		AppDriver.waitFor(() -> false, 300);
		assertEquals(0, server.count("newShopTicket"));
	}
}
