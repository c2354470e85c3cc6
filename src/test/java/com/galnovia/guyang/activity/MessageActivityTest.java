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
import com.galnovia.guyang.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A shop manager reads messages from the seller mine tab's message entry: a tab per category (no favourites), a message opened and marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void categoriesAreListedAndAMessageOpens() throws Exception {
		server.put("messageList.json", "{\"traCount\":1,\"accCount\":0,\"favCount\":0,\"sysCount\":0,\"msgList\":[{\"id\":\"M7\","
				+ "\"msgTitle\":\"退款成功\",\"createTime\":\"2024-05-02 09:00:00\",\"msgContent\":\"退款已到账\",\"letterStatus\":\"01\"}]}");
		User user = new User();
		user.userType = "03";
		StandIn.login(user);
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(messages, "退款成功"), 10000));
		assertTrue(AppDriver.waitFor(() -> server.count("messageList") == 2, 10000)); // the first two tabs

		messages.findViewById(R.id.message_layout4).performClick();
		assertTrue(AppDriver.waitFor(() -> server.count("messageList") == 3, 10000));
		assertTrue(server.last("messageList").contains("category=04")); // its third page holds the system messages

		ListView list = (ListView) messages.findViewById(R.id.messages_tab_lv);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageDetailsActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = AppDriver.start(open);
		assertTrue(AppDriver.shows(detail, "退款已到账"));
		assertTrue(server.request("messageInfo").contains("msgId=M7"));
	}
}
