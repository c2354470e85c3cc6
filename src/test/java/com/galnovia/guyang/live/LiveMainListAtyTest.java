/*
 * Tests the bill-payment list opened for payment group 02 for a logged-in user. open serves one
 * saved account and the group's bill kinds, and waits until the list holds three rows. The test
 * reads the saved account's row, then adds an account for one bill kind. It goes from the add
 * screen to the bill screen, the order request and the payment-method screen, and ends on the
 * result screen. Each step's request is checked for the values the previous reply handed on, such
 * as the new account code and the trade number.
 */
package com.galnovia.guyang.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.live.LivePayFeeBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 生活缴费 from the 生活 grid: saved accounts and the bill kinds; an account added, its bill shown and paid (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class LiveMainListAtyTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * The bill list, which open starts and the test drives.
	 */
	private Activity bills;
	/**
	 * The bill list's ListView; rows are built through its adapter and clicked directly.
	 */
	private ListView rows;

	@Before
	public void open() throws Exception {
		// The saved account is of kind 0201. The plain getAvailableFun reply lists 手机充值 for group
		// 01, while the _02 reply lists 电费 (isPutAway 00) and 物业费 (isPutAway 01) for group 02.
		server.put("getPaymentAccount.json", json("{'result':0,'data':{'dataList':[{'accountCode':'PA1','paymentType':'0201','paymentTypeValue':'水费',"
				+ "'paymentname':'张三','paymentno':'3301','shopName':'自来水公司'}]}}"))
				.put("getAvailableFun.json", json("{'result':0,'data':{'dataList':[{'typeName':'手机充值','paymentType':'01'}]}}"))
				.put("getAvailableFun_02.json", json("{'result':0,'data':{'dataList':[{'typeName':'电费','isPutAway':'00','paymentType':'0202'},"
						+ "{'typeName':'物业费','isPutAway':'01','paymentType':'0206'}]}}"));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveMainListAty.class).putExtra("paymentType", "02");
		bills = Robolectric.buildActivity(LiveMainListAty.class, it).setup().get();
		rows = (ListView) bills.findViewById(R.id.lv);
		// Three rows means one saved account plus the two bill kinds of group 02.
		assertTrue(AppDriver.waitFor(() -> rows.getCount() == 3, 10000));
	}

	@Test
	public void accountAddedForABillKindShowsItsBillWhichIsOrderedUnpaid() throws Exception {
		// The kinds are asked for with the screen's own group code, 02.
		assertTrue(server.last("getAvailableFun").contains("paymentType=02"));
		assertTrue(AppDriver.shows(bills, "3301") && AppDriver.shows(bills, "电费") && AppDriver.shows(bills, "暂未开通"));
		// 手机充值 from the group-01 reply must not show, so only the group-02 kinds are listed.
		assertFalse(AppDriver.shows(bills, "手机充值"));
		// Row 0 is the saved account. Tapping it passes that account on as a serialized
		// LivePayFeeBean.
		rows.getAdapter().getView(0, null, rows).performClick();
		LivePayFeeBean saved = (LivePayFeeBean) shadowOf(bills).getNextStartedActivity().getSerializableExtra("LivePayFeeBean");
		assertEquals("PA1", saved.accountCode);

		// All replies for the add-and-pay flow are set before the first tap, so each is ready
		// whenever its request is sent.
		server.put("getShopListsByType.json", json("{'result':0,'data':{'dataList':[{'shopName':'供电公司','shopCode':'JF0202'}]}}"))
				.put("dealPaymentAccount.json", json("{'result':0,'data':{'accountCode':'PA2'}}"))
				.put("paymentInfoByUserID.json", json("{'result':0,'data':{'paymentno':'3302','paymentname':'张三','isNeedPay':'yes','payfeesum':'86.50'}}"))
				.put("getAvailableBonusAndScore.json", json("{'moneyAccount':{'availMoney':'0'},'bonusList':[],'scoreAccount':{'availScore':'0'},"
						+ "'scoreRate':0.01,'shopScoreNum':0,'shopScoreRate':0.01}"))
				.put("createFrozenPayment.json", json("{'result':0,'data':{'bill':{'totalAmt':86.5,'cashAmt':86.5,'payTradeNo':'JF1'}}}"))
				.put("alipayByApp.json", json("{'result':0,'data':{'payStr':'out_trade_no=JF1'}}"));
		rows.getAdapter().getView(1, null, rows).performClick(); // 电费 添加帐户
		Activity add = AppDriver.start(shadowOf(bills).getNextStartedActivity());
		// The shop list for the new account is asked for with the chosen kind's code, 0202.
		assertTrue(server.request("getShopListsByType").contains("paymentType=0202"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(add, "供电公司"), 10000));
		// The confirm button stays disabled until an account number is typed.
		assertFalse(add.findViewById(R.id.btn).isEnabled());
		((FormView) add.findViewById(R.id.fv_number)).setText("3302");
		add.findViewById(R.id.btn).performClick();
		String account = server.request("dealPaymentAccount");
		// The shop code sent is the one from the shop-list reply, not one typed by the user.
		assertTrue(account, account.contains("paymentno=3302") && account.contains("shopCode=JF0202"));
		Activity way = AppDriver.start(AppDriver.nextScreen(add, 10000));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The bill is fetched for PA2, the code that dealPaymentAccount returned, so the two
		// requests must run in this order.
		assertTrue(server.request("paymentInfoByUserID").contains("accountCode=PA2"));
		// The button is enabled only once the bill has loaded; payfeesum 86.50 is shown with a ¥
		// sign.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(way, "¥86.50") && way.findViewById(R.id.btn).isEnabled(), 10000));
		assertTrue(AppDriver.shows(way, "供电公司") && AppDriver.shows(way, "3302") && AppDriver.shows(way, "张三"));
		way.findViewById(R.id.btn).performClick();
		String order = server.request("createFrozenPayment");
		// totalAmt goes out with two decimals, as 86.50, while cashAmt goes out as 86.5.
		assertTrue(order, order.contains("accountCode=PA2") && order.contains("totalAmt=86.50") && order.contains("cashAmt=86.5"));

		Activity pay = AppDriver.start(AppDriver.nextScreen(way, 10000));
		ListView ways = (ListView) pay.findViewById(R.id.listView_payMethod);
		// Position 1 in the method list is Alipay.
		ways.performItemClick(ways.getChildAt(1), 1, 1); // 支付宝支付
		pay.findViewById(R.id.pay).performClick();
		// The Alipay request carries JF1, the payTradeNo from the createFrozenPayment reply.
		assertTrue(server.request("alipayByApp").contains("orderTradeNo=JF1"));
		assertTrue(AppDriver.shows(AppDriver.start(AppDriver.nextScreen(pay, 10000)), "缴费失败"));
	}

	/**
	 * Turns single quotes into double quotes so the replies above can be written without escapes.
	 * Any single quote inside a value would be turned too.
	 */
	private static String json(String s) {
		return s.replace('\'', '"');
	}
}
