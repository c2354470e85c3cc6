/*
 * A fragment that shows a pull-to-refresh list of shops, with a title bar, an optional category
 * pager and a sort popup, all chosen by the "type" argument. onCreate finds the views, reads the
 * arguments, builds the adapters and popup, then loads the first page. Every reload or load-more
 * goes through getData, which builds a query URL from the shared fields typeCode, dataType, the
 * sort fields and the paging counters, then hands it to ShopServ. Pager category taps, the
 * all-categories result, the sort popup, search and the string callback all end in getData. A
 * fresh load resets the paging counters, load-more advances begin, and a short page sets pageIndex
 * to -1 to stop further loading.
 */
package com.galnovia.guyang.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.AllSortActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.base.BaseFragment;
import com.galnovia.guyang.model.FavorableShopBean;
import com.galnovia.guyang.serv.action.SearchServ;
import com.galnovia.guyang.serv.data.ShopServ;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表页
 */
public class ShopListFrgm extends BaseFragment implements View.OnClickListener,ValueCallback<String>{
	
	/**起始位置*/
	private int begin = 0;
	/**每页加载条目*/
	private final int length = 10;
	/**页数(-1--->不能加载更多)*/
	private int pageIndex = 0;
	/**分类code*/
	private String typeCode = "";
	/**优惠类型*/
	private String dataType = "";
	/**搜索内容*/
	private String tvSearch = "";
	
	private ViewPager vp;
	private PullToRefreshListView pLV;
	private ImageView iv_search1;
	private TextView tv_order1;
	private EditText et_search1;
	private LinearLayout ll_title1,ll_title2,ll_back,list_foot;
	private TextView tv_tit2;
	private ImageView iv_search2;
	private TextView tv_order2;
	private ShopMainListAdapter adapter;
	private ShopListPagerAdapter pagerAdapter;
	private ShopServ ss;
	//====================== 排序PopWindow ================================
	private View v_bg;
	private PopupWindow pop;
	/**
	 * Read once from Utils.latlon when the fragment object is constructed, so a location change
	 * after that never reaches the query.
	 */
	private final double LAT = Utils.latlon[0];
	private final double LON = Utils.latlon[1];
	
	/**
	 * 1: 显示标题栏1(带搜索框)，有中部ViewPager
	 * 2：会员卡，显示标题栏2，有中部ViewPager
	 * 3: 显示标题栏2，无中部ViewPager
	 * 4: bill，显示标题栏2，有中部ViewPager
	 */
	private int type = 1;
	
	/** distance(离我最近)、mark(好评优先)、consume_count(人气最高) */
	private String sortColumn = "";
	/** 升序(asc)   降序(desc) */
	private String sortType = "";
	/**
	 * Filled from the arguments only for type 3, and appended to the URL only when type is 3.
	 */
	private String carSvrShopTab = "";
	/**
	 * Request code for AllSortActivity; onActivityResult only reacts to this code.
	 */
	public static final int REQUEST_CODE = 100;
	
	
	// ====================== Init =============================
	@Override
	public int getLayoutResID() {
		return R.layout.frgm_shoplist;
	}

	@Override
	public void onCreate() {
		// The order matters: initData uses the views found by initView, and addEvent uses the
		// pager adapter and list adapter that initData creates.
		initView();
		initData();
		addEvent();
	}
	
	private void initView() {
		ll_title1 = (LinearLayout) findView(R.id.ll_title1);
		tv_order1 = (TextView) findView(R.id.tv_order1);
		et_search1 = (EditText) findView(R.id.et_search1);
		iv_search1 = (ImageView) findView(R.id.iv_search1);
		ll_title2 = (LinearLayout) findView(R.id.ll_title2);
		ll_back = (LinearLayout) findView(R.id.ll_back);
		
		tv_tit2 = (TextView) findView(R.id.tv_tit2);
		iv_search2 = (ImageView) findView(R.id.iv_search2);
		tv_order2 = (TextView) findView(R.id.tv_order2);
		vp = (ViewPager) findView(R.id.vp);
		pLV = (PullToRefreshListView) findView(R.id.lv);
		v_bg = findView(R.id.v_bg);
		
		list_foot = (LinearLayout) findView(R.id.list_foot);
		
	}

