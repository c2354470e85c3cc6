package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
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
	}

	@Test
	public void unmarkingFromTheListRemovesThatRow() {
		Taps.on(favourites.getWindow().getDecorView(), "商品收藏");
		Taps.dialog("确 定");
		String sent = server.request("favoriteManage");
		assertTrue(sent, sent.contains("favorId=101") && sent.contains("favorType=01"));
		assertTrue(AppDriver.waitFor(() -> !AppDriver.shows(favourites, "甲券"), 10000));
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.shows(favourites, "乙券") && AppDriver.shows(favourites, "商品(1)"));
	}

	@Test
	public void unmarkingOnTheOpenedPageRemovesTheRowThatOpenedIt() {
		Taps.on(favourites.getWindow().getDecorView(), "乙券");
		Intent goods = shadowOf(favourites).getNextStartedActivity();
		assertEquals("102", goods.getStringExtra("goodsId"));
		shadowOf(favourites).receiveResult(goods, 2, new Intent().putExtra(GoodsDetailActivity.RESPONSE, "1"));

		Taps.on(favourites.getWindow().getDecorView(), "乙店");
		Intent shop = shadowOf(favourites).getNextStartedActivity();
		assertEquals("GY2", shop.getStringExtra("shopCode"));
		shadowOf(favourites).receiveResult(shop, 2, new Intent().putExtra(ShopDetailActivity.RESPONSE, "1"));

		AppDriver.waitFor(() -> false, 500);
		assertFalse(AppDriver.shows(favourites, "乙券") || AppDriver.shows(favourites, "乙店"));
		assertTrue(AppDriver.shows(favourites, "甲券") && AppDriver.shows(favourites, "甲店"));
	}
}
