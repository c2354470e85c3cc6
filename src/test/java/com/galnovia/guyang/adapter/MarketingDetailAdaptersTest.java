/*
 * Checks that three lead-list adapters reset a recycled row. Each adapter gets two rows parsed
 * from one JSON template, one with a reward of 20 and one with none. The test builds row 1's view,
 * then asks for row 0 with that view as convertView, and expects the reward text instead of the
 * no-reward label.
 */
package com.galnovia.guyang.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovia.guyang.AppDriver;
import com.galnovia.guyang.model.MKDepositDetailBean;
import com.galnovia.guyang.model.MKLoanDetailBean;
import com.galnovia.guyang.model.MKNetBankDetailBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 我的业绩 lead lists (deposit, loan, the others): a row scrolled back into a view that showed "暂无奖励" shows its reward again. */
@RunWith(RobolectricTestRunner.class)
public class MarketingDetailAdaptersTest {

	/**
	 * The template uses single quotes, which rows() turns into double quotes before Gson parses
	 * it. For example, String.format(ROWS, 1, contact, 20) gives an object with "id":1 and
	 * "awardMoney":20.
	 */
	private static final String ROWS = "{'id':%d,'contact':'%s','createTime':{'time':1714543200000},'awardMoney':%d,'currentStatusValue':'成功'}";

	@Test
	public void recycledRowShowsItsReward() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertRewardAfterRecycling(new MarketingDepositDetailAdapter(rows(MKDepositDetailBean.class), activity), activity, "20.00");
		assertRewardAfterRecycling(new MarketingLoanDetailAdapter(rows(MKLoanDetailBean.class), activity), activity, "20.00");
		// The net bank adapter formats the same 20 with one decimal place, hence the different
		// expected text.
		assertRewardAfterRecycling(new MarketingNetBankDetailAdapter(rows(MKNetBankDetailBean.class), activity), activity, "20.0");
	}

	/** Row 0 earned 20, row 1 nothing: row 1's view is handed back for row 0. */
	private static void assertRewardAfterRecycling(BaseAdapter adapter, Activity activity, String reward) {
		ListView parent = new ListView(activity);
		View noReward = adapter.getView(1, null, parent);
		assertTrue(AppDriver.texts(noReward).contains("暂无奖励"));
		List<String> shown = AppDriver.texts(adapter.getView(0, noReward, parent));
		assertTrue(shown.toString(), shown.contains(reward) && !shown.contains("暂无奖励"));
	}

	private static <T> ArrayList<T> rows(Class<T> type) {
		ArrayList<T> rows = new ArrayList<>();
		rows.add(new Gson().fromJson(String.format(ROWS, 1, "钱卡", 20).replace('\'', '"'), type));
		rows.add(new Gson().fromJson(String.format(ROWS, 2, "周卡", 0).replace('\'', '"'), type));
		return rows;
	}
}
