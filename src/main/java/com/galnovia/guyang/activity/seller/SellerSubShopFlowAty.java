/*
 * Shows a seller's transfer records for a date range, optionally narrowed to one sub-shop, with a
 * total amount and page-by-page loading. onCreate builds the views; initData then loads the
 * sub-shop list and the first page with a default range; initListeners wires the date pickers, the
 * sub-shop popup and the scroll-to-load listener. getRecords resets paging and puts a fresh
 * HttpServ and callback into shared fields. The scroll listener reuses them for later pages, so
 * each page reply is parsed by handleRecordsData and appended to recordsList, which RecordAdapter
 * displays. currentPage, isRefresh and recordsRequest together decide whether another page may be
 * requested and whether a reply still counts.
 */
package com.galnovia.guyang.activity.seller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.http.HttpServ.HttpCallBack;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomPopupWindow;
import com.galnovia.guyang.view.LoadFrameLayout;
import com.galnovia.guyang.view.popup.DatePickPop;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerSubShopFlowAty extends BaseActivity implements OnClickListener {
	private SellerSubShopFlowAty instance = this;
	private RelativeLayout closebutton;
	private View popSortView;
	private EditText etDate1;
	private EditText etDate2;
	private ListView goods_name_lv;
	private LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> subShopList = new ArrayList<HashMap<String, String>>();
	private RelativeLayout classification;
	private CustomPopupWindow sortPopupWindow = null;
	private ImageView classification_img;
	private TextView classification_name;
	private TextView tvTotalMoney;
	private DatePickPop datePickPop;
	private DatePickPop datePickPop2;
	private ListView record_lv;
	private String urlTransferDetail = UrlUtils.getInstance()
			.transferDetail();
	private ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
	/**
	 * Next page number to request. handleRecordsData advances it after a full page and sets it to
	 * -1 once a page has fewer than 10 rows, which stops further loading.
	 */
	private int currentPage = 1;
	private HttpCallBack httpCallBack;
	/**
	 * Number of the latest getRecords call; replies to earlier calls are ignored.
	 */
	private int recordsRequest = 0;
	/**
	 * True when no record request is in flight. It is cleared when a request starts and set again
	 * by either reply callback, so scrolling to the bottom cannot start a second load of the same
	 * page.
	 */
	private boolean isRefresh = true;
	private LoadFrameLayout lfl;
	private View footerView;
	private HttpServ httpServ;
	/**
	 * Start and end dates sent as startDate and endDate. They are copied from the EditText text
	 * only when a picker reports a value.
	 */
	private String searchDate = "";
	private String searchDate2 = "";
	private RecordAdapter recordAdapter;
	private String subShopName = "";
	/**
	 * Sent as childId; it is empty when the first, all-shops entry is chosen.
	 */
	private String subShopId = "";
	private String subShopCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_sub_shop_flow);
		// The order matters: initData needs the views from initViews, and initListeners calls
		// setBack on the pickers that initData creates.
		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popSortView = getLayoutInflater().inflate(
				R.layout.pop_verify_record_goods_list, null, false);
		// The footer's loading text is shown while a further page is being fetched.
		footerView = getLayoutInflater().inflate(R.layout.listview_footer,
				null);

		goods_name_lv = (ListView) popSortView
				.findViewById(R.id.goods_name_lv);
		closebutton = (RelativeLayout) popSortView
				.findViewById(R.id.closebutton);
		etDate1 = (EditText) findViewById(R.id.edit_date1);
		etDate2 = (EditText) findViewById(R.id.etDate2);
		classification_name = (TextView) findViewById(R.id.classification_name);
		classification = (RelativeLayout) findViewById(R.id.classification);
		classification_img = (ImageView) findViewById(R.id.classification_img);
		record_lv = (ListView) findViewById(R.id.lv_verify_records);
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
	}

	private void initListeners() {
		etDate1.setOnClickListener(this);
		etDate2.setOnClickListener(this);
		closebutton.setOnClickListener(this);
		// TYPE_NULL keeps the soft keyboard from opening, so dates are set only through the
		// pickers.
		etDate1.setInputType(InputType.TYPE_NULL);
		etDate2.setInputType(InputType.TYPE_NULL);
		classification.setOnClickListener(this);

		recordAdapter = new RecordAdapter();
		// Added before setAdapter and marked non-selectable, so tapping the loading row does
		// nothing.
		record_lv.addFooterView(footerView, null, false);
		record_lv.setAdapter(recordAdapter);
		record_lv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so this holds only once the footer row is visible,
				// i.e. the list has been scrolled to its end.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Example: after page 1 returns 10 rows, currentPage is 2, so this requests
					// pageNum=2. If that page returns 7 rows, currentPage becomes -1 and no later
					// scroll loads anything.
					if (currentPage > -1 && isRefresh) {
						isRefresh = false;
						TextView loading = (TextView) footerView
								.findViewById(R.id.loading);
						loading.setVisibility(View.VISIBLE);

						String url = urlTransferDetail + "?childId="
								+ subShopId + "&startDate=" + searchDate
								+ "&endDate=" + searchDate2 + "&pageNum="
								+ currentPage;
						// Reuses the callback from the latest getRecords, whose request number
						// still matches, so the reply is appended to the current list.
						httpServ.getHttpPlain(url, true, httpCallBack);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		datePickPop.setBack(new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				// Each picker writes its EditText before calling back. Any value other than
				// "cancel" counts as a pick, and a search runs only when both dates are non-empty.
				if (!"cancel".equals(value)) {
					searchDate = etDate1.getText().toString();
					if (searchDate == null || "".equalsIgnoreCase(searchDate)
							|| searchDate2 == null
							|| "".equalsIgnoreCase(searchDate2)) {
						Toast.makeText(instance, "请选择日期", Toast.LENGTH_LONG)
								.show();
						return;
					}
					getRecords();
				}
			}
		});
		datePickPop2.setBack(new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				if (!"cancel".equals(value)) {
					searchDate2 = etDate2.getText().toString();
					if (searchDate == null || "".equalsIgnoreCase(searchDate)
							|| searchDate2 == null
							|| "".equalsIgnoreCase(searchDate2)) {
						Toast.makeText(instance, "请选择日期", Toast.LENGTH_LONG)
								.show();
						return;
					}
					getRecords();
				}
			}
		});
	}

	private void initData() {
		getSubShop();
		// Default range runs from the date given by Time.lastMonth(1) to today's date as
		// yyyy-MM-dd; both are shown in the date fields before the first request.
		searchDate = Time.lastMonth(1);
		searchDate2 = Time.getCurrentTime("yyyy-MM-dd");
		etDate1.setText(searchDate);
		etDate2.setText(searchDate2);
		datePickPop = new DatePickPop(instance, etDate1);
		datePickPop2 = new DatePickPop(instance, etDate2);
		getRecords();
	}

	/**
	 * 获取流水
	 */
	private void getRecords() {
		// A new search goes back to page 1 and drops old rows, and isRefresh blocks scroll loading
		// until this reply arrives.
		currentPage = 1;
		recordsList.clear();
		isRefresh = false;
		final int request = ++recordsRequest;
		String url = urlTransferDetail + "?childId=" + subShopId
				+ "&startDate=" + searchDate + "&endDate=" + searchDate2
				+ "&pageNum=" + currentPage;
		// 1.获取HttpServ
		httpServ = new HttpServ(instance);
		// 2.获取httpCallBack
		httpCallBack = httpServ.new HttpCallBack();
		// 3.获取FailurePlainLisenter
		httpCallBack
				.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
					@Override
					public void onFailurePlain(int statusCode, String response) {
						// A superseded reply neither re-enables isRefresh nor touches the footer
						// of the newer search.
						if (request != recordsRequest) {
							return;
						}
						// On failure the list is left as it is and loading is re-enabled, so
						// scrolling to the bottom again retries the same page.
						isRefresh = true;
						footerView.findViewById(R.id.loading).setVisibility(View.GONE);
						return;
					}
				});
		// 4.获取SuccessPlainListener
		httpCallBack
				.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
					@Override
					public void onSuccessPlain(int statusCode, String response) {
						if (request != recordsRequest) {
							return;
						}
						isRefresh = true;
						footerView.findViewById(R.id.loading).setVisibility(View.GONE);
						handleRecordsData(response);
						// The rows are already in recordsList, so the adapter only needs to be
						// told to redraw.
						recordAdapter.notifyDataSetChanged();
					}
				});
		// 5.执行HTTP方法
		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	/**
	 * Parses one page. With result 0 it shows sumMoney as the total and appends each row of
	 * dataList; any other result, or a JSON error, adds nothing and leaves currentPage unchanged.
	 */
	protected void handleRecordsData(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int result = obj.getInt("result");
			if (result == 0) {
				tvTotalMoney.setText("合计：¥"
						+ MathUtils.f(Double.valueOf(obj
								.getJSONObject("data").getString("sumMoney"))));
				JSONArray jArray = obj.getJSONObject("data").getJSONArray(
						"dataList");
				// Fewer than 10 rows marks the last page; a page of 10 or more moves on to the
				// next page number.
				if (jArray.length() < 10) {
					currentPage = -1;
				} else {
					currentPage++;
				}
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					HashMap<String, String> goods = new HashMap<String, String>();
					goods.put("shop_name", jObject.optString("shop_name"));
					// tran_date is an object; its time field is passed to Time.f for display.
					goods.put("time",
							Time.f(jObject.getJSONObject("tran_date").optLong("time")));
					goods.put("remit_money", MathUtils.f(Double
							.valueOf(jObject.getDouble("remit_money"))));
					goods.put("current_status_value",
							jObject.getString("current_status_value"));
					recordsList.add(goods);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The empty view appears only when the last page has been reached with no rows at all,
		// e.g. a first page of zero rows. Otherwise the list is shown, even after a parse error on
		// page 1.
		if (currentPage == -1 && recordsList.size() == 0) {
			lfl.showEmptyView();
		} else {
			lfl.showContentView();
		}
	}

	/**
	 * 获取下级门店信息
	 */
	private void getSubShop() {
		// Replaced with a new list before the request, so the reply fills a fresh list.
		subShopList = new ArrayList<HashMap<String, String>>();
		String url = UrlUtils.getInstance().childrenShopList();
		// 1.获取HttpServ
		HttpServ httpServ = new HttpServ(instance);
		// 2.获取httpCallBack
		HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		// 3.获取FailurePlainLisenter
		httpCallBack
				.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
					@Override
					public void onFailurePlain(int statusCode, String response) {
						return;
					}
				});
		// 4.获取SuccessPlainListener
		httpCallBack
				.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
					@Override
					public void onSuccessPlain(int statusCode, String response) {
						try {
							JSONObject jObj = new JSONObject(response);
							int result = jObj.getInt("result");
							if (result == 0) {
								JSONObject jData = jObj.getJSONObject("data");
								JSONArray jArray = jData.getJSONArray("dataList");
								// Only result 0 fills the list. On any other result or a failure
								// it stays empty, without even the all-shops entry.
								handlerGoodsNameData(jArray);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							T.testShow(instance, e.toString());
						}
					}
				});
		// 5.执行HTTP方法
		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	/**
	 * Puts an all-shops entry first, then one entry per dataList item. A missing name throws
	 * JSONException, which the caller catches, keeping the entries added so far.
	 */
	protected void handlerGoodsNameData(JSONArray jArrayGoods)
			throws JSONException {
		// 全部
		HashMap<String, String> goods1 = new HashMap<String, String>();
		goods1.put("name", "全部商户");
		// This entry has no id; the item click handler maps position 0 to an empty subShopId.
		goods1.put("code", "");
		subShopList.add(goods1);
		for (int i = 0; i < jArrayGoods.length(); i++) {
			JSONObject obj = (JSONObject) jArrayGoods.get(i);
			HashMap<String, String> goods = new HashMap<String, String>();
			goods.put("name", obj.getString("name"));
			goods.put("code", obj.optString("code"));
			goods.put("id", obj.optString("id"));
			subShopList.add(goods);
		}
		// The popup adapter exists only after the popup has first been opened, so a list that
		// arrives earlier has nothing to refresh.
		if (goods_name_lv.getAdapter() != null) {
			((BaseAdapter) goods_name_lv.getAdapter()).notifyDataSetChanged();
		}
	}

	public void back(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classification:
			// Built lazily on the first tap, so its adapter wraps whatever subShopList holds at
			// that time.
			if (sortPopupWindow == null) {
				sortPopupWindow = makeSortPopupWindow();
			}
			if (!sortPopupWindow.isShowing()) {
				sortPopupWindow.showAsDropDown(classification);
			} else {
				sortPopupWindow.dismiss();
			}
			break;
		case R.id.edit_date1:
			if (!datePickPop.isShowing()) {
				// Both date pickers drop down under the same R.id.llDate row.
				datePickPop.showAsDropDown(findViewById(R.id.llDate));
			} else {
				datePickPop.dismiss();
			}
			break;
		case R.id.etDate2:
			if (!datePickPop2.isShowing()) {
				datePickPop2.showAsDropDown(findViewById(R.id.llDate));
			} else {
				datePickPop2.dismiss();
			}
			break;
		case R.id.closebutton:
			sortPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the sub-shop picker. A SimpleAdapter maps each entry's name to R.id.text_children,
	 * and choosing an entry sets subShopId and restarts the search from page 1.
	 */
	private CustomPopupWindow makeSortPopupWindow() {
		SimpleAdapter adapter = new SimpleAdapter(instance, subShopList,
				R.layout.item_surrounding_chidren,
				new String[] { "name" }, new int[] { R.id.text_children });
		goods_name_lv.setAdapter(adapter);
		goods_name_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This refers to the field, which onClick sets to the returned window, because the
				// local of the same name is declared further down.
				sortPopupWindow.dismiss();
				currentPage = 1;
				if (position == 0) {
					subShopName = subShopList.get(position).get("name");
					// An empty id sends childId with no value, covering all sub-shops.
					subShopId = "";
				} else {
					subShopName = subShopList.get(position).get("name");
					subShopId = subShopList.get(position).get("id");
				}
				getRecords();
				classification_name.setText(subShopName);
			}
		});
		popSortView.setFocusable(true);
		final CustomPopupWindow sortPopupWindow = new CustomPopupWindow(this);
		View view = popSortView;
		// -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT.
		sortPopupWindow.setWidth(-1);
		sortPopupWindow.setHeight(-2);
		// A background is set so that, with outside touch enabled, taps outside the popup close
		// it.
		sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sortPopupWindow.setFocusable(true);
		sortPopupWindow.setOutsideTouchable(true);
		sortPopupWindow.setContentView(view);
		sortPopupWindow.setArg(classification_name, classification_img);
		// Taps on layout1 also close the popup.
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sortPopupWindow.dismiss();
			}
		});
		return sortPopupWindow;
	}

	/**
	 * Shows the rows of recordsList; getItem and getItemId both return the position itself.
	 */
	private class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return recordsList != null ? recordsList.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is given. A recycled view carries its
			// ViewHolder in its tag, so findViewById is not repeated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_seller_sub_shop_flow, null);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvMoney = (TextView) convertView
						.findViewById(R.id.tvMoney);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.tvStatus);
				holder.tvShopName = (TextView) convertView
						.findViewById(R.id.tvShopName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> item = recordsList.get(position);
			holder.tvTime.setText(item.get("time"));
			// remit_money was already formatted by MathUtils.f, so only the currency sign is
			// added.
			holder.tvMoney.setText("¥" + item.get("remit_money"));
			holder.tvStatus.setText(item.get("current_status_value"));
			holder.tvShopName.setText(item.get("shop_name"));
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tvTime;
		TextView tvMoney;
		TextView tvStatus;
		TextView tvShopName;
	}
}
