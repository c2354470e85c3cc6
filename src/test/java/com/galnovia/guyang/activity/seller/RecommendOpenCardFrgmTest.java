/*
 * Opens CommonFrgmAty with TAG 4 as the seller's recommend-card page. It checks that the card list
 * is requested for shop GY001 and that the one returned card shows with its holder count and rate.
 * It then checks that tapping the card starts a screen carrying that card's code.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.CommonFrgmAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 推荐开卡 on the seller mine tab (CommonFrgmAty page 4): the shop's joint cards with their figures; a card opens its page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendOpenCardFrgmTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void shopCardsAreShownAndOpen() throws Exception {
		server.put("getOtherVipCard.json", "{\"result\":0,\"data\":{\"dataList\":[{\"id\":\"1\",\"card_code\":\"VC001\",\"card_name\":\"古洋会员卡\","
				+ "\"card_level\":\"1\",\"discount_rate\":0.85,\"min_open_amt\":100,\"interest_rate\":\"2.5\",\"hold_num\":20,\"shop_code\":\"GY001\",\"shop_name\":\"古洋便利店\"}]}}");
		Sellers.manager();
		// TAG 4 chooses the page the activity hosts. No step here supplies shopCode=GY001, so that
		// value depends on the user set up by Sellers.manager().
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CommonFrgmAty.class).putExtra("TAG", 4);
		Activity cards = Robolectric.buildActivity(CommonFrgmAty.class, it).setup().get();
		assertTrue(server.request("getOtherVipCard").contains("shopCode=GY001"));
		// The rate arrives as the string 2.5 and is expected as 2.50%, with two decimals and a
		// percent sign. hold_num 20 is expected as 20人办卡.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(cards, "20人办卡") && AppDriver.shows(cards, "2.50%"), 10000));

		ListView list = cards.findViewById(R.id.lv);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The started intent is read from the shadow without building its activity. Only its
		// cardCode extra is checked, and it must match card_code VC001.
		Intent card = shadowOf(cards).getNextStartedActivity();
		assertEquals("VC001", card.getStringExtra("cardCode"));
	}
}
