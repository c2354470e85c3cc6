/*
 * Shows a user's bill history in two tabs, consumed bills and refunds, loaded page by page into
 * one list inside a pull-to-refresh scroll view. Selecting a tab clears the shared list, resets
 * the offset and fetches the first page from that tab's endpoint. Each pull fetches the next page
 * for the current tab until a short page marks it finished. Both tabs share the list data, the
 * offset and the current-tab marker, so each response handler drops results that arrive after the
 * user has switched tabs.
 */
package com.galnovia.guyang.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.common.CommonAdapter;
import com.galnovia.guyang.adapter.base.common.ViewHolder;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CircleImageView;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordFrgm extends Fragment implements View.OnClickListener {
	/**
	 * Request code checked in onActivityResult; a RESULT_OK result under it reloads the
	 * consumed-bill list from offset 0.
	 */
	public static final int EVALUATION_REQUESTCODE = 101;
	private RelativeLayout rl_title_left;
	private RelativeLayout rl_title_right;
	private TextView tv_title_left;
	private TextView tv_title_right;
	private View v_line_left;
	private View v_line_right;
	private ArrayList<HashMap<String, String>> mData;
	private CommonAdapter<HashMap<String, String>> adapter;
	private HttpServ hs;
	private ListViewForScrollView ll_list;
	private Context context;
	private LinearLayout sorry;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Refund-tab paging flag: 1 while more pages may exist, -1 once a page returned fewer rows
	 * than requested. It stays -1 until the refund tab is selected again.
	 */
	private int pageRefundIndex = -1;
	/**
	 * Consumed-tab paging flag, with the same meaning as pageRefundIndex.
	 */
	private int pageIndex = -1;
	/**
	 * Current tab: 1 for consumed, 2 for refunds, -1 until the first tab is selected.
	 */
	private int page = -1;
	/**
	 * Row offset sent as the begin parameter. Both tabs share it, so every tab switch resets it to
	 * 0.
	 */
	private int begin = 0;
	/**
	 * Page size sent as fetchSize, and the threshold for detecting the last page.
	 */
	private final int lenth = 10;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		View v=LayoutInflater.from(context).inflate(R.layout.pay_record_frgm, null);
		// initView must run first, because initData attaches the adapter to ll_list and selects
		// the left tab through the title views.
		initView(v);
		initData();
		addEvent();
		return v;
	}

	private void initView(View v) {
		rl_title_left = (RelativeLayout)v. findViewById(R.id.rl_title_left);
		rl_title_right =(RelativeLayout)v
				.findViewById(R.id.rl_title_right);
		tv_title_left =(TextView) v.findViewById(R.id.tv_title_left);
		tv_title_right =(TextView) v.findViewById(R.id.tv_title_right);
		v_line_left = v.findViewById( R.id.v_line_left);
		v_line_right =v. findViewById(R.id.v_line_right);
		ll_list =(ListViewForScrollView) v.findViewById(R.id.ll_list);
		sorry =(LinearLayout) v.findViewById(R.id.nodata_ll);
		mPullRefreshScrollView = (PullToRefreshScrollView)v.findViewById(R.id.mPullRefreshScrollView);
		v.findViewById(R.id.ll_back).setOnClickListener(this);
	}

	private void initData() {
		hs=new HttpServ(context);
		mData=new ArrayList<HashMap<String,String>>();
		// Each row is a map of display strings built by the response handlers, so the keys read
		// here must match the ones they put.
		adapter=new CommonAdapter<HashMap<String, String>>(context, mData, R.layout.pay_recordlist_item) {
			
			@Override
			public void convert(ViewHolder helper, HashMap<String, String> item) {
				CircleImageView iv_logo = helper.getView(R.id.iv_logo);
				// A fully transparent border, so the circular logo shows no visible ring.
				iv_logo.setBorderColor(Color.parseColor("#00000000"));
				ImageUtils.imgLoader(item.get("iv_logo"), iv_logo);
				helper.setText(R.id.tv_name, item.get("tv_name"));
				helper.setText(R.id.tv_time, item.get("tv_time"));
				helper.setText(R.id.tv_money, item.get("tv_money"));
				helper.setText(R.id.tv_type_name, item.get("typeName"));
				// The amount's color comes from the row itself, so consumed and refunded amounts
				// are drawn in different colors.
				helper.setTextColor(R.id.tv_money,
						Color.parseColor(item.get("tv_money_color")));
			}
		};
		ll_list.setAdapter(adapter);
		// Selects the consumed tab by calling the click handler directly, which triggers the first
		// page load.
		onClick(rl_title_left);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode == EVALUATION_REQUESTCODE){ //很简单，使用一个常亮作为标识符
	        if(resultCode == getActivity().RESULT_OK){
	            mData.clear();
				// Only the consumed tab's state is reset here; page is not changed, so the
				// reloaded rows are shown only if the consumed tab is current.
				pageIndex = 1;
				begin = 0;
				findBillDiscountByUserCode("" + begin, ""+lenth);
	        }
	    }
	}
	private void addEvent() {
		rl_title_left.setOnClickListener(this);
		rl_title_right.setOnClickListener(this);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				if (page == 1) {// 已消费

					if (pageIndex == -1) {
						mPullRefreshScrollView.onRefreshComplete();
						T.showShort(context, "已经加载全部了。");
						return;
					}
				} else {
					if (pageRefundIndex == -1) {
						mPullRefreshScrollView.onRefreshComplete();
						T.showShort(context, "已经加载全部了。");
						return;
					}
				}
				// Advances the offset before fetching, e.g. 0 becomes 10 for the second page and
				// 20 for the third.
				begin += lenth;
				if (page == 1) {
					findBillDiscountByUserCode("" + begin, "" + lenth);
				} else if (page == 2) {
					getRefundBillDiscount("" + begin, "" + lenth);
				}

			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			((Activity) context).finish();
			break;
		case R.id.rl_title_left:
			// Highlights the left title and its underline and dims the right one, then reloads the
			// list for tab 1.
			tv_title_left.setTextColor(context.getResources().getColor(
					R.color.mainColor));
			tv_title_right.setTextColor(context.getResources().getColor(
					R.color.maintextColor));
			v_line_left.setVisibility(View.VISIBLE);
			v_line_right.setVisibility(View.INVISIBLE);
			mData.clear();
			setAdapterData(1);
			break;
		case R.id.rl_title_right:
			tv_title_left.setTextColor(context.getResources().getColor(
					R.color.maintextColor));
			tv_title_right.setTextColor(context.getResources().getColor(
					R.color.mainColor));
			v_line_left.setVisibility(View.INVISIBLE);
			v_line_right.setVisibility(View.VISIBLE);

			mData.clear();
			setAdapterData(2);
			break;
		default:
			break;
		}

	}

	/**
	 * 类型：1为已消费，2为退款
	 * 
	 * @param type
	 */
	private void setAdapterData(int type) {
		// Resets the offset and marks the tab as possibly having more pages before fetching its
		// first page.
		mData.clear();
		switch (type) {
		case 1:// 已消费
			page = 1;
			pageIndex = 1;
			begin = 0;
			findBillDiscountByUserCode("" + begin, "" + lenth);// 查询已消费的订单
			
			break;
		case 2:// 退款
			page = 2;
			pageRefundIndex = 1;
			begin = 0;
			getRefundBillDiscount("" + begin, "" + lenth);// 查询退款的订单
			
			break;

		default:
			break;
		}
	}

	/**
	 * 查询用户退款小票列表
	 */
	private void getRefundBillDiscount(String begin, String length) {
		// Hides the empty-state view while the request is pending; the handler shows it again if
		// nothing comes back.
		sorry.setVisibility(View.GONE);
		hs.getHttp2(UrlUtils.getInstance().getRefundBillDiscount()
				+ "?begin=" + begin + "&fetchSize=" + length, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				// Drops a response that arrives after the user switched to the consumed tab, so
				// refund rows are not mixed into that list.
				if (page != 2) {
					return;
				}
				try {
					JSONArray array = getValue(new JSONArray(), data, "dataList");
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					// A short page ends paging for this tab, e.g. 7 rows against a page size of 10
					// sets pageRefundIndex to -1.
					if (array.length() < Integer.valueOf(length)) {
						pageRefundIndex = -1;
					}
					// An empty page shows the empty-state view, even when earlier pages already
					// filled the list.
					if (array == null || array.length() == 0) {
						sorry.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						mPullRefreshScrollView.onRefreshComplete();
					} else {
						sorry.setVisibility(View.GONE);
						for (int j = 0; j < array.length(); j++) {
							JSONObject jObj = array.getJSONObject(j);
							HashMap<String, String> item = new HashMap<String, String>();
							// The shop logo URL is built from the file host, a fixed upload path,
							// the shop code and the image name.
							String iv_logo = Config.fileUrl
									+ "/upload/bank/shop/"
									+ getValue(jObj, "code") + "/"
									+ getValue(jObj, "img_name");
							item.put("iv_logo", iv_logo);
							item.put("tv_name", getValue(jObj, "name"));
							item.put(
									"tv_time",
									Time.f(getValue(Long.valueOf(0), jObj, "refund_time","time")));
							item.put("tv_money_color", "#fe4d3d");
							// Refunds are shown as a positive amount based on pay_amt.
							item.put("tv_money", "+¥"
									+ MathUtils.f(getValue(0d,
											jObj, "pay_amt")));
							item.put("typeName", getValue(jObj, "typeName"));

							list.add(item);
						}
						// Rows are appended, not replaced, so later pages extend the list built by
						// earlier calls.
						mData.addAll(list);
						adapter.notifyDataSetChanged();
						mPullRefreshScrollView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 查询用户小票列表
	 */
	private void findBillDiscountByUserCode(String begin, String length) {
		sorry.setVisibility(View.GONE);
		hs.getHttp2(UrlUtils.getInstance().findBillDiscountByUserCode()
				+ "?begin=" + begin + "&fetchSize=" + length, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				// Drops a response that arrives after the user switched to the refund tab.
				if (page != 1) {
					return;
				}
				try {
					JSONArray array = getValue(new JSONArray(), data, "dataList");
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					// A short page sets pageIndex to -1, so the next pull only shows the toast.
					if (array.length() < Integer.valueOf(length)) {
						pageIndex = -1;
					}
					if (array == null || array.length() == 0) {
						sorry.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						mPullRefreshScrollView.onRefreshComplete();
					} else {
						sorry.setVisibility(View.GONE);
						for (int j = 0; j < array.length(); j++) {
							JSONObject jObj = array.getJSONObject(j);
							HashMap<String, String> item = new HashMap<String, String>();
							String iv_logo = Config.fileUrl
									+ "/upload/bank/shop/"
									+ getValue(jObj, "code") + "/"
									+ getValue(jObj, "img_name");

							// Consumed bills show total_amt, while refunds show pay_amt.
							String pay_amt = MathUtils
									.f(getValue(0d, jObj,
											"total_amt"));
							item.put("iv_logo", iv_logo);
							item.put("tv_name", getValue(jObj, "name"));
							item.put(
									"tv_time",
									Time.f(getValue(Long.valueOf(0), jObj, "create_time","time")));
							item.put("tv_money_color", "#6cbd03");
							// Consumed amounts get a minus sign, the opposite of refund rows.
							item.put("tv_money", "-¥" + pay_amt);
							// These fields are stored with the row but not drawn by the adapter's
							// convert method.
							item.put("is_comment",getValue(jObj, "is_comment"));
							item.put("shopCode",getValue(jObj, "code"));
							item.put("consumeCode",getValue(jObj, "consumeCode"));
							item.put("billCode", getValue(jObj, "billCode"));
							item.put("typeName", getValue(jObj, "typeName"));
							list.add(item);
						}
						mData.addAll(list);
						adapter.notifyDataSetChanged();
						mPullRefreshScrollView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

}
