/*
 * Opens ShopDetailActivity for shop code S7 with canned answers for its details, goods, comments
 * and favourite state, and waits in @Before until the goods row is shown, so each test starts on a
 * loaded page. The tests then check what was requested and shown and where a goods row leads, that
 * the title icon sends a favourite request and sets a result, and that the review row opens the
 * full review list.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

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

/** A shop's page as a featured shop or a list row opens it (extra shopCode): goods, favourite, reviews. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity shop;

	@Before
	public void open() throws Exception {
		server.put("shopDetail.json", json("{'result':0,'id':'7','code':'S7','name':'测试好店','address':'新区1号','telephone':'0571-1',"
				+ "'mark':'4','imgDir':'','imgName':'','imgs':[],'shopDesc':'百货','trafficGuide':'','topService':'','openTime':'9-21'}"))
				.put("shopGoods.json", json("[{'id':'71','name':'测试代金券','imgDir':'','imgName':'','discountNow':false,'goodsDesc':'通用',"
						+ "'discountPrice':'9','salePrice':'10','tradeCount':'3'}]"))
				.put("getShopAllComments.json", json("{'result':0,'data':{'shopMark':'4','shopCommNum':1,'dataList':[{'userNameMask':'李**',"
						+ "'createTimes':'2024-05-01','mark':'4','description':'%E5%BE%88%E5%A5%BD','commentImgDir':'','imgs':'','img':[],'goodsCode':'','shopCode':'S7'}]}}"))
				.put("isFavorite.json", json("{'result':0,'data':{'isFavorite':false}}"));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("shopCode", "S7");
		shop = Robolectric.buildActivity(ShopDetailActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(shop, "测试代金券"), 10000));
	}

	@Test
	public void pageShowsTheShopAndItsGoodsOpenTheirOwnPage() throws Exception {
		assertTrue(server.request("shopDetail").contains("shopCode=S7"));
		// The goods request carries the id 7 from the detail answer, not the shop code S7.
		assertTrue(server.request("shopGoods").contains("id=7"));
		// salePrice "10" is shown as ¥10.00.
		assertTrue(AppDriver.shows(shop, "测试好店") && AppDriver.shows(shop, "新区1号") && AppDriver.shows(shop, "¥10.00"));
		((ViewGroup) shop.findViewById(R.id.lv_mygoods)).getChildAt(0).performClick();
		Intent goods = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("71", goods.getStringExtra("goodsId"));
	}

	@Test
	public void titleIconMarksTheShopAsFavourite() throws Exception {
		// Registered only in this test, so the other tests have no favourite answer.
		server.put("favoriteManage.json", json("{'isFav':'1','msg':'收藏成功'}"));
		shop.findViewById(R.id.rl_right_img).performClick();
		String sent = server.request("favoriteManage");
		assertTrue(sent, sent.contains("favorId=7") && sent.contains("favorType=02"));
		assertTrue(AppDriver.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Once the favourite answer arrives the page sets result code 2 with RESPONSE "-1" for its
		// caller.
		assertEquals(2, shadowOf(shop).getResultCode());
		assertEquals("-1", shadowOf(shop).getResultIntent().getStringExtra(ShopDetailActivity.RESPONSE));
	}

	@Test
	public void reviewPreviewOpensTheShopsReviews() throws Exception {
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(shop, "很好"), 10000)); // decoded
		shop.findViewById(R.id.rl_goods_evalution).performClick();
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals("S7", next.getStringExtra("shopCode"));
		Activity all = AppDriver.start(next);
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(all, "李**") && AppDriver.shows(all, "很好"), 10000));
		// The full review list asks for page 1.
		assertTrue(server.last("getShopAllComments").contains("pageNum=1"));
	}

	private static String json(String s) {
		// Every single quote becomes a double quote, so the answers written with it cannot hold an
		// apostrophe inside a value.
		return s.replace('\'', '"');
	}
}
