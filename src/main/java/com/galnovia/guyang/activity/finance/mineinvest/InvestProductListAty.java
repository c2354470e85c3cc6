/*
 * Lists the user's investments, filtered by two dropdowns (product type and investment state), and
 * reloads the list whenever either choice changes. The chosen indices live in allPosition and
 * filterPosition. getData turns them into the pdtType and investType codes of the request URL, and
 * the response handler builds row maps whose "what" field records the state. getItemView reads
 * "what" to pick the row layout: pending rows show an amount and a time, while held or
 * withdrawable rows show value, income and return per ten thousand and open ProductDetailAty on
 * click. A failed request or an empty result shows the sorry view instead of the list.
 */
package com.galnovia.guyang.activity.finance.mineinvest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.popup.DropDownListPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestProductListAty extends BaseActivity{
	
	private Context context;
	
	private LinearLayout ll_pop_drop, ll_all, ll_filter;
	private TextView tv_all_name, tv_filter_name, sorry;
	private ListView list_goods;
	private ImageView iv_all, iv_filter;

	private BaseAdapter<HashMap<String, String>> adapter;

	private HttpServ httpServ;
	
	private DropDownListPop pop_all,
			pop_filter;

	/**
	 * Indices into the dropdown options, not server codes; both start at 0, so the first load asks
	 * for all products in the pending state.
	 */
	private int allPosition = 0;
	private int filterPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_product_list);
		context=this;
		initView();
		initData();
		addEvent();
	}
	
	
	private void initView(){
		((TextView) findViewById(R.id.tv_head_title)).setText("我的投资");
		
		ll_pop_drop = (LinearLayout) findViewById(R.id.ll_pop_drop);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
		tv_all_name = (TextView) findViewById(R.id.tv_all_name);
		tv_filter_name = (TextView) findViewById(R.id.tv_filter_name);
		iv_all = (ImageView) findViewById(R.id.iv_all);
		iv_filter = (ImageView) findViewById(R.id.iv_filter);
		sorry=(TextView) findViewById(R.id.sorry);
		list_goods = (ListView) findViewById(R.id.list_goods);
		
	}
	

	private void initData(){	
		
		httpServ = new HttpServ(context);
		
		pop_all = new DropDownListPop(context);
		pop_filter = new DropDownListPop(context);
		// Picking an option stores its index, highlights this header and resets the other to the
		// normal text color, then reloads with both current filters.
		pop_all.addChildListView(true, new DropDownListPop.CallBack() {
			
			@Override
			public void resultData(int position, String result) {
				allPosition = position;
				tv_all_name.setText(result);
				tv_all_name.setTextColor(getResources().getColor(R.color.mainColor));
				tv_filter_name.setTextColor(getResources().getColor(R.color.maintextColor));
				getData();
			}
		}, "全部项目","基金","行内理财");
		
		pop_filter.addChildListView(true, new DropDownListPop.CallBack() {
			
			@Override
			public void resultData(int position, String result) {
				filterPosition = position;
				tv_filter_name.setText(result);
				tv_filter_name.setTextColor(getResources().getColor(R.color.mainColor));
				tv_all_name.setTextColor(getResources().getColor(R.color.maintextColor));
				getData();
			}
		}, "申请中","持有中","可提现");
				
		adapter = new BaseAdapter<HashMap<String, String>>(context,
				R.layout.invest_product_list_item) {

			@Override
			public void getItemView(View v,
					final List<HashMap<String, String>> listData, final int position) {

				TextView tv_name = (TextView) findView(v, R.id.tv_name);
				TextView tv_number = (TextView) findView(v, R.id.tv_number);
				TextView tv_money_type = (TextView) findView(v,
						R.id.tv_money_type);
				TextView tv_time_type = (TextView) findView(v,
						R.id.tv_time_type);
				TextView tv_money = (TextView) findView(v, R.id.tv_money);
				TextView tv_money_2 = (TextView) findView(v, R.id.tv_money_2);
				TextView tv_money_3 = (TextView) findView(v, R.id.tv_money_3);
				TextView tv_time = (TextView) findView(v, R.id.tv_time);
				
				LinearLayout ll_kinds_1 = (LinearLayout) findView(v,R.id.ll_kinds_1);
				LinearLayout ll_kinds_2 = (LinearLayout) findView(v,R.id.ll_kinds_2);
				LinearLayout ll_per_million=(LinearLayout) findView(v,R.id.ll_per_million);
				TextView tv_per_million=(TextView) findView(v,R.id.tv_per_million);
				
				tv_name.setText(listData.get(position).get("tv_name"));
				tv_number.setText(listData.get(position).get("tv_number"));
				tv_money_type.setText(listData.get(position)
						.get("tv_money_type"));
				tv_time_type.setText(listData.get(position).get("tv_time_type"));

				// Every row map gets "what" from getData as 1, 2 or 3, matching the investType
				// codes "01", "02" and "03".
				switch (Integer.valueOf(listData.get(position).get("what"))) {				
				
				case 1://申请中，没有当前价值和累计收益
					ll_kinds_1.setVisibility(View.VISIBLE);
					ll_kinds_2.setVisibility(View.GONE);
					ll_per_million.setVisibility(View.GONE);
					tv_money.setText(listData.get(position).get("tv_money"));
					tv_time.setText(listData.get(position).get("tv_time"));
					// Pending rows are not clickable; clearing the listener also drops one left on
					// this view from an earlier binding as a held or withdrawable row.
					v.setOnClickListener(null);
					break;
				case 2://持有中
				case 3://可提现
					ll_kinds_1.setVisibility(View.GONE);
					ll_kinds_2.setVisibility(View.VISIBLE);
					ll_per_million.setVisibility(View.VISIBLE);
					tv_money_2.setText(listData.get(position).get("tv_money_2"));
					tv_money_3.setText(listData.get(position).get("tv_money_3"));
					tv_per_million.setText(listData.get(position).get("tv_per_million"));
					//持有中和可提现的条目点击后进入产品详情
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 // The keys read here are the row-map keys set in getData; the Bundle
							 // sends them on under the response's own field names.
							 String goodname=listData.get(position).get("tv_name");//pdtName
							 String goodcode=listData.get(position).get("tv_number");//pdtCode
							 String gjjValu=listData.get(position).get("tv_per_million");//profitInTenthousand
							  Bundle bundle=new Bundle();
							  bundle.putString("pdtName", goodname);
							  bundle.putString("pdtCode", goodcode);
							  bundle.putString("profitInTenthousand", gjjValu);
							  startActivity(new Intent(context, ProductDetailAty.class).putExtras(bundle));
							
						}
					});
					break;
				default:
					break;
				}				
			}
		};
		list_goods.setAdapter(adapter);
		getData();
	}
	
	/**
	 * Any dropdown left open, for example when the user went to the product detail screen, is
	 * closed on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (pop_all.isShowing()) {
			pop_all.dismiss();
		}
		if (pop_filter.isShowing()) {
			pop_filter.dismiss();
		}
	}

	/**
	 * pdtType 产品类型00全部 01 基金 02 行内理财 investType 01 申请 02 持有 03可提现
	 */
	private void getData() {
		// Any allPosition above 1 falls through to "02"; for example allPosition 2 and
		// filterPosition 1 give pdtType=02&investType=02.
		final String pdtType;
		if (allPosition == 0) {//全部项目
			pdtType = "00";
		} else if (allPosition == 1) {//基金
			pdtType = "01";
		} else {//行内理财
			pdtType = "02";
		}

		final String investType;
		if (filterPosition == 0) {//申请中
			investType = "01";
		} else if (filterPosition == 1) {//持有中
			investType = "02";
		} else {//可提现
			investType = "03";
		}
		String url = UrlUtils.getInstance().getUserInvestList() + "?pdtType="
				+ pdtType + "&investType=" + investType;

		// The request code is investType parsed as an int, 1 to 3, and success branches on the
		// same three values of what.
		httpServ.getHttp2(Integer.valueOf(investType), url, true,
				new HttpResponse() {

					@Override
					public void success(int what, JSONObject data) {
						JSONArray jArray = null;
						try {

							List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
							jArray = data.getJSONArray("dataList");
							//申请中状态没有当前价值和累计收益，只有时间和金额或份额
							if (what == 1) {
								for (int i = 0; i < jArray.length(); i++) {
									//判断交易类型，transCode为100201表示申购，申购的话要选择Amt，赎回的话要选择Vol
									boolean is_sell_or_buy=(getValue(100201, jArray.getJSONObject(i), "transCode").intValue() ==100201);
									String tv_name = getValue(jArray.getJSONObject(i), "pdtName");
									String tv_number =getValue(jArray.getJSONObject(i), "pdtCode");
									String tv_money =getValue(jArray.getJSONObject(i),is_sell_or_buy ? "investAmt" : "transVol");
									String tv_time =getValue(jArray.getJSONObject(i),"investTime");
									HashMap<String, String> item = new HashMap<String, String>();
									item.put("what", what + "");
									item.put("tv_name", tv_name);
									item.put("tv_number", tv_number);
									item.put("tv_money", tv_money);
									item.put("tv_time", tv_time);
									item.put("tv_money_type", is_sell_or_buy ? "投资金额":"赎回份额");
									item.put("tv_time_type",is_sell_or_buy ? "申购时间":"赎回时间");
									listData.add(item);
								}
							}
							//持有中和可提现显示当前价值和累计收益
							if (what == 2 || what == 3) {
								for (int i = 0; i < jArray.length(); i++) {
									String tv_name = getValue(jArray.getJSONObject(i), "pdtName");
									String tv_number =getValue(jArray.getJSONObject(i), "pdtCode");
									String tv_money_2 =getValue(jArray.getJSONObject(i), "investAmt");
									String tv_money_3 =getValue(jArray.getJSONObject(i), "profitAmt");
									String tv_per_million =getValue(jArray.getJSONObject(i),"profitInTenthousand");//万元收益
									HashMap<String, String> item = new HashMap<String, String>();
									item.put("what", what + "");
									item.put("tv_name", tv_name);
									item.put("tv_number", tv_number);
									item.put("tv_money_2", tv_money_2);
									item.put("tv_money_3", tv_money_3);
									item.put("tv_per_million", tv_per_million);
									item.put("tv_money_type", "当前价值");
									item.put("tv_time_type", "累计收益");
									listData.add(item);
								}
							}								
							// notifyDataSetChanged after setList makes the ListView redraw with
							// the new rows.
							adapter.setList(listData);
							adapter.notifyDataSetChanged();

							// The sorry view depends on the raw array length, so an empty dataList
							// hides the list even though setList has already run.
							if (jArray.length() == 0) {
								showNothing(true);
							} else {
								showNothing(false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void error(int what, int errorCode, String msg) {
						// After the base handling, stale rows from the previous filter are removed
						// so they are not shown under the new one.
						super.error(what, errorCode, msg);
						//如果连接错误，清空list，显示sorry界面
						adapter.clear();
						adapter.notifyDataSetChanged();
						showNothing(true);
					}
				});
	}

	/**
	 * 显示暂无投资
	 * 
	 * @param v
	 */
	private void showNothing(boolean v) {
		// The list and the sorry view are always toggled together, so exactly one of them is
		// visible.
		if (v) {
			sorry.setVisibility(View.VISIBLE);
			list_goods.setVisibility(View.GONE);
		} else {
			sorry.setVisibility(View.GONE);
			list_goods.setVisibility(View.VISIBLE);
		}
	}

	private void addEvent(){
		// Each header first closes the other header's dropdown and then toggles its own, so at
		// most one dropdown is open at a time.
		ll_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop_filter.isShowing()){
					pop_filter.dismiss();
				}
				if(pop_all.isShowing()){
					pop_all.dismiss();
				}else{
					pop_all.showAsDropDown(ll_pop_drop, iv_all);
				}			
			}
		});
		
		ll_filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop_all.isShowing()){
					pop_all.dismiss();
				}
				if(pop_filter.isShowing()){					
					pop_filter.dismiss();
				}else{
					pop_filter.showAsDropDown(ll_pop_drop, iv_filter);
				}
				
			}
		});
	}

	public void back(View v){
		finish();
	}
}
