/*
 * Checks the net-bank lead form opened with tag 5. The @Before method logs a user in, opens a
 * fresh form and types a name and ID number but leaves the phone empty, so each test adds only
 * what it varies. A new lead goes to saveNb, and the id from its OK:77 answer comes back on the
 * result screen. An edit is opened with update true, a map of the old lead and an update URL, and
 * it must keep the branch code from the map.
 */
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
import com.galnovia.guyang.utils.url.UrlUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** A net-bank lead from the 网银 tile of 赚外快: personal or enterprise net bank, and the customer's phone it needs. */
@RunWith(RobolectricTestRunner.class)
public class MarketingMobileNetActivityTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Set before every test by openNetBankForm; the edit test opens a second activity of its own
	 * beside it.
	 */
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
	public void anEditedLeadKeepsItsOwnBranch() throws Exception {
		server.put("updateUserApply.txt", "OK:78")
				.put("websiteSelect.json", "[{\"网点选择\":[{\"bankName\":\"营业部\",\"code\":\"GY0001\"},{\"bankName\":\"城西支行\",\"code\":\"GY0002\"}]}]");
		// The map holds the stored lead's fields as the edit form receives them. orgCode GY0002 is
		// the second of the two branches in the websiteSelect answer, so the submit must not fall
		// back to the first one.
		HashMap<String, String> lead = new HashMap<String, String>();
		lead.put("contact", "钱七");
		lead.put("idType", "001");
		lead.put("idNum", "110101199003070011");
		lead.put("telephone", "13800000025");
		lead.put("orgCode", "GY0002");
		lead.put("netBankType", "01");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MarketingMobileNetActivity.class).putExtra("tag", 5)
				.putExtra("update", true).putExtra("map", lead).putExtra("url", UrlUtils.getInstance().UpdateUserApply() + "?type=netbank&id=78");
		Activity edit = Robolectric.buildActivity(MarketingMobileNetActivity.class, it).setup().get();
		// the form set up before this test asked for the branches too
		assertTrue(AppDriver.waitFor(() -> server.count("websiteSelect") == 2, 10000));
		// Lets the edit form apply the branch list before submitting, so the orgCode check sees
		// the state after the list has arrived.
		AppDriver.settle();
		edit.findViewById(R.id.submit_marketing).performClick();

		String sent = server.request("updateUserApply");
		assertTrue(sent, sent.contains("id=78") && sent.contains("orgCode=GY0002"));
	}

	@Test
	public void emptyPhoneIsToldAndNothingIsSent() {
		form.findViewById(R.id.submit_marketing).performClick();
		assertEquals("手机号码不可为空！", ShadowToast.getTextOfLatestToast());
		// A condition that is never true turns this into a 300 ms pause, giving any request the
		// click might start time to appear before the count.
		AppDriver.waitFor(() -> false, 300);
		assertEquals(0, server.count("saveNb"));
	}
}
