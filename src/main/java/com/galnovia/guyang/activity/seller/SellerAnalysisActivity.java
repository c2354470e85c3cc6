/*
 * Shows the shop's sales as totals plus a line chart of amount per month. Each load builds a URL
 * from the shop id, the selected consume type and an optional date. The monthly amounts are then
 * scaled into a fixed 600 by 500 plot space, and the labels, points and value texts are handed to
 * PlotxyView. Tapping one of four tabs sets the type, highlights that tab and reloads; a date from
 * the title bar sets the date and reloads. Every reload sends a new request, and each response
 * redraws the chart.
 */
package com.galnovia.guyang.activity.seller;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.PlotxyView;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerAnalysisActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = SellerAnalysisActivity.class.getName();
	private SellerAnalysisActivity instance = this;
	private TitleView tit;
	private TextView tv_amount, tv_today_amount, tv_month_amount;
	private PlotxyView pv_form;
	private TextView tv_1, tv_2, tv_3, tv_4;
	private View v_1, v_2, v_3, v_4;
	/**
	 * This is the plot coordinate space: x runs from 0 to maxX across the months and y from 0 to
	 * maxY for amounts. initPlotxyData gives the view the same ranges.
	 */
	private final int maxX = 600;
	private final int maxY = 500;
	/**
	 * Empty means no type filter; the tabs set "", "2", "3" or "1".
	 */
	private String consumeType = "";
	/**
	 * Null until a date is picked, then kept for every later reload, including tab switches.
	 */
	private String consumeDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_analysis);
		initViews();
		initListeners();
		initData();
	}

	private void initViews() {
		tit = (TitleView) findViewById(R.id.tit);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_today_amount = (TextView) findViewById(R.id.tv_today_amount);
		tv_month_amount = (TextView) findViewById(R.id.tv_month_amount);

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);

		v_1 = findViewById(R.id.v_1);
		v_2 = findViewById(R.id.v_2);
		v_3 = findViewById(R.id.v_3);
		v_4 = findViewById(R.id.v_4);

		pv_form = (PlotxyView) findViewById(R.id.pv_form);
	}

	private void initListeners() {
		tit.setDateBackListener(new ValueCallback<String>() {

			@Override
			public void onReceiveValue(String value) {
				
				// A value of cancel is ignored, leaving the current date filter and chart as they
				// are.
				if (!"cancel".equals(value)) {
					consumeDate = value;
					initData();
				}
			}
		});
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
	}

	private void initData() {
		String url = UrlUtils.getInstance().businessAnalysis()
				+ "?shopId="
				+ user.shopId+
				"&consumeType="+consumeType;

		// The date parameter is sent only once a non-empty date has been picked.
		if (consumeDate != null && !consumeDate.equals("")) {
			url += "&consumeDate="+consumeDate;
		}

		HttpServ httpServ = new HttpServ(instance);

		httpServ.getHttp2(url, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {

				JSONObject obj;
				try {
					obj = new JSONObject(response);
					// allAmt is shown as received, while the today and month amounts get a ¥
					// prefix and MathUtils.f formatting. optString yields "" for a missing key,
					// whereas getString throws.
					tv_amount.setText(obj.getString("allAmt"));
					tv_today_amount.setText("¥ "
							+ MathUtils.f(obj
									.optString("todayAmt")));
					tv_month_amount.setText("¥ "
							+ MathUtils.f(obj
									.optString("monthAmt")));

					JSONArray jArray = obj.getJSONArray("datas");

					List<String> dataX = new ArrayList<String>();
					List<String> dataY = new ArrayList<String>();
					List<Point> points = new ArrayList<Point>();
					List<String> pointsStr = new ArrayList<String>();

					// Double.MIN_VALUE is the smallest positive double, not the most negative.
					// With an empty datas array the max therefore casts to 0, giving "0", m = 1
					// and a top of (0+1)*1 = 1.
					double maxCousumeAmt = Double.MIN_VALUE;
					double minCousumeAmt = Double.MAX_VALUE;

					int i = 0;
					for (i = 0; i < jArray.length(); i++) {
						double cousumeAmt = HttpResponse.getValue(0d,
								jArray.getJSONObject(i), "cousumeAmt");
						maxCousumeAmt = Math.max(maxCousumeAmt, cousumeAmt);
						minCousumeAmt = Math.min(minCousumeAmt, cousumeAmt);
					}

					// Y axis top: leading digit of the maximum plus one, at the same magnitude
					String imaxCousumeAmt = (int) maxCousumeAmt + "";
					int m = 1;
					for (i = 0; i < imaxCousumeAmt.length() - 1; i++) {
						m = m * 10;
					}

					// Worked case: a max of 3456.7 casts to "3456", four digits make m = 1000, and
					// the leading 3 gives a top of (3+1)*1000 = 4000.
					double maxRealY = (MathUtils.parse(0,
							imaxCousumeAmt.substring(0, 1)) + 1)
							* m;
					for (i = 0; i < jArray.length(); i++) {
						String month = HttpResponse.getValue(jArray.getJSONObject(i), "month");
						double cousumeAmt = HttpResponse.getValue(0d,
								jArray.getJSONObject(i), "cousumeAmt");

						// month arrives as yyyyMM and is relabelled as yyyy.MM for the x axis.
						Date date = Time.string2Date(month, "yyyyMM");
						dataX.add(Time.f(date, "yyyy.MM"));

						int pY = 0;

						// The guard leaves pY at 0 when the top is zero. For example, an amount of
						// 3456.7 with a top of 4000 gives 500*3456.7/4000 = 432 after truncation.
						if (maxRealY - 0 != 0)
							pY = (int) (maxY * (cousumeAmt - 0) / (maxRealY - 0));

						// Months are spread evenly from 0 to maxX, so 4 entries give x of 0, 200,
						// 400 and 600. Math.max keeps a single entry at 0 instead of dividing by
						// zero.
						points.add(new Point(i * maxX / Math.max(1, jArray.length() - 1),
								pY));
						pointsStr.add("¥"
								+ MathUtils.f(cousumeAmt));
					}
					// The five Y labels are fixed strings, and setShowY(false) later hides the Y
					// axis.
					dataY.add("1");
					dataY.add("2");
					dataY.add("3");
					dataY.add("4");
					dataY.add("5");

					initPlotxyData(dataX, dataY, points, pointsStr);

				} catch (JSONException e) {
					e.printStackTrace();
					T.testShow(instance, e.toString());
				}

			}
		});
	}

	private void initPlotxyData(List<String> dataX, List<String> dataY,
			List<Point> points, List<String> pointsStr) {
		pv_form.setXArea(0, maxX);
		pv_form.setYArea(0, maxY);
		pv_form.setDataX(dataX);
		pv_form.setDataY(dataY);

		List<PlotxyView.Line> lines = new ArrayList<PlotxyView.Line>();

		// One line in the app's main colour, with each point labelled by its ¥ amount from
		// pointsStr in the same order as points.
		PlotxyView.Line line = pv_form.new Line(getResources().getColor(R.color.mainColor),
				points);
		line.showPointsText(pointsStr);
		lines.add(line);

		pv_form.setTextSize(18.0f);
		// This colour is fully transparent ARGB, so the axis lines are not visible.
		pv_form.setXYcolor(Color.parseColor("#00000000"));

		pv_form.setLines(lines);

		pv_form.setShowY(false);
		// invalidate asks the view to redraw with the data just set.
		pv_form.invalidate();
	}

	@Override
	public void onClick(View v) {
		// tv_4 maps to type "1", tv_2 to "2" and tv_3 to "3", while tv_1 clears the filter; each
		// tap then highlights the tab and reloads.
		switch (v.getId()) {
		case R.id.tv_1:
			consumeType = "";
			changeState(v.getId());
			initData();
			break;
		case R.id.tv_2:
			consumeType = "2";
			changeState(v.getId());
			initData();
			break;
		case R.id.tv_3:
			consumeType = "3";
			changeState(v.getId());
			initData();
			break;
		case R.id.tv_4:
			consumeType = "1";
			changeState(v.getId());
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Exactly one of the four tabs ends up highlighted, the one whose id matches. The others get
	 * the normal text colour and their paired view hidden.
	 */
	private void changeState(int id) {
		setOneState(tv_1, v_1, R.id.tv_1 == id);
		setOneState(tv_2, v_2, R.id.tv_2 == id);
		setOneState(tv_3, v_3, R.id.tv_3 == id);
		setOneState(tv_4, v_4, R.id.tv_4 == id);
	}

	/**
	 * INVISIBLE rather than GONE keeps the paired view's space, so the tab row does not shift when
	 * the selection changes.
	 */
	private void setOneState(TextView tv, View v, boolean state) {
		if (state) {
			tv.setTextColor(getResources().getColor(R.color.mainColor));
			v.setVisibility(View.VISIBLE);
		} else {
			tv.setTextColor(getResources().getColor(R.color.maintextColor));
			v.setVisibility(View.INVISIBLE);
		}
	}

}
