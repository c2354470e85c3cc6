/*
 * Opens the goods refund screen for order D1, which first asks refundOrderApply for the order's
 * details. It then checks a complete refund request and the checks made before one is sent. The
 * order id and status in the refund come from that answer (5002 and 02), not from the intent's
 * orderCode.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking for a refund of paid goods, opened from the order detail's 申请退款 (goodsCategory 01). */
@RunWith(RobolectricTestRunner.class)
public class ApplicationForRefundEntityActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity refund;

	@Before
	public void open() throws Exception {
		// refundOrderApply answers with order id 5002, status 02 and 39.9 to refund;
		// entityOrderRefund answers with the plain text OK.
		server.put("refundOrderApply.json", ("{'result':0,'data':{'id':'5002','currentStatus':'02','remainCashTransfer':39.9,"
				+ "'untransferScore':'0','bonusNum':'0','orderGoods':[{'orderGoodsList':[{'serialNo':'E1'}]}]}}").replace('\'', '"'))
				.put("entityOrderRefund.txt", "OK");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent intent = new Intent().putExtra("goodsCategory", "01").putExtra("orderCode", "D1");
		refund = Robolectric.buildActivity(ApplicationForRefundEntityActivity.class, intent).setup().get();
		assertTrue(server.request("refundOrderApply").contains("orderCode=D1"));
		// Waiting for 39.9 makes sure the apply answer has been handled before a test taps
		// anything.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(refund, "39.9"), 10000));
	}

	@Test
	public void refundGoesOutForTheOrderTheServerNamed() {
		pick(R.id.et_refund_method, 0); // 原路退
		pick(R.id.et_refund_reason, 3); // 产品质量问题
		((EditText) refund.findViewById(R.id.et_description)).setText("瓶子漏水");
		((EditText) refund.findViewById(R.id.et_telephone)).setText("13800000001");
		refund.findViewById(R.id.btn_submit).performClick();
		String sent = server.request("entityOrderRefund");
		// Method 0 goes out as refundType=02, and reason 3 is sent as its text.
		assertTrue(sent, sent.contains("orderId=5002") && sent.contains("orderStatus=02") && sent.contains("refundType=02")
				&& sent.contains("reasons=产品质量问题") && sent.contains("description=瓶子漏水") && sent.contains("telephone=13800000001"));
		// The success toast appears only after the server's answer is handled, so the test waits
		// for it.
		assertTrue(AppDriver.waitFor(() -> "申请退款成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void eachMissingAnswerIsAskedForInTurn() {
		// Each submit reports one missing answer at a time, in order: method, then reason, then
		// description.
		refund.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择您的退款方式", ShadowToast.getTextOfLatestToast());
		pick(R.id.et_refund_method, 1);
		refund.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择您的退款原因", ShadowToast.getTextOfLatestToast());
		pick(R.id.et_refund_reason, 0);
		refund.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入退款描述", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.et_description)).setText("  ");
		refund.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入退款描述", ShadowToast.getTextOfLatestToast());
		// None of the refused submits sent a refund request.
		assertEquals(0, server.count("entityOrderRefund"));
	}

	/**
	 * Taps a choice field and picks an item by its position in the list dialog that opens.
	 */
	private void pick(int field, int item) {
		refund.findViewById(field).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
}
