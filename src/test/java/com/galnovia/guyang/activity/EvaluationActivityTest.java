/*
 * Reaches EvaluationActivity by the path a user takes. setUp logs in a personal user and sets
 * PayServ.payData for bill B1. It opens PayFinishActivity with a paid-bill result, waits for 支付成功
 * and 去评价, clicks through, and starts the comment screen the click asked for. It checks that each
 * lookup on the way carries billCode B1. The comment tests fill in or leave out the text and stars
 * and read createBillDiscountOrVipCardComment. A lifecycle test stops a second pay-finish screen
 * before its bill answer is handled.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.pay.BillPayBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.pay.PayServ;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Commenting on a bill, from the result page of a bill the test has paid (去评价). */
@RunWith(RobolectricTestRunner.class)
public class EvaluationActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity comment;

	@Before
	public void openFromPaidBill() throws Exception {
		// Answers for the bill discount, the can-comment check and the comment info. The realAmt
		// 90 in the comment info is shown as ¥90.00.
		server.put("getBillDiscountByCode.json", ("{'result':0,'data':{'shopName':'测试鲜果','shopCode':'S9','totalAmt':'100','discountAmt':'10',"
				+ "'cashAmt':'90','shopVipCards':[]}}").replace('\'', '"'))
				.put("isCanCommentConsumeList.json", "{\"result\":0,\"data\":{\"isCanComment\":true}}")
				.put("getCommentInfo.json", ("{'result':0,'data':{'consumeCode':'XF1','shopCode':'S9','vipCardCode':'','realAmt':'90',"
						+ "'shopName':'测试鲜果','shopImg':'','consumeTime':{'time':1714528800000}}}").replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		// what PayResultServ does once a bill (payTarget 768) is paid
		BillPayBean paid = new BillPayBean();
		paid.code = "B1";
		paid.orderTradeNo = "PT1";
		// payData is static and is read by the pay-finish screen; the lifecycle test relies on it
		// still holding bill B1 from setUp.
		PayServ.payData = new PayServ(RuntimeEnvironment.getApplication()).getBillPayNeedData(paid);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PayFinishActivity.class)
				.putExtra("payResult", 65536).putExtra("payTarget", 768).putExtra("payWay", 0);
		Activity result = Robolectric.buildActivity(PayFinishActivity.class, it).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(result, "支付成功") && AppDriver.shows(result, "去评价"), 10000));
		assertTrue(server.request("getBillDiscountByCode").contains("billCode=B1"));
		// The click asks isCanCommentConsumeList first, and the comment screen is asserted only
		// after that request.
		result.findViewById(R.id.tbtn_right).performClick();
		Intent next = AppDriver.nextScreen(result, 10000);
		assertTrue(server.request("isCanCommentConsumeList").contains("billCode=B1"));
		assertEquals(EvaluationActivity.class.getName(), next.getComponent().getClassName());
		comment = AppDriver.start(next);
		assertTrue(server.request("getCommentInfo").contains("billCode=B1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(comment, "测试鲜果") && AppDriver.shows(comment, "消费金额：  ¥90.00"), 10000));
	}

	@Test
	public void billDetailsArrivingAfterTheScreenWasPutAwayShowOnReturn() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PayFinishActivity.class)
				.putExtra("payResult", 65536).putExtra("payTarget", 768).putExtra("payWay", 0);
		ActivityController<PayFinishActivity> result = Robolectric.buildActivity(PayFinishActivity.class, it);
		// The screen is paused, its state is saved and it is stopped before its bill answer is
		// handled. The count must reach 2 because setUp's screen made the first request.
		result.create().start().resume().pause().saveInstanceState(new Bundle()).stop();
		assertTrue(AppDriver.waitFor(() -> server.count("getBillDiscountByCode") == 2, 10000));
		// Lets the answer be handled while the screen is still stopped.
		AppDriver.settle();
		// Restarting must show 去评价 from the answer that came in while the screen was stopped.
		result.restart().start().resume();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(result.get(), "去评价"), 10000));
	}

	@Test
	public void typedCommentAndStarsAreSent() throws Exception {
		server.put("createBillDiscountOrVipCardComment.json", "{\"result\":0,\"data\":{\"OK\":\"评价成功\"}}");
		((EditText) comment.findViewById(R.id.item_evalute_orders_evalute)).setText("很新鲜 好吃");
		((ViewGroup) comment.findViewById(R.id.item_evalute_orders_tradeevalution)).getChildAt(3).performClick();
		comment.findViewById(R.id.btn_sure).performClick();
		String sent = server.request("createBillDiscountOrVipCardComment");
		// desc is encoded twice by the app and decoded once by the server
		assertTrue(sent, sent.contains("consumeCode=XF1") && sent.contains("mark=4")
				&& sent.contains("desc=%E5%BE%88%E6%96%B0%E9%B2%9C+%E5%A5%BD%E5%90%83"));
		assertTrue(AppDriver.waitFor(comment::isFinishing, 10000));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
	}

	@Test
	public void emptyCommentIsRefusedBeforeAnythingIsSent() throws Exception {
		comment.findViewById(R.id.btn_sure).performClick();
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
		// Half a second gives a stray request time to show up before the count is checked.
		AppDriver.waitFor(() -> false, 500);
		assertEquals(0, server.count("createBillDiscountOrVipCardComment"));
		assertFalse(comment.isFinishing());
	}
}
