/*
 * Shows a paged list of goods fetched from the server, narrowed by a category type code, a sort
 * order and a price range, and opens a goods' detail screen on tap. The category tree is built
 * once from a bundled JSON asset. Three drop-down popups (category, sort order, price) each change
 * one part of the query, clear the list and request the first page again. Every request URL is
 * assembled from the same shared fields (currentQueryCondition, currentPage, sequenceParam,
 * priceParam and the cached location), and the single HTTP callback appends each page to
 * goodsList. onCreate runs initViews before initListeners, because the listeners attach to those
 * views, and initData before sortEnumHandle, because the first request needs httpServ and the
 * category tree.
 */
package com.galnovia.guyang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.GoodsListAdapter;
import com.galnovia.guyang.adapter.SortChildrenListAdapter;
import com.galnovia.guyang.adapter.SortParentAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomPopupWindow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleLayout, classification_name, sequence_name,
			filter_name;
	private SortParentAdapter adapterParent;
	private SortChildrenListAdapter adapterChildren;
	private RelativeLayout closebutton,closebutton1,closebutton2;
	private LinearLayout surrounding_back,goods_search, classification, sequence, filter;
	private GoodsListAdapter goodsListAdapter;
	private ListView parent, children,list_goods;
	private ImageView classification_img, sequence_img, filter_img;
	private HttpServ.HttpCallBack httpCallBack;
	private HttpServ httpServ;
	private View popSortView, popSequenceView, popFilterView;
	private CustomPopupWindow sortPopupWindow = null,sequencePopupWindow = null,filterPopupWindow = null;
	/**
	 * Top-level categories built by getDataLists. Index 0 is the "全部分类" entry, which has an empty
	 * code and no childrenList, and the other entries each carry their own childrenList. It is
	 * never null after initData.
	 */
	private ArrayList<HashMap<String, Object>> mDatas;
	/**
	 * Child list of the parent currently shown in the category popup. Its entry 0 is always the
	 * synthetic "全部" item for that parent.
	 */
	private ArrayList<HashMap<String, String>> childrenDatas = new ArrayList<HashMap<String, String>>();
	/**
	 * Backing list of goodsListAdapter. It is cleared before a new query and appended to by
	 * handleDatas, and each change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> goodsList = new ArrayList<HashMap<String, String>>();
	/**
	 * Zero-based index of the next page to request. handleDatas sets it to -1 once a short page
	 * arrives, which stops scroll loading until a new query resets it to 0.
	 */
	private int currentPage = 0;
	private TextView sorry,tv_distance;
	//筛选
	private LinearLayout no_limit, less30, between30_70, between70_100,between100_200,between200_300,between300_500,more500;
	private TextView no_limitText, less30Text, between30_70Text, between70_100Text,between100_200Text,between200_300Text,between300_500Text,more500Text;
	//排序
	private TextView default_sequence, sale_sequence, cheap_sequence,expensive_sequence;
	/**
	 * typeCode sent with every request. An empty string queries all categories.
	 */
	private String currentQueryCondition = "";
	/**
	 * Guards scroll loading so only one page request is in flight. It is cleared when the scroll
	 * handler sends a request and set again by the success or failure callback.
	 */
	private boolean isRefresh = true;
	/**
	 * sortEnum comes from the launching intent, where 0 means no preset category and 100 means
	 * explicit codes were passed. nowSort and nowChildrenSort are the parent and child rows to
	 * highlight when the category popup is first built.
	 */
	private int sortEnum = 0,nowSort = 0,nowChildrenSort = 0;
	private String sortCode = null,parentSortCode = null;
	private String title = null;
	/**
	 * URL fragment for the price filter, such as "&price=30,70". Empty means no price limit.
	 */
	private String priceParam="";
	/**
	 * URL fragment for the sort order, such as "&order=tradeCount,desc". Empty means the default
	 * order.
	 */
	private String sequenceParam="";
	/**
	 * Location string cached by getLatLon and appended to every request.
	 */
	private String strLatLong = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		// Bundle.getInt returns 0 for a missing key, so a launch without extras behaves like
		// sortEnum 0 and shows all categories.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			sortEnum = bundle.getInt("sortEnum");
			if(sortEnum != 0){
				title = bundle.getString("title");
				// Only the explicit-code launch (100) carries the selected child row and the child
				// and parent type codes. The fixed presets are resolved in sortEnumHandle.
				if(sortEnum == 100){
					nowChildrenSort = bundle.getInt("childrenIndex");
					sortCode = bundle.getString("sortCode");
					parentSortCode = bundle.getString("parentSortCode");
				}
			}
		}
		initViews();
		initListeners();
		initData();
		sortEnumHandle();
	}

	/**
	 * Loads the category tree and creates the HTTP service with one shared callback, used by every
	 * request on this screen.
	 */
	private void initData() {
		mDatas = getDataLists();
		// getDataLists returns null when the asset JSON fails to parse. An empty list keeps later
		// loops and adapters working with no categories.
		if (mDatas == null) {
			mDatas = new ArrayList<HashMap<String, Object>>();
		}
		httpServ = new HttpServ(this);
		httpCallBack = httpServ.new HttpCallBack();
		// A failed request only re-enables scroll loading. currentPage is left unchanged, so the
		// next scroll to the bottom asks for the same page again.
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String response) {
				isRefresh = true;
			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				// handleDatas appends the page and advances currentPage before the adapter is told
				// to redraw. isRefresh is set last so another scroll load can start.
				handleDatas(response);
				goodsListAdapter.notifyDataSetChanged();
				isRefresh = true;
			}
		});
		// Blocks scroll loading until the first request, sent from sortEnumHandle, has answered.
		isRefresh = false;
	}

	/**
	 * Builds the two-level category list from the asset file. Entries whose level is "1" become
	 * parents, in asset order, after the fixed "全部分类" entry. Each parent gets a childrenList that
	 * starts with a synthetic "全部" item and is followed by every entry whose parentCode equals the
	 * parent's code. For example, a parent with code A and two entries whose parentCode is A ends
	 * up with a childrenList of size 3.
	 */
	private ArrayList<HashMap<String, Object>> getDataLists() {
		String str = null;
		try {
			InputStream is = this.getAssets().open("search_classification.txt");
			str = Utils.convertStreamToString(is);
		} catch (IOException e) {
			e.printStackTrace();
		}

		ArrayList<HashMap<String, Object>> parentList = new ArrayList<HashMap<String, Object>>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(str);
			HashMap<String, Object> first = new HashMap<String, Object>();
			first.put("typeName", "全部分类");
			first.put("code", "");
			parentList.add(first);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				if (obj.getString("level") == "1" || obj.getString("level").equals("1")) {
					HashMap<String, Object> parent = new HashMap<String, Object>();
					parent.put("code", obj.getString("code"));
					parent.put("id", obj.getString("id"));
					parent.put("path", obj.getString("path"));
					parent.put("typeName", obj.getString("typeName"));
					parentList.add(parent);
				}
			}

			// Starts at 1 to skip the "全部分类" entry, which has no code, id or path to copy.
			for (int j = 1; j < parentList.size(); j++) {
				ArrayList<HashMap<String, String>> childrenList = new ArrayList<HashMap<String, String>>();
				HashMap<String, Object> parent = parentList.get(j);
				// 添加第一组到childrenList
				HashMap<String, String> children0 = new HashMap<String, String>();
				children0.put("code", parent.get("code").toString());
				children0.put("id", parent.get("id").toString());
				children0.put("parentCode", parent.get("code").toString());
				children0.put("parentId", parent.get("id").toString());
				children0.put("path", parent.get("path").toString());
				children0.put("typeName", "全部");
				children0.put("typeNameReal", parent.get("typeName").toString());
				childrenList.add(children0);
				// 对应二级分类列表
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					if (parent.get("code") == obj.getString("parentCode") || parent.get("code").equals(obj.getString("parentCode"))) {
						HashMap<String, String> children = new HashMap<String, String>();
						children.put("code", obj.getString("code"));
						children.put("id", obj.getString("id"));
						children.put("parentCode", obj.getString("parentCode"));
						children.put("parentId", obj.getString("parentId"));
						children.put("path", obj.getString("path"));
						children.put("typeName", obj.getString("typeName"));
						childrenList.add(children);
					}
				}
				// Only parents from index 1 receive a childrenList, and code reading it must skip
				// index 0.
				parent.put("childrenList", childrenList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			parentList = null;
		}

		return parentList;
	}

	private void initViews() {
		titleLayout = (TextView) findViewById(R.id.title);
		surrounding_back = (LinearLayout) findViewById(R.id.surrounding_back);
		goods_search = (LinearLayout) findViewById(R.id.goods_search);

		classification = (LinearLayout) findViewById(R.id.classification);
		sequence = (LinearLayout) findViewById(R.id.sequence);
		filter = (LinearLayout) findViewById(R.id.filter);

		classification_name = (TextView) findViewById(R.id.classification_name);
		sequence_name = (TextView) findViewById(R.id.sequence_name);
		filter_name = (TextView) findViewById(R.id.filter_name);

		classification_img = (ImageView) findViewById(R.id.classification_img);
		sequence_img = (ImageView) findViewById(R.id.sequence_img);
		filter_img = (ImageView) findViewById(R.id.filter_img);

		// The three popup bodies are inflated once here and reused each time their popup opens.
		// The option views below are looked up inside these bodies, not in the activity layout.
		popSortView = this.getLayoutInflater().inflate(
				R.layout.pop_goods_sort, null, false);
		popFilterView = this.getLayoutInflater().inflate(
				R.layout.pop_goods_filter, null, false);
		// 价格筛选
		no_limit = (LinearLayout) popFilterView.findViewById(R.id.no_limit);
		less30 = (LinearLayout) popFilterView.findViewById(R.id.less30);
		between30_70 = (LinearLayout) popFilterView.findViewById(R.id.between30_70);
		between70_100 = (LinearLayout) popFilterView.findViewById(R.id.between70_100);
		between100_200 = (LinearLayout) popFilterView.findViewById(R.id.between100_200);
		between200_300 = (LinearLayout) popFilterView.findViewById(R.id.between200_300);
		between300_500 = (LinearLayout) popFilterView.findViewById(R.id.between300_500);
		more500 = (LinearLayout) popFilterView.findViewById(R.id.more500);
		no_limitText = (TextView) popFilterView.findViewById(R.id.no_limitText);
		less30Text = (TextView) popFilterView.findViewById(R.id.less30Text);
		between30_70Text = (TextView) popFilterView.findViewById(R.id.between30_70Text);
		between70_100Text = (TextView) popFilterView.findViewById(R.id.between70_100Text);
		between100_200Text = (TextView) popFilterView.findViewById(R.id.between100_200Text);
		between200_300Text = (TextView) popFilterView.findViewById(R.id.between200_300Text);
		between300_500Text = (TextView) popFilterView.findViewById(R.id.between300_500Text);
		more500Text = (TextView) popFilterView.findViewById(R.id.more500Text);

		popSequenceView = this.getLayoutInflater().inflate(R.layout.pop_goods_sequence, null, false);
		default_sequence = (TextView) popSequenceView.findViewById(R.id.default_sequence);
		sale_sequence = (TextView) popSequenceView.findViewById(R.id.sale_sequence);
		cheap_sequence = (TextView) popSequenceView.findViewById(R.id.cheap_sequence);
		expensive_sequence = (TextView) popSequenceView.findViewById(R.id.expensive_sequence);
		tv_distance = (TextView) popSequenceView.findViewById(R.id.tv_distance);
		
		parent = (ListView) popSortView.findViewById(R.id.parent);
		children = (ListView) popSortView.findViewById(R.id.children);
		closebutton = (RelativeLayout) popSortView.findViewById(R.id.closebutton);
		closebutton1 = (RelativeLayout) popSequenceView.findViewById(R.id.closebutton1);
		closebutton2 = (RelativeLayout) popFilterView.findViewById(R.id.closebutton2);
		sorry = (TextView) findViewById(R.id.sorry);
		list_goods = (ListView) findViewById(R.id.list_goods);
		// The adapter holds goodsList itself, so clearing or appending to that list followed by
		// notifyDataSetChanged is what updates the screen.
		goodsListAdapter = new GoodsListAdapter(this, goodsList);
		list_goods.setAdapter(goodsListAdapter);
	}

	/**
	 * With a preset category, both the page title and the category header show the title passed in
	 * the intent.
	 */
	private void iconHandle() {
		if(sortEnum != 0){
			titleLayout.setText(title);
			classification_name.setText(title);		
		}
	}
	
	private void initListeners() {
		surrounding_back.setOnClickListener(this);
		goods_search.setOnClickListener(this);

		classification.setOnClickListener(this);
		sequence.setOnClickListener(this);
		filter.setOnClickListener(this);

		// 分类
		closebutton.setOnClickListener(this);
		// 排序
		closebutton1.setOnClickListener(this);
		// 筛选
		closebutton2.setOnClickListener(this);
		
		// This listener only fires once the category popup exists, so sortPopupWindow and
		// adapterParent have been created by makeSortPopupWindow by then.
		parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Row 0 ("全部分类") queries at once with an empty typeCode, keeping the current sort
				// and price fragments. Any other row only shows its child list, and the query
				// waits for a child to be picked.
				if (position == 0) {
					// 全部分类
					String titleString = mDatas.get(position).get("typeName").toString();
					classification_name.setText(titleString);
					if(sortEnum != 0){
						titleLayout.setText(titleString);
					}
					currentPage = 0;
					goodsList.clear();
					goodsListAdapter.notifyDataSetChanged();
					currentQueryCondition = "";
					// With currentPage reset to 0 this gives begin=1, so the first ten goods are
					// requested.
					int begin = 1 + currentPage * 10;
					String pageParam = "&begin=" + begin + "&length=" + 10;

					String url = UrlUtils.getInstance().GueryGoodsList()
							+ "&typeCode=" + currentQueryCondition + pageParam+ sequenceParam+ priceParam + getLatLon();
					httpServ.getHttpPlain(url, true, httpCallBack);
					sortPopupWindow.dismiss();
					children.setVisibility(View.INVISIBLE);
				} else {
					childrenDatas = (ArrayList<HashMap<String, String>>) mDatas.get(position).get("childrenList");
					adapterChildren = new SortChildrenListAdapter(
							GoodsListActivity.this, childrenDatas);
					children.setAdapter(adapterChildren);
					children.setVisibility(View.VISIBLE);
				}
				// The highlight moves to the tapped row whether or not a query was sent.
				adapterParent.setSelectItem(position);
				adapterParent.notifyDataSetInvalidated();

			}
		});

		children.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				HashMap<String, String> chosed = childrenDatas.get(position);
				String titleString = "";
				// Row 0 is the synthetic "全部" item, so the header uses the parent's real name
				// stored in typeNameReal instead.
				if (position == 0) {
					titleString = chosed.get("typeNameReal").toString();
				} else {
					titleString = chosed.get("typeName").toString();
				}
				classification_name.setText(titleString);
				if(sortEnum != 0){
					titleLayout.setText(titleString);
				}
				adapterChildren.setSelectItem(position);
				adapterChildren.notifyDataSetInvalidated();
				sortPopupWindow.dismiss();
				
				currentPage = 0;
				goodsList.clear();
				goodsListAdapter.notifyDataSetChanged();
				// For row 0 this is the parent's code, so the whole parent category is queried.
				// Other rows query their own sub-category.
				currentQueryCondition = chosed.get("code");
				int begin = 1 + currentPage * 10;
				String pageParam = "&begin=" + begin + "&length=" + 10;
				String url = UrlUtils.getInstance().GueryGoodsList()
						+ "&typeCode=" + currentQueryCondition + pageParam + sequenceParam + priceParam + getLatLon();
				httpServ.getHttpPlain(url, true, httpCallBack);
			}
		});

		list_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions match goodsList indexes because the list has no header views.
				String id = goodsList.get(position).get("id");
				Intent intent = new Intent(GoodsListActivity.this, GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		list_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部时加载下一页
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// -1 means the previous page came back short, so there is nothing more to
					// load.
					if (currentPage > -1) {
						if (isRefresh) {
							isRefresh = false;
							// Pages are 10 long with a 1-based begin. For example, currentPage 2
							// gives begin 21, which asks for items 21 to 30.
							int begin = 1 + currentPage * 10;
							String pageParam = "&begin=" + begin + "&length=" + 10;
							String url = UrlUtils.getInstance().GueryGoodsList()+ "&typeCode=" + currentQueryCondition + pageParam + sequenceParam + priceParam + getLatLon();
							httpServ.getHttpPlain(url, true, httpCallBack);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// 价格筛选弹出框点击不消失
		popFilterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

	/**
	 * Turns the launch preset into the first query. Values 1 to 15 map to fixed type codes, 100
	 * uses the sortCode from the intent, and any other value leaves currentQueryCondition empty.
	 * It then finds which parent row to preselect and sends the first page request, which also
	 * happens when sortEnum is 0.
	 */
	private void sortEnumHandle() {
		if(sortEnum != 0){
			iconHandle();			
			switch (sortEnum) {
				case 1:
					currentPage = 0;
					currentQueryCondition = "GT_142016235641052";		
					break;
				case 2:
					currentPage = 0;
					currentQueryCondition = "GT_142016241749753";		
					break;
				case 3:
					currentPage = 0;
					currentQueryCondition = "GT_142016242515736";		
					break;
				case 4:
					currentPage = 0;
					currentQueryCondition = "GT_142016235641052";		
					break;
				case 5:
					currentPage = 0;
					currentQueryCondition = "GT_142016235641052";		
					break;
				case 6:
					currentPage = 0;
					currentQueryCondition = "GT_142016235641052";		
					break;
				case 7:
					currentPage = 0;
					currentQueryCondition = "GT_142016235641052";		
					break;						
				case 8:
					currentPage = 0;
					currentQueryCondition = "GT_142016235641052";		
					break;
				case 9:
					currentPage = 0;
					currentQueryCondition = "GT_142016237772508";		
					break;
				case 10:
					currentPage = 0;
					currentQueryCondition = "GT_142016235641052";		
					break;
				case 11:
					currentPage = 0;
					currentQueryCondition = "GT_142016235641052";		
					break;						
				case 12:
					currentPage = 0;
					currentQueryCondition = "GT_142044143201811";		
					break;						
				case 13:
					currentPage = 0;
					currentQueryCondition = "GT_142016235641052";		
					break;
				case 14:
					currentPage = 0;
					currentQueryCondition = "GT_142037990944933";		
					break;
				case 15:
					currentPage = 0;
					currentQueryCondition = "GT_142044139100643";		
					break;	
				case 100:
					currentPage = 0;
					currentQueryCondition = sortCode;		
					break;	
			}
			// Finds the parent whose children should be preselected. Entry 0 of every childrenList
			// holds the parent's code in parentCode. For the explicit-code launch the match is on
			// parentSortCode, otherwise on the preset type code itself. If nothing matches,
			// nowSort stays 0 and childrenDatas stays empty.
			for(int i=1;i<mDatas.size();i++){
				ArrayList<HashMap<String, String>> childrenDatas1 = (ArrayList<HashMap<String, String>>) mDatas.get(i).get("childrenList");
				if(sortEnum == 100 && parentSortCode != null){
					if(parentSortCode.equalsIgnoreCase(childrenDatas1.get(0).get("parentCode").toString())){
						childrenDatas = childrenDatas1;
						nowSort = i;
						break;
					}
				}else if(currentQueryCondition.equalsIgnoreCase(childrenDatas1.get(0).get("parentCode").toString())){
					childrenDatas = childrenDatas1;
					nowSort = i;
					break;
				}
			}
		}
		// currentPage is 0 on every path here, so begin is 1.
		int begin = 1 + currentPage * 10;
		String pageParam = "&begin=" + begin + "&length=" + 10;
		String url = UrlUtils.getInstance().GueryGoodsList()
				+ "&typeCode=" + currentQueryCondition + pageParam + sequenceParam + priceParam + getLatLon();
		httpServ.getHttpPlain(url, true, httpCallBack);
	}
	
	/**
	 * 获取用户的经纬度
	 */
	private String getLatLon(){
		// The cache is filled only by a non-empty result. An empty result is asked for again on
		// the next request.
		if(strLatLong.length()==0){
			strLatLong = Utils.getLatLon();
		}
		return strLatLong;
	}
	
	/**
	 * Appends one page of goods from a JSON array and updates the paging state before parsing the
	 * items. A page with fewer than 10 items marks the end (currentPage -1), and a full page moves
	 * to the next page. For example, page 0 returning 10 items sets currentPage to 1 (next begin
	 * 11), while a page returning 4 sets it to -1. If parsing fails partway, the items read so far
	 * stay in the list.
	 */
	protected void handleDatas(String str){
		try {
			JSONArray jArray = new JSONArray(str);
			if(jArray.length()<10){
				currentPage = -1;
			}else{
				currentPage++;
			}
			for(int i=0;i<jArray.length();i++){
				JSONObject jObject = jArray.getJSONObject(i);
				HashMap<String,String> goods = new HashMap<String,String>();
				goods.put("id", jObject.getString("id"));
				goods.put("code", jObject.getString("code"));
				// Goods without imgDir or imgName get an empty imgUrl instead of failing the whole
				// page.
				try {
					goods.put("imgUrl", jObject.getString("imgDir")+"/"+jObject.getString("imgName"));
				} catch (Exception e) {
					goods.put("imgUrl", "");
				}
				goods.put("name", jObject.getString("name"));
				goods.put("goodsDesc", jObject.getString("goodsDesc"));
				goods.put("discountPrice", jObject.getString("discountPrice"));
				goods.put("salePrice", jObject.getString("salePrice"));
				goods.put("tradeCount", jObject.getString("tradeCount"));
				// distance is optional in the response and is stored as an empty string when
				// absent.
				if(jObject.has("distance")){
					goods.put("distance", jObject.getString("distance"));
				}else{
					goods.put("distance", "");
				}
				// Stored as the strings "true" or "false" because every goods map holds only
				// strings.
				goods.put("isDiscountNow", HttpResponse.getValue(false, jObject, "discountNow")?"true":"false");
				goodsList.add(goods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The "sorry" notice appears only when the last page has been reached and nothing at all
		// was loaded. Any other outcome hides it.
		if(currentPage==-1 && goodsList.size()==0){
			sorry.setVisibility(View.VISIBLE);
		}else{
			sorry.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.surrounding_back:
			finish();
			break;
		// Passes the current preset on to the search screen.
		case R.id.goods_search:
			Intent it1 = new Intent();
			Bundle b1 = new Bundle();
			b1.putInt("sortEnum", sortEnum);
			it1.putExtras(b1);
			it1.setClass(this, SearchActivity.class);
			startActivity(it1);
			break;
		// Each popup is created on first use and then toggled between shown and dismissed on later
		// taps of its header.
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
		case R.id.sequence:
			if (sequencePopupWindow == null) {
				sequencePopupWindow = makeSequencePopupWindow();
			}
			if (!sequencePopupWindow.isShowing()) {
				sequencePopupWindow.showAsDropDown(sequence);
			} else {
				sequencePopupWindow.dismiss();
			}
			break;
		case R.id.filter:
			if (filterPopupWindow == null) {
				filterPopupWindow = makeFilterPopupWindow();
			}
			if (!filterPopupWindow.isShowing()) {
				filterPopupWindow.showAsDropDown(filter);
			} else {
				filterPopupWindow.dismiss();
			}
			break;
		// The close buttons live inside the popup bodies, so their popup has already been created
		// when they can be clicked.
		case R.id.closebutton2:
			filterPopupWindow.dismiss();
			break;
		case R.id.closebutton1:
			sequencePopupWindow.dismiss();
			break;
		case R.id.closebutton:
			sortPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the price fragment and requests the page at currentPage. Callers run initPopFilter
	 * first, which resets the page to 0 and clears the list, so the request starts again from
	 * begin=1 under the new filter.
	 */
	private void getFilterData(String param) {
		priceParam = param;
		int begin = 1 + currentPage * 10;
		String pageParam = "&begin=" + begin + "&length=" + 10;
		String url = UrlUtils.getInstance().GueryGoodsList()
				+ "&typeCode=" + currentQueryCondition + pageParam + sequenceParam + priceParam + getLatLon();
		httpServ.getHttpPlain(url, true, httpCallBack);
	}
	
	// 初始化价格筛选
	private void initPopFilter() {
		filterPopupWindow.dismiss();
		goodsList.clear();
		goodsListAdapter.notifyDataSetChanged();
		currentPage = 0;
		no_limit.setBackgroundResource(R.drawable.pop_filter);
		no_limitText.setTextColor(getResources().getColor(R.color.maintextColor));
		less30.setBackgroundResource(R.drawable.pop_filter);
		less30Text.setTextColor(getResources().getColor(R.color.maintextColor));
		between30_70.setBackgroundResource(R.drawable.pop_filter);
		between30_70Text.setTextColor(getResources().getColor(R.color.maintextColor));
		between70_100.setBackgroundResource(R.drawable.pop_filter);
		between70_100Text.setTextColor(getResources().getColor(R.color.maintextColor));
		between100_200.setBackgroundResource(R.drawable.pop_filter);
		between100_200Text.setTextColor(getResources().getColor(R.color.maintextColor));
		between200_300.setBackgroundResource(R.drawable.pop_filter);
		between200_300Text.setTextColor(getResources().getColor(R.color.maintextColor));
		between300_500.setBackgroundResource(R.drawable.pop_filter);
		between300_500Text.setTextColor(getResources().getColor(R.color.maintextColor));
		more500.setBackgroundResource(R.drawable.pop_filter);
		more500Text.setTextColor(getResources().getColor(R.color.maintextColor));
		
	}

	// 添加价格筛选弹出框
	private CustomPopupWindow makeFilterPopupWindow() {
		// The popup is focusable and outside-touchable with a background drawable set, so a touch
		// outside it dismisses it.
		popFilterView.setFocusable(true);
		CustomPopupWindow popupWindow = new CustomPopupWindow(this);
		View view = popFilterView;
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		// Hands the header label and image for this popup to CustomPopupWindow.
		popupWindow.setArg(filter_name, filter_img);
		// Replaces the empty listener set in initListeners. A tap on the popup body outside any
		// option now closes the popup.
		popFilterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterPopupWindow.dismiss();
			}
		});

		no_limit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each option follows the same order: reset and clear, highlight itself, send the
				// query with its price fragment, then update the header label.
				initPopFilter();
				no_limitText.setTextColor(getResources().getColor(R.color.mainColor));
				no_limit.setBackgroundResource(R.drawable.boder4);
				getFilterData("");
				filter_name.setText("不限");
			}
		});
		
		less30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopFilter();
				less30Text.setTextColor(getResources().getColor(R.color.mainColor));
				less30.setBackgroundResource(R.drawable.boder4);
				// The open-ended ranges use "@" on the side without a number, as in "@,30" here
				// and "500,@" for the top range. The other ranges send both numbers.
				getFilterData("&price=@,30");
				filter_name.setText("0-30");
			}
		});
		
		between30_70.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopFilter();
				between30_70Text.setTextColor(getResources().getColor(R.color.mainColor));
				between30_70.setBackgroundResource(R.drawable.boder4);
				getFilterData("&price=30,70");
				filter_name.setText("30-70");
			}
		});
		
		between70_100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopFilter();
				between70_100Text.setTextColor(getResources().getColor(R.color.mainColor));
				between70_100.setBackgroundResource(R.drawable.boder4);
				getFilterData("&price=70,100");
				filter_name.setText("70-100");
			}
		});
		
		between100_200.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopFilter();
				between100_200Text.setTextColor(getResources().getColor(R.color.mainColor));
				between100_200.setBackgroundResource(R.drawable.boder4);
				getFilterData("&price=100,200");
				filter_name.setText("100-200");
			}
		});
		
		between200_300.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopFilter();
				between200_300Text.setTextColor(getResources().getColor(R.color.mainColor));
				between200_300.setBackgroundResource(R.drawable.boder4);
				getFilterData("&price=200,300");
				filter_name.setText("200-300");
			}
		});
		
		between300_500.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopFilter();
				between300_500Text.setTextColor(getResources().getColor(R.color.mainColor));
				between300_500.setBackgroundResource(R.drawable.boder4);
				getFilterData("&price=300,500");
				filter_name.setText("300-500");
			}
		});
		
		more500.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopFilter();
				more500Text.setTextColor(getResources().getColor(R.color.mainColor));
				more500.setBackgroundResource(R.drawable.boder4);
				getFilterData("&price=500,@");
				filter_name.setText("500以上");
			}
		});
		
		return popupWindow;
	}
	
	/**
	 * Builds the sort-order popup. Each option clears the list, highlights itself, stores its
	 * order fragment in sequenceParam and fetches page one, keeping the current category and price
	 * filter.
	 */
	private CustomPopupWindow makeSequencePopupWindow() {
		popSequenceView.setFocusable(true);
		CustomPopupWindow popupWindow = new CustomPopupWindow(this);
		View view = popSequenceView;
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		popupWindow.setArg(sequence_name, sequence_img);

		// A tap on the popup body outside the options closes it.
		popSequenceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sequencePopupWindow.dismiss();
			}
		});
		
		default_sequence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// initSequece must run before getDataBySequence so the request uses begin=1 and
				// the new results land in an empty list.
				initSequece();
				sequence_name.setText("默认排序");
				default_sequence.setTextColor(getResources().getColor(R.color.mainColor));
				getDataBySequence("");
				sequencePopupWindow.dismiss();
			}
		});
		
		sale_sequence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initSequece();
				sequence_name.setText("销量最高");
				sale_sequence.setTextColor(getResources().getColor(R.color.mainColor));
				getDataBySequence("&order=tradeCount,desc");
				sequencePopupWindow.dismiss();
			}
		});
		
		cheap_sequence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initSequece();
				sequence_name.setText("价格最低");
				cheap_sequence.setTextColor(getResources().getColor(R.color.mainColor));
				getDataBySequence("&order=discountPrice,asc");
				sequencePopupWindow.dismiss();
			}
		});
		expensive_sequence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initSequece();
				sequence_name.setText("价格最高");
				expensive_sequence.setTextColor(getResources().getColor(R.color.mainColor));
				getDataBySequence("&order=discountPrice,desc");
				sequencePopupWindow.dismiss();
			}
		});
		tv_distance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initSequece();
				sequence_name.setText("距离最近");
				tv_distance.setTextColor(getResources().getColor(R.color.mainColor));
				// Sorts by the distance field, which handleDatas reads when the server sends it.
				getDataBySequence("&order=distance");
				sequencePopupWindow.dismiss();
			}
		});

		return popupWindow;
	}
	
	/**
	 * Resets paging and clears the results, then draws every sort option in the unselected colour.
	 */
	private void initSequece(){
		currentPage = 0;
		goodsList.clear();
		goodsListAdapter.notifyDataSetChanged();
		default_sequence.setTextColor(getResources().getColor(R.color.nearby_line2));
		sale_sequence.setTextColor(getResources().getColor(R.color.nearby_line2));
		cheap_sequence.setTextColor(getResources().getColor(R.color.nearby_line2));
		expensive_sequence.setTextColor(getResources().getColor(R.color.nearby_line2));
		tv_distance.setTextColor(getResources().getColor(R.color.nearby_line2));
	}
	
	/**
	 * Same URL layout as the other requests. Only sequenceParam changes, while the type code and
	 * price fragment stay as they are.
	 */
	private void getDataBySequence(String param){
		sequenceParam = param;
		int begin = 1 + currentPage * 10;
		String pageParam = "&begin=" + begin + "&length=" + 10;
		String url = UrlUtils.getInstance().GueryGoodsList()
				+ "&typeCode=" + currentQueryCondition + pageParam + sequenceParam + priceParam + getLatLon();
		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	/**
	 * The category adapters are first created here, so the parent and child list listeners only
	 * work after this popup has been built once. For a preset launch it preselects the parent row
	 * nowSort and the child row nowChildrenSort found at startup.
	 */
	private CustomPopupWindow makeSortPopupWindow() {
		adapterParent = new SortParentAdapter(this, mDatas);
		parent.setAdapter(adapterParent);
		if(sortEnum != 0){
			adapterParent.setSelectItem(nowSort);
			adapterParent.notifyDataSetInvalidated();
			adapterChildren = new SortChildrenListAdapter(this, childrenDatas);
			children.setAdapter(adapterChildren);
			children.setVisibility(View.VISIBLE);
			adapterChildren.setSelectItem(nowChildrenSort);
			adapterChildren.notifyDataSetInvalidated();
		}
		
		popSortView.setFocusable(true);
		// The local variable shares the field's name. onClick stores the returned window in the
		// field, so layout1's listener below and the rest of the activity dismiss the same window.
		final CustomPopupWindow sortPopupWindow = new CustomPopupWindow(this);
		View view = popSortView;
		sortPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		sortPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sortPopupWindow.setFocusable(true);
		sortPopupWindow.setOutsideTouchable(true);
		sortPopupWindow.setContentView(view);
		sortPopupWindow.setArg(classification_name, classification_img);

		// A tap on layout1 inside the popup body closes it without changing the selection.
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortPopupWindow.dismiss();
			}
		});
		return sortPopupWindow;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Converts dp to pixels with the screen density, adding 0.5 before the int cast to round to
	 * the nearest pixel for positive values. For example, 10 dp at density 2.75 gives 27.5 + 0.5 =
	 * 28 px.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

}
