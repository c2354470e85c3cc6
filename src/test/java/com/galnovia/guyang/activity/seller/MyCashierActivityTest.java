/*
 * Drives the cashier list screen under Robolectric. @Before registers the list and SMS-check
 * replies, builds MyCashierActivity and waits until the one listed cashier shows, so each test
 * starts from a loaded list. The add tests press btn_add, start the screen that press launched,
 * and fill the same form twice: the first step sends only a code, and the second, reached once
 * 确认添加 shows, takes name, phone, code and both passwords. The delete test opens the first row and
 * confirms the dialog. Checks read what server recorded for an endpoint and the latest toast.
 */
package com.galnovia.guyang.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.activity.AddCashierActivity;
import com.galnovia.guyang.view.FormView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 我的收银员 (设置): the shop manager adds a cashier in two SMS-checked steps, and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class MyCashierActivityTest {

	/**
	 * JUnit makes a new test instance for each test, so each test gets its own rule object and its
	 * own registered replies.
	 */
	@Rule
	public StandIn server = new StandIn();

	private Activity cashiers;

	@Before
	public void openCashiers() throws Exception {
		// Replies have to be registered before setup() builds the screen, because the list loads
		// as the activity starts. validMobileCode answers the code checks of both add tests.
		server.put("shopCashier.json", "{\"cashiers\":[{\"code\":\"U0012\",\"userName\":\"王收银\",\"telephone\":\"13900000012\",\"userStatusValue\":\"正常\"}]}")
				.put("validMobileCode.json", "{\"result\":0}");
		Sellers.manager();
		cashiers = Robolectric.buildActivity(MyCashierActivity.class).setup().get();
		// Waiting for the listed name makes sure the asynchronous load has finished before any
		// test clicks.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(cashiers, "王收银"), 10000));
	}

	@Test
	public void cashierIsAddedAfterBothCodes() throws Exception {
		// The first-step reply carries the shop's mobile, 13900000003, which the wait below
		// expects to find in fv_phone.
		server.put("addShopCashierStepOne.json", "{\"result\":0,\"shopMobile\":\"13900000003\",\"needCache\":{\"checkNum\":\"5821\"}}")
				.put("addShopCashier.json", "{\"result\":0}");
		cashiers.findViewById(R.id.btn_add).performClick();
		// Robolectric does not launch a started intent by itself. nextScreen reads the intent the
		// click started, and start builds that activity.
		Activity add = AppDriver.start(AppDriver.nextScreen(cashiers, 5000));
		assertTrue(AppDriver.waitFor(() -> "13900000003".equals(form(add, R.id.fv_phone).getText()), 10000));
		form(add, R.id.fv_code).setText("123456");
		// Both steps use the same btn_add id. After the first press the form switches to its
		// second step, which is recognised by the 确认添加 text.
		add.findViewById(R.id.btn_add).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(add, "确认添加"), 10000));

		form(add, R.id.fv_name).setText("李收银");
		form(add, R.id.fv_phone).setText("13900000013");
		form(add, R.id.fv_code).setText("654321");
		form(add, R.id.fv_loginpwd).setText("abc12345");
		form(add, R.id.fv_loginpwd2).setText("abc12345");
		add.findViewById(R.id.btn_add).performClick();
		String sent = server.request("addShopCashier");
		// The sent body is passed as the assertion message, so a failure prints the whole request.
		// The new cashier's phone, not the shop's, must be the one sent.
		assertTrue(sent, sent.contains("cashierTel=13900000013") && sent.contains("userName=李收银"));
		// On success the add screen finishes and 添加成功 is toasted.
		assertTrue(AppDriver.waitFor(add::isFinishing, 10000));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnTheSecondStepReturnsToTheFirst() throws Exception {
		server.put("addShopCashierStepOne.json", "{\"result\":0,\"shopMobile\":\"13900000003\",\"needCache\":{\"checkNum\":\"5821\"}}");
		cashiers.findViewById(R.id.btn_add).performClick();
		Activity add = AppDriver.start(AppDriver.nextScreen(cashiers, 5000));
		form(add, R.id.fv_code).setText("123456");
		add.findViewById(R.id.btn_add).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(add, "确认添加"), 10000));

		// Back is sent as a down event followed by an up event, the way a real key press arrives.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// On the second step, back must not close the screen. It returns to the first step, whose
		// button reads 去添加.
		assertFalse(add.isFinishing());
		assertTrue(AppDriver.shows(add, "去添加"));
	}

	@Test
	public void cashierIsDeleted() throws Exception {
		server.put("shopCashierDelete.json", "{\"result\":0}");
		ListView list = cashiers.findViewById(R.id.lv_list);
		// performItemClick needs a row view. getView(0, null, list) builds the first row from the
		// adapter, which holds cashier U0012 from the list reply.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity delete = AppDriver.start(AppDriver.nextScreen(cashiers, 5000));
		delete.findViewById(R.id.btn_delete).performClick();
		// Deleting asks for confirmation, and the delete request is only expected after 确定 is
		// tapped.
		Taps.dialog("确定");
		// The cashier is identified by its code U0012, not by its name or phone.
		assertTrue(server.request("shopCashierDelete").contains("userCode=U0012"));
		assertTrue(AppDriver.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/**
	 * Casts the view with that id to FormView so its text can be read and set. A view of another
	 * type with that id fails with ClassCastException.
	 */
	private static FormView form(Activity activity, int id) {
		return (FormView) activity.findViewById(id);
	}
}
