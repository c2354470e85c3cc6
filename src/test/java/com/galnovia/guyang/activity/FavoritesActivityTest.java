/*
 * Tests FavoritesActivity. open answers the list with two goods (favorType 01) and two shops
 * (favorType 02), answers un-marking, logs in and waits until the second row of each kind shows.
 * One test un-marks from the list with 取消收藏 and the confirm dialog. The other opens a goods page
 * and then a shop page from their rows, un-marks on each, hands result code 2 back to the list,
 * and checks that both rows are gone while the other two stay.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My favourites (mine → 我的收藏): un-marking from the list, or on the goods or shop page opened from it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity favourites;

	@Before
	public void open() throws Exception {
		// With goodsFav and shopFav at 2 the titles read 商品(2) and 商家(2); removing one goods drops
		// the title to 商品(1).
		server.put("favorite.json", ("{'result':'0','data':{'goodsFav':'2','shopFav':'2','favorites':["
				+ "{'id':'1','favorType':'01','favorId':'101','imgDir':'','imgName':'','favorName':'甲券','goodsDiscountPrice':'45','goodsPrice':'50'},"
				+ "{'id':'2','favorType':'01','favorId':'102','imgDir':'','imgName':'','favorName':'乙券','goodsDiscountPrice':'9','goodsPrice':'10'},"
				+ "{'id':'3','favorType':'02','favorId':'1','imgDir':'','imgName':'','favorName':'甲店','mark':4.5,'markCount':3,'shopCode':'GY1'},"
				+ "{'id':'4','favorType':'02','favorId':'2','imgDir':'','imgName':'','favorName':'乙店','mark':4,'markCount':1,'shopCode':'GY2'}"
				+ "]}}").replace('\'', '"'))
				.put("favoriteManage.json", "{\"isFav\":\"0\",\"msg\":\"取消收藏\"}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(favourites, "乙券") && AppDriver.shows(favourites, "乙店"), 10000));
		AppDriver.settle(); // the title's counts are another first load (favorite, sent by onCreate)
	}

	@Test
	public void unmarkingFromTheListRemovesThatRow() {
		// The request must name favorId 101, which is the 甲券 row.
		Taps.on(favourites.getWindow().getDecorView(), "取消收藏");
		Taps.dialog("确 定");
		String sent = server.request("favoriteManage");
		assertTrue(sent, sent.contains("favorId=101") && sent.contains("favorType=01"));
		assertTrue(AppDriver.waitFor(() -> !AppDriver.shows(favourites, "甲券"), 10000));
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		// Only the un-marked row goes, and the goods count falls from 2 to 1.
		assertTrue(AppDriver.shows(favourites, "乙券") && AppDriver.shows(favourites, "商品(1)"));
	}

	@Test
	public void unmarkingOnTheOpenedPageRemovesTheRowThatOpenedIt() throws Exception {
		// With isFavorite true and isFav Y, both pages open already marked, so their buttons
		// un-mark.
		server.put("isFavorite.json", "{\"result\":0,\"data\":{\"isFavorite\":true}}")
				.put("goodsDetail.json", ("{'isFav':'Y','goods':{'goodsCategory':'02','shopId':'2','shopCode':'GY2','imgDir':'','imgName':'',"
						+ "'imgs':[],'shopName':'乙店','name':'乙券','goodsDesc':'','tradeCount':'1','discountNow':false,'discountPrice':'9',"
						+ "'salePrice':'10','mark':'4','markCount':'0','servicePromise':'','servicePromiseValue':'','goodsNoteTo':[]},"
						+ "'shop':{'address':'','telephone':'','trafficGuide':''},'goodsPackage':{'items':[]}}").replace('\'', '"'))
				.put("shopDetail.json", "{\"result\":0,\"id\":\"2\",\"code\":\"GY2\",\"name\":\"乙店\",\"imgDir\":\"\",\"imgs\":[]}");
		unmarkOnItsPage("乙券", R.id.goods_detail_collection, GoodsDetailActivity.class);
		Taps.on(favourites.getWindow().getDecorView(), "商家(2)");
		AppDriver.waitFor(() -> false, 1000); // the shops page slides in
		unmarkOnItsPage("乙店", R.id.rl_right_img, ShopDetailActivity.class);
		// The last un-mark came from the shop page, so it must carry the shop type 02.
		assertTrue(server.last("favoriteManage").contains("favorType=02"));
		assertTrue(AppDriver.waitFor(() -> !AppDriver.shows(favourites, "乙券") && !AppDriver.shows(favourites, "乙店"), 10000));
		assertTrue(AppDriver.shows(favourites, "甲券") && AppDriver.shows(favourites, "甲店"));
	}

	/** Opens the row's page, un-marks there, and hands the page's own result back to the list. */
	private void unmarkOnItsPage(String row, int unmark, Class<?> page) throws Exception {
		Taps.on(favourites.getWindow().getDecorView(), row);
		// The list starts the page itself; the test takes that intent and starts the page.
		Intent opened = shadowOf(favourites).getNextStartedActivity();
		assertEquals(page.getName(), opened.getComponent().getClassName());
		Activity shown = AppDriver.start(opened);
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(shown, row), 10000));
		shown.findViewById(unmark).performClick();
		// The pages set result code 2 after an un-mark, and the list removes the row only when it
		// gets that result back.
		assertTrue(AppDriver.waitFor(() -> shadowOf(shown).getResultCode() == 2, 10000));
		shadowOf(favourites).receiveResult(opened, 2, shadowOf(shown).getResultIntent());
	}
}
