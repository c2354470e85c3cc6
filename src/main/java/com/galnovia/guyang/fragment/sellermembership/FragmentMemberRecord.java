/*
 * Shows a paged list of membership card top-up records in the seller centre, ten per request. Each
 * entry becomes a Record whose amount is totalAmt minus subsidy and reward, shown with a "+" sign
 * and the 充值 label. Pull-down reloads from offset 0 and replaces the rows. Pull-up moves the
 * shared begin offset forward and appends, and a short page sets begin to -1, so further pull-ups
 * only show a toast until the next pull-down.
 */
package com.galnovia.guyang.fragment.sellermembership;

import android.annotation.TargetApi;
import android.content.Context;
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
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家中心---充值记录
 */
public class FragmentMemberRecord extends BaseLazyFragment {
	private Context mContext;
	private PullToRefreshScrollView pullrefresh_scrollview;

	private BaseAdapter<Record> mAdapter;

	private ListView lv;

	private LinearLayout sorry;

	// 分页
	private int begin = 0;
	/**
	 * Ten rows per request; a shorter reply marks the last page.
	 */
	private final int length = 10;
	private boolean isPrepared;

	public FragmentMemberRecord() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be true before lazyLoad below, or its guard returns early.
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

				// Every "V_" is removed, e.g. "V_2002" shows as "2002"; the 卡号： label is always
				// shown here, even for an empty number.
				if (item.cardNumber.contains("V_")) {
					cardNumber = cardNumber.replace("V_", "");
				}

				cashier_number.setText(cardNumber);
				code.setText("充值");
				// The net amount string is reformatted to two decimals and prefixed with ¥.
				money.setText("¥" + MathUtils.formatTwoDecimals(item.money));

				money.setTextColor(ResourcesUtils.getColor(R.color.mainColor));
				tv_money.setTextColor(ResourcesUtils.getColor(R.color.mainColor));

				tv_number.setText("卡号：");

				tv_money.setText("+");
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

		// Example: from begin 0 a pull-up requests ?begin=10&length=10, and a pull-down requests
		// ?begin=0.
		begin = next ? begin + length : 0;
		String pageParam = "?begin=" + begin + "&length=" + length;

		final String url = UrlUtils.getInstance().getShopDepositBill() + pageParam;

		HttpServ httpServ = new HttpServ(mContext);
		httpServ.getHttp2(url, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				Log.i("data", data.toString());
				ArrayList<Record> mData = new ArrayList<Record>();
				try {
					JSONArray ary = data.getJSONArray("dataList");
					int size = ary.length();
					for (int i = 0; i < size; i++) {
						JSONObject obj = ary.getJSONObject(i);

						String type = obj.optString("payTypeValue");

						String cardNumber = obj.optString("accountNo");

						double totalAmt  = obj.optDouble("cashAmt");
						// Only totalAmt feeds the amount; if it is missing, optDouble returns NaN
						// and the computed string becomes "NaN".
						totalAmt         = obj.optDouble("totalAmt");

						double subsidyAmt= obj.optDouble("subsidyAmt", 0);

						double rewardAmt = obj.optDouble("rewardAmt", 0);

						double vaccAmt   = obj.optDouble("vaccAmt");

						// Net amount: total 100, subsidy 10, reward 5 gives "85.0". A missing
						// subsidy or reward field counts as 0.
						String money = String.valueOf(totalAmt-subsidyAmt-rewardAmt);

						// getJSONObject throws if createTime is absent, which drops the whole page
						// into the catch.
						String time = Time.formatTime(
								obj.getJSONObject("createTime").optLong("time"),
								"yyyy-MM-dd HH:mm");
						mData.add(new Record(type, money, cardNumber, time));
					}
					if (!next) {
						mAdapter.setList(mData);
					} else {
						mAdapter.addAll(mData);
					}

					// Example: asking for 10 rows and getting 4 sets begin to -1.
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
					if (next) {
						// Rolls back one page and shows no toast; e.g. a failed pull-up that moved
						// begin from 10 to 20 returns it to 10.
						begin -= length;
					}
				} finally {
					// Stops the refresh indicator on both success and parse failure.
					pullrefresh_scrollview.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Row model with display-ready strings; its private fields stay readable from the enclosing
	 * fragment's adapter.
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
