/*
 * Shows the accumulated income of one investment: the profitAmt passed in the starting Intent
 * fills the header figure, and a GET request built from the Intent's pdtCode and cfmDate fetches
 * the income entries for the list. onCreate binds the views first. initData then installs the
 * adapter before issuing the request, so the callback always has an adapter to fill. Each dataList
 * entry becomes a map with a signed amount and a date-time string, which getItemView reads back by
 * the same keys.
 */
package com.galnovia.guyang.activity.finance.mineinvest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccumulatedIncomeAty extends BaseActivity {
	private Context context;
	private TextView tv_accumulated_income;
	private ListView ll_list;
	/**
	 * Each row is a map keyed "tv_money" and "tv_time"; the keys written in the request callback
	 * must match the ones read in getItemView.
	 */
	private BaseAdapter<HashMap<String, String>> adapter;
	private HttpServ httpServ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_accumulated_income);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_head_title)).setText("累计收益");

		tv_accumulated_income = (TextView) findViewById(R.id.tv_accumulated_income);
		ll_list = (ListView) findViewById(R.id.ll_list);
	}

	private void initData() {
		adapter = new BaseAdapter<HashMap<String, String>>(context,
				R.layout.invest_accumulated_income_item) {

			@Override
			public void getItemView(View v,
					List<HashMap<String, String>> list, int position) {
				TextView tv_time = (TextView) findView(v, R.id.tv_time);
				TextView tv_money = (TextView) findView(v, R.id.tv_money);

				tv_money.setText(list.get(position).get("tv_money"));
				tv_time.setText(list.get(position).get("tv_time"));
			}
		};
		ll_list.setAdapter(adapter);
		/**
		 * 累计收益 cfmDate确认日期 cfmTime确认时间 cfmVol确认份额 cfmAmt 确认金额
		 */
		Intent it = getIntent();
		String cfmDate = it.getStringExtra("cfmDate");
		String pdtCode = it.getStringExtra("pdtCode");
		String profitAmt = it.getStringExtra("profitAmt");

		tv_accumulated_income.setText(profitAmt);

		// pdtCode and cfmDate go into the query string unencoded, exactly as they came from the
		// Intent.
		String url2 = UrlUtils.getInstance().getUserInvestIncomeList()
				+ "?pdtCode=" + pdtCode + "&cfmDate=" + cfmDate;

		httpServ = new HttpServ(context);
		httpServ.getHttp2(url2, new HttpResponse() {

			@Override
			public void success(int what, JSONObject json) {
				try {
					JSONArray jArray = json.getJSONArray("dataList");
					List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < jArray.length(); i++) {
						HashMap<String, String> item = new HashMap<String, String>();

						// This cfmDate is the entry's own confirmation date; it shadows the Intent
						// extra of the same name inside the callback.
						String cfmDate = getValue(jArray.getJSONObject(i), "cfmDate");
						String cfmTime = getValue(jArray.getJSONObject(i), "cfmTime");
						String cfmVol = getValue(jArray.getJSONObject(i), "cfmVol");
						String cfmAmt = getValue(jArray.getJSONObject(i), "cfmAmt");

						// A cfmAmt of 12.50 shows as +12.50; date and time are joined with no
						// separator between them.
						item.put("tv_money", "+" + cfmAmt);
						item.put("tv_time", cfmDate + cfmTime);
						
						listData.add(item);
					}
					
					adapter.setList(listData);
					
				} catch (JSONException e) {
					// On malformed JSON no rows are set, so the list is not updated.
					e.printStackTrace();
				}

			}
		});

	}

	private void addEvent() {
	}

	public void back(View v) {
		finish();
	}
}
