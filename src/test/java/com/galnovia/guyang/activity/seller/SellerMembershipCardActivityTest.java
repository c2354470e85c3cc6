/*
 * Opens SellerMembershipCardActivity, taps the promotion entry and uses the content of the latest
 * popup window as the promotion form. One test posts the typed text and expects it as
 * activitySummary. The other sends an empty form and expects a toast and no request at all.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 我的会员 → 推广: the shop posts a promotion to its members. */
@RunWith(RobolectricTestRunner.class)
public class SellerMembershipCardActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private View promotion;

	@Before
	public void openPromotion() {
		Sellers.manager();
		Activity members = Robolectric.buildActivity(SellerMembershipCardActivity.class).setup().get();
		members.findViewById(R.id.rl_promotion).performClick();
		// A PopupWindow is not part of the activity's view tree, so it is found through the
		// application shadow.
		promotion = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void promotionTextIsPosted() {
		((EditText) promotion.findViewById(R.id.et_content)).setText("五一会员日全场九折");
		promotion.findViewById(R.id.bt_send).performClick();
		// The typed text is sent unchanged as activitySummary.
		assertTrue(server.request("createShopActivity").contains("activitySummary=五一会员日全场九折"));
		assertTrue(AppDriver.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void emptyPromotionIsToldAndNotPosted() {
		promotion.findViewById(R.id.bt_send).performClick();
		assertEquals("不能输入空内容!", ShadowToast.getTextOfLatestToast());
		// The 300 pause gives any request that was started time to arrive, so a late post would
		// still be counted before the zero check.
		AppDriver.waitFor(() -> false, 300);
		assertEquals(0, server.count("createShopActivity"));
	}
}
