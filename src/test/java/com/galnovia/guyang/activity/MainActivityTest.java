/*
 * Opens MainActivity with sign 4 on a cart holding one goods row and walks the cart through
 * submitting with nothing chosen, raising the count, submitting, and deleting in edit mode.
 * Answers for the cart list and the change and remove calls are put before the screen starts, and
 * a user of type "01" is logged in. row reaches the first goods row inside the first shop of the
 * nested lists, text reads a TextView, and click searches a view tree by text so the dialog's
 * confirm button can be tapped.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart, as a goods page's cart icon opens it (MainActivity with sign 4). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void cartChangesOrdersAndRemovesItsGoods() throws Exception {
		// The cart answer is a list of shops, each a list of goods rows; here one shop holds one
		// goods at 30.00 with count 1.
		server.put("cartGoodsClient.json", ("[[{'shopName':'测试好店','shopId':'S1','shopCode':'C1','goodsName':'测试矿泉水','goodsId':'G1',"
				+ "'goodsDesc':'整箱','goodsNum':'1','price':'30.00','goodsSpread':'','imgDir':'','goodsImg':''}]]").replace('\'', '"'))
				.put("changeBankGoodsNumberClient.txt", "OK").put("removeBankGoodsClient.txt", "OK");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sign", 4);
		Activity main = Robolectric.buildActivity(MainActivity.class, it).setup().get();
		// The list fills only after its request returns, so the test polls for the goods name.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(main, "测试矿泉水"), 10000));

		main.findViewById(R.id.shoppingcart_submit).performClick(); // nothing chosen yet
		// Submitting with no row chosen shows a toast instead of starting an order.
		assertEquals("您还没有选择宝贝哦", ShadowToast.getTextOfLatestToast());

		// Plus raises the count from 1 to 2 and sends it at once.
		row(main).findViewById(R.id.shoppingcart_minor_plus).performClick();
		String changed = server.request("changeBankGoodsNumberClient");
		assertTrue(changed, changed.contains("id=G1") && changed.contains("number=2"));
		// Choosing the row brings it into the totals: 2 × 30.00 gives 60.00, and the amount is the
		// count 2.
		row(main).findViewById(R.id.shoppingcart_minor_selectlayout).performClick();
		assertEquals("60.00", text(main, R.id.shoppingcart_totalprice));
		assertEquals("2", text(main, R.id.shoppingcart_totalamount));
		main.findViewById(R.id.shoppingcart_submit).performClick();
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
		// The order page receives the chosen goods id and cartOrder set to true.
		assertEquals("G1", order.getStringExtra("id"));
		assertTrue(order.getBooleanExtra("cartOrder", false));

		// Edit mode turns the label to 完成 and offers each row's delete control.
		main.findViewById(R.id.shoppingcart_editlayout).performClick();
		assertEquals("完成", text(main, R.id.shoppingcart_edit));
		row(main).findViewById(R.id.shoppingcart_minor_delete).performClick();
		// Counted before confirming, so the wait below can tell a reload from the first load.
		int loads = server.count("cartGoodsClient");
		// The button is found by its text, space included.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确 定");
		assertTrue(server.request("removeBankGoodsClient").contains("id=G1"));
		assertTrue(AppDriver.waitFor(() -> server.count("cartGoodsClient") > loads, 10000)); // shown anew
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Relies on both lists having laid out their first child; getChildAt returns null otherwise.
	 */
	private static View row(Activity main) {
		ListView shops = (ListView) main.findViewById(R.id.shoppingcart_lv1);
		return ((ListView) shops.getChildAt(0).findViewById(R.id.shoppingcart_lv2)).getChildAt(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search for a TextView whose text equals text, clicking it and returning
	 * performClick's result; a match whose click returns false lets the search go on through later
	 * siblings, and no match returns false.
	 */
	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
