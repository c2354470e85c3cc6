/*
 * Shows a paged list of flow records for the id passed in the fragment's arguments, inside a
 * SellerReconciliationDetailActivity. onCreateView binds the views, installs the adapter and
 * scroll listener, then sends the first request. The response callback parses a JSON array into
 * FlowBean rows and refreshes the list. The scroll listener reuses the HttpServ and callback that
 * initData creates, so initData must run before any scroll load. currentPage and isRefresh are
 * shared by the callback and the listener: one holds the next page or -1 when done, the other
 * blocks a second request while one is pending.
 */
package com.galnovia.guyang.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.seller.SellerReconciliationDetailActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.LoadFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentTabSellerReconciliationBC extends Fragment {
	protected final String TAG = FragmentTabSellerReconciliationBC.class
			.getName();
	private SellerReconciliationDetailActivity instance;
	private ListView tab_seller_reconciliation_bc_lv;
	private LoadFrameLayout lfl;
	private BaseAdapter adapter;
	private ArrayList<FlowBean> billList = new ArrayList<FlowBean>();
	private HttpServ httpServ;
	private HttpResponseOld httpResponse;
	/**
	 * Page number for the next scroll request, or -1 once a page shorter than 10 rows has arrived.
	 */
	private int currentPage = 0;
	private boolean isRefresh = true;
	private String _id;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_seller_reconciliation_bc, null);
		// The cast fails unless the fragment is hosted by a SellerReconciliationDetailActivity.
		instance = (SellerReconciliationDetailActivity) getActivity();
		initViews(v);
		// The arguments must carry the record id under "id"; it goes into every request URL.
		_id = getArguments().getString("id");
		// Views, then adapter, then the request: the callback uses lfl and adapter, so both are
		// set before the first request goes out.
		initListeners(v);
		initData();
		return v;
	}

	private void initData() {
		billList.clear();
		// Blocks scroll-triggered loads until the first response or failure arrives; the callback
		// sets it back.
		isRefresh = false;
		// The first request sends no pageNum; scroll requests add it from currentPage.
		String url = UrlUtils.getInstance().bussFlow() + "?id=" + _id;
		httpServ = new HttpServ(instance);
		httpResponse = new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				isRefresh = true;
				handleDatas(response);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
				isRefresh = true;
			}
		};
		httpServ.getHttp2(url, true, httpResponse);
	}

	private void handleDatas(String result) {
		try {
			JSONArray jArray = new JSONArray(result);
			// a short page means there is nothing more to load
			if (jArray.length() < 10) {
				currentPage = -1;
			} else {
				// Example: a first page of 10 rows moves currentPage from 0 to 1, so the next
				// scroll asks for pageNum=1; a page of 4 rows sets -1 and stops further loads.
				currentPage++;
			}
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				FlowBean bean = new FlowBean();
				String telephone = HttpResponse.getValue(jObject, "telephone");
				String time = Time.f(
						HttpResponse.getValue(0L, jObject, "createTime", "time"),
						"yyyy-MM-dd HH:mm");
				double amount = HttpResponse.getValue(0.0, jObject, "amount");
				String credenceTypeValue = HttpResponse.getValue(jObject,
						"credenceTypeValue");
				// Each row title is the telephone value followed by the type in 【】 brackets, and
				// every amount gets a leading +¥.
				bean.name = telephone + "【" + credenceTypeValue + "】";
				bean.time = time;
				bean.money = "+¥" + MathUtils.f(amount);
				billList.add(bean);
			}
		} catch (JSONException e) {
			// On a parse error currentPage is left unchanged and rows already added stay in the
			// list.
			e.printStackTrace();
		}
		// The empty view needs both the end of the data and no rows at all; any other outcome
		// shows the list.
		if (currentPage == -1 && billList.size() == 0) {
			lfl.showEmptyView();
		} else {
			lfl.showContentView();
		}
	}

	private void initListeners(View v) {
		adapter = new FlowAdapter(billList, instance);
		tab_seller_reconciliation_bc_lv.setAdapter(adapter);
		tab_seller_reconciliation_bc_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The flag is cleared before sending, so further scroll-state events before the
				// reply cannot start a second request.
				if ((view.getLastVisiblePosition() == view.getCount() - 1)
						&& currentPage > -1 && isRefresh) {
					isRefresh = false;
					String url = UrlUtils.getInstance().bussFlow()
							+ "?pageNum=" + currentPage + "&id=" + _id;
					httpServ.getHttp2(url, true, httpResponse);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void initViews(View v) {
		tab_seller_reconciliation_bc_lv = (ListView) v
				.findViewById(R.id.tab_seller_reconciliation_bc_lv);
		lfl = (LoadFrameLayout) v.findViewById(R.id.lfl);
	}

	/**
	 * Holds display-ready strings built in handleDatas, so the adapter only copies them into
	 * TextViews.
	 */
	private class FlowBean {
		String name;
		String time;
		String money;
	}

	public class FlowAdapter extends com.galnovia.guyang.adapter.base.BaseAdapter<FlowBean> {

		public FlowAdapter(Context context) {
			super(context, R.layout.item_seller_bill_detail_list1);
		}

		public FlowAdapter(List<FlowBean> list, Context context) {
			super(list, context, R.layout.item_seller_bill_detail_list1);
		}

		/**
		 * Binds one item_seller_bill_detail_list1 row from the bean at the given position.
		 */
		@Override
		public void getItemView(View v, List<FlowBean> list, int position) {
			TextView tv_name = findView(v, R.id.tv_name);
			TextView tv_time = findView(v, R.id.tv_time);
			TextView tv_money = findView(v, R.id.tv_money);
			tv_name.setText(getItem(position).name);
			tv_time.setText(getItem(position).time);
			tv_money.setText(getItem(position).money);
		}

	}

}
