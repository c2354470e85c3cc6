/*
 * Shows one tab of a shop's orders as a pull-to-refresh list that is loaded from the server one
 * page at a time. onCreateView reads the tab's flag from the "key" argument and binds an adapter
 * to one shared list. It then calls initData, which creates the single HttpServ and callback that
 * every later request reuses. Pull-down calls getData(false) to restart at page 1, and pull-up
 * calls getData(true) to fetch the next page. handleJsonData turns each JSON order into a map
 * holding a nested goods list, and it keeps pageIndex and isLast up to date. MAdaper draws each
 * order with an inner NAdapter for its goods, and tapping a row or one of its goods opens the
 * order detail screen.
 */
package com.galnovia.guyang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.OrderDetailActivity;
import com.galnovia.guyang.activity.seller.SellerOrdersActivity;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabSellerOrders extends Fragment {
	// 总数据
	private ArrayList<HashMap<String, Object>> arrayList;
	// 适配器
	private BaseAdapter mAdapter, nAdapter;
	// 列表控件
	private PullToRefreshListView pLV;
	// Activity实例
	private SellerOrdersActivity instance;
	// 订单类型标识（请求参数 flag）
	public int sign = 1;
	// 网络交互
	private HttpServ httpServ;
	/**
	 * Created once in initData and shared by the first load and by every getData call, so each
	 * successful reply passes through handleJsonData.
	 */
	private HttpServ.HttpCallBack httpCallBack;
	/**
	 * Page number of the next request. handleJsonData raises it after a full page of 10 and sets
	 * it to -1 once no pages remain; onPullUpToRefresh checks for that value.
	 */
	private int pageIndex = 1;
	/**
	 * Set after a short or empty page, which blocks appending. A pull-down still runs, and the
	 * reply to it sets the flag again.
	 */
	private boolean isLast = false;
	private LayoutInflater layoutInflater;
	// 没有数据的提示界面
	private LinearLayout mEmptyData;

	/**
	 * The key becomes sign in onCreateView and is sent as the flag parameter. Key 4 also switches
	 * parsing to refund records.
	 */
	public static final Fragment newInstance(int key) {
		Fragment f = new FragmentTabSellerOrders();
		Bundle bundle = new Bundle();
		bundle.putInt("key", key);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be SellerOrdersActivity, because its shopId goes into
		// every request URL.
		instance = (SellerOrdersActivity) getActivity();
		sign = getArguments().getInt("key");
		layoutInflater = inflater;
		View v = inflater.inflate(R.layout.tab_seller_orders, container, false);
		pLV = (PullToRefreshListView) v.findViewById(R.id.lv);
		// The adapter keeps this same list object, so handleJsonData changes arrayList in place
		// and never swaps it for a new one.
		arrayList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new MAdaper(arrayList);
		mEmptyData = (LinearLayout) v.findViewById(R.id.nodata_ll);
		pLV.setAdapter(mAdapter);
		// initData must run before any refresh listener can fire, because it creates the httpServ
		// and httpCallBack that getData uses.
		initData();
		initListeners();
		return v;
	}

	private void initListeners() {
		pLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// -1 is the marker handleJsonData sets after the last page. No request is sent;
				// the refresh indicator is closed one second later and a toast is shown.
				if (pageIndex == -1) {
					pLV.postDelayed(new Runnable() {
						@Override
						public void run() {
							pLV.onRefreshComplete();
							T.showShort(getActivity(), "已经加载全部了");
						}
					}, 1000);
				} else {
					getData(true);
				}
			}
		});
	}

	protected void getData(boolean isAdd) {
		// Only appending is blocked on the last page. A pull-down, with isAdd false, always goes
		// through and restarts at page 1.
		if (isLast && isAdd) {
			T.showShort(instance, "已经是最后一页了！");
			pLV.onRefreshComplete();
		} else {
			// 非累加情况，每次重新获取数据
			if (!isAdd) {
				pageIndex = 1;
			}
			// For example, sign 2 and pageIndex 3 append "&flag=2&pageNum=3&shopId=" plus the
			// activity's shopId to the ShopOrderMain base.
			String url = UrlUtils.getInstance().ShopOrderMain() + "&flag=" + sign + "&pageNum=" + pageIndex + "&shopId=" + instance.shopId;
			httpServ.getHttpPlain(url, true, httpCallBack);
		}
	}

	// 数据获取和处理
	private void initData() {
		arrayList.clear();
		pageIndex = 1;
		String url1 = UrlUtils.getInstance().ShopOrderMain() + "&flag=" + sign
				+ "&pageNum=" + pageIndex + "&shopId=" + instance.shopId;
		// The HttpServ and callback are stored in fields here, once, so later getData calls reuse
		// the same listeners.
		httpServ = new HttpServ(getActivity());
		httpCallBack = httpServ.new HttpCallBack();
		httpCallBack
				.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
					@Override
					public void onFailurePlain(int statusCode, String response) {
						// A failure only stops the refresh indicator; the rows and paging state
						// stay as they were.
						pLV.onRefreshComplete();
					}
				});
		httpCallBack
				.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
					@Override
					public void onSuccessPlain(int statusCode, String response) {
						JSONArray json;
						try {
							// The body must be a JSON array of orders. A parse error, or a
							// JSONException thrown inside handleJsonData, ends the refresh and
							// shows the exception text through T.testShow.
							json = new JSONArray(response);
							handleJsonData(json);
						} catch (JSONException e) {
							pLV.onRefreshComplete();
							T.testShow(getActivity(), e.toString());
							e.printStackTrace();
						}

					}
				});
		httpServ.getHttpPlain(url1, true, httpCallBack);
	}

	/** 数据解析 */
	private void handleJsonData(JSONArray json) throws JSONException {
		// The indicator is stopped before any parsing, so it is closed even when parsing later
		// throws.
		pLV.onRefreshComplete();
		// 第一页数据到达时替换旧数据，避免下拉刷新后重复
		if (pageIndex == 1) {
			arrayList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// 判空
		if (json == null || json.length() == 0) {
			// An empty reply marks the last page; the overlay shows only when the list is empty.
			if (arrayList.isEmpty()) {
				mEmptyData.setVisibility(View.VISIBLE);
			}
			// -1 makes the next pull-up show the "loaded everything" toast instead of sending a
			// request.
			pageIndex = -1;
			isLast = true;
		} else {
			mEmptyData.setVisibility(View.GONE);
			// 根据数据的返回是不是满，来判断它是否还要去加载数据
			if (json.length() < 10) {
				pageIndex = -1;// 网络获取的数据已经没有了
				isLast = true;
			} else {
				pageIndex++;// 网络获取数据页码递增
				isLast = false;
			}
			for (int i = 0; i < json.length(); i++) {

				JSONObject jsonOBJ = json.optJSONObject(i);
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("currentStatus", jsonOBJ.optString("currentStatus"));
				hashMap.put("currentStatusValue",
						jsonOBJ.optString("currentStatusValue"));
				hashMap.put("code", jsonOBJ.optString("code"));
				hashMap.put("userName", jsonOBJ.optString("userName")); 
				hashMap.put("shopCode", jsonOBJ.optString("shopCode"));
				hashMap.put("telephone", "");
				JSONArray orderDetails = null;
				// For flag 4 the goods come from refundDetail, and code is overwritten with
				// orderCode, which gotoNextPage later sends.
				if (sign == 4) {
					orderDetails = jsonOBJ.optJSONArray("refundDetail");
					hashMap.put("code", jsonOBJ.optString("orderCode"));
				} else {
					orderDetails = jsonOBJ.optJSONArray("orderDetails");
				}
				ArrayList<HashMap<String, String>> lv = new ArrayList<HashMap<String, String>>();
				for (int j = 0; j < orderDetails.length(); j++) {
					// getJSONObject throws JSONException for an element that is not an object; the
					// exception reaches the catch in onSuccessPlain.
					JSONObject jsonOBJ1 = orderDetails.getJSONObject(j);
					HashMap<String, String> ndata = new HashMap<String, String>();
					ndata.put("goodsName", jsonOBJ1.optString("goodsName"));
					ndata.put("price", jsonOBJ1.optString("price"));
					ndata.put("goodsId", jsonOBJ1.optString("goodsId"));
					ndata.put("goodsContent", "");
					ndata.put("number", jsonOBJ1.optString("number"));
					try {
						// The image path joins imgDir and goodsImg with a slash. optString returns
						// an empty string for a missing key, so when both are missing the path is
						// just "/".
						ndata.put(
								"imgURL",
								jsonOBJ1.optString("imgDir")
										+ "/"
										+ jsonOBJ1.optString("goodsImg"));
					} catch (Exception e) {
						ndata.put("imgURL", "");
					}
					lv.add(ndata);
				}
				hashMap.put("goodsList", lv);
				hashMap.put("time", jsonOBJ.optString("orderTime"));
				hashMap.put("goodsAmount", jsonOBJ.optString("goodsAmount"));
				hashMap.put("money", jsonOBJ.optString("money"));
				arrayList.add(hashMap);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Draws one row per order map. Each order's goods are shown in a nested ListView that gets a
	 * new NAdapter every time the row is bound.
	 */
	private class MAdaper extends BaseAdapter {

		public MAdaper(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		/**
		 * Returns the position itself rather than the map; the code here reads rows straight from
		 * data.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when no view can be recycled, and their child views are
			// cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.item_seller_orders_tab_level1, null);
				holder.item_seller_layout = (LinearLayout) convertView
						.findViewById(R.id.item_seller_layout);
				holder.item_seller_level1_name = (TextView) convertView
						.findViewById(R.id.item_seller_level1_name);
				holder.item_seller_telephone = (TextView) convertView
						.findViewById(R.id.item_seller_telephone);
				holder.item_seller_level1_order_state= (TextView) convertView
						.findViewById(R.id.item_seller_level1_order_state);
				holder.item_orderstab_level1_lv = (ListView) convertView
						.findViewById(R.id.item_orderstab_level1_lv);
				holder.item_orderstab_level1_ordercount = (TextView) convertView
						.findViewById(R.id.item_orderstab_level1_ordercount);
				holder.item_orderstab_level1_orderprice = (TextView) convertView
						.findViewById(R.id.item_orderstab_level1_orderprice);
				holder.item_seller_orders_tab_time = (TextView) convertView
						.findViewById(R.id.item_seller_orders_tab_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Runs on every bind, recycled or not, so the nested adapter and click targets always
			// match the current position.
			initListeners(holder, position);
			HashMap<String, Object> hashmap = data.get(position);

			// userName was stored through optString, so it is a string here even when the key was
			// missing.
			String userName = hashmap.get("userName").toString();
			// A 13-character name containing "p_" has its first two characters dropped. The
			// remaining 11 go through ParamUtils.maskPhone, and "p_" is put back in front.
			if(!"".equals(userName) && userName.length() == 13 &&userName.contains("p_")){
				userName = userName.substring(2,userName.length());
				holder.item_seller_level1_name.setText("p_"+ParamUtils.maskPhone(userName));
			}else{
				holder.item_seller_level1_name.setText(userName);
			}
			if("07".equalsIgnoreCase(hashmap.get("currentStatus").toString())) {}
			holder.item_seller_level1_order_state.setText(hashmap.get("currentStatusValue").toString());
			holder.item_seller_orders_tab_time.setText(hashmap.get("time").toString());
			holder.item_orderstab_level1_ordercount.setText(hashmap.get(
					"goodsAmount").toString());
			// The order total is formatted by MathUtils.f and prefixed with the yuan sign.
			holder.item_orderstab_level1_orderprice.setText("¥" + MathUtils.f(hashmap.get( "money").toString()));
			return convertView;
		}

		private class ViewHolder {
			LinearLayout item_seller_layout;
			TextView item_seller_level1_name;
			TextView item_seller_level1_order_state;
			TextView item_seller_telephone;
			ListView item_orderstab_level1_lv;
			TextView item_orderstab_level1_ordercount;
			TextView item_orderstab_level1_orderprice;
			TextView item_seller_orders_tab_time;
		}

		private ArrayList<HashMap<String, Object>> data;

		/**
		 * The unchecked cast relies on handleJsonData storing an ArrayList of string maps under
		 * "goodsList".
		 */
		private void initListeners(ViewHolder holder, final int position) {
			ArrayList<HashMap<String, String>> dataGOOD = 
					(ArrayList<HashMap<String, String>>) data.get(position).get("goodsList");
			// The nAdapter field ends up holding only the adapter of the row bound most recently.
			nAdapter = new NAdapter(dataGOOD);
			holder.item_orderstab_level1_lv.setAdapter(nAdapter);
			holder.item_seller_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoNextPage(position);
				}
			});
			// A click on any goods item opens the outer order at position; the inner position1 is
			// not used.
			holder.item_orderstab_level1_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position1, long id) {
					gotoNextPage(position);
				}
			});
		}

		private void gotoNextPage(int position) {
			// Builds "?code=...&flag=" plus sign on the shopOrderDetail base. For flag 4, code
			// holds the orderCode of the refund record.
			String urlStr = UrlUtils.getInstance().shopOrderDetail()
					+ "?code=" + data.get(position).get("code") + "&flag="
					+ sign;
			Intent intent = new Intent(getActivity(),
					OrderDetailActivity.class);
			Bundle bdl = new Bundle();
			bdl.putString("url", urlStr);
			bdl.putString("tag", "FragmentTabSellerOrders");
			intent.putExtras(bdl);
			intent.putExtra("shopCode", (String)data.get(position).get("shopCode"));
			startActivity(intent);
		}

	}

	/**
	 * Draws one goods line for each map in a single order's goodsList.
	 */
	private class NAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> data;

		public NAdapter(ArrayList<HashMap<String, String>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.item_seller_orders_tab_level2, null);
				holder.item_orderstab_level2_img = (ImageView) convertView
						.findViewById(R.id.item_orderstab_level2_img);
				holder.item_orderstab_level2_tradename = (TextView) convertView
						.findViewById(R.id.item_orderstab_level2_tradename);
				holder.item_orderstab_level2_tradecontent = (TextView) convertView
						.findViewById(R.id.item_orderstab_level2_tradecontent);
				holder.item_orderstab_level2_tradeprice = (TextView) convertView
						.findViewById(R.id.item_orderstab_level2_tradeprice);
				holder.item_orderstab_level2_tradecount = (TextView) convertView
						.findViewById(R.id.item_orderstab_level2_tradecount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> hashMap = data.get(position);
			String urlStr = hashMap.get("imgURL");
			// Loads the joined imgDir/goodsImg path into the row's image view.
			ImageUtils.imgLoader(urlStr, holder.item_orderstab_level2_img);
			holder.item_orderstab_level2_tradename.setText(hashMap
					.get("goodsName"));
			holder.item_orderstab_level2_tradecontent.setText(hashMap
					.get("goodsContent"));
			// The price goes through MathUtils.f without the currency prefix used for the order
			// total.
			holder.item_orderstab_level2_tradeprice.setText(MathUtils.f(hashMap
					.get("price")));
			holder.item_orderstab_level2_tradecount.setText(hashMap
					.get("number")); 

			return convertView;
		}

		private class ViewHolder {
			ImageView item_orderstab_level2_img;
			TextView item_orderstab_level2_tradename;
			TextView item_orderstab_level2_tradeprice;
			TextView item_orderstab_level2_tradecontent;
			TextView item_orderstab_level2_tradecount;
		}

	}

}