	private void initData() {
		
		Bundle b = getArguments();
		if (b != null) {
			// The type defaults to 1 when absent, and tv_tit2 only changes when a non-empty title
			// is given.
			type = b.getInt("type", 1);
			String title = b.getString("title","");
			if (!"".equals(title)) {
				tv_tit2.setText(title);
			}
		}
		
		ss = new ShopServ(mContext);
		adapter = new ShopMainListAdapter(mContext,type); 
		pLV.setAdapter(adapter);
		
		pagerAdapter = new ShopListPagerAdapter(mContext);
		vp.setAdapter(pagerAdapter);
		vp.setCurrentItem(0);
		pop = initPop();

		// The type picks which title bar shows, whether the pager shows, and any fixed filter; for
		// example, type 2 sends dataType=vipCard on every request. Any other value keeps the
		// layout defaults and empty filters.
		switch (type) {
		case 1:
			ll_title1.setVisibility(View.VISIBLE);
			ll_title2.setVisibility(View.GONE);
			
			vp.setVisibility(View.VISIBLE);
			break;
		case 2:
			dataType = "vipCard"; 
			ll_title1.setVisibility(View.GONE);
			ll_title2.setVisibility(View.VISIBLE);
			vp.setVisibility(View.VISIBLE);
			break;
		case 3:
			ll_title1.setVisibility(View.GONE);
			ll_title2.setVisibility(View.VISIBLE);
			vp.setVisibility(View.GONE);
			typeCode = "GT_142018225105485";
			carSvrShopTab = b.getString("carSvrShopTab");
			break;
		case 4:
			dataType = "bill";
			ll_title1.setVisibility(View.GONE);
			ll_title2.setVisibility(View.VISIBLE);
			vp.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		// The first load is neither load-more nor search, so it starts at begin 0 with empty
		// search text.
		getData(typeCode,"",dataType,false);
	}
	
	private void addEvent() {
		tv_order1.setOnClickListener(this);
		iv_search1.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		iv_search2.setOnClickListener(this);
		tv_order2.setOnClickListener(this);
		pagerAdapter.setOnItemClickListener(this); //vp条目点击事件
		pLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.setSize(-1);
				// The current tvSearch is passed as shopName, but this overload is not a search,
				// so getData then clears tvSearch and the search box.
				getData(typeCode,tvSearch,dataType,false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex becomes -1 after a page returns fewer than 10 items; the delayed
				// runnable ends the pull-up state instead of requesting again.
				if (pageIndex == -1) {
					pLV.postDelayed(new Runnable() {
						@Override
						public void run() {
							pLV.onRefreshComplete();
							T.showShort(mContext, "已经加载全部了");
						}
					}, 1000);
				}else {
					getData(typeCode,tvSearch,dataType,true);
				}
			}
		});

	}

	// ====================== GetData =============================
	
	/**
	 * 获取商家列表数据
	 * @param typeCode 大标签code
	 * @param shopName 搜索条件
	 * @param dataType 优惠类型
	 * @param isLoad 是否加载更多
	 * @param isSearch 是否为搜索
	 */
	private void getData(String typeCode,String shopName,String dataType,boolean isLoad,boolean isSearch){
		
		// The footer is hidden on every request.
		list_foot.setVisibility(View.GONE);
		
		// A fresh load empties the shown list right away, so old rows are not visible while the
		// request runs.
		if (!isLoad) {
			if(adapter.getList() != null){
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
			}
		}
		// The category is stored so that later refreshes, sorting and the string callback reuse
		// it.
		ShopListFrgm.this.typeCode = typeCode;
		
		// begin moves in steps of 10, matching length, so pages start at 0, 10, 20 and so on.
		if (isLoad) 
			begin += 10;
		else {
			begin = 0;
			pageIndex = 0;
		}
		if (!isSearch) {// 不是搜索，清理缓存
			tvSearch = "";
			et_search1.setText("");
		}
		
		// Only shopName is URL-encoded; the other values are appended as they are, e.g.
		// "...&begin=10&length=10&sortColumn=mark&sortType=desc".
		StringBuffer url = new StringBuffer();
		url.append(UrlUtils.getInstance().shopMainList())
		.append("?typeCode=").append(typeCode)
		.append("&shopName=").append(ParamUtils.urlEncode(shopName))
		.append("&dataType=").append(dataType)
		.append("&latitude=").append(LAT)
		.append("&longitude=").append(LON)
		.append("&begin=").append(begin)
		.append("&length=").append(length)
		.append("&sortColumn=").append(sortColumn)
		.append("&sortType=").append(sortType);
		if (type == 3)
			url.append("&carSvrShopTab=").append(carSvrShopTab);
		ss.getShopListData(url.toString(), new ValueCallback<List<FavorableShopBean>>() {

			@Override
			public void onReceiveValue(List<FavorableShopBean> list) {
				
				// The refresh spinner stops as soon as any reply arrives.
				pLV.onRefreshComplete();
				
				// isLoad is captured from the call, so a load-more appends rows while a fresh load
				// replaces them.
				if (isLoad) {
					adapter.addAll(list);
				}else {
					adapter.setList(list);
				}
				// A page shorter than 10 ends paging: e.g. begin 20 returning 7 items sets
				// pageIndex to -1; a null list leaves pageIndex unchanged.
				if (list != null && list.size() < 10) pageIndex = -1;
			}
		});
		
	}
	/**
	 * Every non-search caller uses this overload, so it always clears the stored search text.
	 */
	private void getData(String typeCode,String shopName,String dataType,boolean isLoad){
		getData(typeCode, shopName, dataType, isLoad,false);
	}

	// ====================== OnClick =============================
	@Override
	public void onClick(View v) {

		// This handles both the fragment's own views and the pager's category cells, because the
		// pager adapter forwards its clicks here by view id.
		switch (v.getId()) {
		case R.id.ll_back: //返回
			(((Activity)mContext)).finish();
			break;
		case R.id.tv_order1: // 标题栏1排序
			// The popup opens only when it is not already showing; v_bg, shown here, is hidden
			// again by the dismiss listener.
			if(pop != null && !pop.isShowing()){
				pop.showAsDropDown(findView(R.id.ll_title1));
				v_bg.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_search1: // 标题栏1搜索
			EditTextUtils.hideKeyBoard(getActivity());
			// A search runs only when the trimmed text is non-empty and debugTest returns false;
			// typeCode is passed as "", so the search spans all categories.
			String content = et_search1.getText().toString().trim();
			SearchServ ss = new SearchServ(mContext);
			if (!ss.debugTest(content) && !"".equals(content)) {
				tvSearch = content;
				getData("", tvSearch, dataType,false,true);
			}
			break;
		case R.id.iv_search2: //标题栏2搜索
			sas.goSearch();
			break;
		case R.id.tv_order2: // 标题栏2排序
			if(pop != null && !pop.isShowing()){
				pop.showAsDropDown(findView(R.id.ll_title2));
				v_bg.setVisibility(View.VISIBLE);
			}
			break;
		// Each category cell reloads from the first page with its fixed code, dropping any search
		// but keeping dataType and the chosen sort.
		case R.id.foods: //美食
			getData("GT_142016235641052",  "", dataType,false);
			break;
		case R.id.entertainment: //娱乐
			getData("GT_142016241749753",  "", dataType,false);
			break;
		case R.id.life_service: //生活服务
			getData("GT_142016242515736",  "", dataType,false);
			break;
		case R.id.supermarket: //超市
			getData("GT_143468203490219",  "", dataType,false);
			break;
		case R.id.nearby_trip: //周边游
			getData("GT_142044380352449",  "", dataType,false);
			break;
		case R.id.furniture: //家居
			getData("GT_142044387758495",  "", dataType,false);
			break;
		case R.id.beauty: //美容
			getData("GT_142044143201811",  "", dataType,false);
			break;
		// The chosen category comes back through onActivityResult.
		case R.id.all_shop: //全部分类
			Intent intent = new Intent(mContext,AllSortActivity.class);
			this.startActivityForResult(intent, REQUEST_CODE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * intent返回回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted as long as data is present; the "code" extra becomes the new
		// typeCode.
		if (requestCode == REQUEST_CODE && data != null) {
			String code = data.getStringExtra("code");
			getData(code,"",dataType,false);
		}
	}

	// ======================================== Init Pop ===========================================
	
	/**
	 * 排序弹窗
	 */
	private PopupWindow initPop() {

		PopupWindow pop = new PopupWindow(mContext);
		View v = View.inflate(mContext, R.layout.shop_list_pop, null);
		ListView lv = (ListView) v.findViewById(R.id.lv);
		View ll_dismiss = v.findViewById(R.id.ll_dismiss);
		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		// A background is set together with outside-touchable so that taps outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setContentView(v);
		// 初始化Content
		List<String> list = new ArrayList<String>();
		list.add("离我最近");
		list.add("好评优先");
		list.add("人气最高");
		lv.setAdapter(new BaseAdapter<String>(list, mContext,
				R.layout.shop_list_pop_item) {
			
			// Starts at 0, so "离我最近" is highlighted, though sortColumn stays "" until a row is
			// tapped.
			private int selected = 0;
			// Tapping position 1, for example, sends sortColumn=mark&sortType=desc on every later
			// request.
			private final String[] sortColumns = new String[]{"distance","mark","consume_count"};
			private final String[] sortTypes = new String[]{"asc","desc","desc"};
			
			@Override
			public void getItemView(View v, final List<String> list,final int position) {
				ImageView iv = (ImageView) findView(v,  R.id.iv);
				TextView tv = (TextView) findView(v, R.id.tv);
				tv.setText(list.get(position));
				iv.setVisibility(selected == position ? View.VISIBLE : View.INVISIBLE);
				tv.setTextColor(ResourcesUtils.getColor(selected == position ? R.color.mainColor
								: R.color.text_black));

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The choice is saved into the fragment's fields, so every later getData
						// includes it. Both title labels show the label, the list reloads from the
						// first page and the popup closes.
						selected = position;
						sortColumn = sortColumns[position];
						sortType = sortTypes[position];
						
						tv_order1.setText(list.get(position));
						tv_order2.setText(list.get(position));
						getData(typeCode,"",dataType,false);
						pop.dismiss();
					}
				});
			}
		});

		ll_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		// The background overlay is removed however the popup closes: row tap, ll_dismiss, or an
		// outside touch.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				v_bg.setVisibility(View.GONE);
			}
		});

		return pop;

	}
	@Override
	public void onStop() {
		super.onStop();
		// Ends any running pull-to-refresh so the list is not left in a refreshing state when the
		// fragment stops.
		pLV.onRefreshComplete();
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The click handlers check pop for null before showing it.
		pop = null;
		
	}

	/**
	 * The received value is ignored; it only reloads the current category from the first page.
	 */
	@Override
	public void onReceiveValue(String value) {
		// 按当前分类重新加载列表
		getData(typeCode,"",dataType,false);
	}

	
}
