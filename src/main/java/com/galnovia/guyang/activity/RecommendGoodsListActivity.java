/*
 * Lists this week's selected goods ten at a time, fetching the next page when a scroll state
 * change finds the last row visible. onCreate builds views, then listeners, then initDatas, which
 * creates the HttpServ and callback reused for every page request. Each successful response is
 * parsed by handleDatas into goodsList, the adapter's backing list, and the adapter is then
 * notified. currentPage and isRefresh together gate loading: isRefresh is false while a request is
 * in flight, and currentPage becomes -1 once a short page arrives, which stops further requests.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.GoodsListAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本周精选商品列表
 */
@SuppressLint({ "SetJavaScriptEnabled", "ResourceAsColor" })
public class RecommendGoodsListActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private ListView list_surrounding;
	private View footerView;
	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, String>> goodsList = new ArrayList<HashMap<String, String>>();
	private GoodsListAdapter goodsListAdapter;
	private HttpServ httpServ;
	private HttpServ.HttpCallBack httpCallBack;
	// The offset sent is currentPage*10; for example, after two full pages it is 2, giving
	// pageIndex=20. -1 means no pages remain.
	private int currentPage = 0;// 表示刷新完了列表后的当前数据的页码
	// True when no request is in flight, which allows the scroll listener to start one.
	private boolean isRefresh = true;
	private RecommendGoodsListActivity instance ;
	

	/**
	 * 主页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_recomdgoods_list);
		instance = this;
		initViews();
		initListeners();
		initDatas();
	}
	/**
	 * 调用网络获取数据
	 */
	private void initDatas() {
		isRefresh = false;
		// The first request has currentPage 0, so it asks for pageIndex=0&length=10 followed by
		// the location suffix from Utils.getLatLon.
		final String goodsListUrl = UrlUtils.getInstance().ThisWeekChoiceUrl() + "?pageIndex=" + currentPage*10 + "&length=" + 10 + getLatLon();
		httpServ = new HttpServ(instance);
		// This one callback is shared with the scroll-triggered requests, so both paths update the
		// list and the paging state in the same way.
		httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String response) {
				// A failure re-enables loading but keeps currentPage, so the next qualifying
				// scroll asks for the same page again.
				isRefresh = true;
				footerView.findViewById(R.id.loading).setVisibility(View.GONE);
			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {	
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				isRefresh = true;
				footerView.findViewById(R.id.loading).setVisibility(View.GONE);
				handleDatas(response);
				// The notification is needed because handleDatas appends to goodsList, the list
				// the adapter was built with.
				goodsListAdapter.notifyDataSetChanged();
			}
		});
		httpServ.getHttpPlain(goodsListUrl, true, httpCallBack);
	}
	private String getLatLon() {
		return Utils.getLatLon();
	}
	/**
	 * 初始变量
	 */
	private void initViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		list_surrounding = (ListView) findViewById(R.id.list_surrounding);
		
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = layoutInflater.inflate(R.layout.listview_footer, null);
		// The footer is added before setAdapter, and it counts in the list's getCount, so the last
		// position is the footer.
		list_surrounding.addFooterView(footerView);
		goodsListAdapter = new GoodsListAdapter(instance, goodsList);
		list_surrounding.setAdapter(goodsListAdapter);
	}

	/**
	 * 初始化事件
	 */
	private void initListeners() {
		ll_back.setOnClickListener(this);
		list_surrounding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击的是底部加载视图时不跳转
				if (position >= goodsList.size()) {
					return;
				}
				String goodsId = goodsList.get(position).get("id");
				Intent intent = new Intent(instance, GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", goodsId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 滑动屏幕时加载分页数据
		list_surrounding.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItem = view.getLastVisiblePosition();
				// Runs on every scroll state change; it loads only when the last visible position
				// is the final row (the footer), paging is not finished and no request is in
				// flight.
				if ((lastItem == view.getCount() - 1) && currentPage > -1 && isRefresh) {
					isRefresh = false;
					TextView loading = (TextView) footerView.findViewById(R.id.loading);
					loading.setVisibility(View.VISIBLE);
					// 加载分页数据
					String goodsListUrl = UrlUtils.getInstance().ThisWeekChoiceUrl()
							+ "?pageIndex=" + currentPage*10 + "&length=" + 10 + getLatLon();
					httpServ.getHttpPlain(goodsListUrl, true, httpCallBack);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	/**
	 * 处理本周商品数据
	 */
	protected void handleDatas(String json) {
		try {
			int loadCount = 10;
			JSONArray jArray = new JSONArray(json);
			// A page shorter than ten ends paging; for example, pages of 10 then 4 items move
			// currentPage 0 to 1, then set it to -1. An exact multiple of ten ends only after a
			// following empty page.
			if (jArray.length() < loadCount) {
				currentPage = -1;
			} else {
				currentPage ++;
			}
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				HashMap<String, String> goods = new HashMap<String, String>();

				goods.put("id", HttpResponse.getValue(jObject, "id"));
				goods.put("code", HttpResponse.getValue(jObject, "code"));
				String imgDir = HttpResponse.getValue(jObject, "imgDir");
				String imgName = HttpResponse.getValue(jObject, "imgName");
				// The image URL joins imgDir and imgName with a slash.
				goods.put("imgUrl", imgDir+"/"+imgName);
				goods.put("name", HttpResponse.getValue(jObject, "name"));
				goods.put("goodsDesc", HttpResponse.getValue(jObject, "goodsDesc"));
				// The server field discountNow is stored under the key isDiscountNow.
				goods.put("isDiscountNow", HttpResponse.getValue(jObject, "discountNow"));
				goods.put("discountPrice", HttpResponse.getValue(jObject, "discountPrice"));
				goods.put("salePrice", HttpResponse.getValue(jObject, "salePrice"));
				goods.put("tradeCount", HttpResponse.getValue(jObject, "tradeCount"));
				// 没有距离数据时置空
				if (jObject.has("distance")) {
					goods.put("distance", HttpResponse.getValue(jObject, "distance"));
				} else {
					goods.put("distance", "");
				}
				goodsList.add(goods);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			instance.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
