/*
 * Opens the ticket refund screen for voucher order D1, which loads the order's two tickets, S1 and
 * S2, through refundOrderApply. It checks that only the chosen tickets go out and that success
 * opens the refund detail page. It also checks that nothing is sent while tickets, method or
 * reason are missing.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.Config;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Refunding the tickets of a voucher order, opened from the order detail's 申请退款 (goodsCategory 02). */
@RunWith(RobolectricTestRunner.class)
public class ApplicationForRefundTicketActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity refund;

	@Before
	public void open() throws Exception {
		// Two tickets worth 45 each, with passwords 1111 and 2222; the screen lists them after a
		// 全部 row at position 0.
		server.put("refundOrderApply.json", ("{'orders':{'remainCashTransfer':90,'untransferScore':0,'bonusNum':0,'remainVirtualTransfer':0},"
				+ "'orderGoods':[{'goodsName':'代金券','serialNo':'S1','usePasswords':'1111','discountPrice':45},"
				+ "{'goodsName':'代金券','serialNo':'S2','usePasswords':'2222','discountPrice':45}]}").replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent intent = new Intent().putExtra("goodsCategory", "02").putExtra("orderCode", "D1");
		refund = Robolectric.buildActivity(ApplicationForRefundTicketActivity.class, intent).setup().get();
		assertTrue(server.request("refundOrderApply").contains("goodsCategory=02"));
		// Waiting for the second ticket's row makes sure the list is filled before a test taps it.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(refund, "优惠券 2222"), 10000));
	}

	@Test
	public void chosenTicketsAreRefundedAndTheRefundDetailOpens() throws Exception {
		server.put("orderRefund.json", "{\"err\":0,\"refundNo\":\"RF1\"}");
		ListView tickets = refund.findViewById(R.id.lv_tickets);
		tickets.performItemClick(tickets.getChildAt(1), 1, 1); // untick the first ticket, keep 2222
		pick(R.id.et_refund_method, 0);
		pick(R.id.et_refund_reason, 1);
		refund.findViewById(R.id.btn_submit).performClick();
		String sent = server.request("orderRefund");
		// The value must be S2 alone, ended by a comma or the closing brace, so S1 was not sent
		// with it.
		assertTrue(sent, sent.matches(".*orderGoodsCodes=S2[,}].*"));
		assertTrue(sent.contains("refundType=02") && sent.contains("reasons=计划有变，没时间消费"));
		// The screen finishes after the server's answer, and only then are the toast and the next
		// screen checked.
		assertTrue(AppDriver.waitFor(refund::isFinishing, 10000));
		assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
		Intent page = shadowOf(refund).getNextStartedActivity();
		assertEquals(UrlJumpActivity.class.getName(), page.getComponent().getClassName());
		// The detail page's url joins Config.subUrl with the refundNo RF1 the server returned.
		assertEquals(Config.subUrl + "/refundDetail.mobile?refundOrderIds=RF1", page.getStringExtra("url"));
	}

	@Test
	public void nothingGoesOutWithoutTicketsMethodAndReason() {
		ListView tickets = refund.findViewById(R.id.lv_tickets);
		tickets.performItemClick(tickets.getChildAt(0), 0, 0); // 全部 unticks every ticket
		refund.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择您要退掉的券", ShadowToast.getTextOfLatestToast());
		// Tapping 全部 again ticks every ticket, so the check moves on to the refund method.
		tickets.performItemClick(tickets.getChildAt(0), 0, 0);
		refund.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择您的退款方式", ShadowToast.getTextOfLatestToast());
		pick(R.id.et_refund_method, 0);
		refund.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择您的退款原因", ShadowToast.getTextOfLatestToast());
		// None of the refused submits sent a refund request.
		assertEquals(0, server.count("orderRefund"));
	}

	/**
	 * Taps a choice field and picks an item by its position in the list dialog that opens.
	 */
	private void pick(int field, int item) {
		refund.findViewById(field).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
}
