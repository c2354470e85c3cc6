/*
 * Opens a loan lead as a 我的营销 row does, with tag 2, way 2, id 7 and the detail URL, and checks the
 * loaded details. loanAmount 150000 must show as 15.00万元, that is divided by 10000 with two
 * decimals. The cancel button asks for confirmation in a dialog. After 确 定, deleteUserApply must
 * name type loan and id 7, and the OK answer must finish the screen with the 撤销成功 toast.
 */
package com.galnovia.guyang.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A loan lead opened from 我的营销 shows its details and can be withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class MarketingSubmitOkActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void leadIsShownThenWithdrawn() throws Exception {
		// Single quotes keep the JSON readable in source; replace turns them into double quotes
		// before the answer is stored.
		server.put("loanDetail.json", ("{'loanDetail':{'createTime':{'time':1714543200000},'contact':'李四','currentStatus':'01',"
				+ "'recommendStatus':'05','loanAmount':'150000','actualAmount':'0','timeLimit':'12'}}").replace('\'', '"'))
				.put("deleteUserApply.txt", "OK");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);

		// a row of the 贷款 list in 我的营销 (BasePager.jumpTo)
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MarketingSubmitOkActivity.class)
				.putExtra("tag", 2).putExtra("way", 2).putExtra("id", "7")
				.putExtra("url", UrlUtils.getInstance().LoanDetail() + "?id=7");
		Activity lead = Robolectric.buildActivity(MarketingSubmitOkActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(lead, "李四") && AppDriver.shows(lead, "15.00万元")
				&& AppDriver.shows(lead, "跟踪"), 10000));

		lead.findViewById(R.id.tvbtn_cancel).performClick();
		Taps.dialog("确 定");
		String sent = server.request("deleteUserApply");
		assertTrue(sent, sent.contains("type=loan") && sent.contains("id=7"));
		// The screen finishes only after the answer arrives, so this is waited for before the
		// toast is read.
		assertTrue(AppDriver.waitFor(lead::isFinishing, 10000));
		assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
	}
}
