/*
 * Opens the 赚外快 page in CommonFrgmAty with page index 0 and checks where each tile leads once the
 * offered product types have loaded. Types 03 and 10 come back. The bank-card tile then starts
 * MarketingBankCardActivity with tag 3, while the loan tile only toasts and starts nothing. The
 * more screen repeats the split for POS machines, tag 6, and 快付通, and its back control finishes
 * only itself.
 */
package com.galnovia.guyang.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 赚外快 (home tab → CommonFrgmAty page 0): the products the bank rewards open their lead forms, the others are coming soon. */
@RunWith(RobolectricTestRunner.class)
public class FragmentEarnExtraMoneyTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void offeredProductsOpenTheirFormsPosAndKuaifutongThroughMore() throws Exception {
		server.put("queryActivatyProductsType.json", "{\"result\":0,\"data\":{\"dataList\":[{\"productType\":\"03\"},{\"productType\":\"10\"}]}}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CommonFrgmAty.class).putExtra("TAG", 0);
		Activity earn = Robolectric.buildActivity(CommonFrgmAty.class, it).setup().get();
		// The click is retried until a start appears, so a click made before the product types
		// load does not fail the test. peek leaves the intent queued, so getNextStartedActivity
		// below still returns it.
		assertTrue(AppDriver.waitFor(() -> {
			earn.findViewById(R.id.iv_bank_card).performClick();
			return shadowOf(earn).peekNextStartedActivity() != null;
		}, 10000));
		Intent card = shadowOf(earn).getNextStartedActivity();
		assertEquals(MarketingBankCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(3, card.getIntExtra("tag", 0));

		earn.findViewById(R.id.iv_loan).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		// The toast must come with no activity started.
		assertNull(shadowOf(earn).getNextStartedActivity());

		earn.findViewById(R.id.iv_zwk_more).performClick();
		Activity more = AppDriver.start(shadowOf(earn).getNextStartedActivity());
		Taps.on(more, "POS机");
		Intent pos = shadowOf(more).getNextStartedActivity();
		assertEquals(MarketingPosActivity.class.getName(), pos.getComponent().getClassName());
		assertEquals(6, pos.getIntExtra("tag", 0));
		Taps.on(more, "快付通");
		assertNull(shadowOf(more).getNextStartedActivity());
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		Taps.on(more, "返回");
		// Checking both screens shows that 返回 finishes only the screen it sits on.
		assertTrue(more.isFinishing());
		assertFalse(earn.isFinishing());
	}
}
