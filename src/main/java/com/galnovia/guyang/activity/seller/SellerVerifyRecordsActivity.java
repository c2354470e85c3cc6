/*
 * Shows a seller's ticket verification records in a paged list, filtered by a date from a date
 * popup and a goods code from a dropdown of goods. onCreate builds the views, then initData
 * fetches the goods list and the first page of records and creates the date popup, then
 * initListeners wires clicks, scroll paging and the date callback. initListeners uses datePickPop,
 * so it must run after initData. getRecords starts every fresh query and installs the callback
 * that scroll paging later reuses through the httpServ and httpCallBack fields. handleRecordsData
 * appends each page to recordsList, which RecordAdapter renders.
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
import android.view.ViewGroup.LayoutParams;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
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
import com.galnovia.guyang.http.HttpServ.FailurePlainLisenter;
import com.galnovia.guyang.http.HttpServ.SuccessPlainListener;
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

public class SellerVerifyRecordsActivity extends BaseActivity implements OnClickListener{

	/**
	 * Lets the anonymous listeners below pass the activity as a Context without writing
	 * SellerVerifyRecordsActivity.this.
	 */
	private SellerVerifyRecordsActivity instance = this;
	
	private LayoutInflater inflater = null;
	/**
	 * Content of the goods dropdown; goods_name_lv and closebutton are looked up inside it, not in
	 * the activity layout.
	 */
	private View popSortView;

	//筛选条件（商品列表）
	private ArrayList<HashMap<String, String>> goodsList = new ArrayList<HashMap<String, String>>();
	
	//查询商品列表的pop
	private CustomPopupWindow sortPopupWindow = null;
	
	//查询商品列表的相关数据
	private ListView goods_name_lv;
	private RelativeLayout closebutton;
	
	//加载商品列表
	private String urlGoodsName = UrlUtils.getInstance().GoodsName();
	//加载消费记录
	private String urlVerification = UrlUtils.getInstance().ticketHistory();
	
	/**
	 * Replaced by each getRecords call; the scroll listener sends later pages through whichever
	 * instance is current.
	 */
	private HttpServ httpServ;
	/**
	 * The callback of the latest fresh query; its listeners compare themselves against this field
	 * so responses from an older query are dropped.
	 */
	private HttpServ.HttpCallBack httpCallBack;
	
	//验证记录的列表
	private ListView record_lv;
	private ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
	private RecordAdapter recordAdapter;
	
	/**
	 * Holds the "loading" text shown while a further page is requested; it also counts as the last
	 * row of the list.
	 */
	private View footerView; // 底部View

	
	/**
	 * Next page to request, starting at 1; -1 means the last page has arrived and scrolling loads
	 * nothing more.
	 */
	private int currentPage = 1;
	/**
	 * True when no records request is in flight; set false when a request is sent and back to true
	 * when it succeeds or fails, so only one page loads at a time.
	 */
	private boolean isRefresh = true;
	/**
	 * Date picked by the user, or empty for no date filter; it drives the header texts.
	 */
	private String searchDate = "";
	// The date of the list on screen, which later pages keep.
	private String listDate = "";
	/**
	 * Goods code used as the goodsCode parameter; empty means all goods.
	 */
	private String searchGoodsName = "";
	
	private DatePickPop datePickPop;
	private EditText edit_date1;
	private TextView classification_name;
	private RelativeLayout classification;
	private ImageView classification_img;
	
	private TextView verify_text_time, verify_text_quantity;
	private LinearLayout search_delete;
	
	private LoadFrameLayout lfl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_verify_records);

		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		popSortView = getLayoutInflater().inflate(R.layout.pop_verify_record_goods_list, null, false);
		
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		
		goods_name_lv = (ListView) popSortView.findViewById(R.id.goods_name_lv);
		closebutton = (RelativeLayout) popSortView.findViewById(R.id.closebutton);
		
		edit_date1 = (EditText) findViewById(R.id.edit_date1);
		classification_name = (TextView) findViewById(R.id.classification_name);
		classification = (RelativeLayout) findViewById(R.id.classification);
		classification_img = (ImageView) findViewById(R.id.classification_img);
		
		record_lv = (ListView) findViewById(R.id.lv_verify_records);
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		
		search_delete = (LinearLayout) findViewById(R.id.search_delete);
		
		verify_text_time = (TextView) findViewById(R.id.verify_text_time);
		verify_text_quantity = (TextView) findViewById(R.id.verify_text_quantity);
				
	}
	

	private void initListeners() {
		edit_date1.setOnClickListener(this);
		findViewById(R.id.query).setOnClickListener(this);
		closebutton.setOnClickListener(this);
		// With no input type the field shows no soft keyboard, so a tap only opens the date popup.
		edit_date1.setInputType(InputType.TYPE_NULL); 
		// Clears the date filter without reloading; the list on screen keeps its date through
		// listDate, so later pages still match it.
		search_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edit_date1.setText("");
				searchDate = "";
				search_delete.setVisibility(View.INVISIBLE);
			}
		});
		classification.setOnClickListener(this);
		
		recordAdapter = new RecordAdapter();
		// The footer is added before the adapter is set, as older Android releases require.
		record_lv.addFooterView(footerView);
		record_lv.setAdapter(recordAdapter);
		
		record_lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// getCount includes the footer, so this is true once the footer row is visible;
				// currentPage > -1 stops requests after the last page.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& currentPage > -1) {
					if (isRefresh) {
						isRefresh = false;
												
						TextView loading = (TextView) footerView.findViewById(R.id.loading);

						loading.setVisibility(View.VISIBLE);
						
						// Same query as the first page but with the current page number, e.g. page
						// 2 after a first page of 20 rows.
						String url = urlVerification + "?goodsCode=" + searchGoodsName + "&date=" + listDate;
						
						url = url + "&pageNum=" + currentPage;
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
				// A value of "cancel" means the popup was dismissed without a choice; otherwise
				// the chosen date is read back from edit_date1.
				if(!"cancel".equals(value)){
					searchDate = edit_date1.getText().toString();
					// 判断日期改变
					if(searchDate != null && !"".equalsIgnoreCase(searchDate)){						
						if(searchGoodsName != null && !"".equalsIgnoreCase(searchGoodsName)){
							String url = urlVerification + "&opTime=" + searchDate + "&goodsName=" + searchGoodsName;
						}else{
							String url = urlVerification + "&opTime=" + searchDate;  
						}
						//网络加载
						getRecords(urlVerification, searchGoodsName, searchDate);
											
					}else{
						// With no date chosen, nothing is reloaded and the user is asked to pick a
						// date.
						Toast.makeText(instance, "请选择日期", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}

		});
		
	}

	private void initData() {
		
		getGoodsName();
		
		// At this point searchDate is still empty, so the header reads as recent records and the
		// request carries whatever edit_date1 holds.
		getRecords(urlVerification, searchGoodsName, edit_date1.getText().toString());
		
		// Created here rather than in initViews, so initListeners must run after initData.
		datePickPop = new DatePickPop(instance, edit_date1);
		
	}

	/**
	 * Starts a new query from page 1. The header texts come from the searchDate field, while the
	 * request and later pages use the opTime argument saved in listDate. With empty goods and date
	 * the URL ends "?goodsCode=&date=&pageNum=1".
	 */
	private void getRecords(String url, String goodsName, String opTime) {
		
		if(searchDate.length() == 0){
			verify_text_time.setVisibility(View.GONE);
			verify_text_quantity.setText("最近的验证记录");			
		}else{
			verify_text_time.setVisibility(View.VISIBLE);	
			verify_text_time.setText(searchDate);
		}
		currentPage = 1;
		recordsList.clear();
		// Blocks scroll paging until this first page answers.
		isRefresh = false;
		listDate = opTime;
		url = url + "?goodsCode=" + goodsName + "&date=" + opTime + "&pageNum=" + currentPage;
		httpServ = new HttpServ(instance);
		// Captured as final so each listener can tell whether it still belongs to the latest
		// query; after a newer getRecords call replaces httpCallBack, its responses are ignored.
		final HttpServ.HttpCallBack callBack = httpServ.new HttpCallBack();
		httpCallBack = callBack;
		httpCallBack.setFailurePlainLisenter(new FailurePlainLisenter() {

			@Override
			public void onFailurePlain(int statusCode, String response) {
				if (callBack != httpCallBack) {
					return;
				}
				// Re-enables paging after a failure; currentPage is unchanged, so the next scroll
				// retries the same page.
				isRefresh = true;
				footerView.findViewById(R.id.loading).setVisibility(View.GONE);
			}
		});

		httpCallBack.setSuccessPlainListener(new SuccessPlainListener() {

			@Override
			public void onSuccessPlain(int statusCode, String response) {
				if (callBack != httpCallBack) {
					return;
				}
				isRefresh = true;
				footerView.findViewById(R.id.loading).setVisibility(View.GONE);
				
				handleRecordsData(response);
				recordAdapter.notifyDataSetChanged();
			}
		});

		httpServ.getHttpPlain(url, true, httpCallBack);		
		
		
	}
	
	/**
	 * Appends one page of records to recordsList. A page of 20 rows sets currentPage from 1 to 2;
	 * a later page of 7 rows sets it to -1 and paging stops. A first page of 0 rows sets it to -1
	 * with an empty list, which shows the empty view.
	 */
	protected void handleRecordsData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray jArray = obj.getJSONArray("ticket");
			
			// The per-day count is shown only when a date filter is active.
			if(searchDate.length() > 0){
				int num = obj.getInt("size");
				verify_text_quantity.setText("(当天验证" + num + "张)");			
			}
			
			if(jArray.length() < 20){
				currentPage = -1;
			}else{
				currentPage ++;
			}
			
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				
				HashMap<String, String> goods = new HashMap<String, String>();
				
				goods.put("ticketPassword", jObject.optString("usePassword"));
				
				//刷卡时间
				String date = Time.formatTime(jObject.getJSONObject("opTime").optLong("time"));

				goods.put("opTime", date);
				
				goods.put("consumeName", jObject.getString("goodsName"));
				
				goods.put("ticketMoney", jObject.getString("totalMoney"));
				
				recordsList.add(goods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(currentPage == -1 && recordsList.size() == 0){
			lfl.showEmptyView();
		}else{
			lfl.showContentView();
		}
		
	}
	
	private void getGoodsName(){
		// A new list is made before the request is sent; the dropdown adapter is built later from
		// this same object, so rows added when the response arrives appear in it.
		goodsList = new ArrayList<HashMap<String, String>>();
		
		
		String url = urlGoodsName;

		HttpServ httpServ = new HttpServ(instance);
		HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new FailurePlainLisenter() {

			// On failure the list stays empty and the dropdown shows no rows.
			@Override
			public void onFailurePlain(int statusCode, String response) {
			}
		});

		httpCallBack.setSuccessPlainListener(new SuccessPlainListener() {

			@Override
			public void onSuccessPlain(int statusCode, String response) {
				try {
					JSONArray jArray = new JSONArray(response);					
					handlerGoodsNameData(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
					T.testShow(instance, e.toString());
				}
			}
		});

		httpServ.getHttpPlain(url, true, httpCallBack);
	}
	
	/**
	 * Puts an "all goods" entry with an empty code first, so dropdown position 0 clears the goods
	 * filter, followed by one entry per goods item from the response.
	 */
	protected void handlerGoodsNameData(JSONArray jArrayGoods)
			throws JSONException {
		
		HashMap<String, String> goods = new HashMap<String, String>();
		goods.put("name", "全部商品");
		goods.put("code", "");
		goodsList.add(goods);

		for (int i = 0; i < jArrayGoods.length(); i++) {
			JSONObject obj = (JSONObject) jArrayGoods.get(i);

			HashMap<String, String> goodsMap = new HashMap<String, String>();

			goodsMap.put("name", obj.getString("name"));
			
			goodsMap.put("code", obj.optString("code"));

			goodsList.add(goodsMap);
		}
		// The adapter exists only once the dropdown has been opened; before that, the rows are
		// picked up when it is built.
		if (goods_name_lv.getAdapter() != null) {
			((BaseAdapter) goods_name_lv.getAdapter()).notifyDataSetChanged();
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The goods dropdown is built on first use and then toggled on each tap.
		switch (v.getId()) {
		case R.id.classification:
			if (sortPopupWindow == null) {
				sortPopupWindow = makeSortPopupWindow();
			}
			
			if (!sortPopupWindow.isShowing()) {
				sortPopupWindow.showAsDropDown(classification);
			} else {
				sortPopupWindow.dismiss();
			}
			
			
			
			break;
		// Falls through, so tapping the date field and the query button both toggle the date
		// popup, anchored below the search button.
		case R.id.edit_date1:			
		case R.id.query:
			if (!datePickPop.isShowing()) {
				datePickPop.showAsDropDown(findViewById(R.id.search_button));
			} else {
				datePickPop.dismiss();
			}
			break;
		case R.id.closebutton:
			// closebutton sits inside popSortView, which is only visible after the popup has been
			// created.
			sortPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the goods dropdown over goodsList. Choosing a row sets searchGoodsName from that
	 * row's code, reloads page 1 with the current date and shows the row's name as the filter
	 * label.
	 */
	private CustomPopupWindow makeSortPopupWindow() {

		SimpleAdapter adapter = new SimpleAdapter(instance, goodsList,
				R.layout.item_surrounding_chidren, new String[] { "name" },
				new int[] { R.id.text_children });
		goods_name_lv.setAdapter(adapter);

		goods_name_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Refers to the field, which onClick has assigned before the popup can be shown.
				sortPopupWindow.dismiss();
				
				String url;
				
				currentPage = 1;
				if (position == 0) {
					searchGoodsName = "";
					if(searchDate != null && !"".equalsIgnoreCase(searchDate)){
						url = urlVerification + "&opTime=" + searchDate;
					}else{
						url = urlVerification;
					}
				} else {
					searchGoodsName = goodsList.get(position).get("code");
					if(searchDate != null && !"".equalsIgnoreCase(searchDate)){
						url = urlVerification + "&opTime=" + searchDate + "&goodsName=" + searchGoodsName;
					}else{
						url = urlVerification + "&goodsName=" + searchGoodsName;
					}
				}	
				getRecords(urlVerification, searchGoodsName, searchDate);
				
				classification_name.setText(goodsList.get(position).get("name"));			
			}
		});
  
		// The local sortPopupWindow shadows the field; onClick stores the returned window in the
		// field.
		popSortView.setFocusable(true);
		final CustomPopupWindow sortPopupWindow = new CustomPopupWindow(this);
		View view = popSortView;
		sortPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		sortPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Gives the window a background so outside touches, enabled below, can dismiss it.
		sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sortPopupWindow.setFocusable(true);
		sortPopupWindow.setOutsideTouchable(true);
		sortPopupWindow.setContentView(view);
		sortPopupWindow.setArg(classification_name, classification_img);
		
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		// Tapping layout1 in the dropdown closes it.
		layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sortPopupWindow.dismiss();
			}
		});
		return sortPopupWindow;
	}

	/**
	 * Renders recordsList rows and reuses inflated rows through a ViewHolder kept in the view tag.
	 */
	private class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return recordsList != null ? recordsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_seller_verify_record, null);
				
				holder.ticket_password = (TextView) convertView.findViewById(R.id.ticket_password);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			HashMap<String, String> item = recordsList.get(position);

			holder.ticket_password.setText(item.get("ticketPassword"));
			holder.time.setText(item.get("opTime"));
			holder.goods_name.setText(item.get("consumeName"));
			// The stored money string goes through MathUtils.formatTwoDecimals before display.
			holder.price.setText(MathUtils.formatTwoDecimals(item.get("ticketMoney")));

			return convertView;
		}

	}
	
	/**
	 * Caches the four text views of one record row so reused rows skip findViewById.
	 */
	private class ViewHolder {
		//验证记录列表的相关属性
		TextView ticket_password, time, goods_name, price;				
	}
}
