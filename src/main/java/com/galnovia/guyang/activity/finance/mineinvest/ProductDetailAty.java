/*
 * Shows one invested product's holdings and its daily yield chart, and links to the accumulated
 * income, redeem and invest screens. onCreate binds the views, then initData sends two independent
 * GET requests keyed by pdtCode. The summary response fills the amount fields and stores profitAmt
 * and usableAmt for onClick. The daily-list response computes Y bounds on a 0.25 grid, scales each
 * entry into chart points, and hands points, date labels and percent labels to initPlotxyData.
 * addEvent runs last, so clicks that arrive before the responses forward null amounts.
 */
package com.galnovia.guyang.activity.finance.mineinvest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.finance.FinanceMallListActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.PlotxyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的投资产品详情
 *
 */
public class ProductDetailAty extends BaseActivity implements View.OnClickListener {
	private Context context;

	private TextView tv_head_title;
	private TextView tv_yesterday_income;//昨日收益
	private TextView tv_accumulated_income_key;//累计收益Key
	private TextView tv_accumulated_income;//累计收益
	private TextView tv_now_value;//当前市值
	private TextView tv_redeemable;//可赎回
	private TextView tv_freeze_value;//赎回到账在途中的份额
	private TextView tv_per_million;//万份收益
	private TextView tv_yield_rate;//阶段收益率
	private TextView tv_yield_time;//收益日期
	private PlotxyView pv_form;
	private TextView tvbtn_ransom;
	private TextView tvbtn_invest;

	HttpServ httpServ;

	private String pdtCode;//产品代码
	private String pdtName;//产品名称
	/**
	 * Set once to today's date as yyyy-MM-dd and passed to AccumulatedIncomeAty; the loop variable
	 * with the same name in the daily-list callback does not change it.
	 */
	private String cfmDate;//交易默认日期
	/**
	 * Filled only by the summary response; until it arrives this and usableAmt stay null and
	 * onClick forwards them as they are.
	 */
	private String profitAmt;//收益
	private String usableAmt;//可赎回

