/*
 * Opens SearchActivity the way the home tab's search row does, with no saved user, an empty
 * HISTORY_SEARCH preference and a canned hot-shop list. One test types a name and checks the
 * request, the listed row and the history saved; one checks that no history header or trash icon
 * shows; one checks that a blank search sends nothing. Tests that count shopMainList calls first
 * wait for the one call made at start-up, so a later count of 2 or 1 tells the search apart from
 * it.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.SPUtils;
import com.galnovia.guyang.view.TitleView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching shops by name from the home tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity search;
	private TitleView tit;

	@Before
	public void openFromHome() throws Exception {
		server.put("hotShopSearch.json", "{\"result\":0,\"data\":{\"dataList\":[{\"name\":\"热门小店\",\"code\":\"H1\"}]}}");
		new UserServ(RuntimeEnvironment.getApplication()).clearUser();
		// Removing the key gives every test an empty history, which the no-trash and blank-search
		// checks depend on.
		SPUtils.remove(RuntimeEnvironment.getApplication(), "HISTORY_SEARCH");
		Activity main = AppDriver.launch();
		main.findViewById(R.id.ll_search).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		search = AppDriver.start(next);
		tit = (TitleView) search.findViewById(R.id.tit);
	}

	@Test
	public void typedNameIsSearchedListedAndKeptInHistory() throws Exception {
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(search, "热门小店"), 10000));
		// Put before the search, so the second shopMainList call finds this answer; single quotes
		// become double quotes so the JSON needs no escapes.
		server.put("shopMainList.json", ("{'result':0,'data':{'dataList':[{'id':'9','code':'S9','name':'测试鲜果','area_name':'新区',"
				+ "'mark':'4','distance':'300','bill_rate':'1','vip_discount_rate':'1'}]}}").replace('\'', '"'));
		assertTrue(AppDriver.waitFor(() -> server.count("shopMainList") == 1, 10000)); // the middle tab's logo, at the start
		tit.setSearchText("鲜果");
		tit.findViewById(R.id.rl_right_img).performClick();
		assertTrue(AppDriver.waitFor(() -> server.count("shopMainList") == 2, 10000));
		String sent = server.last("shopMainList");
		// The first page starts at row 0 and asks for 10 rows.
		assertTrue(sent, sent.contains("shopName=鲜果") && sent.contains("begin=0") && sent.contains("length=10"));
		// The row shows the shop's name with its area_name in brackets.
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(search, "测试鲜果(新区)"), 10000));
		// History is stored as a JSON array of objects with a name, here holding only the term
		// just searched.
		assertEquals("[{\"name\":\"鲜果\"}]", SPUtils.get(search, "HISTORY_SEARCH", ""));
	}

	@Test
	public void withoutHistoryNoTrashShows() throws Exception {
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(search, "热门搜索") && AppDriver.shows(search, "热门小店"), 10000));
		assertFalse(AppDriver.shows(search, "搜索历史"));
		assertFalse(search.findViewById(R.id.iv_del_history).isShown());
	}

	@Test
	public void blankSearchSendsNothingAndKeepsNoHistory() throws Exception {
		assertTrue(AppDriver.waitFor(() -> server.count("shopMainList") == 1, 10000)); // the middle tab's logo, at the start
		tit.setSearchText("");
		tit.findViewById(R.id.rl_right_img).performClick();
		// A second passes with nothing to wait for, so a request sent by the blank search would
		// have arrived; the count stays at the start-up call's 1.
		AppDriver.waitFor(() -> false, 1000);
		assertEquals(1, server.count("shopMainList"));
		assertEquals("", SPUtils.get(search, "HISTORY_SEARCH", ""));
	}
}
