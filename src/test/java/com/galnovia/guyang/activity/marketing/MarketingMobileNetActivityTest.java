package com.galnovia.guyang.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A net-bank lead from the 网银 tile of 赚外快: personal or enterprise net bank, and the customer's phone it needs. */
@RunWith(RobolectricTestRunner.class)
public class MarketingMobileNetActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity form;

	@Before
	public void openNetBankForm() {
		User user = new User();
		user.userType = "01";
		user.userName = "tester";
		user.telephone = "13012345678";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MarketingMobileNetActivity.class).putExtra("tag", 5);
		form = Robolectric.buildActivity(MarketingMobileNetActivity.class, it).setup().get();
		((TextView) form.findViewById(R.id.customername_marketing)).setText("钱七");
		((TextView) form.findViewById(R.id.idnumber_marketing)).setText("110101199003070011");
	}

	@Test
	public void enterpriseNetBankIsSentAsChosen() throws Exception {
		server.put("saveNb.txt", "OK:77");
		((TextView) form.findViewById(R.id.phonenumber_marketing)).setText("13800000025");
		form.findViewById(R.id.rb_right).performClick(); // 企业网银
		form.findViewById(R.id.submit_marketing).performClick();

		String sent = server.request("saveNb");
		assertTrue(sent, sent.contains("netBankType=02") && sent.contains("contact=钱七") && sent.contains("opType=02"));
		Intent result = AppDriver.nextScreen(form, 10000);
		assertEquals(5, result.getIntExtra("tag", 0));
		assertEquals("77", result.getStringExtra("id"));
	}

	@Test
	public void emptyPhoneIsToldAndNothingIsSent() {
		form.findViewById(R.id.submit_marketing).performClick();
		assertEquals("手机号码不可为空！", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor(() -> false, 300);
		assertEquals(0, server.count("saveNb"));
	}
}
