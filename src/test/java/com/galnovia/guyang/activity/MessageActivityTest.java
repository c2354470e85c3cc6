package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.Taps;
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** A shop manager reads messages from the seller mine tab's message entry: a tab per category (no favourites), each listing its own, a message opened and marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void eachTabListsItsCategoryAndAMessageOpens() throws Exception {
		for (String category : new String[] { "01", "02", "03", "04" }) { // the shipped answers, one per category
			String name = "messageList_category=" + category + ".json";
			server.put(name, new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), "UTF-8"));
		}
		User user = new User();
		user.userType = "03";
		StandIn.login(user);
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(tabList(messages)).contains("订单待付款"), 10000));
		assertTrue(AppDriver.waitFor(() -> server.count("messageList") == 2, 10000)); // the first two tabs

		for (String[] tab : new String[][] { { "账户消息", "电子钱包余额变动" }, { "系统消息", "系统维护通知" } }) {
			Taps.on(messages, tab[0]);
			assertTrue(tab[0], AppDriver.waitFor(() -> AppDriver.texts(tabList(messages)).contains(tab[1]), 10000));
		}
		assertEquals(3, server.count("messageList"));
		assertTrue(server.last("messageList").contains("category=04")); // its third page holds the system messages

		ListView list = tabList(messages);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageDetailsActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = AppDriver.start(open);
		assertTrue(AppDriver.shows(detail, "期间暂停服务"));
		assertTrue(server.request("messageInfo").contains("msgId=41"));
	}

	/** The message list of the tab shown. */
	private static ListView tabList(Activity messages) {
		ViewPager pager = messages.findViewById(R.id.message_vp);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.messages_tab_lv);
	}
}