	/**
	 * Step in percentage points for both the Y-axis bounds and the Y labels; 0.25 is exact in
	 * binary, so the repeated adding and subtracting below does not drift.
	 */
	private final double spac = 0.25;
	/**
	 * Chart coordinate areas: points use x = index*1000 and y scaled into 0..maxY.
	 */
	private final int maxX = 6000;
	private final int maxY = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_product_detail);
		context = this;

		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_yesterday_income = (TextView) findViewById(R.id.tv_yesterday_income);
		tv_accumulated_income_key = (TextView) findViewById(R.id.tv_accumulated_income_key);
		tv_accumulated_income = (TextView) findViewById(R.id.tv_accumulated_income);
		tv_now_value = (TextView) findViewById(R.id.tv_now_value);
		tv_redeemable = (TextView) findViewById(R.id.tv_redeemable);
		tv_freeze_value = (TextView) findViewById(R.id.tv_freeze_value);
		tv_per_million = (TextView) findViewById(R.id.tv_per_million);
		tv_yield_rate = (TextView) findViewById(R.id.tv_yield_rate);
		tv_yield_time = (TextView) findViewById(R.id.tv_yield_time);
		pv_form = (PlotxyView) findViewById(R.id.pv_form);
		tvbtn_ransom = (TextView) findViewById(R.id.tvbtn_ransom);
		tvbtn_invest = (TextView) findViewById(R.id.tvbtn_invest);
	}

	private void initData() {
		httpServ = new HttpServ(context);

		pdtName = getIntent().getStringExtra("pdtName");
		pdtCode = getIntent().getStringExtra("pdtCode");
		tv_head_title.setText(pdtName+" "+pdtCode);

		cfmDate = Time.getCurrentTime("yyyy-MM-dd");

		//我的投资产品详情
		String URL = UrlUtils.getInstance().getUserAssetAccPdt()+"?pdtCode="+pdtCode;
		// Summary request: fills the header amounts and keeps profitAmt and usableAmt for the
		// navigation in onClick.
		httpServ.getHttp2(URL, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					tv_yesterday_income.setText(MathUtils.f(getValue("0",data,"yesProfitAmt")));
					profitAmt = MathUtils.f(getValue("0",data,"profitAmt"));
					tv_accumulated_income.setText(profitAmt);
					tv_now_value.setText(MathUtils.f(getValue("0",data,"totalAmt")));
					usableAmt = MathUtils.f(getValue("0",data,"usableAmt"));
					tv_redeemable.setText(usableAmt);
					tv_freeze_value.setText(MathUtils.f(getValue("0",data,"frozenAmt")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		//我的投资产品每日收益详情
		String URL2 = UrlUtils.getInstance().getUserAssetAccDailyList()+"?pdtCode="+pdtCode;
		// Daily-list request: builds the chart and shows the values of the list's last entry.
		httpServ.getHttp2(URL2, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					JSONArray jArray = data.getJSONArray("dataList");
					List<String> dataX = new ArrayList<String>();
					List<String> dataY = new ArrayList<String>();
					List<Point> points = new ArrayList<Point>();

					//获取当前时间范围内，收益率的最大和最小值
					double maxProfitRateInWeek = -Double.MAX_VALUE;
					double minProfitRateInWeek = Double.MAX_VALUE;
					for (int i = 0; i < jArray.length(); i++) {
						String profitRateInWeek = getValue(jArray.getJSONObject(i), "profitRateInWeek");
						double douPriw = Double.valueOf(profitRateInWeek.replace("%",""));

						maxProfitRateInWeek = Math.max(maxProfitRateInWeek, douPriw);
						minProfitRateInWeek = Math.min(minProfitRateInWeek, douPriw);
					}

					//以0.25的倍数为界限  计算出Y轴上边界和下边界
					double maxRealY = 0;
					while (maxRealY < maxProfitRateInWeek) {
						maxRealY += spac;
					}
					double minRealY = 0;
					while (minRealY < minProfitRateInWeek && minRealY < maxRealY) {
						minRealY += spac;
					}
					while (minRealY - spac >= minProfitRateInWeek) {
						minRealY -= spac;
					}
					minRealY -= spac;

					for (int i = 0; i < jArray.length(); i++) {
						String cfmDate = getValue(jArray.getJSONObject(i), "cfmDate");
						String profitInTenthousand = getValue(jArray.getJSONObject(i), "profitInTenthousand");
						String profitRateInWeek = getValue(jArray.getJSONObject(i), "profitRateInWeek");
						double douPriw = Double.valueOf(profitRateInWeek.replace("%",""));

						// Only the last entry feeds the header texts; its date is shown with
						// slashes instead of dashes.
						if (jArray.length()-1 == i) {//显示数据列表的最后一条
							tv_per_million.setText(profitInTenthousand);
							tv_yield_rate.setText(profitRateInWeek);
							tv_yield_time.setText("("+cfmDate.replace("-","/")+")");
						}

						dataX.add(Time.f(Time.string2Date(cfmDate,"yyyy-MM-dd"),"MM-dd"));
						// y is the rate's position between the bounds, scaled to 0..maxY. With
						// bounds 2.0..2.75, a rate of 2.6 gives 5000*0.6/0.75 = 4000, and a rate
						// of 2.1 gives 666 after truncation.
						int pY = 0;
						if (maxRealY - minRealY != 0){
							pY = (int) (maxY*(douPriw-minRealY)/(maxRealY-minRealY));
						}
						// x advances 1000 per entry inside the 0..maxX area set in initPlotxyData.
						points.add(new Point(i*1000,pY));
					}

					//按0.25的间隔 计算表格左侧Y轴数据信息
					dataY = getDataY(dataY,maxRealY-spac,minRealY-spac,Math.min(0,minRealY));
					initPlotxyData(dataX,dataY,points);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Walks now upward by spac with one recursive call per step. Each value above min is appended
	 * as a percent label, and the first appended value above max ends the walk. Starting from
	 * min(0, minRealY) means positive rates are reached by climbing from 0: with min 1.75, the
	 * eight values 0 through 1.75 pass without a label.
	 */
	private List<String> getDataY(List<String> dataY, double max, double min, double now) {
		if (now > min) {
			dataY.add(MathUtils.f(Double.valueOf(now))+"%");
			if (now > max){
				return dataY;
			}
		}
		return getDataY(dataY,max,min,now+spac);
	}
	
	/**
	 * Sets fixed 0..6000 by 0..5000 coordinate areas, the axis labels and a single line in the
	 * main color; invalidate then requests a redraw with the new data.
	 */
	private void initPlotxyData(List<String> dataX, List<String> dataY, List<Point> points) {
		pv_form.setXArea(0, maxX);
		pv_form.setYArea(0, maxY);
		pv_form.setDataX(dataX);
		pv_form.setDataY(dataY);

		List<PlotxyView.Line> lines = new ArrayList<PlotxyView.Line>();
		//第一条线
		PlotxyView.Line line = pv_form.new Line(getResources().getColor(R.color.mainColor), points);
		lines.add(line);
		pv_form.setTextSize(18);
		pv_form.setLines(lines);
		pv_form.invalidate();
	}

	private void addEvent() {
		tv_accumulated_income_key.setOnClickListener(this);
		tv_accumulated_income.setOnClickListener(this);
		tvbtn_ransom.setOnClickListener(this);
		tvbtn_invest.setOnClickListener(this);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Accumulated income sends today's date and the stored profitAmt. Redeem sends usableAmt,
		// which ProductRedeemAty parses as a number. Invest opens the finance list with fixed
		// extras.
		switch (v.getId()) {
		case R.id.tv_accumulated_income_key://累计收益
		case R.id.tv_accumulated_income:
			Bundle bundle = new Bundle();
			bundle.putString("pdtCode", pdtCode);
			bundle.putString("cfmDate", cfmDate);
			bundle.putString("profitAmt", profitAmt);
			startActivity(new Intent(context, AccumulatedIncomeAty.class).putExtras(bundle));
			break;
		case R.id.tvbtn_ransom://赎回
			Bundle bundle1 = new Bundle();
			bundle1.putString("pdtCode", pdtCode);
			bundle1.putString("pdtName", pdtName);
			bundle1.putString("usableAmt", usableAmt);
			startActivity(new Intent(context, ProductRedeemAty.class).putExtras(bundle1));
			break;
		case R.id.tvbtn_invest://去投资
			Bundle b = new Bundle();
			b.putInt("tag", 3);
			b.putString("url", UrlUtils.getInstance().Moneys());
			b.putString("title","理财专场");
			startActivity(new Intent(context, FinanceMallListActivity.class).putExtras(b));
			break;

		default:
			break;
		}
	}

}
