/*
 * Shows one tab of an order list, picked by the integer given to newInstance and loaded from the
 * server page by page, with pull-down to reload and pull-up to append. onCreateView reads the tab
 * number and builds the HTTP helper before the views and listeners are wired, and onResume then
 * rebuilds the adapter and fetches page one. getAdapterData builds the query URL, and on success
 * handleJsonData turns the JSON array into maps for the adapter. The two share pageIndex, where a
 * negative value means there are no further pages.
 */
package com.galnovia.guyang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.OrdersActivity;
import com.galnovia.guyang.adapter.FrgmOrderAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.LoadFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabOrders extends Fragment {

	private Context context;

	private ListView tab_orders_lv;

	private PullToRefreshScrollView pullrefresh_scrollview;

	private LoadFrameLayout lfl;
	private FrgmOrderAdapter mAdapter;

	/**
	 * Tab number, read from the arguments; it indexes orderStatus as sign - 1, so only 1 to 5 are
	 * valid, and 5 switches to the refund list.
	 */
	private int sign;
	/**
	 * Status filter for each tab: sign 2 sends orderStatus=01, while signs 1 and 4 send an empty
	 * filter, and sign 4 adds needComment=1 instead.
	 */
	private String[] orderStatus = new String[] { "", "01", "03", "",
			"07,08,09,10,11" };

	/**
	 * The tab number is kept in the arguments under "key" so that it survives when the fragment is
	 * re-created, and onCreateView reads it back.
	 */
	public static final Fragment newInstance(int sign) {
		Fragment fragment = new FragmentTabOrders();
		Bundle bundle = new Bundle();
		bundle.putInt("key", sign);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sign = this.getArguments().getInt("key");
		context = getActivity();
		// Must be built here because onResume, which runs after this, calls initData and then
		// getAdapterData, which uses httpServ.
		httpServ = new HttpServ(context);
		View v = inflater.inflate(R.layout.tab_individual_orders, container,
				false);

		initViews(v);
		initListeners();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume rebuilds the adapter and reloads page one, so returning from another screen
		// shows fresh data.
		initData();
	}

	private void initViews(View v) {
		tab_orders_lv = (ListView) v.findViewById(R.id.tab_orders_lv);

		pullrefresh_scrollview = (PullToRefreshScrollView) v
				.findViewById(R.id.pullrefresh_scrollview);

		lfl = (LoadFrameLayout) v.findViewById(R.id.lfl);
	}

	public void initData() {
		pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		// A new adapter drops the old rows; pageIndex is not reset here, but a non-next load
		// always requests page 1.
		mAdapter = new FrgmOrderAdapter(context, sign);
		tab_orders_lv.setAdapter(mAdapter);
		getAdapterData(false);
	}

	private void initListeners() {

		pullrefresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						T.testShow(context, "下刷");
						getAdapterData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						T.testShow(context, "上拉");
						getAdapterData(true);
					}

				});
	}

	/**
	 * Last page loaded successfully, or -1 once the end is reached.
	 */
	private int pageIndex = 1;
	private HttpServ httpServ;

	/**
	 * Page size threshold, not sent to the server: a page with fewer rows than this marks the end.
	 */
	private final int length = 20;

	private void getAdapterData(final boolean next) {
		// Only pull-up is blocked at the end, while pull-down still reloads page 1 even when
		// pageIndex is -1.
		if (pageIndex < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			pullrefresh_scrollview.onRefreshComplete();
		} else {
			// Saved so that a parse failure can restore the page counter.
			final int prev = pageIndex;
			// With pageIndex 2, a pull-up requests page 3 and a pull-down requests page 1.
			final int page = next ? pageIndex + 1 : 1;

			String s1 = "";
			if (sign == 4)
				s1 = "1";
			String url = UrlUtils.getInstance().GetAllOrders()
					+ "&orderStatus=" + orderStatus[sign - 1] + "&needComment="
					+ s1 + "&pageNum=" + page;

			// The refund list is fetched without paging parameters, and pageIndex is set to -1 at
			// once so that a pull-up only shows the last-page message.
			if (sign == 5) {
				url = UrlUtils.getInstance().refundOrderList();
				pageIndex = -1;
			}
			httpServ.getHttp2(url, new HttpResponseOld() {

				@Override
				public void successOld(int what, String response) {
					try {
						JSONArray json = new JSONArray(response);
						// The counter advances only once the response parses as an array; the
						// refund tab keeps -1.
						if (sign != 5)
							pageIndex = page;
						handleJsonData(json, next);
					} catch (JSONException e) {
						// Also reached when handleJsonData throws partway through, for example on
						// a missing details array, so the whole page is dropped and the counter
						// rolls back.
						if (sign != 5)
							pageIndex = prev;
						e.printStackTrace();
					}
				}

				@Override
				public void end(int what) {
					// Stops the refresh indicator; the last-page branch above stops it itself,
					// because no request is made there.
					pullrefresh_scrollview.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * 解析订单列表并更新到适配器
	 * 
	 * @param json
	 * @param next
	 * @throws JSONException
	 */
	private void handleJsonData(JSONArray json, boolean next)
			throws JSONException {
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonOBJ = json.getJSONObject(i);

			HashMap<String, Object> item = new HashMap<String, Object>();

			boolean need = false;
			// The value may arrive as a boolean or as a string, where only "true" or "1" counts; a
			// missing key or any other type gives false.
			if (jsonOBJ.has("needComment")) {
				Object obj = jsonOBJ.get("needComment");
				if (obj instanceof Boolean) {
					need = (boolean) obj;
				} else if (obj instanceof String) {
					if (obj.equals("true") || obj.equals("1")) {
						need = true;
					} else {
						need = false;
					}
				}
			}

			item.put("needComment", need);

			/**
			 * orderTradeNo 订单编号
			 */
			item.put("currentStatus",
					HttpResponse.getValue(jsonOBJ, "currentStatus"));
			item.put("currentStatusValue",
					HttpResponse.getValue(jsonOBJ, "currentStatusValue"));
			// Refund records carry orderCode, but it is stored under "code" so that the adapter
			// reads one key.
			item.put("code", HttpResponse.getValue(jsonOBJ,
					sign == 5 ? "orderCode" : "code"));
			item.put("orderTradeNo",
					HttpResponse.getValue(jsonOBJ, "orderTradeNo"));
			item.put("shopCode", HttpResponse.getValue(jsonOBJ, "shopCode"));

			/** 现金支付的金额 */
			item.put("cashPayMoney",
					HttpResponse.getValue(jsonOBJ, "cashPayMoney"));

			item.put("goodsCategory",
					HttpResponse.getValue(jsonOBJ, "goodsCategory"));

			/** 获取商品列表 */
			JSONArray orderDetails = jsonOBJ
					.getJSONArray(sign == 5 ? "refundDetails" : "orderDetails");
			// Goods come from refundDetails on the refund tab and from orderDetails otherwise.
			ArrayList<HashMap<String, String>> goodsList = new ArrayList<HashMap<String, String>>();
			for (int j = 0; j < orderDetails.length(); j++) {
				JSONObject jsonOBJ1 = orderDetails.getJSONObject(j);
				HashMap<String, String> item1 = new HashMap<String, String>();
				item1.put("goodsName",
						HttpResponse.getValue(jsonOBJ1, "goodsName"));
				item1.put("price", HttpResponse.getValue(jsonOBJ1, "price"));
				item1.put("goodsId", HttpResponse.getValue(jsonOBJ1, "goodsId"));
				item1.put("goodsContent", "");
				item1.put("number", HttpResponse.getValue(jsonOBJ1, "number"));
				// The image URL is imgDir + "/" + goodsImg, or an empty string if building it
				// throws.
				try {
					item1.put("imgURL",
							HttpResponse.getValue(jsonOBJ1, "imgDir")
									+ "/"
									+ HttpResponse.getValue(jsonOBJ1,
											"goodsImg"));
				}catch(Exception e){
					item1.put("imgURL", "");
				}
				goodsList.add(item1);
			}
			/** 判断全部商品下架 */
			item.put("isAllEffective",
					HttpResponse.getValue(true, jsonOBJ, "inSale") ? "true"
							: "false");
			item.put("goodsList", goodsList);
			item.put("shopName", HttpResponse.getValue(jsonOBJ, "shopName"));
			item.put("shopId", HttpResponse.getValue(jsonOBJ, "shopId"));
			item.put("shopCode", HttpResponse.getValue(jsonOBJ, "shopCode"));
			item.put("time", HttpResponse.getValue(jsonOBJ, "orderTime"));
			item.put("goodsAmount",
					HttpResponse.getValue(jsonOBJ, "goodsAmount"));
			item.put("money", HttpResponse.getValue(jsonOBJ, "money"));
			item.put("shopCode", HttpResponse.getValue(jsonOBJ, "shopCode"));


			arrayList.add(item);
		}
		// A pull-down replaces the rows and a pull-up appends to them.
		if (!next) {
			mAdapter.setList(arrayList);
		} else {
			mAdapter.addAll(arrayList);
		}
		// A pull-up returning 12 rows sets -1, so the next pull-up makes no request; a full page
		// of 20 keeps the page number, so one more request is needed to find the end.
		if (arrayList.size() < length)
			pageIndex = -1;
		lfl.setVisibility(View.VISIBLE);
		// The empty view shows only when a fresh load yields no rows; an empty appended page keeps
		// the existing rows.
		if (!next && mAdapter.getCount() == 0) {
			lfl.showEmptyView();
		} else
			lfl.showContentView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen reports a deletion with result 1 and the extra "delete" set to "yes".
		if (requestCode == 2 && resultCode == 1) {
			/** 订单详情中点击删除返回订单列表 */
			String isDelete = data.getStringExtra("delete");
			if ("yes".equals(isDelete)) {
				mAdapter.deleteOK();
			}
		} else if (requestCode == 1000 && resultCode == 1) {
			UserServ us;
			/** 评论完成后减少未评论数并重新打开待评价订单页 */
			String isOk = data.getStringExtra("isOk");
			if ("yes".equals(isOk)) {
				us = new UserServ(this.getActivity());
				User user = us.getUser();
				// The count is decremented in the stored user record and saved back, not fetched
				// again.
				user.uncommentNum--;
				us.saveUser(user);
				((Activity) context).finish();
				// The current host is finished before this starts, so the old order screen does
				// not stay in the back stack.
				Intent intent = new Intent(getActivity(), OrdersActivity.class);
				intent.putExtra("tag", 3);
				startActivity(intent);
			}
		}
	}
}
