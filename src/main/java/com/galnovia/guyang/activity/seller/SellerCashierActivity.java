/*
 * Shows a seller's cashier screen with three tabs, each with its own list and adapter: collections
 * (tag 1), arrivals (tag 2) and refunded records (tag 3). The field nowTag picks the tab.
 * getHttpData asks getUrl for a paged address, and the matching getDataTag parser turns the JSON
 * into row maps for that tab's MyAdapter. Each list request also calls getOverviewData, which
 * fills three total amounts for the same date filter. Page state is kept per tab: pageNumLeft,
 * pageNumMid and begin, where -1 marks the end. Refunds start from a collection row's button,
 * which opens a confirm dialog, then vipRefund or discountRefund, then a reload.
 */
package com.galnovia.guyang.activity.seller;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.popup.DatePickPop;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the tab headers and the two search areas. onCreate must read the user before
 * building views, because both the view setup and the first tab choice depend on shopType.
 */
public class SellerCashierActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshScrollView pullrefresh_scrollview_seller;
	/**
	 * Tab headers. Clicking one switches the visible list and reloads that tab's first page.
	 */
	private LinearLayout seller_cashier_layout1, seller_cashier_layout2,
			seller_cashier_layout3;
	private TextView search_date_tv;
	private TextView seller_cashier_txt1, seller_cashier_txt2,
			seller_cashier_txt3;
	// 收款
	private ListViewForScrollView seller_cashier_lv_left;
	// 到账
	private ListViewForScrollView seller_cashier_lv_mid;
	// 已退款
	private ListViewForScrollView seller_cashier_lv_right;

	/**
	 * Summary totals, filled only by getOverviewData.
	 */
	private TextView seller_cashier_total, seller_cashier_arrival,
			seller_cashier_noArrival;

	private UserServ us;
	private User user;
	private Context mInstance;
	private HttpServ hs;

	/**
	 * Next page number to request for tabs 1 and 2. The parsers set it after each response, and -1
	 * means the last page was reached.
	 */
	private int pageNumLeft = 1, pageNumMid = 1;
	/**
	 * Row offset and page size for tab 3. begin moves forward by length after each full page and
	 * is -1 once a short page arrives.
	 */
	private int begin = 0, length = 20;
	private LinearLayout seller_nodata_ll;
	/**
	 * One adapter per tab. The constructor argument is the tab number, which picks how rows are
	 * drawn.
	 */
	private MyAdapter adapter1, adapter2, adapter3;

	private SellerCashierActivity instance = this;
	/**
	 * Date filter popup. Its callback reloads the current tab for the chosen date.
	 */
	private DatePickPop datePickPop;

	/**
	 * The order matters: user is loaded before initViews, which hides tabs by shopType, and nowTag
	 * is set before initData, which clicks the starting tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_cashier);
		mInstance = this;
		us = new UserServ(instance);
		user = us.getUser();
		// 店铺类型为03时默认进入到账菜单
		if (user.shopType.equalsIgnoreCase("03")) {
			// 02 is an octal literal whose value is 2, so shops of type "03" start on the arrivals
			// tab.
			nowTag = 02;
		}

		// initData needs the views from initViews, and it clicks a tab that needs the listeners
		// already set.
		initViews();
		initListeners();
		initData();
	}

	private void initViews() {
		seller_nodata_ll = (LinearLayout) findViewById(R.id.seller_nodata_ll);
		seller_cashier_total = (TextView) findViewById(R.id.seller_cashier_total);
		seller_cashier_arrival = (TextView) findViewById(R.id.seller_cashier_arrival);
		seller_cashier_noArrival = (TextView) findViewById(R.id.seller_cashier_noArrival);

		seller_cashier_txt1 = (TextView) findViewById(R.id.seller_cashier_txt1);
		seller_cashier_txt2 = (TextView) findViewById(R.id.seller_cashier_txt2);
		seller_cashier_txt3 = (TextView) findViewById(R.id.seller_cashier_txt3);

		seller_cashier_layout1 = (LinearLayout) findViewById(R.id.seller_cashier_layout1);
		seller_cashier_layout2 = (LinearLayout) findViewById(R.id.seller_cashier_layout2);
		seller_cashier_layout3 = (LinearLayout) findViewById(R.id.seller_cashier_layout3);
		pullrefresh_scrollview_seller = (PullToRefreshScrollView) findViewById(R.id.pullrefresh_scrollview_seller);
		seller_cashier_lv_left = (ListViewForScrollView) findViewById(R.id.seller1_lv);
		seller_cashier_lv_mid = (ListViewForScrollView) findViewById(R.id.seller2_lv);
		seller_cashier_lv_right = (ListViewForScrollView) findViewById(R.id.seller3_lv);
		
		search_date_tv = (TextView) findViewById(R.id.search_date_tv);

		// 店铺类型为03时只显示到账模块
		if (user.shopType.equalsIgnoreCase("03")) {
			// For shopType "03" only the arrivals header stays visible, and its dividers are
			// hidden too.
			seller_cashier_layout1.setVisibility(View.INVISIBLE);
			seller_cashier_layout3.setVisibility(View.INVISIBLE);
			seller_cashier_layout2.setVisibility(View.VISIBLE);

			((ImageView) findViewById(R.id.ivDivider0)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.ivDivider1)).setVisibility(View.INVISIBLE);
		}
	}

	private void initListeners() {
		seller_cashier_layout1.setOnClickListener(this);
		seller_cashier_layout2.setOnClickListener(this);
		seller_cashier_layout3.setOnClickListener(this);
		// 搜索
		findViewById(R.id.search_date_rl).setOnClickListener(this);
		findViewById(R.id.search_rl).setOnClickListener(this);

		pullrefresh_scrollview_seller
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						// Pull-down reloads page one with a null date. Because getHttpData stores
						// the date on first-page loads, this also clears currentDate.
						getHttpData(nowTag, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						// Pull-up passes currentDate, so the next page keeps the filter that
						// loaded page one. getHttpData does not overwrite currentDate when
						// nextPage is true.
						getHttpData(nowTag, true, currentDate);
					}
				});
	}

	/**
	 * hs must exist before getOverviewData and before any tab click, since both send requests
	 * through it.
	 */
	private void initData() {
		hs = new HttpServ(instance);
		pullrefresh_scrollview_seller.setMode(PullToRefreshBase.Mode.BOTH);
		adapter1 = new MyAdapter(1);
		adapter2 = new MyAdapter(2);
		adapter3 = new MyAdapter(3);
		seller_cashier_lv_left.setAdapter(adapter1);
		seller_cashier_lv_mid.setAdapter(adapter2);
		seller_cashier_lv_right.setAdapter(adapter3);

		// An empty string adds no consumeDate parameter, so the first totals are unfiltered.
		getOverviewData("");

		datePickPop = new DatePickPop(instance, search_date_tv);
		datePickPop.setBack(new ValueCallback<String>() {

			@Override
			public void onReceiveValue(String value) {
				// "cancel" comes back when the picker is dismissed without a choice. Any other
				// value is used as the consumeDate for a fresh first-page load.
				if (!"cancel".equals(value)) {
					getHttpData(nowTag, false, value);
				}
			}
		});
		// A click is simulated rather than calling getHttpData directly, so the header colours and
		// list visibility are set together with the first load.
		onClick(nowTag == 2 ? seller_cashier_layout2 : seller_cashier_layout1);
	}

	/**
	 * Loads one page of the current tab. A null consumeDate leaves the query unfiltered.
	 */
	private void getHttpData(final int tag, final boolean nextPage,
			String consumeDate) {
		// Only first-page loads record the filter, which lets later pull-ups reuse it.
		if (!nextPage)
			currentDate = consumeDate;
		String url = getUrl(nextPage, consumeDate);
		// getUrl returns this sentinel instead of an address when the tab's counter is -1. In that
		// case no request is sent and only the refresh spinner is stopped.
		if ("isLastPage".equalsIgnoreCase(url)) {
			// 已经是最后一页了
			T.showShort(instance, "已经是最后一页了");
			pullrefresh_scrollview_seller.onRefreshComplete();
		} else {
			// Totals are refreshed with every list request, using the same date. Each pull-up
			// therefore also refetches the overview.
			getOverviewData(consumeDate);
			hs.getHttp2(url, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						// tag is captured when the request starts, so a late response is parsed
						// for the tab that asked, even if nowTag has changed since. A
						// JSONException from a parser is printed and the list is left as it was.
						switch (tag) {
						case 1:
							getDataTag1(nextPage, response);
							break;
						case 2:
							getDataTag2(nextPage, response);
							break;
						case 3:
							getDataTag3(nextPage, response);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// end is where the pull-to-refresh indicator is closed after the request finishes.
				@Override
				public void end(int what) {
					pullrefresh_scrollview_seller.onRefreshComplete();
				}
			});
		}
	}

	private void getHttpData(final int tag, final boolean nextPage) {
		getHttpData(tag, nextPage, null);
	}

	/**
	 * The endpoint and paging are chosen from nowTag, not from the tag argument of getHttpData.
	 * Tabs 1 and 2 page by page number; tab 3 pages by row offset.
	 */
	private String getUrl(boolean nextPage, String consumeDate) {
		String url = "";
		int pageNum = 1;

		switch (nowTag) {
		case 1:
			url = UrlUtils.getInstance().CheckoutTicketList();
			pageNum = pageNumLeft;
			break;
		case 2:
			pageNum = pageNumMid;
			url = UrlUtils.getInstance().CheckoutCounterTransfer();
			break;
		case 3:
			url = UrlUtils.getInstance().getShopRefundRecord();
			break;
		}

		// Tabs 1 and 2 send shop identity and a page number. Tab 3 sends only begin and length.
		if (nowTag != 3) {
			url += "?shopId=" + user.shopId + "&telephone="
					+ user.shopTelephone + "&userType=" + user.userType;
			// 当前tag的page
			if (!nextPage) {
				// A first-page load always asks for page 1 without touching pageNumLeft or
				// pageNumMid. The parser resets those after the response arrives.
				pageNum = 1;
			} else {
				if (pageNum == -1) {
					return "isLastPage";
				}
			}
			url += "&pageNum=" + pageNum;
		} else {
			if (!nextPage) {
				// Unlike the page counters, begin is reset here, before the request, so tab 3's
				// parser then adds length to 0.
				begin = 0;
			} else {
				if (begin == -1) {
					return "isLastPage";
				}
			}
			url += "?begin=" + begin + "&length=" + length;
		}

		// Every branch has already started the query with '?', so the date is joined with '&'.
		if (consumeDate != null)
			url += "&consumeDate=" + consumeDate;

		return url;
	}

	/**
	 * 收款
	 * 
	 * @throws JSONException
	 */
	private void getDataTag1(boolean nextPage, String response)
			throws JSONException {
		// A page of 20 rows counts as full. For example, a first load with 20 rows sets
		// pageNumLeft to 2, and the next pull-up then sets it to 3. A page with fewer rows sets
		// -1, so the next pull-up stops at the sentinel.
		JSONArray jArray = new JSONArray(response);
		// 是否还有下一页
		if (jArray.length() < 20)
			pageNumLeft = -1;
		else
			pageNumLeft = nextPage ? pageNumLeft + 1 : 2;
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);
			String ticketCodes = jObject.optString("ticketCodes");
			double transferFee = jObject.optDouble("money");
			String accountNo = jObject.optString("accountNo");
			String telephone = jObject.optString("telephone");
			String sonsumeCode = jObject.optString("code");
			String cashierTelephone = jObject.optString("cashierTelephone");
			// The first two characters of ticketCodes choose the row type: "OG" gives "03", "BD"
			// gives "02", and anything else gives "01". getItemViewTag1 draws each type
			// differently.
			String prefix = ticketCodes.substring(0, 2);
			String ticketPasswords = jObject.optString("ticketPasswords");
			String type = "";
			if ("OG".equals(prefix))
				type = "03";
			else if ("BD".equals(prefix))
				type = "02";
			else
				type = "01";

			String opTime = jObject.optString("opTime");

			/*---------是否显示退款------------*/
			Date date = Time.string2Date(opTime, "yyyy-MM-dd HH:mm:ss");
			// Both dates become yyyyMMdd integers and are subtracted. The result is 0 only for the
			// same calendar day. Other results are not true day counts, but only zero is tested.
			Date nowDate = Time.str2Date(Time.getCurrentTime());
			int dayDiff = Integer.valueOf(Time.f(date, "yyyyMMdd"))
					- Integer
							.valueOf(Time.f(nowDate, "yyyyMMdd"));

			// 仅当天的记录可以退款
			boolean showBtn = (dayDiff == 0);
			map = new HashMap<String, Object>();
			map.put("amount", transferFee);
			map.put("ticketCodes", ticketCodes);
			map.put("date", opTime);
			map.put("tel", cashierTelephone);
			map.put("type", type);

			map.put("telephone", telephone);
			// Under key "code" this tab stores accountNo, while the server's "code" field goes to
			// "sonsumeCode". That key is the id the refund requests send.
			map.put("code", accountNo);
			map.put("ticketPasswords", ticketPasswords);
			// Stored as a string, and the adapter tests it with "true".equals.
			map.put("showBtn", showBtn ? "true" : "false");
			map.put("sonsumeCode", sonsumeCode);

			list.add(map);
		}

		// 是否显示无数据
		if (list.size() == 0)
			seller_nodata_ll.setVisibility(View.VISIBLE);
		else
			seller_nodata_ll.setVisibility(View.GONE);

		// Pull-ups append to the list; first-page loads replace it.
		if (nextPage)
			adapter1.addAll(list);
		else
			adapter1.setList(list);

	}

	/**
	 * 中间到账
	 * 
	 * @throws JSONException
	 */
	private void getDataTag2(boolean nextPage, String response)
			throws JSONException {
		// Same full-page rule as tab 1: 20 rows move pageNumMid forward, fewer set it to -1.
		JSONArray jArray = new JSONArray(response);
		if (jArray.length() < 20)
			pageNumMid = -1;
		else
			pageNumMid = nextPage ? pageNumMid + 1 : 2;

		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);
			map = new HashMap<String, Object>();
			Date date = Time.string2Date(jObject.optString("tranDate"),
					"yyyy-MM-dd");
			// tranDate is reparsed as yyyy-MM-dd and reformatted for display. getItemViewTag2
			// shows this string as both the title date and the arrival time.
			map.put("tranDate", Time.f(date, "yyyy年MM月dd日"));
			map.put("remitMoney", jObject.optString("remitMoney"));
			map.put("currentStatus", jObject.optString("currentStatus"));
			map.put("remitTime", jObject.optString("remitTime"));
			list.add(map);
		}
		// 是否显示无数据
		if (list.size() == 0)
			seller_nodata_ll.setVisibility(View.VISIBLE);
		else
			seller_nodata_ll.setVisibility(View.GONE);

		if (nextPage)
			adapter2.addAll(list);
		else
			adapter2.setList(list);

	}

	/**
	 * 右边退款
	 * 
	 * @throws JSONException
	 */
	private void getDataTag3(boolean nextPage, String response)
			throws JSONException {
		// Unlike the other two tabs, the rows sit inside data.dataList of an object. A missing
		// "data" throws, and getHttpData catches it.
		JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
		JSONArray array = jsonObject.optJSONArray("dataList");

		// A missing dataList clears the adapter and shows the empty view, and begin is left
		// unchanged.
		if (array != null) {
			// 是否显示无数据
			seller_nodata_ll.setVisibility(View.GONE);

			// 是否还有下一页
			if (array.length() < 20)
				begin = -1;
			else
				begin = begin + length;

			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map;
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObject = array.getJSONObject(i);
				String ticketCodes = jObject.optString("ticketCodes");
				double transferFee = jObject.optDouble("transferFee");
				String telephone = jObject.optString("telephone");
				String accountNo = jObject.optString("accountNo");
				String sonsumeCode = jObject.optString("code");
				String cashierTelephone = jObject.optString("cashierTelephone");
				String prefix = ticketCodes.substring(0,
						2);
				String type = "";
				if ("OG".equals(prefix))
					type = "03";
				else if ("BD".equals(prefix))
					type = "02";
				else
					type = "01";
				
				// Rows here store "accountNo" under its own key, whereas tab 1 stores it under
				// "code". getItemViewTag3 reads "accountNo".
				String opTime = Time.f(HttpResponse.getValue(0L, jObject,
						"opTime", "time"));
				map = new HashMap<String, Object>();
				map.put("amount", transferFee);
				map.put("ticketCodes", ticketCodes);
				map.put("date", opTime);
				map.put("tel", cashierTelephone);
				map.put("telephone", telephone);
				map.put("type", type);
				map.put("accountNo", accountNo);
				map.put("ticketPasswords", jObject.optString("ticketPasswords"));
				map.put("sonsumeCode", sonsumeCode);

				list.add(map);
			}

			if (nextPage)
				adapter3.addAll(list);
			else
				adapter3.setList(list);

		} else {
			// 是否显示无数据
			seller_nodata_ll.setVisibility(View.VISIBLE);
			adapter3.clear();
		}

	}

	/**
	 * Fetches the three totals. A null or empty date sends no filter.
	 */
	private void getOverviewData(String consumeDate) {
		String url = UrlUtils.getInstance().CheckoutCounterTicket();
		if (consumeDate != null && consumeDate.length() > 0) {
			url += "?consumeDate=" + consumeDate;
		}
		hs.getHttp2(url, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject json = new JSONObject(response);
					// wdzAmt goes to the not-arrived view, allAmt to the total view, and ydzAmt to
					// the arrived view, each formatted by MathUtils.f.
					seller_cashier_noArrival.setText(MathUtils
							.f(json.optString("wdzAmt")));
					seller_cashier_total.setText(MathUtils
							.f(json.optString("allAmt")));
					seller_cashier_arrival.setText(MathUtils
							.f(json.optString("ydzAmt")));
				} catch (JSONException e) {
					e.printStackTrace();
					T.testShow(instance, e.toString());
				}

			}
		});
	}

	/**
	 * Current tab, 1 to 3. getUrl, the pull listeners, the date callback and the refund reloads
	 * all read it.
	 */
	private int nowTag = 1;
	/** Date filter of the list currently shown; null when unfiltered. */
	private String currentDate;

	public void back(View v) {
		finish();
	}

	/**
	 * Each tab branch highlights its header, shows only its list, sets nowTag, loads page one with
	 * no date and clears the date text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_rl:
		case R.id.search_date_rl:
			// The same click opens or closes the date popup. Closing it this way clears the shown
			// date but does not reload.
			if (!datePickPop.isShowing()) {
				datePickPop.showAsDropDown(findViewById(R.id.search_rl));
			} else {
				datePickPop.dismiss();
				search_date_tv.setText("");
			}
			break;
		case R.id.seller_cashier_layout1:
			seller_cashier_txt1.setTextColor(getResources().getColor(
					R.color.mainColor));
			seller_cashier_txt2.setTextColor(getResources().getColor(
					R.color.maintextColor));
			seller_cashier_txt3.setTextColor(getResources().getColor(
					R.color.maintextColor));
			seller_cashier_lv_left.setVisibility(View.VISIBLE);
			seller_cashier_lv_mid.setVisibility(View.GONE);
			seller_cashier_lv_right.setVisibility(View.GONE);
			// nowTag must be set before getHttpData, because getUrl reads it.
			nowTag = 1;
			getHttpData(nowTag, false);
			search_date_tv.setText("");
			break;

		case R.id.seller_cashier_layout2:
			seller_cashier_txt1.setTextColor(getResources().getColor(
					R.color.maintextColor));
			seller_cashier_txt2.setTextColor(getResources().getColor(
					R.color.mainColor));
			seller_cashier_txt3.setTextColor(getResources().getColor(
					R.color.maintextColor));
			seller_cashier_lv_left.setVisibility(View.GONE);
			seller_cashier_lv_mid.setVisibility(View.VISIBLE);
			seller_cashier_lv_right.setVisibility(View.GONE);
			nowTag = 2;
			getHttpData(nowTag, false);
			search_date_tv.setText("");
			break;
		case R.id.seller_cashier_layout3:
			seller_cashier_txt1.setTextColor(getResources().getColor(
					R.color.maintextColor));
			seller_cashier_txt2.setTextColor(getResources().getColor(
					R.color.maintextColor));
			seller_cashier_txt3.setTextColor(getResources().getColor(
					R.color.mainColor));
			seller_cashier_lv_left.setVisibility(View.GONE);
			seller_cashier_lv_mid.setVisibility(View.GONE);
			seller_cashier_lv_right.setVisibility(View.VISIBLE);
			nowTag = 3;
			getHttpData(nowTag, false);
			search_date_tv.setText("");
			break;
		}
	}

	/**
	 * Holds both halves of the item layout. ll_1 is used for card and discount collections, and
	 * ll_2 for vouchers, arrivals and refunds.
	 */
	private class ViewHodler {
		LinearLayout ll_1;
		TextView tv_topleft1;
		TextView tv_middleleft1;
		TextView tv_bottomleft1;
		TextView tv_topright1;
		TextView tv_bottomright1;

		LinearLayout ll_2;
		TextView tv_topleft;
		TextView tv_topright;
		TextView tv_bottomleft;
		TextView tv_bottomright;
	}

	/**
	 * 【 退款】
	 * 
	 * @param code
	 */
	protected void vipRefund(String code) {
		// Refunds a card consumption by its consume code. A result of 1 shows the server message;
		// any other result is treated as success.
		String requestUrl = UrlUtils.getInstance().vipConsumeRefund()
				+ "?consumeCode=" + code;
		HttpServ httpServ = new HttpServ(instance);
		httpServ.getHttp2(requestUrl, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject ob = new JSONObject(response);
					if (ob.optInt("result") == 1) {
						T.showShort(instance, ob.optString("msg"));
					} else {
						T.showShort(instance, "退款成功");
						// After success the response of this follow-up request is ignored.
						ifNeedConsumerConfirm();
						// The current tab is reloaded, and then the refunded tab is selected,
						// which loads it as well.
						getHttpData(nowTag, false);
						onClick(seller_cashier_layout3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
				T.showShort(instance, msg);
			}
		});
	}

	/**
	 * Sends a request whose response is ignored, because the callback is empty.
	 */
	protected void ifNeedConsumerConfirm() {
		String requestUrl = UrlUtils.getInstance().userShopVipAccountReciveReq();
		HttpServ httpServ = new HttpServ(instance);
		httpServ.getHttp2(requestUrl, false, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
			};
		});
	}

	private void discountRefund(String code) {
		// Refunds a discount payment. Result 1 means failure; otherwise data.isSuccess decides
		// and, when false, data.message is shown.
		String requestUrl = UrlUtils.getInstance().billRefundDiscount()
				+ "?consumeCode=" + code;
		HttpServ httpServ = new HttpServ(instance);
		httpServ.getHttp2(requestUrl, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					if (1 == new JSONObject(response).optInt("result")) {
						T.showShort(instance, "退款失败");
						
					} else {
						JSONObject ob = new JSONObject(response).optJSONObject("data");
						if (ob.optBoolean("isSuccess")) {
							T.showShort(instance, "退款成功");
							// On success it follows the same reload-then-switch sequence as
							// vipRefund.
							getHttpData(nowTag, false);
							onClick(seller_cashier_layout3);
						} else {
							T.showShort(instance, ob.optString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
				T.showShort(instance, msg);
			}
		});
	}

	/**
	 * tag: 1收款 2到账 3已退款
	 */
	private class MyAdapter extends BaseAdapter<HashMap<String, Object>> {

		/**
		 * The tab number given at construction; it picks the row drawing method.
		 */
		private int tag;

		public MyAdapter(int tag) {
			// All three adapters share one item layout and switch between its ll_1 and ll_2
			// halves.
			super(instance, R.layout.item_seller_cashier_receipt);
			this.tag = tag;
		}

		@Override
		public void getItemView(View v, final List<HashMap<String, Object>> list,
				int position) {
			// A new holder is built for every row, with no view caching.
			ViewHodler hodler = new ViewHodler();
			hodler.ll_1 = findView(v, R.id.ll_1);
			hodler.tv_topleft1 = findView(v, R.id.tv_topleft1);
			hodler.tv_middleleft1 = findView(v, R.id.tv_middleleft1);
			hodler.tv_bottomleft1 = findView(v, R.id.tv_bottomleft1);
			hodler.tv_topright1 = findView(v, R.id.tv_topright1);
			hodler.tv_bottomright1 = findView(v, R.id.tv_bottomright1);

			hodler.ll_2 = findView(v, R.id.ll_2);
			hodler.tv_topleft = findView(v, R.id.tv_topleft);
			hodler.tv_topright = findView(v, R.id.tv_topright);
			hodler.tv_bottomleft = findView(v, R.id.tv_bottomleft);
			hodler.tv_bottomright = findView(v, R.id.tv_bottomright);

			switch (tag) {
			case 1:
				// 收款
				hodler.ll_1.setVisibility(View.VISIBLE);
				hodler.ll_2.setVisibility(View.GONE);
				getItemViewTag1(hodler, list, position);
				break;
			case 2:
				// 到账
				hodler.ll_1.setVisibility(View.GONE);
				hodler.ll_2.setVisibility(View.VISIBLE);
				getItemViewTag2(hodler, list, position);
				break;
			case 3:
				// 退款
				hodler.ll_1.setVisibility(View.GONE);
				hodler.ll_2.setVisibility(View.VISIBLE);
				getItemViewTag3(hodler, list, position);
				break;
			}
		}

		/**
		 * Types "01" and "02" use ll_1 and get a refund button when showBtn is "true". Other types
		 * switch to ll_2, overriding what getItemView set for tab 1.
		 */
		private void getItemViewTag1(ViewHodler hodler,
				final List<HashMap<String, Object>> list, int position) {
			final HashMap<String, Object> bean = list.get(position);
			if ("01".equals(bean.get("type"))) {
				String record_amount = "+ ¥"
						+ MathUtils.f(bean.get("amount"));
				hodler.tv_topright1.setText(record_amount);

				final boolean showBtn = "true".equals(bean.get("showBtn"));

				if (showBtn) {
					hodler.tv_bottomright1.setVisibility(View.VISIBLE);
					hodler.tv_bottomright1.setTextColor(Color
							.parseColor("#fe4d3d"));
					hodler.tv_bottomright1
							.setBackgroundResource(R.drawable.boder_refund_round_red);
					// The listener captures this row's bean. Type 1 refunds through vipRefund and
					// type 2 through discountRefund, both using sonsumeCode.
					hodler.tv_bottomright1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (showBtn)
										showRefundDialog(
												ParamUtils.maskPhone(String.valueOf(bean.get(
														"telephone"))),
												bean.get("amount") + "",
												bean.get("sonsumeCode") + "", 1);
								}
							});
				} else {
					// Rows from earlier days hide the button.
					hodler.tv_bottomright1.setVisibility(View.GONE);
				}
				hodler.tv_topleft1.setText("联名卡消费");
				hodler.tv_bottomleft1.setText(bean.get("date") + "");
				// For this tab "code" holds the account number, and the "V_" prefix is removed for
				// display.
				hodler.tv_middleleft1.setText("卡号："
						+ bean.get("code").toString().replace("V_", ""));
			} else if ("02".equals(bean.get("type"))) {
				String record_amount = "+ ¥"
						+ MathUtils.f(bean.get("amount"));
				hodler.tv_topright1.setText(record_amount);

				final boolean showBtn = "true".equals(bean.get("showBtn"));

				if (showBtn) {
					hodler.tv_bottomright1.setVisibility(View.VISIBLE);
					hodler.tv_bottomright1.setTextColor(Color
							.parseColor("#fe4d3d"));
					hodler.tv_bottomright1
							.setBackgroundResource(R.drawable.boder_refund_round_red);
					hodler.tv_bottomright1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (showBtn)
										showRefundDialog(
												ParamUtils.maskPhone(String.valueOf(bean.get(
														"telephone"))),
												bean.get("amount") + "",
												bean.get("sonsumeCode") + "", 2);
								}
							});
				} else {
					hodler.tv_bottomright1.setVisibility(View.GONE);
				}
				hodler.tv_topleft1.setText("优惠买单");
				hodler.tv_bottomleft1.setText(bean.get("date") + "");
				if (bean.get("telephone") != null) {
					hodler.tv_middleleft1.setText("消费者手机："
							+ ParamUtils.maskPhone(String.valueOf(bean
									.get("telephone"))));
				}

			} else {
				hodler.ll_1.setVisibility(View.GONE);
				hodler.ll_2.setVisibility(View.VISIBLE);

				String record_amount = "+ ¥"
						+ MathUtils.f(bean.get("amount"));
				String pwd = (String) bean.get("ticketPasswords");
				// A 12-character password is shown in groups of four, for example "123456789012"
				// becomes "1234 5678 9012". Other lengths are shown as they are.
				if (pwd.length() == 12) {
					pwd = pwd.substring(0, 4) + " " + pwd.substring(4, 8)
							+ " " + pwd.substring(8);
					hodler.tv_topleft.setText("券验证：" + pwd);
				} else {
					hodler.tv_topleft.setText("券验证：" + pwd);
				}

				hodler.tv_topright.setText(record_amount);

				hodler.tv_bottomleft.setText("收银员:" + bean.get("tel"));
				hodler.tv_bottomright.setText(bean.get("date") + "");
			}

		}

		/**
		 * Asks before refunding. The confirming "确定" action is attached to the negative-button
		 * slot and the cancelling "取消" action to the positive slot. type chooses vipRefund (1) or
		 * discountRefund (2).
		 */
		private void showRefundDialog(String telephone, String money,
				final String para, final int type) {
			final CustomDialog.Builder builder = new CustomDialog.Builder(
					mInstance);

			// Html.fromHtml renders the masked phone and the amount in the font colour.
			String msg = "您确定给" 
					+ "<font color=\"#FF4600\">" + telephone + "</font>"
					+ "的客户退款，退款金额" 
					+ "<font color=\"#FF4600\">" + money + "</font>元"
					;

			builder.setTitle("提示")
					.setMessage(Html.fromHtml(msg))
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									switch (type) {
									case 1:
										vipRefund(para);
										break;
									case 2:
										discountRefund(para);
										break;
									}
									dialog.dismiss();
								}
							})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		}

		/**
		 * A currentStatus of "04" shows the row as arrived with tranDate as its time. Any other
		 * status shows not-arrived with an empty time.
		 */
		private void getItemViewTag2(ViewHodler hodler,
				List<HashMap<String, Object>> list, int position) {
			HashMap<String, Object> item = list.get(position);
			// currentStatus 04：已到账

			hodler.tv_topleft.setText(item.get("tranDate") + "-收入");
			hodler.tv_topright.setTextColor(ResourcesUtils
					.getColor(R.color.mainColor));
			hodler.tv_topright.setText("+ ¥"
					+ MathUtils.f(item.get("remitMoney")));

			String currentStatus = item.get("currentStatus") + "";
			if ("04".equalsIgnoreCase(currentStatus)) {
				hodler.tv_bottomleft.setText("已到账");
				hodler.tv_bottomright.setText("到账时间：" + item.get("tranDate"));
			} else {
				hodler.tv_bottomleft.setText("未到账");
				hodler.tv_bottomright.setText("");
			}

		}

		/**
		 * Refund rows show a minus amount in green. The type set by getDataTag3 picks the card,
		 * discount or voucher wording.
		 */
		private void getItemViewTag3(ViewHodler hodler,
				List<HashMap<String, Object>> list, int position) {
			HashMap<String, Object> bean = list.get(position);
			hodler.tv_topright.setTextColor(Color.parseColor("#6cbd03"));
			hodler.tv_topright.setText("- ¥"
					+ MathUtils.f(bean.get("amount")));

			if ("01".equals(bean.get("type"))) {
				// The "V_" prefix is stripped before showing the card number, as in tab 1.
				String accountNo = bean.get("accountNo").toString();
				if (accountNo.contains("V_"))
					accountNo = accountNo.replace("V_", "");
				hodler.tv_bottomleft.setText("卡号：" + accountNo);
				hodler.tv_topleft.setText("联名卡支付");
				hodler.tv_bottomright.setText(bean.get("date") + "");
			} else if ("02".equals(bean.get("type"))) {
				hodler.tv_topleft.setText("优惠买单");
				hodler.tv_bottomleft.setText("消费者手机："
						+ ParamUtils.maskPhone(String.valueOf(bean
								.get("telephone"))));
				hodler.tv_bottomright.setText(bean.get("date") + "");
			} else {
				// Other types show the ticket password and the cashier field stored under "tel".
				hodler.tv_topleft.setText(bean.get("ticketPasswords") + "【代金劵】");
				hodler.tv_bottomleft.setText("收银员工号:" + bean.get("tel"));
				hodler.tv_bottomright.setText(bean.get("date") + "");
			}

		}

	}

}
