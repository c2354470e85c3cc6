/*
 * Shows a paged list of membership card consumption records in the seller centre, twelve per
 * request. getData builds the request from the shared begin offset and parses each entry into a
 * Record with a status label, a card number without its "V_" marker, an amount and a formatted
 * time. It then replaces or appends the adapter's rows. Pull-down resets begin to 0, pull-up moves
 * it forward one page, and a short page sets it to -1, so later pull-ups only show a toast until
 * the next pull-down.
 */
package com.galnovia.guyang.fragment.sellermembership;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.fragment.BaseLazyFragment;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家中心----消费记录
 */
public class FragmentMemberPay extends BaseLazyFragment {
	private Context mContext;
	private PullToRefreshScrollView pullrefresh_scrollview;

	private BaseAdapter<Record> mAdapter;

	private ListView lv;

	private LinearLayout sorry;

	// 分页
	private int begin = 0;
	/**
	 * Twelve rows per request; fewer than this in a reply marks the last page.
	 */
	private final int length = 12;
	private boolean isPrepared;

	public FragmentMemberPay() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before lazyLoad runs so its guard can pass on creation.
		isPrepared = true;
		View view = inflater.inflate(R.layout.tab_orders, container, false);
		initView(view);
		initListener();
		lazyLoad();
		return view;
	}

	private void initView(View v) {
		mContext = getActivity();

		pullrefresh_scrollview = (PullToRefreshScrollView) v
				.findViewById(R.id.pullrefresh_scrollview);
		pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);

		sorry = (LinearLayout) v.findViewById(R.id.nodata_ll);
		lv = (ListView) v.findViewById(R.id.tab_orders_lv);
		lv.setDividerHeight(2);

	}

	private void initListener() {
		// 设置适配器
		mAdapter = new BaseAdapter<Record>(mContext,
				R.layout.item_seller_bill_detail_list2) {

			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void getItemView(View v, final List<Record> datas,
					final int position) {
				TextView code = (TextView) findView(v, R.id.code);
				TextView money = (TextView) findView(v, R.id.money);
				TextView tv_number = (TextView) findView(v, R.id.tv_number);
				TextView tv_money = (TextView) findView(v, R.id.tv_money);
				TextView cashier_number = (TextView) findView(v,
						R.id.cashier_number);
				TextView cashierTime = (TextView) findView(v, R.id.cashierTime);

				Record item = datas.get(position);
				String cardNumber = item.cardNumber;
				// Card views are hidden when ParamUtils.isEmpty reports the number empty, so rows
				// without a card show no card label.
				if (!ParamUtils.isEmpty(cardNumber)) {
					tv_number.setVisibility(View.VISIBLE);
					cashier_number.setVisibility(View.VISIBLE);
					tv_number.setText("卡号：");
					cashier_number.setText(cardNumber);

				} else {
					tv_number.setVisibility(View.GONE);
					cashier_number.setVisibility(View.GONE);

				}

				code.setText(item.type);
				// The amount is reformatted to two decimals and always shown in a fixed green with
				// a "-" sign.
				money.setText("¥" + MathUtils.formatTwoDecimals(item.money));
				money.setTextColor(Color.parseColor("#6cbd03"));
				tv_money.setTextColor(Color.parseColor("#6cbd03"));

				tv_money.setText("-");
				cashierTime.setText(item.time);

			}
		};
		lv.setAdapter(mAdapter);

		// 下拉刷新以及上拉加载
		pullrefresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						getData(false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						getData(true);
					}
				});

		// First page loads here regardless of the visibility check in lazyLoad.
		getData(false);
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		getData(false);
	}

	private void getData(boolean next) {
		if (begin < 0 && next) {
			com.galnovia.guyang.utils.T.showShort(mContext, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
			return;
		}

		// Example with length 12: pull-ups request begin 12, then 24; a pull-down requests begin 0
		// again.
		begin = next ? begin + length : 0;
		String pageParam = "?begin=" + begin + "&length=" + length;

		final String url = UrlUtils.getInstance().shopVipCardConsumeList() + pageParam;

		HttpServ httpServ = new HttpServ(mContext);
		httpServ.getHttp2(url, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				Log.i("data", data.toString());
				ArrayList<Record> mData = new ArrayList<Record>();
				try {
					JSONArray ary = data.getJSONArray("dataList");
					mData.clear();
					int size = ary.length();
					for (int i = 0; i < size; i++) {
						JSONObject obj = ary.getJSONObject(i);

						String type = obj.optString("currentStatusValue");
						// Only the numeric currentStatus decides the label: 1 maps to 待确认, and
						// anything else, including a missing field that optInt reads as 0, maps to
						// 已消费.
						if (obj.optInt("currentStatus") == 1) {
							type = "待确认";
						} else {
							type = "已消费";
						}

						// Example: "V_1001" becomes "1001"; replace drops every "V_", not only a
						// leading one.
						String cardNumber = obj.optString("accountNo").replace(
								"V_", "");

						String money = obj.optString("money");

						// Reads opTime.time through getValue with 0L as its first argument, then
						// formats it as yyyy-MM-dd HH:mm.
						String time = Time.formatTime(
								getValue(0L, obj, "opTime", "time").longValue(),
								"yyyy-MM-dd HH:mm");
						mData.add(new Record(type, money, cardNumber, time));
					}
					if (!next) {
						mAdapter.setList(mData);
					} else {
						mAdapter.addAll(mData);
					}

					// Example: asking for 12 rows and getting 5 sets begin to -1.
					if (ary.length() < length) {
						begin = -1;
					}

					if (mAdapter.getCount() > 0) {
						sorry.setVisibility(View.GONE);
					} else {
						sorry.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Return the offset to the page that failed so the next pull-up asks for it again.
					if (next && begin >= length) {
						// Example: a failed pull-up that moved begin from 12 to 24 returns it to
						// 12.
						begin -= length;
					}
					com.galnovia.guyang.utils.T.showShort(mContext, "加载失败，请重试");
				} finally {
					// Stops the refresh indicator on both success and parse failure.
					pullrefresh_scrollview.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * The adapter can read these private fields because an outer class may access a nested class's
	 * private members.
	 */
	private class Record {
		public Record(String type, String money, String cardNumber, String time) {
			this.type = type;
			this.money = money;
			this.cardNumber = cardNumber;
			this.time = time;
		}

		private String type;
		private String cardNumber;
		private String money;
		private String time;

	}
}
