/*
 * Drives the investment list through its state filter into one holding's screen, then into its
 * income list and the redeem flow, checking both what each screen shows and the query strings it
 * sends. The answers put on server at the start back every screen the first test reaches, so one
 * put chain covers the whole path. The second test opens the redeem screen directly with no amount
 * and expects a refusal after the password. firstRateOnTheChart reads the yield chart back by
 * recording the chart's own drawing calls on a canvas.
 */
package com.galnovia.guyang.activity.finance.mineinvest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 我的投资 (mine → mine_invest): a holding's income and yield chart, then redeeming it to the e-wallet. */
@RunWith(RobolectricTestRunner.class)
public class InvestProductListAtyTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void holdingShowsItsIncomeAndIsRedeemed() throws Exception {
		// Each key names an endpoint the screens reach in this test. The values are the ones the
		// assertions look for later: profitAmt 31.23 on both the row and the holding, and the last
		// of three rates, 4.00%, as the shown yield.
		server.put("getUserInvestList.json", "{\"result\":0,\"data\":{\"dataList\":[{\"pdtName\":\"稳盈\",\"pdtCode\":\"MP1\",\"investAmt\":\"10000.00\","
				+ "\"profitAmt\":\"31.23\",\"profitInTenthousand\":\"1.04\"}]}}")
				.put("getUserAssetAccPdt.json", "{\"result\":0,\"data\":{\"yesProfitAmt\":\"1.05\",\"profitAmt\":\"31.23\",\"totalAmt\":\"10031.23\","
						+ "\"usableAmt\":\"10031.23\",\"frozenAmt\":\"0\"}}")
				.put("getMoneyDailyList.json", "{\"result\":0,\"data\":{\"dataList\":[{\"cfmDate\":\"2024-05-01\",\"profitRateInWeek\":\"3.60%\"},"
						+ "{\"cfmDate\":\"2024-05-02\",\"profitRateInWeek\":\"3.80%\"},{\"cfmDate\":\"2024-05-03\",\"profitRateInWeek\":\"4.00%\"}]}}")
				.put("getUserInvestIncomeList.json", "{\"result\":0,\"data\":{\"dataList\":[{\"cfmDate\":\"2024-05-05\",\"cfmTime\":\" 15:00\",\"cfmAmt\":\"1.05\"}]}}")
				.put("userInvestRedeem.json", "{\"result\":0,\"data\":{\"serialNo\":\"SH1\",\"currStatus\":\"01\"}}");
		User user = new User();
		user.userType = "01";
		StandIn.login(user);

