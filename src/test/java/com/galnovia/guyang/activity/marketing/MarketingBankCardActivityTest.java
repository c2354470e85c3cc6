/*
 * Two paths into the bank-card lead form. The edit path starts at MarketingSubmitOkActivity with
 * way 2, as a 我的营销 row does, and loads the detail; the alter button then opens the form prefilled.
 * ID type 002 must show as 军官证 and go back as 002 in updateUserApply, and the next screen then
 * carries way 3. The new-lead path fills the form and picks the credit card. It expects saveCard
 * to send pdtType 02 and then uses the id in the OK:55 answer to load the detail, opened with way
 * 1.
 */
package com.galnovia.guyang.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bank-card lead: a new one from 赚外快 with the card type chosen; editing one from 我的营销, whose ID type code is shown by its dictionary name and sent back as the code. */
@RunWith(RobolectricTestRunner.class)
public class MarketingBankCardActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void leadEditShowsIdTypeNameAndSendsItsCode() throws Exception {
		// The JSON is written with single quotes and turned into double quotes by replace before
		// it is stored. The .txt answer OK:12 is plain text, not JSON.
		server.put("bankCardDetail.json", ("{'bankCardDetail':{'createTime':{'time':1714543200000},'contact':'王五','telephone':'13700000000',"
				+ "'idType':'002','idNum':'JG1234'}}").replace('\'', '"'))
				.put("updateUserApply.txt", "OK:12");
		User user = new User();
		user.userType = "01";
		user.userName = "tester";
		StandIn.login(user);

		// a row of the 银行卡 list in 我的营销 (BasePager.jumpTo)
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MarketingSubmitOkActivity.class)
				.putExtra("tag", 3).putExtra("way", 2).putExtra("id", "12")
				.putExtra("url", UrlUtils.getInstance().BankCardDetail() + "?id=12");
		Activity lead = Robolectric.buildActivity(MarketingSubmitOkActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(lead, "王五"), 10000));
		lead.findViewById(R.id.tvbtn_alter).performClick();

		Activity form = AppDriver.start(shadowOf(lead).getNextStartedActivity());
		assertEquals("军官证", ((TextView) form.findViewById(R.id.customertype_marketing)).getText().toString());
		form.findViewById(R.id.submit_marketing).performClick();
		String sent = server.request("updateUserApply");
		assertTrue(sent, sent.contains("id=12") && sent.contains("idType=002") && sent.contains("idNum=JG1234"));
		// Way 3 follows an update here, where way 1 follows a new lead and way 2 is what the list
		// row passes.
		assertEquals(3, AppDriver.nextScreen(form, 10000).getIntExtra("way", 0));
	}
	@Test
	public void newLeadSendsTheChosenCardTypeAndOpensItsDetail() throws Exception {
		server.put("saveCard.txt", "OK:55").put("bankCardDetail.json",
				"{\"bankCardDetail\":{\"createTime\":{\"time\":1714543200000},\"contact\":\"赵六\",\"pdtType\":\"02\"}}");
		User user = new User();
		user.userType = "01";
		user.userName = "tester";
		user.telephone = "13012345678";
		StandIn.login(user);

		// the 银行卡 tile of 赚外快 (FragmentEarnExtraMoney)
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MarketingBankCardActivity.class).putExtra("tag", 3);
		Activity form = Robolectric.buildActivity(MarketingBankCardActivity.class, it).setup().get();
		((TextView) form.findViewById(R.id.customername_marketing)).setText("赵六");
		((TextView) form.findViewById(R.id.idnumber_marketing)).setText("110101199003070011");
		((TextView) form.findViewById(R.id.phonenumber_marketing)).setText("13800000023");
		// rb_xinyongka must select the credit card, sent as pdtType 02 and shown as 信用卡 on the
		// detail.
		form.findViewById(R.id.rb_xinyongka).performClick();
		form.findViewById(R.id.submit_marketing).performClick();

		String sent = server.request("saveCard");
		assertTrue(sent, sent.contains("pdtType=02") && sent.contains("contact=赵六") && sent.contains("telephone=13800000023")
				&& sent.contains("username=tester"));
		Activity lead = AppDriver.start(AppDriver.nextScreen(form, 10000));
		assertEquals(1, lead.getIntent().getIntExtra("way", 0));
		// The detail is asked for with the id from the saveCard answer OK:55, so the id must be
		// read from the text after OK:.
		assertTrue(server.request("bankCardDetail").contains("id=55"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(lead, "提交成功！") && AppDriver.shows(lead, "信用卡"), 10000));
	}
}
