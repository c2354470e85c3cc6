/*
 * Tests the shop list behind the middle tab, where each change of category, sort or search sends a
 * new shopMainList request. The after helper counts those requests before an action and waits
 * until one more arrives, then returns its text for checks on its parameters. The first test
 * chains category, then sort, then search, to show which parameters each step keeps or resets. The
 * second serves two shops, only one of which has a card code, and checks that only that row offers
 * the card and that the card screen gets its code.
 */
package com.galnovia.guyang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.activity.membercard.MemberCardGoodsDetailAty;
import com.galnovia.guyang.serv.data.UserServ;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop list of the middle tab: rows from the server, a category, the sort popup and the inline search; a row offers its shop's card only where it has one. */
@RunWith(RobolectricTestRunner.class)
public class ShopListFrgmTest {

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void serve() throws Exception {
		// The one row has a distance of 1500, which the list shows as 1.50km, and its name is
		// shown with its area_name in brackets.
		server.put("shopMainList.json", ("{'result':0,'data':{'dataList':[{'id':'9','code':'S9','name':'测试鲜果','abbreviation':'','area_name':'新区',"
				+ "'img_name':'','consume_count':'5','mark_count':'2','mark':'4','distance':'1500','card_code':'','hold_num':'0',"
				+ "'vip_discount_rate':'1','bill_rate':'0.9','discount_info':''}]}}").replace('\'', '"'));
		// The stored user is cleared, so these tests run without a login.
		new UserServ(RuntimeEnvironment.getApplication()).clearUser();
	}

	@Test
	public void categorySortAndSearchEachReloadTheList() throws Exception {
		Activity main = AppDriver.launch();
		// rl_middle is the middle tab; selecting it loads the list.
		main.findViewById(R.id.rl_middle).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "测试鲜果(新区)") && AppDriver.shows(main, "1.50km"), 10000));
		AppDriver.settle(); // the start's own shop request (the bottom shop) is answered before the list's are counted

		// The foods category sends its own typeCode.
		assertTrue(after(() -> main.findViewById(R.id.foods).performClick()).contains("typeCode=GT_142016235641052"));

		main.findViewById(R.id.tv_order1).performClick();
		// The sort choices live in a popup window, not in the activity, so the list is taken from
		// the application's latest popup.
		ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		String sorted = after(() -> sorts.getAdapter().getView(2, null, sorts).performClick()); // 人气最高
		assertEquals("人气最高", ((TextView) main.findViewById(R.id.tv_order1)).getText().toString());
		// Sorting by popularity sends consume_count in descending order and keeps the category
		// chosen before.
		assertTrue(sorted, sorted.contains("sortColumn=consume_count") && sorted.contains("sortType=desc")
				&& sorted.contains("typeCode=GT_142016235641052"));

		((EditText) main.findViewById(R.id.et_search1)).setText(" 鲜果 ");
		String searched = after(() -> main.findViewById(R.id.iv_search1).performClick());
		// The pattern needs typeCode= followed straight by a comma or brace, so a search clears
		// the category, while the sort column set earlier stays.
		assertTrue(searched, searched.contains("shopName=鲜果") && searched.matches(".*[{ ]typeCode=[,}].*")
				&& searched.contains("sortColumn=consume_count"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "测试鲜果(新区)"), 10000));
	}

	@Test
	public void onlyAShopWithACardOffersIt() throws Exception {
		// The fields both rows share. hold_num is 3 for both, so only card_code and the discounts
		// tell the rows apart.
		String row = "'area_name':'新区','img_name':'','consume_count':'5','mark':'4','distance':'1500','hold_num':'3',";
		server.put("shopMainList.json", ("{'result':0,'data':{'dataList':[{'code':'S1','name':'测试超市'," + row + "'card_code':'VC1',"
				+ "'vip_discount_rate':'0.85','bill_rate':'1','discount_info':'会员专享'},{'code':'S9','name':'测试鲜果'," + row
				+ "'card_code':'','vip_discount_rate':'1','bill_rate':'0.9','discount_info':''}]}}").replace('\'', '"'));
		Activity main = AppDriver.launch();
		main.findViewById(R.id.rl_middle).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "测试超市(新区)"), 10000));
		// The pull-to-refresh view wraps a plain ListView, and its adapter builds the rows.
		ListView rows = ((PullToRefreshListView) main.findViewById(R.id.lv)).getRefreshableView();
		// Position 1 is the second shop, S9, whose card_code is empty. Its row offers 买单 but no 会员
		// entry.
		List<String> fruit = AppDriver.texts(rows.getAdapter().getView(1, null, rows));
		assertTrue(fruit.toString(), fruit.contains("测试鲜果(新区)") && fruit.contains("买单") && !fruit.contains("会员"));
		// The assertion above shows the card-less row has no 会员, so the 会员 tapped here belongs to
		// S1, the shop with card VC1.
		Taps.on(main, "会员");
		Intent card = AppDriver.nextScreen(main, 5000);
		assertEquals(MemberCardGoodsDetailAty.class.getName(), card.getComponent().getClassName());
		assertEquals("VC1", card.getStringExtra("cardCode"));
	}

	/** The shop list request that the action sends. */
	private String after(Runnable action) {
		int before = server.count("shopMainList");
		action.run();
		assertTrue(AppDriver.waitFor(() -> server.count("shopMainList") > before, 10000));
		return server.last("shopMainList");
	}
}
