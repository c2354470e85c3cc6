/*
 * Shows a seller's goods as a scrolling list whose endpoint depends on the sign argument, and lets
 * the seller tick rows and submit them to be taken off sale (sign 1) or put on sale (other signs).
 * onCreateView wires the views, picks the endpoint, attaches listeners and calls initData, which
 * builds the shared HttpServ and HttpCallBack that later scroll loads and search() reuse. Each
 * successful response replaces arrayList through handleJsonData and refreshes GoodsListAdapter,
 * which reads manageIsDefaultState and the selected map to decide whether each row shows its tick
 * box. isRefresh and pageIndex gate further loads from the scroll listener, and a confirmed submit
 * sends the joined ids in a separate request, then reloads through initData.
 */
package com.galnovia.guyang.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.GoodsDetailActivity;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.http.HttpServ.FailurePlainLisenter;
import com.galnovia.guyang.http.HttpServ.HttpCallBack;
import com.galnovia.guyang.http.HttpServ.SuccessPlainListener;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.CustomDialog.Builder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentTabSellerGoods extends Fragment {

	/**
	 * Tab type, overwritten in onCreateView from the "key" argument; 1, 2 and 3 pick the endpoint
	 * in initSth and 1 also picks the off-sale branch in showNoticeDialog.
	 */
	public int sign = 1;
	private int pageIndex = 1;
	/**
	 * Gate for the scroll listener: set false when a request starts and back to true in both
	 * callbacks, so only one list request is in flight at a time.
	 */
	private boolean isRefresh = true;
	/**
	 * True means normal browsing with tick boxes hidden; false means manage mode, where rows show
	 * selectors and manage_layout is visible.
	 */
	private boolean manageIsDefaultState = true;

	private HttpServ httpServ;
	private HttpCallBack httpCallBack;
	private ListView list_goods;
	private View footerView;

	private BaseAdapter goodsListAdapter;
	private LayoutInflater layoutInflater;

	private ArrayList<HashMap<String, String>> arrayList;

	/**
	 * Both action URLs are resolved once, when the fragment object is constructed; downGoods and
	 * putawayGoods append "&ids=" to them.
	 */
	private String soldOutUrl = UrlUtils.getInstance().SoldOutGoods();
	private String soldUpUrl = UrlUtils.getInstance().SoldUpGoods();

	private String firstHalfSegmentUrl;
	private String searchContent = null;

	private LinearLayout nodata_ll;

	/**
	 * Maps a row position in arrayList to 1 (ticked) or 0 (not ticked); a position with no entry
	 * is treated as not ticked by the adapter and the submit loop.
	 */
	private HashMap<Integer,Integer> selected;
	private RelativeLayout manage_layout;
	private TextView goods_edittype;
	private LinearLayout shoppingcart_selectlayout;
	private ImageView shoppingcart_select;
	private RelativeLayout shoppingcart_submit;

	/**
	 * The sign is stored in the arguments Bundle under "key" and read back in onCreateView, so it
	 * survives the fragment being recreated by the framework.
	 */
	public static final FragmentTabSellerGoods newInstance(int sign) {
		FragmentTabSellerGoods f = new FragmentTabSellerGoods();
		Bundle b = new Bundle();
		b.putInt("key", sign);
		f.setArguments(b);
		return f;
	}

	//根据类型初始化请求地址
	private void initSth()
	{
		// Must run after initViews because case 2 writes to goods_edittype, and before initData,
		// which reads firstHalfSegmentUrl; an unknown sign leaves the URL null.
		switch(sign)
		{
		case 1:firstHalfSegmentUrl = UrlUtils.getInstance().NewshopGoods();break;
		case 2:
			firstHalfSegmentUrl = UrlUtils.getInstance().NewUnsoldShopGoods();
			// For tab 2 the manage button is relabelled as an on-sale application, matching the
			// putawayGoods path taken for any sign other than 1.
			goods_edittype.setText("上架申请");
			break;
		case 3:firstHalfSegmentUrl = UrlUtils.getInstance().NewAuditShopGoods();break;
		default:break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is only non-null when the fragment was built through newInstance or
		// otherwise given a Bundle.
		this.sign = getArguments().getInt("key");
		layoutInflater = inflater;
		View root = inflater.inflate(R.layout.fragment_seller_tab_goods,
				container, false);

		// This order matters: views first, then the URL and label that need them, then listeners,
		// then the first request.
		initViews(root);
		initSth();
		initListeners();
		initData();

		return root;
	}

	@SuppressLint("InflateParams")
	private void initViews(View root) {
		list_goods = (ListView) root.findViewById(R.id.tab_orders_lv);
		list_goods.setDividerHeight(0);

		nodata_ll = (LinearLayout) root.findViewById(R.id.nodata_ll);

		arrayList = new ArrayList<HashMap<String, String>>();
		goodsListAdapter = new GoodsListAdapter(this.getActivity(), arrayList);

		// The footer holds the "loading" text, hidden until a scroll-triggered load starts.
		footerView = layoutInflater.inflate(R.layout.listview_footer, null);
		footerView.findViewById(R.id.loading).setVisibility(View.GONE);
		// The footer is added before setAdapter, which older ListView versions require, and is
		// passed as not selectable so tapping it does nothing.
		list_goods.addFooterView(footerView, null, false);
		list_goods.setAdapter(goodsListAdapter);
		
		manage_layout = (RelativeLayout) root.findViewById(R.id.manage_layout);
		goods_edittype = (TextView) root.findViewById(R.id.goods_edittype);
		shoppingcart_selectlayout = (LinearLayout) root.findViewById(R.id.shoppingcart_selectlayout);
		shoppingcart_select = (ImageView) root.findViewById(R.id.shoppingcart_select);
		shoppingcart_submit = (RelativeLayout)root.findViewById(R.id.shoppingcart_submit);
	}

	private void initListeners() {

		list_goods.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so with 10 rows the count is 11 and a load fires
				// once position 10 (the footer) is visible when the scroll state changes;
				// pageIndex of -1 means the last batch was short and stops further loads.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& pageIndex > -1 && isRefresh) {
					isRefresh = false;
					TextView loading = (TextView) footerView
							.findViewById(R.id.loading);
					loading.setVisibility(View.VISIBLE);

					String url = null;
					// searchContent is "" after initData, so the plain URL is used; after search()
					// the stored keyword is re-sent, encoded, so scrolling keeps the same filter.
					if ("".equalsIgnoreCase(searchContent)) {
						url = firstHalfSegmentUrl;
					} else {
						url = firstHalfSegmentUrl + "&name=" + encodeKeyword(searchContent);
					}
					// Reuses the callback from initData, so the response goes through the same
					// success handler that clears and refills arrayList.
					httpServ.getHttpPlain(url, true, httpCallBack);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 选择全部
		shoppingcart_selectlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag "1" on the select-all image marks everything as ticked; this branch clears
				// every tick, the else branch ticks positions 0 to size-1.
				if (shoppingcart_select.getTag() != "0"
						&& !shoppingcart_select.getTag().equals("0")) {
					shoppingcart_select.setTag("0");
					shoppingcart_select
							.setImageResource(R.drawable.shoppingcart_unselected);
					selected.clear();
					goodsListAdapter.notifyDataSetChanged();
				} else {
					// Clearing first drops any keys beyond the current list size before every
					// current position is set to 1.
					selected.clear();
					for (int i = 0; i < arrayList.size(); i++) {
						selected.put(i, 1);
					}
					goodsListAdapter.notifyDataSetChanged();
					shoppingcart_select.setTag("1");
					shoppingcart_select
							.setImageResource(R.drawable.shoppingcart_selected);
				}
			}
		});

		// 上下架申请提交
		shoppingcart_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arrayList == null) {
					Toast.makeText(getActivity(), "没有商品", Toast.LENGTH_LONG)
							.show();
				} else if (selected != null && selected.size() != 0) {
					// 获取选中的商品id集合
					String[] ids = new String[arrayList.size()];
					int j = 0;
					// Walks positions in list order and copies the id of each row whose flag is 1
					// into the front of ids; j ends as the number of ticked rows.
					for (int i = 0; i < arrayList.size(); i++) {
						Integer flag = selected.get(i);
						if (flag != null && flag == 1) {
							ids[j] = arrayList.get(i).get("id");
							j++;
						}
					}
					String idsStr = "";
					// Joins the first j ids with commas and no trailing comma, e.g. ids "a", "c"
					// with j = 2 give "a,c"; if no entry holds 1, j is 0 and idsStr stays empty.
					for (int m = 0; m < j; m++) {
						if ((m + 1) == j) {
							idsStr += ids[m];
						} else {
							idsStr += ids[m] + ",";
						}
					}
					// 显示提示框
					showNoticeDialog(sign, idsStr);
				} else {
					Toast.makeText(getActivity(), "未选择商品", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	// 商品下架申请
	private void downGoods(String idsStr) {
		// Off-sale request on its own HttpServ instance, so it does not disturb the list's shared
		// callback; failures are silently ignored.
		String url = soldOutUrl + "&ids=" + idsStr;

		HttpServ httpServ_down = new HttpServ(getActivity());
		HttpCallBack httpCallBack_down = httpServ_down.new HttpCallBack();

		httpCallBack_down.setFailurePlainLisenter(new FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String response) {
			}
		});

		httpCallBack_down.setSuccessPlainListener(new SuccessPlainListener() {
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				// Only a body exactly equal to "OK" counts as success; then initData reloads the
				// list from the first page and clears all ticks.
				if ("OK".equals(response)) {
					Toast.makeText(getActivity(), "下架成功", Toast.LENGTH_LONG)
							.show();
					initData();
				}
			}
		});
		httpServ_down.getHttpPlain(url, true, httpCallBack_down);
	}

	// 商品上架申请
	private void putawayGoods(String idsStr) {
		// On-sale application, built the same way as downGoods but against soldUpUrl.
		String url = soldUpUrl + "&ids=" + idsStr;

		HttpServ httpServ_down = new HttpServ(getActivity());
		HttpCallBack httpCallBack_down = httpServ_down.new HttpCallBack();

		httpCallBack_down.setFailurePlainLisenter(new FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String response) {
			}
		});

		httpCallBack_down.setSuccessPlainListener(new SuccessPlainListener() {
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				// As with off-sale, anything other than "OK" shows nothing and leaves the list as
				// it is.
				if ("OK".equals(response)) {
					Toast.makeText(getActivity(), "上架申请成功", Toast.LENGTH_LONG)
							.show();
					initData();
				}
			}
		});
		httpServ_down.getHttpPlain(url, true, httpCallBack_down);
	}

	// 显示上下架提示框
	private void showNoticeDialog(final int sign, final String idsStr) {
		Builder builder = new CustomDialog.Builder(getActivity());
		// sign 1 words the dialog as taking goods off sale, any other sign as putting them on
		// sale, matching the branch in the confirm handler.
		builder.setTitle("确定" + (sign == 1 ? "下架" : "上架"));
		String message = "确定" + (sign == 1 ? "下架" : "上架") + "吗？";
		builder.setMessage(message);
		// The negative button carries the confirm label and performs the request; the positive
		// button carries the cancel label and only dismisses.
		builder.setNegativeButton("确 定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (sign == 1) {
							downGoods(idsStr);
						} else {
							putawayGoods(idsStr);
						}
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("取 消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	// 初始化数据
	public void initData() {

		// Keeps the same map instance so the adapter and listeners, which read the field, see the
		// cleared state.
		if (selected == null) {
			selected = new HashMap<Integer,Integer>();
		} else {
			selected.clear();
		}
		// Manage mode is reset to default here, but manage_layout is only hidden again when the
		// adapter next renders a row.
		manageIsDefaultState = true;
		pageIndex = 1;
		searchContent = "";
		String url = firstHalfSegmentUrl;
		// Blocks scroll-triggered loads until this first response arrives and a callback sets
		// isRefresh back to true.
		isRefresh = false;

		// Replaces the shared HttpServ and callback on every call; search() and the scroll
		// listener use whichever pair was created last.
		httpServ = new HttpServ(getActivity());
		httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String response) {
				isRefresh = true;
				footerView.findViewById(R.id.loading).setVisibility(View.GONE);
			}
		});

		httpCallBack.setSuccessPlainListener(new SuccessPlainListener() {
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				isRefresh = true;
				footerView.findViewById(R.id.loading).setVisibility(View.GONE);

				try {
					// The list is emptied and the adapter told at once, so every successful
					// response replaces the rows rather than adding to them.
					arrayList.clear();
					goodsListAdapter.notifyDataSetChanged();
					String result = response;
					// A body containing this marker is treated as an error reply; since the list
					// was just cleared, this branch always shows the empty view.
					if (result.contains("ERRER_EXCEPTION")) {
						if (arrayList.size() == 0) {
							nodata_ll.setVisibility(View.VISIBLE);
						} else {
							nodata_ll.setVisibility(View.GONE);
						}
					} else {
						// Any other body must be a JSON array; anything else throws JSONException
						// and is caught below.
						JSONArray json = new JSONArray(result);
						handleJsonData(json);
						goodsListAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					// The JSONException is handed to T.testShow with the activity, then printed,
					// so a malformed response does not escape the callback.
					T.testShow(
							FragmentTabSellerGoods.this.getActivity(),
							e.toString());
					e.printStackTrace();
				}
			}
		});

		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	// 处理JSON数据
	private void handleJsonData(JSONArray json) throws JSONException {
		JSONArray jArray = json;
		// A batch shorter than 10 sets pageIndex to -1, which the scroll listener treats as no
		// more data; e.g. 7 rows give -1, 10 rows move pageIndex from 1 to 2.
		if (jArray.length() < 10) {
			pageIndex = -1;
		} else {
			pageIndex++;
		}
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);
			HashMap<String, String> goods = new HashMap<String, String>();
			goods.put("id", jObject.getString("id"));

			// A missing imgDir or imgName only blanks the image URL instead of aborting the parse.
			try {
				goods.put("imgUrl", jObject.getString("imgDir") + "/"
						+ jObject.getString("imgName"));
			} catch (Exception e) {
				goods.put("imgUrl", "");
			}
			// These fields are read with getString, which throws if a key is missing, stopping the
			// loop after the rows already added.
			goods.put("name", jObject.getString("name"));
			goods.put("typeName", jObject.getString("typeName"));
			goods.put("salePrice", jObject.getString("salePrice"));
			goods.put("tradeCount", jObject.getString("tradeCount"));
			goods.put("mark", jObject.getString("mark"));

			arrayList.add(goods);
			// Selection keys are the row index within this batch, starting at 0, which matches
			// positions because arrayList was cleared first.
			selected.put(i, 0);
		}
		if (arrayList.size() == 0) {
			nodata_ll.setVisibility(View.VISIBLE);
		} else {
			nodata_ll.setVisibility(View.GONE);
		}
	}

	// 搜索
	public void search(String keyword) {
		// Requires initData to have run, since it reuses httpServ and httpCallBack; the keyword is
		// kept for later scroll loads.
		pageIndex = 1;
		searchContent = keyword;
		String url = firstHalfSegmentUrl + "&name=" + encodeKeyword(keyword);
		isRefresh = false;

		// The response replaces the list through the shared success handler, so search results are
		// not merged with earlier rows.
		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	private String encodeKeyword(String keyword) {
		// A null keyword is passed through unchanged; otherwise it is UTF-8 form-encoded, e.g. "a
		// b" becomes "a+b".
		if (keyword == null) {
			return keyword;
		}
		try {
			// The raw keyword is returned if the encoding is reported as unsupported.
			return URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return keyword;
		}
	}

	//切换商品管理状态
	public void manage()
	{
		// Flips between browsing and manage mode and shows or hides the bottom action bar to
		// match.
		if(manageIsDefaultState)
		{
			manageIsDefaultState = false;
			manage_layout.setVisibility(View.VISIBLE);
		}else{
			manageIsDefaultState = true;
			manage_layout.setVisibility(View.GONE);
		}
		// Ticks never carry over between modes.
		if(selected != null)
		{
			selected.clear();
		}
		// Redrawing lets getView show or hide each row's selector for the new mode.
		goodsListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Binds arrayList rows to item views; mDatas is the same list object as arrayList, so clearing
	 * and refilling arrayList is what the adapter displays.
	 */
	private class GoodsListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private ArrayList<HashMap<String, String>> mDatas;

		public GoodsListAdapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			mDatas = data;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		/**
		 * Returns the position itself rather than the row map; callers read the data through
		 * mDatas.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: a recycled convertView already carries its holder in its
			// tag, so lookups happen only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_seller_goods,null);
				
				holder.goods_selector_layout = (LinearLayout) convertView
						.findViewById(R.id.goods_selector_layout);
				holder.goods_selector_img = (ImageView) convertView
						.findViewById(R.id.goods_selector_img);
				holder.goods_icon = (ImageView) convertView
						.findViewById(R.id.goods_icon);
				holder.goods_name = (TextView) convertView
						.findViewById(R.id.goods_name);
				holder.goods_type = (TextView) convertView
						.findViewById(R.id.goods_type);
				holder.goods_price_text = (TextView) convertView
						.findViewById(R.id.goods_price_text);
				holder.goods_sold_text = (TextView) convertView
						.findViewById(R.id.goods_sold_text);
				holder.goods_mark = (TextView) convertView
						.findViewById(R.id.goods_mark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// holder is reassigned above and so cannot be captured by the anonymous listener; this
			// separate local can.
			ViewHolder holderTmp = holder;
			if (!manageIsDefaultState) {
				manage_layout.setVisibility(View.VISIBLE);
				holder.goods_selector_layout.setVisibility(View.VISIBLE);
				// -1 stands for a position with no entry in selected, which is shown as unticked.
				int isSelect = -1;
				if(selected.get(position) != null)
				{
					isSelect = selected.get(position);
				}
				if(isSelect == 1)
				{
					holder.goods_selector_img.setTag("1");
					holder.goods_selector_img.setImageResource(R.drawable.shoppingcart_selected);
				}else{
					holder.goods_selector_img.setTag("0");
					holder.goods_selector_img.setImageResource(R.drawable.shoppingcart_unselected);
				}
				// A new listener is set on every bind, so a recycled view always toggles the
				// position it currently shows; the image tag mirrors the value stored in selected.
				holder.goods_selector_layout.setOnClickListener(new OnClickListener() {
					@SuppressLint("UseSparseArrays")
					@Override
					public void onClick(View v) {
						String tag = holderTmp.goods_selector_img.getTag().toString();
						// Tag "0" means unticked; clicking flips both the image and the map entry
						// for this position.
						if (tag != "0" && !tag.equals("0")) {
							holderTmp.goods_selector_img.setTag("0");
							holderTmp.goods_selector_img.setImageResource(R.drawable.shoppingcart_unselected);
							selected.put(position, 0);
						} else {
							holderTmp.goods_selector_img.setTag("1");
							holderTmp.goods_selector_img.setImageResource(R.drawable.shoppingcart_selected);
							selected.put(position, 1);
						}
					}
				});
			} else {
				manage_layout.setVisibility(View.GONE);
				holder.goods_selector_layout.setVisibility(View.GONE);
			}
			// goods is captured by the row click listener below, so each click opens the detail
			// page for the row bound at that moment.
			HashMap<String, String> goods = mDatas.get(position);
			String urlStr = goods.get("imgUrl");
			// The image URL is stored as the icon's tag before ImageUtils.imgLoader receives the
			// URL and view.
			holder.goods_icon.setTag(urlStr);
			ImageUtils.imgLoader(urlStr, holder.goods_icon);
			holder.goods_name.setText(goods.get("name"));
			holder.goods_type.setText(goods.get("typeName"));
			holder.goods_price_text.setText(MathUtils.f(goods.get("salePrice")));
			holder.goods_sold_text.setText(goods.get("tradeCount"));
			// The mark string goes through MathUtils.str2flo and is shown with a "分" suffix, as
			// the score.
			holder.goods_mark.setText(MathUtils.str2flo(goods.get("mark")) + "分");

			// Tapping anywhere on the row opens GoodsDetailActivity with the row's id under
			// "goodsId".
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到商品详情页
					Intent intent = new Intent(FragmentTabSellerGoods.this.getActivity(), GoodsDetailActivity.class);
					intent.putExtra("goodsId", goods.get("id"));
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * Caches the child views of one item_seller_goods row so getView does not look them up
		 * again on reuse.
		 */
		private class ViewHolder {
			ImageView goods_icon; // 商品图片
			TextView goods_name; // 商品名字
			TextView goods_type; // 商品分类名字
			TextView goods_price_text; // 价格
			TextView goods_sold_text; // 已售
			TextView goods_mark; // 评分
			LinearLayout goods_selector_layout;//选择按钮
			ImageView goods_selector_img;
		}

	}
}
