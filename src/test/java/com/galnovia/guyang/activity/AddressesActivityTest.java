/*
 * Checks AddressesActivity in its two modes, chosen by the static ConfirmOrderActivity.requestCode
 * before the screen is built: 1 for picking an address and 0 for managing them. Every test serves
 * two addresses, the default 李四 with id 1 and 王五 with id 2, and logs in a personal user first.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shipping addresses: picking one for an order (confirm order → 地址), and managing them (设为默认, 删除). */
@RunWith(RobolectricTestRunner.class)
public class AddressesActivityTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Builds one address row in single quotes, with street 中山路<id>号 so that each row's full
	 * address differs.
	 */
	private static String address(String id, String name, boolean isDefault) {
		return "{'name':'" + name + "','contactTelephone':'139','province':'江苏省','provinceCode':'32','city':'南京市','cityCode':'3201',"
				+ "'area':'玄武区','areaCode':'320102','address':'中山路" + id + "号','zipcode':'2100','id':'" + id
				+ "','userCode':'U1','isDefault':" + isDefault + "}";
	}

	@Before
	public void serve() throws Exception {
		server.put("listAddress.json", ("{'result':'0','receiveAddressList':[" + address("1", "李四", true) + "," + address("2", "王五", false)
				+ "]}").replace('\'', '"'));
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
	}

	/**
	 * Sets the mode, builds the screen and waits until the second row, 王五, shows, so both list
	 * rows exist before a test taps them.
	 */
	private Activity open(int requestCode) {
		ConfirmOrderActivity.requestCode = requestCode;
		Activity list = Robolectric.buildActivity(AddressesActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(list, "王五"), 10000));
		return list;
	}

	@Test
	public void pickingForAnOrderHandsBackTheTappedAddress() {
		Activity list = open(1);
		// In picking mode the rows carry no edit or delete controls.
		assertFalse(AppDriver.shows(list, "编辑") || AppDriver.shows(list, "删除"));
		((ListView) list.findViewById(R.id.addresses_lv)).getChildAt(1).performClick();
		assertTrue(list.isFinishing());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals("2", picked.getStringExtra("id"));
		assertEquals("王五", picked.getStringExtra("name"));
		// The full address is province, city, area and street joined with no spaces.
		assertEquals("江苏省南京市玄武区中山路2号", picked.getStringExtra("completeAddress"));
	}

	@Test
	public void managingSetsTheDefaultAndDeletesAfterConfirming() throws Exception {
		server.put("setDefaultAddress.json", "{\"result\":\"0\"}").put("deltAddress.json", "{\"result\":\"0\"}");
		Activity list = open(0);
		ListView rows = list.findViewById(R.id.addresses_lv);
		assertTrue(AppDriver.shows(list, "默认地址") && AppDriver.shows(list, "设为默认"));
		rows.getChildAt(1).findViewById(R.id.item_address_select).performClick();
		assertTrue(server.request("setDefaultAddress").contains("addressId=2"));
		// Two list requests in all: one on opening, and one more after the default is set.
		assertTrue(AppDriver.waitFor(() -> server.count("listAddress") == 2, 10000));

		rows.getChildAt(0).findViewById(R.id.item_address_delete).performClick();
		// Deleting asks first; the request goes out after 确定 in the dialog.
		Taps.dialog("确定");
		assertTrue(server.request("deltAddress").contains("addressId=1"));
		// A third list request shows the list was reloaded after the delete.
		assertTrue(AppDriver.waitFor(() -> server.count("listAddress") == 3, 10000));
	}
}
