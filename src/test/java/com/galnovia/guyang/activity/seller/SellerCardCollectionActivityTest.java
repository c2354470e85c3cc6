package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.utils.JSONHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Collecting with a scanned joint card: the amount goes to the customer to confirm, and the screen waits until he has paid. */
@RunWith(RobolectricTestRunner.class)
public class SellerCardCollectionActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void amountIsRequestedThenPaymentIsAwaited() throws Exception {
		server.put("userShopVipAccountReciveReq.json", "{\"status\":\"OK\"}");
		Sellers.manager();
		// as VIPServ.checkQRCode opens it after the scan
		JSONObject card = new JSONObject("{\"cardName\":\"古洋联名卡\",\"vipQrCodeId\":\"Q77\",\"discountRate\":0.9,\"accountNo\":\"V_6230\",\"shopCode\":\"GY001\"}");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), SellerCardCollectionActivity.class)
				.putExtra("vipCard", JSONHelper.parseVIPCard(card)).putExtra("state", 0).putExtra("accountNo", "V_6230");
		Activity collect = Robolectric.buildActivity(SellerCardCollectionActivity.class, it).setup().get();
		((EditText) collect.findViewById(R.id.et_input)).setText("100");
		collect.findViewById(R.id.btn_ok).performClick();

		String sent = server.request("userShopVipAccountReciveReq");
		assertTrue(sent, sent.contains("vipQrCodeId=Q77") && sent.contains("consumeAmt=100"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(collect, "等待收款") && AppDriver.shows(collect, "¥90.00")
				&& server.count("getConsumeListByVipQrCodeId") > 0, 10000));

		// the customer confirms on his phone (set here, in the test only)
		server.put("getConsumeListByVipQrCodeId.json", "{\"result\":0,\"data\":{\"currentStatus\":\"3\",\"code\":\"XF9\",\"opTime\":{\"time\":1714543200000}}}");
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(collect, "收款成功") && AppDriver.shows(collect, "XF9"), 15000));
	}
}
