/*
 * Tests the add and edit address form against a served address list, reaching it through
 * AddressesActivity. A new address is refused until every field and a region are set, and is then
 * sent with the chosen region's area code. An edit sends the existing address id. What went out is
 * read from the request lines StandIn records.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/** Adding and editing a shipping address from the address list (mine → 设置 → 收货地址). */
@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

	/**
	 * One saved address with id A7 and area code 320102, written in single quotes that list()
	 * turns into double quotes; the first test reuses it with the name changed.
	 */
	private static final String HOME = "{'name':'李四','contactTelephone':'139','province':'江苏省','provinceCode':'32','city':'南京市',"
			+ "'cityCode':'3201','area':'玄武区','areaCode':'320102','address':'中山路1号','zipcode':'2100','id':'A7','userCode':'U1','isDefault':true}";

	@Rule
	public StandIn server = new StandIn();

	@Before
	public void setUp() throws Exception {
		// Starts with an empty list; the first test swaps in a list naming 张三 before saving, so
		// the refreshed list shows the new address.
		server.put("listAddress.json", list(""));
		// The address screen reads this static to choose between managing and picking, so it must
		// be set before the screen is built.
		ConfirmOrderActivity.requestCode = 0; // opened from the account settings, not to pick one for an order
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
	}

	@Test
	public void newAddressNeedsEveryFieldThenIsSavedAndListed() throws Exception {
		Activity list = Robolectric.buildActivity(AddressesActivity.class).setup().get();
		list.findViewById(R.id.addresses_add).performClick();
		Activity add = AppDriver.start(shadowOf(list).getNextStartedActivity());
		assertTrue(AppDriver.shows(add, "新增收货地址"));
		text(add, R.id.addaddress_name, "张三");
		text(add, R.id.addaddress_phone, "138");
		text(add, R.id.addaddress_address, "长安街1号");
		text(add, R.id.addaddress_zipcode, "100000");
		add.findViewById(R.id.addaddress_submit).performClick(); // no region picked yet
		assertEquals("不能有任何一项为空!", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.addaddress_location).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		Activity choose = AppDriver.start(pick);
		for (int level : new int[] { R.id.choose_lv_province, R.id.choose_lv_city, R.id.choose_lv_area }) {
			((ListView) choose.findViewById(level)).performItemClick(null, 0, 0); // 北京市 北京市 东城区
		}
		// Robolectric doesn't pass a result between separately started activities, so the
		// chooser's result code and intent are fed to the form here.
		shadowOf(add).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("北京市 北京市 东城区", ((TextView) add.findViewById(R.id.addaddress_location)).getText().toString());

		// Put before saving, so the list fetched again after the save shows 张三.
		server.put("listAddress.json", list(HOME.replace("李四", "张三")));
		add.findViewById(R.id.addaddress_submit).performClick();
		String saved = server.request("addAddress");
		// areaCode=110101 is the area reached by picking the first entry at each level, and a new
		// address goes out as not default.
		assertTrue(saved, saved.contains("name=张三") && saved.contains("areaCode=110101") && saved.contains("isDefault=false"));
		// The form finishes, and the list shows the new name once the refreshed list has been
		// handled.
		assertTrue(AppDriver.waitFor(() -> add.isFinishing() && AppDriver.shows(list, "张三"), 10000));
	}

	@Test
	public void editSendsTheAddressIdWithTheChangedFields() throws Exception {
		server.put("listAddress.json", list(HOME));
		Activity list = Robolectric.buildActivity(AddressesActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(list, "李四"), 10000));
		((ListView) list.findViewById(R.id.addresses_lv)).getChildAt(0).findViewById(R.id.item_address_edit).performClick();
		Activity edit = AppDriver.start(shadowOf(list).getNextStartedActivity());
		// The edit form is filled from the tapped row, with the region shown as province, city and
		// area separated by spaces.
		assertTrue(AppDriver.shows(edit, "编辑收货地址") && AppDriver.shows(edit, "江苏省 南京市 玄武区"));

		text(edit, R.id.addaddress_phone, "137");
		edit.findViewById(R.id.addaddress_submit).performClick();
		// Only the phone was changed; the request still carries id A7 and the row's unchanged area
		// code and default flag.
		String saved = server.request("updateAddress");
		assertTrue(saved, saved.contains("addressId=A7") && saved.contains("contactTelephone=137")
				&& saved.contains("areaCode=320102") && saved.contains("isDefault=true"));
	}

	/**
	 * Wraps rows in the list answer; the single quotes become double quotes to form JSON.
	 */
	private static String list(String rows) {
		return ("{'result':'0','receiveAddressList':[" + rows + "]}").replace('\'', '"');
	}

	private static void text(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}
}
