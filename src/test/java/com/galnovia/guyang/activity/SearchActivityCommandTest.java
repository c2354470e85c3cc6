/*
 * Checks that typing ServiceAddr into SearchActivity's box and pressing its search icon shows
 * Config.subUrl in a toast and sends no shopMainList request.
 */
package com.galnovia.guyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.R;
import com.galnovia.guyang.StandIn;
import com.galnovia.guyang.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The developer's words typed into the search box (home → 搜索) run their command instead of a search. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityCommandTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void commandWordsRunTheirCommandAndSearchNothing() {
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText box = search.findViewById(R.id.et_search_date);
		box.setText("ServiceAddr");
		search.findViewById(R.id.rl_right_img).performClick();
		assertEquals(Config.subUrl, ShadowToast.getTextOfLatestToast());
		// A pause whose condition never holds, so a search sent late would still be recorded
		// before the null check.
		AppDriver.waitFor(() -> false, 500);
		assertNull(server.last("shopMainList"));
	}
}
