/*
 * Shows a shop search screen. Before any query, an empty-state panel lists hot shop keywords
 * fetched from the server and past searches kept in shared preferences. Typing a query, or tapping
 * one of those chips, sets the url field to a base shop-list query. search() then appends paging
 * parameters and loads the results through ShopServ into a list adapter. Pulling down restarts
 * from the first page, and pulling up asks for the next ten, with begin tracking the offset.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.home.ShopMainListAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.model.FavorableShopBean;
import com.galnovia.guyang.serv.action.SearchServ;
import com.galnovia.guyang.serv.data.ShopServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.SPUtils;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.AutoNextLineLinearlayout;
import com.galnovia.guyang.view.LoadFrameLayout;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<MyScrollView>{
	
	private TitleView tit;
	private ImageView iv_del_history;
	private LoadFrameLayout lfl;
	
	private PullToRefreshScrollView prsv;
	private ScrollView svHotHistory;
	
	private EditText etSearch;
	
	private LinearLayout ll_hot,ll_history;
	
	private AutoNextLineLinearlayout autoll_hot,autoll_history;
	
	private ListView lv;
	
	/**
	 * Both values are copied from Utils.latlon once, when the activity instance is created, so
	 * every search from this screen uses the same coordinates.
	 */
	private final double LAT=Utils.latlon[0],LON=Utils.latlon[1];
	private ShopMainListAdapter adapter;
	private ShopServ ss;
	/**
	 * Base query without paging. Each search trigger overwrites it, and pull-to-refresh reuses it,
	 * so paging always continues the most recent search.
	 */
	private String url="";
	/**
	 * Offset of the first result in the current page, moved in steps of 10.
	 */
	private int begin=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tit=(TitleView) findViewById(R.id.tit);
		lfl=(LoadFrameLayout) findViewById(R.id.lfl);
		prsv=(PullToRefreshScrollView) findViewById(R.id.mPullRefreshScrollView);
		lv=(ListView) findViewById(R.id.lv);
		
		// The hot/history panel is inflated on its own and installed as the load layout's empty
		// view, so it appears whenever lfl shows its empty state.
		View bottomView=View.inflate(mContext, R.layout.home_search_empty, null);
		svHotHistory=(ScrollView)bottomView.findViewById(R.id.svHotHistory);
		ll_hot=(LinearLayout)bottomView.findViewById(R.id.ll_hot);
		ll_history=(LinearLayout)bottomView.findViewById(R.id.ll_history);
		autoll_hot=(AutoNextLineLinearlayout) bottomView.findViewById(R.id.autoll_hot);
		autoll_history=(AutoNextLineLinearlayout)bottomView.findViewById(R.id.autoll_history);
		iv_del_history=(ImageView)bottomView.findViewById(R.id.iv_del_history);
		lfl.setEmptyView(bottomView);
		etSearch=tit.getSearchEditText();
	}
	private void initData() {
		ss=new ShopServ(mContext);
		
		initInterView();
		
		adapter=new ShopMainListAdapter(mContext);
		lv.setAdapter(adapter);
		tit.setSearchHint("\u8bf7\u8f93\u5165\u5546\u5bb6\u540d\u79f0");
	}
	
	private void initInterView() {
		// Old chips are cleared before the sections are rebuilt, so repeated calls do not
		// duplicate them.
		autoll_hot.removeAllViews();
		autoll_history.removeAllViews();
		String hoturl=UrlUtils.getInstance().hotShopSearch();
		// The request is asynchronous, so hot chips are added when the response arrives, after the
		// history section below has already been built.
		hs.getHttp2(hoturl, false,new HttpResponse() {
			
			@Override
			public void success(int what, JSONObject data) {
				try {
					JSONArray array=getJArray(data, "dataList");
					// The hot section is hidden when the server returns an empty dataList.
					ll_hot.setVisibility(array.length()>0?View.VISIBLE:View.GONE);
					for(int i=0;i<array.length();i++){
						JSONObject jObj=array.getJSONObject(i);
						final String name=getValue(jObj, "name");
						final String code=getValue(jObj, "code");
						// Entries with an empty name produce no chip.
						if(!"".equals(name)){
							final TextView child=(TextView) View.inflate(mContext, R.layout.home_search_empty_text, null);
							child.setText(name);
							LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							int margin=DensityUtil.dip2px(5);
							params.setMargins(margin, margin, margin, margin);
							child.setLayoutParams(params);
							autoll_hot.addView(child);
							child.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String txt=child.getText().toString().trim();
									saveHistorySearch(txt);
									tit.setSearchText(txt);
									// Hot chips search by shop code with an empty shopName, while
									// typed and history searches search by URL-encoded name.
									url=UrlUtils.getInstance().shopMainList()+"?typeCode=&shopName=&latitude="+LAT+"&longitude="+LON+"&shopCode="+code;
									search(false);
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		try {
			// An empty default means nothing has been saved yet, which hides the section. A stored
			// "[]" also hides it, through the zero length below.
			String historysearch = (String) SPUtils.get(mContext, "HISTORY_SEARCH", "");
			if(!"".equals(historysearch)){
				JSONArray array=new JSONArray(historysearch);
				ll_history.setVisibility(array.length()>0?View.VISIBLE:View.GONE);
				for(int i=0;i<array.length();i++){
					JSONObject jObj=array.getJSONObject(i);
					final String name=HttpResponse.getValue(jObj, "name");
					if(!"".equals(name)){
						final TextView child=(TextView) View.inflate(mContext, R.layout.home_search_empty_text, null);
						child.setText(name);
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						int margin=DensityUtil.dip2px(5);
						params.setMargins(margin, margin, margin, margin);
						child.setLayoutParams(params);
						autoll_history.addView(child);
						child.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String txt=child.getText().toString().trim();
								tit.setSearchText(txt);
								// Uri.encode keeps spaces and non-ASCII names valid inside the
								// query string.
								url=UrlUtils.getInstance().shopMainList()+"?typeCode=&shopName="+Uri.encode(name)+"&latitude="+LAT+"&longitude="+LON;
								search(false);
							}
						});
					}
				}
			}else{
				ll_history.setVisibility(View.GONE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The screen starts on the hot/history panel until a search returns results.
		lfl.showEmptyView();
	}
	private void addEvent() {
		tit.setListener(new TitleView.OnClickListener() {
			@Override
			public void onClickRight(Context context) {
				String txt=tit.getSearchText();
				// When debugTest returns true, the input is consumed: no search runs and nothing
				// is added to history.
				if(new SearchServ(mContext).debugTest(txt)){
					return;
				}
				// Empty search text does nothing.
				if(!"".equals(txt)){
					url=UrlUtils.getInstance().shopMainList()+"?typeCode=&shopName="+Uri.encode(txt)+"&latitude="+LAT+"&longitude="+LON;
					saveHistorySearch(txt);
					search(false);
				}
			}
		});
		iv_del_history.setOnClickListener(this);
		prsv.setOnRefreshListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The panel is hidden while the box holds text and shown again when it is cleared.
				if(etSearch.getText().length()>0){
					svHotHistory.setVisibility(View.GONE);
				}else{
					svHotHistory.setVisibility(View.VISIBLE);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE keeps the delete button's space in the title bar, so the layout does
				// not shift as text comes and goes.
				tit.getDeleteView().setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void saveHistorySearch(String content) {
		try {
			// Defaulting to "[]" lets the first save parse cleanly.
			String historysearch = (String) SPUtils.get(mContext, "HISTORY_SEARCH", "[]");
			JSONArray array=new JSONArray(historysearch);
			ArrayList<String> list=new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObj=array.getJSONObject(i);
				String name=jObj.getString("name");
				list.add(name);
			}
			// A duplicate is neither re-added nor moved, so the array stays in first-searched
			// order.
			if(!list.contains(content)){
				JSONObject jObj=new JSONObject().put("name", content);
				array.put(array.length(), jObj);
			}
			// One add can raise the length to at most 11, so dropping index 0 keeps the newest
			// ten. For example, ten stored entries plus "tea" makes 11, the oldest is removed, and
			// "tea" ends up last of ten.
			if(array.length()==11){
				array.remove(0);
			}
			SPUtils.put(mContext, "HISTORY_SEARCH", array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_del_history:
				// Removing the key makes the next read fall back to its default, so the history
				// section stays hidden.
				SPUtils.remove(mContext, "HISTORY_SEARCH");
				ll_history.setVisibility(View.GONE);
				autoll_history.removeAllViews();
				break;
	
			default:
				break;
		}
	}
	
	private void search(final boolean next){
		String url_=url;
		if(next){
			// The first page uses begin=0, and each pull-up adds 10, giving "&begin=10&length=10",
			// then 20, and so on. Any non-paging call resets begin to 0.
			begin=begin+10;
		}else{
			begin=0;
		}
		// The paging suffix goes on the local copy url_, so the url field stays reusable for later
		// pages.
		url_+="&begin="+begin+"&length=10";
		ss.getShopListData(url_, new ValueCallback<List<FavorableShopBean>>() {
			@Override
			public void onReceiveValue(List<FavorableShopBean> info) {
				// The refresh indicator is ended whichever direction triggered the load.
				prsv.onRefreshComplete();
				if(next){
					// Next pages are appended without an emptiness check, so an empty page just
					// adds nothing.
					adapter.addAll(info);
				}else{
					if(info.size()==0){
						// An empty first page brings back the hot/history panel instead of an
						// empty list.
						lfl.showEmptyView();
					}else{
						lfl.showContentView();
						adapter.setList(info);
					}
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
		// Pull-down reruns the current url from offset 0 and replaces the list.
		search(false);
	}

	@Override
	public void onPullUpToRefresh( PullToRefreshBase<MyScrollView> refreshView) {
		// Pull-up fetches the following ten results of the same url and appends them.
		search(true);
	}
}
