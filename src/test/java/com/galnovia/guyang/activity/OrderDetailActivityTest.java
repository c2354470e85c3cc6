/*
 * Reaches OrderDetailActivity the way a buyer does: OrdersActivityTest.open lists one order D1 and
 * the test taps its goods row, then follows the detail's buttons by the intents they start. detail
 * builds the getOrderByTradeNo answer for a status and goods category, and openDetail registers it
 * with a matching list row, checks the request used trade number TD1 and waits for the shop name.
 * Tests compare the button texts in ll_btn, in order, with what each state should offer, and one
 * passes an edited answer to cover a text-valued flag and a partial refund.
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
import com.galnovia.guyang.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An order's detail, opened by tapping its goods in my orders: what the buyer may do in each state. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Status and category are the only parts that vary; the rest is fixed text so a test can edit
	 * fields with replace after the quote swap.
	 */
	private static String detail(String status, String category) {
		return ("{'result':0,'data':{'code':'D1','goodsCategory':'" + category + "','currentStatus':'" + status
				+ "','currentStatusValue':'状态','contact':'张三','telephone':'138','address':'长安街1号','goodsAmount':'1','refundNum':'0',"
				+ "'transferNum':'0','cashPayMoney':'45.00','needComment':false,'shopId':'1','shopName':'古洋店','shopCode':'GY1',"
				+ "'shopTel':'0571','payTime':'','money':'45.00','virtualPayMoney':'0','bonusPayMoney':'0','scorePayMoney':'0',"
				+ "'detail':[{'id':'9','imgDir':'','goodsImg':'','goodsId':'G1','goodsName':'代金券','goodsCode':'C1','price':'45',"
				+ "'number':'1','goodsDesc':''}]}}").replace('\'', '"');
	}

	private Activity openDetail(String status, String category) throws Exception {
		return openDetail(status, category, detail(status, category));
	}

	/**
	 * The list row and the detail answer share status and category so both screens describe the
	 * same order.
	 */
	private Activity openDetail(String status, String category, String answer) throws Exception {
		server.put("getAllOrders.json", "[" + OrdersActivityTest.order("D1", status, category, false) + "]")
				.put("getOrderByTradeNo.json", answer);
		// OrdersActivityTest.order gives row D1 the orderTradeNo TD1, the number the detail
		// request must carry.
		Activity orders = OrdersActivityTest.open("D1");
		ListView goods = OrdersActivityTest.row(orders, 0).findViewById(R.id.item_orderstab_level1_lv);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		// The tapped goods starts the detail, which Robolectric only records, so it is started
		// here.
		Activity detail = AppDriver.start(shadowOf(orders).getNextStartedActivity());
		assertTrue(server.request("getOrderByTradeNo").contains("orderTradeNo=TD1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "古洋店"), 10000));
		return detail;
	}

	@Test
	public void unpaidOrderOffersPayAndDeleteAndPayShowsTheAmountDue() throws Exception {
		// Answer the pay screen asks for; totalMoney 45 is shown as ¥45.00.
		server.put("getOrderByOrderCodeAndroid.json", "{\"orderName\":\"代金券\",\"shopName\":\"古洋店\",\"totalMoney\":\"45\",\"cashMoney\":\"45\"}");
		Activity detail = openDetail("01", "02");
		// Status 01 with category 02 offers pay and delete, in that order.
		assertEquals("[支付, 删除订单]", AppDriver.texts(detail.findViewById(R.id.ll_btn)).toString());

		detail.findViewById(R.id.btn_pay).performClick();
		Activity pay = AppDriver.start(shadowOf(detail).getNextStartedActivity());
		assertTrue(server.request("getOrderByOrderCodeAndroid").contains("orderCode=TD1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(pay, "¥45.00") && AppDriver.shows(pay, "代金券"), 10000));
	}

	@Test
	public void paidGoodsShowTheAddressAndOfferTheGoodsRefund() throws Exception {
		Activity detail = openDetail("02", "01");
		// Status 02 with category 01 shows the waiting-for-shipment text and the delivery address,
		// and offers only a refund.
		assertTrue(AppDriver.shows(detail, "等待商家发货") && AppDriver.shows(detail, "长安街1号"));
		assertEquals("[申请退款]", AppDriver.texts(detail.findViewById(R.id.ll_btn)).toString());

		detail.findViewById(R.id.btn_application_refund).performClick();
		Intent refund = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplicationForRefundEntityActivity.class.getName(), refund.getComponent().getClassName());
		// The goods refund is keyed by order code D1, not trade number TD1.
		assertEquals("D1", refund.getStringExtra("orderCode"));
	}

	@Test
	public void backClosesTheDetail() throws Exception {
		Activity detail = openDetail("02", "01");
		Taps.on(detail, "返回");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void deleteHandsTheOrderBackAsDeleted() throws Exception {
		server.put("deleteUserOrder.txt", "OK");
		Activity detail = openDetail("01", "02");
		detail.findViewById(R.id.btn_delete).performClick();
		// Nothing is sent until the dialog's confirm is tapped.
		Taps.dialog("确 定");
		assertTrue(server.request("deleteUserOrder").contains("orderCodes=D1"));
		assertTrue(AppDriver.waitFor(detail::isFinishing, 10000));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The delete extra on the result tells the opening screen the order is gone.
		assertEquals("yes", shadowOf(detail).getResultIntent().getStringExtra("delete"));
	}

	@Test
	public void voucherWithUnitsLeftOffersEvaluationAndTheTicketRefund() throws Exception {
		// 3 bought, 2 refunded: one left to refund; needComment may come as the text "1"
		Activity detail = openDetail("04", "02", detail("04", "02").replace("\"needComment\":false", "\"needComment\":\"1\"")
				.replace("\"goodsAmount\":\"1\"", "\"goodsAmount\":\"3\"").replace("\"refundNum\":\"0\"", "\"refundNum\":\"2\""));
		// needComment as the text "1" counts like true, and 3 bought less 2 refunded leaves 1
		// unit, so refund is offered beside evaluation.
		assertEquals("[评价, 申请退款]", AppDriver.texts(detail.findViewById(R.id.ll_btn)).toString());

		detail.findViewById(R.id.btn_application_refund).performClick();
		Intent refund = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplicationForRefundTicketActivity.class.getName(), refund.getComponent().getClassName());
		// Category 02 goes to the ticket refund screen and passes the category on.
		assertEquals("02", refund.getStringExtra("goodsCategory"));
	}
}
