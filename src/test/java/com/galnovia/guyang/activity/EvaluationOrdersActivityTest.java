/*
 * Tests EvaluationOrdersActivity opened with trade number T1. The order answer has one goods row
 * of 2 at 12.5, so setUp waits for the total ¥25.00 before each test runs. One test submits with
 * no text and expects a toast and no commentOrder request. The other types into the row's text
 * field and checks the JSON sent, the toast and the result intent.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

/** Evaluating an order's goods, opened by an order's 评价 with its orderTradeNo. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationOrdersActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity evaluate;

	@Before
	public void open() throws Exception {
		// The row id 9001 must come back as detailId in the commentOrder request.
		server.put("getOrderByTradeNo.json", ("{'result':0,'data':{'shopId':'1','shopName':'古洋店','shopCode':'GY1','detail':["
				+ "{'id':'9001','goodsId':'G1','goodsName':'代金券','goodsCode':'C1','price':'12.5','number':'2','imgDir':'','goodsImg':''}]}}")
				.replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		evaluate = Robolectric.buildActivity(EvaluationOrdersActivity.class, new Intent().putExtra("orderTradeNo", "T1")).setup().get();
		assertTrue(server.request("getOrderByTradeNo").contains("orderTradeNo=T1"));
		// The total 25.00 is the price 12.5 times the count 2.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(evaluate, "总价：¥25.00"), 10000));
	}

	@Test
	public void anEmptyEvaluationIsAskedFor() {
		evaluate.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入评价内容哦", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.count("commentOrder"));
	}

	@Test
	public void theTextAndStarsGoOutForTheOrderedGoods() throws Exception {
		server.put("commentOrder.json", "{\"result\":0}");
		ListView goods = evaluate.findViewById(R.id.evalutionorders_lv);
		((EditText) goods.getChildAt(0).findViewById(R.id.item_evalute_orders_evalute)).setText("好");
		evaluate.findViewById(R.id.btn_sure).performClick();
		String sent = server.request("commentOrder");
		// The mark is 5.0 even though no star was touched.
		assertTrue(sent, sent.contains("\"desc\":\"%E5%A5%BD\"") && sent.contains("\"detailId\":\"9001\"") && sent.contains("\"mark\":\"5.0\""));
		assertTrue(AppDriver.waitFor(evaluate::isFinishing, 10000));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The result intent carries isOk "yes" for the screen that opened this one.
		assertEquals("yes", shadowOf(evaluate).getResultIntent().getStringExtra("isOk"));
	}
}
