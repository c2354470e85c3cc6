/*
 * Drives GoodsDetailActivity under Robolectric against answers put on the StandIn rule before the
 * page starts, and checks what the page requests, shows and starts. serve logs in a user of type
 * "01" and zeroes Utils.cartNumber so the cart badge starts from a known count. open registers the
 * goodsDetail and shopDetail answers for the category a test asks for, starts the page with
 * goodsId G1 and waits until the name and the picture-text entry appear. Each test then taps one
 * control and follows what it starts: the picture-text page, the favourite toggle's result, the
 * cart badge and main screen, or a login round trip by a shop account.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A goods item's page as a shop's goods row opens it (extra goodsId): details, favourite, the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

	/**
	 * JUnit builds a new test object for each method, so each test gets its own StandIn instance.
	 */
	@Rule
	public StandIn server = new StandIn();

	@Before
	public void serve() throws Exception {
		// Registered before open so they are in place when the page makes its start-up calls.
		server.put("isFavorite.json", "{\"result\":0,\"data\":{\"isFavorite\":false}}")
				.put("goodsComment.json", "{\"goods\":{\"mark\":\"4\",\"markCount\":\"0\"},\"comments\":[]}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		// Utils.cartNumber is static, so it is reset here; a count left by an earlier test would
		// otherwise change the "1" the cart test expects after one add.
		Utils.cartNumber = 0;
	}

	@Test
	public void pageShowsTheGoodsWithOnePictureAndItsBuyBar() throws Exception {
		// Category "02" gives the layout checked below: ll_add and tv_buy_now shown, tv_add gone.
		Activity goods = open("02");
		// The detail request must carry the goodsId extra that open put on the intent.
		assertTrue(server.request("goodsDetail").contains("goodsId=G1"));
		// The price is salePrice 50 shown with two decimals, and the promise line is
		// servicePromiseValue.
		assertTrue(AppDriver.shows(goods, "测试代金券") && AppDriver.shows(goods, "¥ 50.00") && AppDriver.shows(goods, "随时退"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(goods, "50元券"), 10000)); // the package, from the picture-text part's own request
		assertEquals(View.VISIBLE, goods.findViewById(R.id.ll_add).getVisibility());
		assertEquals(View.VISIBLE, goods.findViewById(R.id.tv_buy_now).getVisibility());
		assertEquals(View.GONE, goods.findViewById(R.id.tv_add).getVisibility());

		// Robolectric records the started intent without starting it, so the test starts the
		// picture-text page itself.
		goods.findViewById(R.id.image_text_detail).performClick();
		Intent next = shadowOf(goods).getNextStartedActivity();
		assertEquals(GoodsImageTextDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity picText = AppDriver.start(next);
		// That page asks for the shop by the goods' shopId S1 and shows 45.00, the discountPrice,
		// not the salePrice of 50.
		assertTrue(server.request("shopDetail").contains("id=S1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(picText, "测试好店") && AppDriver.shows(picText, "¥ 45.00"), 10000));
	}

	@Test
	public void favouriteIsToggledForTheGoods() throws Exception {
		// Answer to the toggle: isFav "0" and a message the toast must show word for word.
		server.put("favoriteManage.json", "{\"isFav\":\"0\",\"msg\":\"取消收藏\"}");
		Activity goods = open("02");
		goods.findViewById(R.id.goods_detail_collection).performClick();
		String sent = server.request("favoriteManage");
		// favorId is the goods id and favorType "01"; the sent text is the assertion message, so a
		// mismatch shows what went out.
		assertTrue(sent, sent.contains("favorId=G1") && sent.contains("favorType=01"));
		// The result code 2 is set only after the answer arrives, so this polls instead of
		// checking at once.
		assertTrue(AppDriver.waitFor(() -> shadowOf(goods).getResultCode() == 2, 10000));
		// With isFav "0" answered, the RESPONSE extra handed back is "1".
		assertEquals("1", shadowOf(goods).getResultIntent().getStringExtra(GoodsDetailActivity.RESPONSE));
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addedGoodsCountOnTheCartIconThatOpensTheMainScreen() throws Exception {
		server.put("addBankGoodsClient.txt", "OK");
		// Category "01" hides buy-now and offers tv_add instead.
		Activity goods = open("01");
		assertEquals(View.GONE, goods.findViewById(R.id.tv_buy_now).getVisibility());
		goods.findViewById(R.id.tv_add).performClick();
		String sent = server.request("addBankGoodsClient");
		// Each tap adds one unit of G1.
		assertTrue(sent, sent.contains("id=G1") && sent.contains("num=1"));
		assertTrue(AppDriver.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// cartNumber started at 0 in serve, so one successful add shows "1" on the badge.
		assertEquals("1", ((TextView) goods.findViewById(R.id.tv_cart_number)).getText().toString());

		goods.findViewById(R.id.rl_cart).performClick();
		Intent next = shadowOf(goods).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The cart icon opens MainActivity with sign 4 and finishes the goods page.
		assertEquals(4, next.getIntExtra("sign", 0));
		assertTrue(goods.isFinishing());
	}

	@Test
	public void shopSigningInFromBuyNowGetsNoOrderPage() throws Exception {
		// Clears the user that serve logged in, so buy-now sends to LoginActivity.
		new UserServ(RuntimeEnvironment.getApplication()).clearUser();
		server.put("loginMobile_03.json", "{\"result\":0,\"needCache\":{\"userCode\":\"S3\",\"userId\":\"3\",\"userType\":\"03\"}}");
		Activity goods = open("02");
		goods.findViewById(R.id.tv_buy_now).performClick();
		Intent toLogin = shadowOf(goods).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		Activity login = AppDriver.start(toLogin);
		// Switches the login form to the shop account before phone and code are filled.
		login.findViewById(R.id.tv_shopper).performClick();
		((FormView) login.findViewById(R.id.fv_login_account)).setText("13012345678");
		((FormView) login.findViewById(R.id.fv_code)).setText("123456");
		login.findViewById(R.id.btn).performClick();
		assertTrue(AppDriver.waitFor(login::isFinishing, 10000));

		// The login result is fed back by hand; with a shop user now stored, the page refuses to
		// buy, shows the toast and starts nothing.
		shadowOf(goods).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
		assertEquals("商户账户不能进行购买操作", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(goods).getNextStartedActivity());
	}

	/**
	 * Single quotes keep the JSON readable inside Java strings and are turned into double quotes
	 * before registering; only the category varies between calls.
	 */
	private Activity open(String category) throws Exception {
		server.put("goodsDetail.json", ("{'isFav':'N','goods':{'goodsCategory':'" + category + "','shopId':'S1','shopCode':'C1',"
				+ "'imgDir':'" + "{{fileUrl}}/g" + "','imgName':'a.png','imgs':[],'shopName':'测试好店','name':'测试代金券','goodsDesc':'通用',"
				+ "'tradeCount':'3','discountNow':true,'discountPrice':'45','salePrice':'50','mark':'4','markCount':'0',"
				+ "'servicePromise':'01','servicePromiseValue':'随时退','useRule':'','warmTip':'','goodsNoteTo':['到店使用']},"
				+ "'shop':{'address':'新区1号','telephone':'0571-1','trafficGuide':''},"
				+ "'goodsPackage':{'items':[{'name':'代金券','contents':[{'name':'50元券','price':'50','spec':'张','count':'1'}]}]}}").replace('\'', '"'))
				.put("shopDetail.json", "{\"result\":0,\"id\":\"S1\",\"name\":\"测试好店\",\"shopDesc\":\"百货\",\"imgDir\":\"\"}");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", "G1");
		// setup runs create, start and resume, so the page's start-up requests are made here.
		Activity goods = Robolectric.buildActivity(GoodsDetailActivity.class, it).setup().get();
		// Waits for both the name and the 图文详情 entry, so a test can tap at once after open
		// returns.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(goods, "测试代金券") && AppDriver.shows(goods, "图文详情"), 10000));
		return goods;
	}
}
