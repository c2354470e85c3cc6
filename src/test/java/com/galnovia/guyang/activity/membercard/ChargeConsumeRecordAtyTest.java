package com.galnovia.guyang.activity.membercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.TransactionBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card's records, from the card detail's 充值提现记录. */
@RunWith(RobolectricTestRunner.class)
public class ChargeConsumeRecordAtyTest {

	@Rule
	public StandIn server = new StandIn();

	private static final String ROW = "{\"consumeName\":\"消费\",\"realAmt\":%s,\"currentStatus\":\"%s\",\"code\":\"%s\",\"shopName\":\"古洋便利店\",\"discount\":0.85,\"totalAmt\":50,\"opTime\":{\"time\":1714615200000}}";

	@Before
	public void setUp() throws Exception {
		CardJobs.person(server);
	}

	@Test
	public void pendingPaymentOpensItsDetailAndACompletedRowInItsPlaceShowsItsOwn() throws Exception {
		server.put("userVipCardConsumeList.json", "{\"result\":0,\"data\":{\"dataList\":[" + String.format(ROW, "42.5", "01", "C1") + "]}}");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ChargeConsumeRecordAty.class).putExtra("accountNo", "V_1");
		Activity records = Robolectric.buildActivity(ChargeConsumeRecordAty.class, it).setup().get();
		records.findViewById(R.id.consume_ll).performClick();
		assertTrue(server.request("userVipCardConsumeList").contains("accountNo=V_1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(records, "交易详情"), 10000));
		assertTrue(AppDriver.shows(records, "-¥42.50"));

		records.findViewById(R.id.vip_histroy_btn).performClick();
		Intent detail = AppDriver.nextScreen(records, 5000);
		assertEquals(TransactionDetailAty.class.getName(), detail.getComponent().getClassName());
		assertEquals("C1", ((TransactionBean) detail.getSerializableExtra("transaction")).getTransaction_num());

		server.put("userVipCardConsumeList.json", "{\"result\":0,\"data\":{\"dataList\":[" + String.format(ROW, "30", "03", "C2") + "]}}");
		Fragment consume = ((FragmentActivity) records).getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragVIPConsumeList).findFirst().get();
		((FragVIPConsumeList) consume).getData(false); // a pull-down
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(records, "-¥ 30.00"), 10000));
		assertFalse(AppDriver.shows(records, "交易详情"));
		assertFalse(AppDriver.shows(records, "-¥42.50"));
		assertTrue(AppDriver.shows(records, "古洋便利店"));
	}
}