		Activity list = Robolectric.buildActivity(InvestProductListAty.class).setup().get();
		AppDriver.settle(); // the list's own first load (申请中) is answered before the filter asks again
		list.findViewById(R.id.ll_filter).performClick();
		// The filter opens in another window, so its state list is looked up under the top window
		// and not the activity; the ListView is the first child of ll_list.
		ListView states = (ListView) ((ViewGroup) AppDriver.topWindow(list).findViewById(R.id.ll_list)).getChildAt(0);
		states.performItemClick(null, 1, 1); // 持有中
		// A count of 2 is the first load plus the one the filter choice starts. Only the second
		// query must carry the holding state and product type.
		assertTrue(AppDriver.waitFor(() -> server.count("getUserInvestList") == 2, 10000));
		String asked = server.last("getUserInvestList");
		assertTrue(asked, asked.contains("investType=02") && asked.contains("pdtType=00"));
		ListView rows = (ListView) list.findViewById(R.id.list_goods);
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(list, "31.23"), 10000));
		// Builds the first row's view from the adapter and clicks it, which must start the holding
		// screen for pdtCode MP1.
		rows.getAdapter().getView(0, null, rows).performClick();

		Activity holding = AppDriver.start(shadowOf(list).getNextStartedActivity());
		// The holding screen asks for the asset account of the product code carried over from the
		// clicked row.
		assertTrue(server.request("getUserAssetAccPdt").contains("pdtCode=MP1"));
		assertTrue(AppDriver.waitFor(() -> "31.23".equals(text(holding, R.id.tv_accumulated_income)), 10000));
		assertEquals("1.05", text(holding, R.id.tv_yesterday_income));
		assertTrue(AppDriver.waitFor(() -> "4.00%".equals(text(holding, R.id.tv_yield_rate)), 10000));
		// The chart's first point is the earliest rate, 3.60%, while the text field shows the
		// latest, 4.00%. The 0.01 tolerance absorbs pixel rounding in the read-back.
		assertEquals(3.60, firstRateOnTheChart(holding.findViewById(R.id.pv_form)), 0.01);

		Taps.on(holding, "累计收益");
		Activity income = AppDriver.start(shadowOf(holding).getNextStartedActivity());
		assertTrue(AppDriver.waitFor(() -> AppDriver.shows(income, "+1.05"), 10000));

		// The income screen was started but not finished; this tap still goes to the holding
		// screen.
		Taps.on(holding, "赎回");
		Activity redeem = AppDriver.start(shadowOf(holding).getNextStartedActivity());
		Taps.on(redeem, "全部赎回");
		Taps.on(redeem, "确定赎回");
		GridView password = AppDriver.grid(AppDriver.topWindow(redeem));
		// Six taps fill the pay-password grid; positions 0 to 5 are pressed, whatever keys they
		// are.
		for (int key = 0; key < 6; key++) {
			password.performItemClick(null, key, key);
		}
		String sent = server.request("userInvestRedeem");
		// transVol must equal usableAmt 10031.23, because 全部赎回 is expected to fill in the whole
		// usable amount.
		assertTrue(sent, sent.contains("pdtCode=MP1") && sent.contains("transVol=10031.23") && sent.contains("payTypes=05"));
		Activity done = AppDriver.start(AppDriver.nextScreen(redeem, 10000));
		assertTrue(AppDriver.shows(done, "您已申请赎回10031.23元！"));
	}

	@Test
	public void redeemWithoutAnAmountIsToldAndNotSent() throws Exception {
		// The intent carries only the product code, name and usable amount, so the amount field
		// starts empty.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ProductRedeemAty.class)
				.putExtra("pdtCode", "MP1").putExtra("pdtName", "稳盈").putExtra("usableAmt", "100.00");
		Activity redeem = Robolectric.buildActivity(ProductRedeemAty.class, it).setup().get();
		Taps.on(redeem, "确定赎回");
		GridView password = AppDriver.grid(AppDriver.topWindow(redeem));
		for (int key = 0; key < 6; key++) {
			password.performItemClick(null, key, key);
		}
		// The password is still checked, and only after that must the screen refuse with the
		// toast, so userInvestRedeem is never recorded.
		server.request("checkPayPassword");
		assertTrue(AppDriver.waitFor(() -> "请填写输入金额".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(server.last("userInvestRedeem"));
	}

	/** The yield line's first point read on the chart's axis: its height between the grid lines of the lowest and highest labels. */
	private static double firstRateOnTheChart(View chart) {
		List<Float> grid = new ArrayList<>();
		List<Float> line = new ArrayList<>();
		List<String> labels = new ArrayList<>();
		// The bitmap exists only so the canvas has a size; the chart must already be laid out,
		// since a zero width or height makes createBitmap throw. The overrides only record: lines
		// in grey #dddddd are the grid, every other line belongs to the yield line, and texts
		// ending in % are the axis labels.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				(paint.getColor() == Color.parseColor("#dddddd") ? grid : line).add(startY); // the grid top down, then the yield line
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (text.endsWith("%")) {
					labels.add(text); // bottom up
				}
			}
		});
		// Labels arrive bottom up, so the first is the lowest rate and the last the highest; the
		// percent sign is stripped before parsing.
		double low = Double.parseDouble(labels.get(0).replace("%", ""));
		double high = Double.parseDouble(labels.get(labels.size() - 1).replace("%", ""));
		float bottom = grid.get(grid.size() - 1);
		// Linear interpolation between the bottom and top grid lines. With labels from 3.50 to
		// 4.10, the bottom at y 300, the top at y 0 and the point at y 250: 3.50 + 0.60 × 50 / 300
		// = 3.60.
		return low + (high - low) * (bottom - line.get(0)) / (bottom - grid.get(0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
