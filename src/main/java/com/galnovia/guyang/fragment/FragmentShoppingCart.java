/*
 * Shows a two-level shopping cart: each outer row is a shop and holds an inner list of that shop's
 * goods. getCartData fetches a JSON array of arrays and fills `datas`, and MainAdapter and
 * MinusAdapter render it from there. Selection lives in three shared structures: `select` (shop
 * indexes that are fully selected), `selected` (one map of selected goods indexes per shop) and
 * `goodsList` (goodsId and count pairs sent to checkout or delete). The total price and total
 * amount TextViews are the running totals: each handler parses their current text, adds or
 * subtracts, and writes the result back. The `sign` flag switches between checkout mode and
 * edit/delete mode; quantity changes go to the server, and deletions go through a confirm dialog.
 */
package com.galnovia.guyang.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.ConfirmOrderActivity;
import com.galnovia.guyang.activity.GoodsDetailActivity;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车Fragment
 */
@SuppressLint({"NewApi","SetJavaScriptEnabled","JavascriptInterface"})
public class FragmentShoppingCart extends Fragment {

	// Built from the host activity and used by both adapters to inflate their row layouts.
	private LayoutInflater layoutInflater;
	private LinearLayout shoppingcart_editlayout;
	private TextView shoppingcart_edit;
	private RelativeLayout shoppingcart_submit;
	private RelativeLayout shoppingcart_delete;
	private LinearLayout shoppingcart_deletelayout;
	private LinearLayout shoppingcart_submitlayout;
	// Outer list: one row per shop, backed by `datas` through MainAdapter.
	private ListView shoppingcart_lv1;
	// Select-all icon. Its tag, "0" or "1", is the select-all state that the click handler reads
	// and flips.
	private ImageView shoppingcart_select;
	private TextView shoppingcart_edittype;
	private BaseAdapter adapter_main;
	// Reassigned on every outer getView, so it holds only the inner adapter built most recently.
	private BaseAdapter adapter_minus;
	private LinearLayout shoppingcart_selectlayout;// 全选
	// Holds the running total price as "#0.00" text. Handlers parse it with Double.valueOf, so it
	// must stay numeric.
	private TextView shoppingcart_totalprice;
	// Holds the running item count as integer text. Handlers parse it with Integer.valueOf and
	// rewrite it.
	private TextView shoppingcart_totalamount;
	// 0 is checkout mode and 1 is edit/delete mode. MinusAdapter reads it to pick a row layout,
	// and the submit handler reads it to choose between ordering and deleting.
	private int sign = 0;
	// US symbols force '.' as the decimal separator, so the formatted totals can be parsed back by
	// Double.valueOf on the next update.
	private DecimalFormat df;// 保留两位小数
	// Keys are shop indexes into `datas`, each mapped to itself. When its size equals
	// datas.size(), every shop is selected and the select-all icon is turned on.
	private Map<Integer,Integer> select;// 主层选中项
	// Index-aligned with `datas`. Each map's keys are the selected goods indexes of that shop; -1
	// is put in as a placeholder when the cart loads and after deselect-all.
	private ArrayList<Map<Integer,Integer>> selected;// 次层选中项
	
	// One map per shop with shopName, shopId, shopCode and "children", a list of goods maps with
	// string values.
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	// Selected goods as goodsId and tradeNumber pairs. The submit handler joins their ids for
	// checkout or deletion.
	private ArrayList<HashMap<String,String>> goodsList = new ArrayList<HashMap<String,String>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	// The order matters: views must exist before listeners attach to them, and adapter_main must
	// exist before the fetch callback calls notifyDataSetChanged on it.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_shoppingcart,
				container, false);
		initViews(view);
		initListeners();
		initData();
		return view;
	}
	
	@SuppressLint("UseSparseArrays")
	public void initData() {
		df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		// A new map and list on each initData, so a reload starts with nothing selected.
		select = new HashMap<Integer, Integer>();
		selected = new ArrayList<Map<Integer,Integer>>();
		getCartData();
	}
	
	private void getCartData() {
		// Cleared before the request is sent. The list is refilled only when the success callback
		// parses the response.
		datas.clear();
		String url = UrlUtils.getInstance().CartGoodsClient();
		HttpServ httpServ = new HttpServ(getActivity());
		HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		// Nothing happens on failure, so `datas` stays empty.
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			
			@Override
			public void onFailurePlain(int statusCode, String response) {
			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
			
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				// Parses first, then notifies, so the outer list rebuilds from the new `datas`.
				handleCartData(response);
				adapter_main.notifyDataSetChanged();
			}
			
			@SuppressLint("UseSparseArrays")
			private void handleCartData(String result) {
				try {
					// The response must be a JSON array of arrays. Each inner array holds one
					// shop's goods objects.
					JSONArray jArray = new JSONArray(result);
					for (int i = 0; i < jArray.length(); i++) {
						JSONArray array = jArray.getJSONArray(i);
						// Every shop gets its selection map at the same index i, which keeps
						// `selected` aligned with `datas`.
						Map<Integer,Integer> selectedItem = new HashMap<Integer, Integer>();
						selectedItem.put(-1, -1);
						selected.add(i, selectedItem);
						HashMap<String, Object> mainItem = new HashMap<String, Object>();
						ArrayList<HashMap<String,String>> children = new ArrayList<HashMap<String,String>>();
						for (int j = 0; j < array.length(); j++) {
							JSONObject jObject = array.getJSONObject(j);
							// Shop name, id and code come from the first goods object of each inner
							// array. Each inner array of the response is one shop.
							if (j == 0) {
								mainItem.put("shopName", jObject.get("shopName"));
								mainItem.put("shopId", jObject.getString("shopId"));
								mainItem.put("shopCode", jObject.optString("shopCode"));
							}
							HashMap<String, String> minorItem = new HashMap<String, String>();
							// 名字，编号，描述，库存，数量，小计，减，图片
							minorItem.put("tradeName", jObject.getString("goodsName"));
							minorItem.put("goodsId", jObject.getString("goodsId"));
							minorItem.put("tradeDescription", jObject.getString("goodsDesc"));
							// Stock is fixed at this constant. The plus button disables only when
							// the count reaches it.
							minorItem.put("tradeInventory", "1000000");
							minorItem.put("tradeNumber", jObject.getString("goodsNum"));
							// Used as a unit price: the totals multiply it by tradeNumber. For
							// example, price "12.50" with goodsNum "3" adds 37.50.
							minorItem.put("tradeSubTotal", jObject.getString("price"));
							minorItem.put("tradeMinus", jObject.getString("goodsSpread"));
							// Image URL is imgDir and goodsImg joined with '/'.
							minorItem.put("goodsImgUrl", jObject.getString("imgDir")+"/"+jObject.getString("goodsImg"));
							children.add(minorItem);
						}
						mainItem.put("children", children);
						datas.add(mainItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					T.testShow(getActivity(), e.toString());
				}
			}
		});
		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	// Only looks up views. It must run before initListeners, which uses these fields.
	private void initViews(View v) {
		layoutInflater = LayoutInflater.from(getActivity());
		shoppingcart_editlayout = (LinearLayout) v
				.findViewById(R.id.shoppingcart_editlayout);
		shoppingcart_edit = (TextView) v.findViewById(R.id.shoppingcart_edit);
		shoppingcart_submitlayout = (LinearLayout) v
				.findViewById(R.id.shoppingcart_submitlayout);
		shoppingcart_submit = (RelativeLayout) v
				.findViewById(R.id.shoppingcart_submit);
		shoppingcart_deletelayout = (LinearLayout) v
				.findViewById(R.id.shoppingcart_deletelayout);
		shoppingcart_delete = (RelativeLayout) v
				.findViewById(R.id.shoppingcart_delete);
		shoppingcart_lv1 = (ListView) v.findViewById(R.id.shoppingcart_lv1);
		shoppingcart_select = (ImageView) v.findViewById(R.id.shoppingcart_select);
		shoppingcart_selectlayout = (LinearLayout) v
				.findViewById(R.id.shoppingcart_selectlayout);
		shoppingcart_totalprice = (TextView) v
				.findViewById(R.id.shoppingcart_totalprice);
		shoppingcart_totalamount = (TextView) v
				.findViewById(R.id.shoppingcart_totalamount);
		shoppingcart_edittype = (TextView) v
				.findViewById(R.id.shoppingcart_edittype);
	}

	private void initListeners() {
		// 一级适配器
		adapter_main = new MainAdapter(datas);
		// The adapter keeps the same list reference as `datas`, so clearing and refilling that
		// field shows up after a notify.
		shoppingcart_lv1.setAdapter(adapter_main);
		// 编辑
		shoppingcart_editlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click flips the mode. The first click sets sign to 1, labels the buttons
				// "删除" and "完成", and shows the delete footer in place of the submit footer.
				if (sign == 0) {
					sign = 1;
					shoppingcart_edittype.setText("删除");
					shoppingcart_edit.setText("完成");
					shoppingcart_submitlayout.setVisibility(View.GONE);
					shoppingcart_deletelayout.setVisibility(View.VISIBLE);
				} else {
					sign = 0;
					shoppingcart_edittype.setText("结算");
					shoppingcart_edit.setText("编辑");
					shoppingcart_submitlayout.setVisibility(View.VISIBLE);
					shoppingcart_deletelayout.setVisibility(View.GONE);
				}
				// Rebinding makes every inner row re-check `sign` and switch between its number
				// layout and its delete layout.
				adapter_main.notifyDataSetChanged();
			}
		});
		// 全选
		shoppingcart_selectlayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Tag "0" means not everything is selected yet, so this branch selects all
						// goods. The else branch clears everything.
						if (shoppingcart_select.getTag() == "0"|| shoppingcart_select.getTag().equals("0")) {
							double price = 0.0;
							int count = 0;
							// Rebuilt from scratch: every child of every shop is appended below,
							// selected or not.
							goodsList.clear();
							for (int i = 0; i < datas.size(); i++) {
								ArrayList<HashMap<String,String>> children = (ArrayList<HashMap<String,String>>) datas.get(i).get("children");
								select.put(i, i);
								HashMap<Integer, Integer> itemTag = (HashMap<Integer, Integer>) selected.get(i);
								for (int j = 0; j < children.size(); j++) {
									HashMap<String, String> item = children.get(j);
									// Only goods that were not yet selected are added to the
									// totals, because selected ones are already counted. For
									// example, with A (2 × 5.00) already selected and B (1 × 3.00)
									// not, only 1 item and 3.00 are added.
									if (!itemTag.containsKey(j)) {
										itemTag.put(j, j);
										count+= Integer.valueOf(item.get("tradeNumber"));
										double d = Integer.valueOf(item.get("tradeNumber"));
										price += Double.valueOf(item.get("tradeSubTotal"))*d;
									}
									HashMap<String, String> goods = new HashMap<String, String>();
									goods.put("goodsId", item.get("goodsId"));
									goods.put("tradeNumber", item.get("tradeNumber"));
									goodsList.add(goods);
								}
								selected.set(i, itemTag);
							}
							adapter_main.notifyDataSetChanged();
							shoppingcart_select.setTag("1");
							shoppingcart_select.setImageResource(R.drawable.shoppingcart_selected);
							// New total is the current text plus the price collected above,
							// formatted by `df`.
							shoppingcart_totalprice
									.setText(df.format(Double.valueOf(
															shoppingcart_totalprice
																	.getText()
																	.toString())
															.doubleValue()
															+ price)
											+ "");
							shoppingcart_totalamount
									.setText(Integer
											.valueOf(shoppingcart_totalamount
													.getText().toString())
													.intValue() + count + "");
						} else {
							// Deselect-all: zero both totals, clear `select` and `goodsList`, and
							// reset each shop map to hold only the -1 placeholder.
							shoppingcart_select.setTag("0");
							shoppingcart_select.setImageResource(R.drawable.shoppingcart_unselected);
							shoppingcart_totalprice.setText("0.00");
							shoppingcart_totalamount.setText("0");
							select.clear();
							goodsList.clear();
							for (int i = 0; i < datas.size(); i++) {
								Map<Integer,Integer> item = selected.get(i);
								item.clear();
								item.put(-1, -1);
								selected.set(i, item);
							}
							adapter_main.notifyDataSetChanged();
						}
					}
				});
		// 结算
		shoppingcart_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Joins the goodsIds with commas and no trailing comma. For example, ids 7 and 9
				// give "7,9".
				String id="";
				for(int i=0;i<goodsList.size();i++){
					if(i+1==goodsList.size()){
						id += goodsList.get(i).get("goodsId");
					} else {
						id += goodsList.get(i).get("goodsId")+",";
					}
				}
				// With an empty goodsList the loop never runs, `id` stays the initial literal, and
				// the prompt toast is shown.
				if(id=="") {
					Toast.makeText(getActivity(),"您还没有选择宝贝哦",Toast.LENGTH_LONG).show();
				} else {
					// Checkout mode opens ConfirmOrderActivity with the joined ids and the
					// cartOrder flag. Edit mode sends the same joined ids to the delete dialog.
					if(sign == 0) {
						Intent it = new Intent(getActivity(),ConfirmOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", id);
						bundle.putBoolean("cartOrder", true);
						it.putExtras(bundle);
						startActivity(it);
					} else {
						deleteGoods(id);
					}
				}
			}
		});
		// 删除
		shoppingcart_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only shows a toast. Real deletion goes through the submit button in edit mode or
				// the per-row delete button.
				Toast.makeText(getActivity(), " delete ", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	// 二级适配器

	private class MinusAdapter extends BaseAdapter {
		/**
		 * The goods list of one shop: the "children" list of datas[position].
		 */
		private ArrayList<HashMap<String, String>> datas2;
		/**
		 * The same map object that `selected` holds at this shop index. Handlers change that map
		 * in place, so its keys decide each row's checkbox here.
		 */
		private Map<Integer,Integer> selectedItem;
		/**
		 * Outer row holder. The row listeners use it to reach the shop checkbox and the inner
		 * ListView.
		 */
		private ViewHolderMain holder;
		private int position;

		public MinusAdapter(ViewHolderMain holder,
				ArrayList<HashMap<String, String>> item, int position) {
			this.datas2 = item;
			this.holder = holder;
			this.position = position;
			selectedItem = selected.get(position);
		}

		@Override
		public int getCount() {
			return datas2.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position2, View convertView, ViewGroup parent) {
			final ViewHolderMinus holder2;
			// Click listeners are attached only when a row view is first created. They keep the
			// shop and goods indexes of that first binding.
			if (convertView == null) {
				holder2 = new ViewHolderMinus();
				convertView = layoutInflater.inflate(
						R.layout.item_shoppingcart_level2, null);// 加载xml布局
				holder2.shoppingcart_minor_selectlayout = (LinearLayout) convertView
						.findViewById(R.id.shoppingcart_minor_selectlayout);
				holder2.shoppingcart_minor_select = (ImageView) convertView.findViewById(R.id.shoppingcart_minor_select);
				holder2.shoppingcart_minor_shopimg = (ImageView) convertView.findViewById(R.id.shoppingcart_minor_shopimg);
				holder2.shoppingcart_minor_shear = (ImageView) convertView
						.findViewById(R.id.shoppingcart_minor_shear);
				holder2.shoppingcart_minor_plus = (ImageView) convertView.findViewById(R.id.shoppingcart_minor_plus);
				holder2.shoppingcart_minor_subtotal = (TextView) convertView.findViewById(R.id.shoppingcart_minor_subtotal);
				holder2.shoppingcart_minor_minus = (TextView) convertView.findViewById(R.id.shoppingcart_minor_minus);
				holder2.shoppingcart_minor_tradename = (TextView) convertView
						.findViewById(R.id.shoppingcart_minor_tradename);
				holder2.shoppingcart_minor_tradedescription = (TextView) convertView
						.findViewById(R.id.shoppingcart_minor_tradedescription);
				holder2.shoppingcart_minor_number = (TextView) convertView
						.findViewById(R.id.shoppingcart_minor_number);
				holder2.shoppingcart_minor_deletelayout = (RelativeLayout) convertView
						.findViewById(R.id.shoppingcart_minor_deletelayout);
				holder2.shoppingcart_minor_numberlayout = (RelativeLayout) convertView
						.findViewById(R.id.shoppingcart_minor_numberlayout);
				holder2.shoppingcart_minor_deletenum = (TextView) convertView
						.findViewById(R.id.shoppingcart_minor_deletenum);
				holder2.shoppingcart_minor_delete = (TextView) convertView
						.findViewById(R.id.shoppingcart_minor_delete);
				// Opens GoodsDetailActivity with the goodsId, looked up in `datas` at the moment
				// of the click.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						ArrayList<HashMap<String,String>> children = (ArrayList<HashMap<String,String>>) datas.get(position).get("children");
						String id = children.get(position2).get("goodsId");
						Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("goodsId", id);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				initMinusListeners(holder, holder2, position, position2);
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolderMinus) convertView.getTag();
			}
			final HashMap<String, String> item = datas2.get(position2);
			String urlStr = item.get("goodsImgUrl");
			ImageUtils.imgLoader(urlStr, holder2.shoppingcart_minor_shopimg);
			holder2.shoppingcart_minor_subtotal.setText(item.get("tradeSubTotal"));
			holder2.shoppingcart_minor_minus.setText(item.get("tradeMinus"));
			holder2.shoppingcart_minor_tradename.setText(item.get("tradeName"));
			holder2.shoppingcart_minor_tradedescription.setText(item.get("tradeDescription"));
			holder2.shoppingcart_minor_number.setText(item.get("tradeNumber"));
			holder2.shoppingcart_minor_deletenum.setText(item.get("tradeNumber"));
			// In edit mode the delete layout replaces the quantity controls.
			if (sign != 0) {
				holder2.shoppingcart_minor_deletelayout.setVisibility(View.VISIBLE);
				holder2.shoppingcart_minor_numberlayout.setVisibility(View.GONE);
			} else {
				holder2.shoppingcart_minor_deletelayout.setVisibility(View.GONE);
				holder2.shoppingcart_minor_numberlayout.setVisibility(View.VISIBLE);
			}
			// The -1 placeholder never equals a row index, so it never marks a row as selected.
			if (selectedItem.containsKey(position2)) {
				holder2.shoppingcart_minor_select.setTag("1");
				holder2.shoppingcart_minor_select.setImageResource(R.drawable.shoppingcart_selected);
			} else {
				holder2.shoppingcart_minor_select.setTag("0");
				holder2.shoppingcart_minor_select.setImageResource(R.drawable.shoppingcart_unselected);
			}
			// 当数量等于1时，减号不可点击
			if (Integer.valueOf(item.get("tradeNumber")).intValue() <= 1) {
				holder2.shoppingcart_minor_shear.setImageResource(R.drawable.shoppingcart_shear_unable);
				holder2.shoppingcart_minor_shear.setClickable(false);
			} else {
				holder2.shoppingcart_minor_shear.setImageResource(R.drawable.shoppingcart_shear_enable);
				holder2.shoppingcart_minor_shear.setClickable(true);
			}
			// 当库存等于数量时，加号不可点击
			if(Integer.valueOf(item.get("tradeNumber")) >= Integer.valueOf(item.get("tradeInventory"))){
				holder2.shoppingcart_minor_plus.setImageResource(R.drawable.shoppingcart_plus_unable);
				holder2.shoppingcart_minor_plus.setClickable(false);
			} else {
				holder2.shoppingcart_minor_plus.setImageResource(R.drawable.shoppingcart_plus_enable);
				holder2.shoppingcart_minor_plus.setClickable(true);
			}
			return convertView;
		}

	}

	// Wires select, minus, plus and delete for one goods row. holder1 is the enclosing shop row,
	// position is the shop index and position2 is the goods index.
	private void initMinusListeners(final ViewHolderMain holder1,
			final ViewHolderMinus holder2, final int position,
			final int position2) {

		// 选中
		holder2.shoppingcart_minor_selectlayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Unit price and count are read from the row's views, not from `datas`.
						ListView currentListView = holder1.shoppingcart_lv2;
						View v2 = currentListView.getChildAt(position2);
						TextView price = (TextView) v2
								.findViewById(R.id.shoppingcart_minor_subtotal);
						EditText count = (EditText) v2
								.findViewById(R.id.shoppingcart_minor_number);
						String tag = holder2.shoppingcart_minor_select.getTag()
								.toString();
						ImageView imgParent = holder1.shoppingcart_main_select;
						Map<Integer,Integer> selectedItem = selected.get(position);
						HashMap<String,Object> item = datas.get(position);
						ArrayList<HashMap<String,String>> datas2 = (ArrayList<HashMap<String, String>>) item.get("children");
						// Selecting adds count and price × count to the totals. For example,
						// totals 10.00/2 with a row of 4.50 × 2 become 19.00/4.
						if (tag == "0" || tag.equals("0")) {
							holder2.shoppingcart_minor_select.setTag("1");
							holder2.shoppingcart_minor_select.setImageResource(R.drawable.shoppingcart_selected);
							selectedItem.put(position2, position2);
							shoppingcart_totalamount.setText(Integer
									.valueOf(shoppingcart_totalamount
											.getText().toString())
											.intValue()
											+ Integer.valueOf(
													count.getText().toString())
													.intValue()
											+ "");
							shoppingcart_totalprice
									.setText(df.format(Double.valueOf(
																	shoppingcart_totalprice
																			.getText()
																			.toString()
																			.trim())
															.doubleValue()
															+ Double.valueOf(
															price.getText()
																	.toString())
															.doubleValue()
															* Integer.valueOf(
																	count.getText()
																			.toString())
																	.intValue())
											+ "");
							// This local flag shadows the mode field. It stays true only if every
							// visible inner row has tag "1"; the clicked row was already set to
							// "1" above, so it counts.
							boolean sign = true;
							for (int i = 0; i < currentListView.getChildCount(); i++) {
								View v = currentListView.getChildAt(i);
								ImageView img = (ImageView) v
										.findViewById(R.id.shoppingcart_minor_select);
								if (img.getTag() == "0"
										|| img.getTag().equals("0")) {
									sign = false;
								}
							}
							if(!sign) {
								imgParent.setTag("0");
								imgParent.setImageResource(R.drawable.shoppingcart_unselected);
								select.remove(position);
							} else {
								imgParent.setTag("1");
								imgParent.setImageResource(R.drawable.shoppingcart_selected);
								// The shop becomes fully selected, and if every shop now is, the
								// select-all icon turns on too.
								select.put(position, position);
								if(datas.size() == select.size()) {
									shoppingcart_select.setTag("1");
									shoppingcart_select.setImageResource(R.drawable.shoppingcart_selected);
								}
							}
							// Adds the row to the checkout list with its count as it is stored in
							// `datas`.
							HashMap<String, String> goods = new HashMap<String, String>();
							goods.put("goodsId", datas2.get(position2).get("goodsId"));
							goods.put("tradeNumber", datas2.get(position2).get("tradeNumber"));
							goodsList.add(goods);
						} else {
							// Deselecting subtracts count and price × count. Because one goods is
							// now off, the shop and select-all icons are cleared as well.
							holder2.shoppingcart_minor_select.setTag("0");
							holder2.shoppingcart_minor_select.setImageResource(R.drawable.shoppingcart_unselected);
							selectedItem.remove(position2);
							shoppingcart_totalamount.setText(Integer
									.valueOf(shoppingcart_totalamount
											.getText().toString())
									.intValue()
									- Integer.valueOf(count.getText()
											.toString()).intValue() + "");
							shoppingcart_totalprice
									.setText(df.format(Double.valueOf(
																	shoppingcart_totalprice
																			.getText()
																			.toString()
																			.trim())
															.doubleValue()
															- Double.valueOf(
																	price.getText()
																			.toString())
																	.doubleValue()
															* Integer.valueOf(
																	count.getText()
																			.toString())
																	.intValue())
											+ "");
							imgParent.setTag("0");
							imgParent.setImageResource(R.drawable.shoppingcart_unselected);
							select.remove(position);
							shoppingcart_select.setTag("0");
							shoppingcart_select.setImageResource(R.drawable.shoppingcart_unselected);
							ArrayList<HashMap<String,String>> goodsListToDelete = new ArrayList<HashMap<String,String>>();
							HashMap<String, String> goods = new HashMap<String, String>();
							goods.put("goodsId", datas2.get(position2).get("goodsId"));
							goods.put("tradeNumber", datas2.get(position2).get("tradeNumber"));
							// Every goodsList entry whose goodsId equals this row's is dropped,
							// whatever count it was stored with.
							goodsList.add(goods);
							// goods is added to both lists, so removeAll drops it together with
							// every earlier entry that matches.
							goodsListToDelete.add(goods);
							for (HashMap<String, String> listed : goodsList) {
								if (goods.get("goodsId").equals(listed.get("goodsId"))) {
									goodsListToDelete.add(listed);
								}
							}
							goodsList.removeAll(goodsListToDelete);
						}
						// Stores the same map back, keeping `selected` aligned with `datas`.
						selected.set(position, selectedItem);
					}
				});

		// 减
		holder2.shoppingcart_minor_shear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The new count is the displayed count minus one.
				int num = Integer.valueOf(
						holder2.shoppingcart_minor_number.getText().toString())
						.intValue() - 1;
				// After a decrease the count is below the cap, so plus is enabled again.
				holder2.shoppingcart_minor_plus
						.setClickable(true);
				holder2.shoppingcart_minor_plus
						.setImageResource(R.drawable.shoppingcart_plus_enable);
				holder2.shoppingcart_minor_number.setText("" + num);
				// For example, going from 2 to 1 disables the minus button.
				if (num <= 1) {
					holder2.shoppingcart_minor_shear
							.setImageResource(R.drawable.shoppingcart_shear_unable);
					holder2.shoppingcart_minor_shear
							.setClickable(false);
				}
				// Totals change only when the row is selected, by one unit price and one item. For
				// example, subtotal 4.50 takes 19.00/4 to 14.50/3.
				if (holder2.shoppingcart_minor_select.getTag() == "1"
						|| "1".equals(holder2.shoppingcart_minor_select
								.getTag())) {
					shoppingcart_totalprice
							.setText(df.format(Double.valueOf(
															shoppingcart_totalprice
																	.getText()
																	.toString())
															.doubleValue()
															- Double.valueOf(
																			holder2.shoppingcart_minor_subtotal
																					.getText()
																					.toString())
																	.doubleValue()) + "");
					shoppingcart_totalamount
							.setText(Integer
									.valueOf(shoppingcart_totalamount.getText()
											.toString()).intValue() - 1 + "");
				}
				// 同步更新数组的值
				HashMap<String,Object> mainItem = datas.get(position);
				ArrayList<HashMap<String,String>> children = (ArrayList<HashMap<String, String>>) mainItem.get("children");
				HashMap<String,String> child = children.get(position2);
				// Changes the child map in place. The set and put calls that follow store the same
				// objects back.
				child.put("tradeNumber", ""	+ num);
				children.set(position2, child);
				mainItem.put("children", children);
				datas.set(position, mainItem);
				// Rebuilding the outer list recreates the inner adapters, so the counts and button
				// states come from the updated `datas`. The server update is sent after the local
				// change.
				adapter_main.notifyDataSetChanged();
				// 数量更新
				changeBankGoodsNumber(child.get("goodsId"), num);
			}
		});

		// 加
		holder2.shoppingcart_minor_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String,Object> mainItem = datas.get(position);
				ArrayList<HashMap<String,String>> children = (ArrayList<HashMap<String, String>>) mainItem.get("children");
				HashMap<String,String> child = children.get(position2);
				// Increases only while the displayed count is below tradeInventory.
				if (Integer.valueOf(
						holder2.shoppingcart_minor_number.getText().toString())
						.intValue() < Integer.parseInt(child.get("tradeInventory"))) {
					int num = Integer.valueOf(
							holder2.shoppingcart_minor_number.getText()
									.toString()).intValue() + 1;
					holder2.shoppingcart_minor_number.setText("" + num);
					// Once the count is at least 2, minus becomes usable again.
					if (num >= 2) {
						holder2.shoppingcart_minor_shear
								.setImageResource(R.drawable.shoppingcart_shear_enable);
						holder2.shoppingcart_minor_shear
								.setClickable(true);
					}
					// When the row is selected, the totals gain one unit price and one item. For
					// example, 14.50/3 with subtotal 4.50 becomes 19.00/4.
					if (holder2.shoppingcart_minor_select.getTag() == "1"
							|| "1".equals(holder2.shoppingcart_minor_select
									.getTag())) {
						shoppingcart_totalprice
								.setText(df.format(Double.valueOf(
																shoppingcart_totalprice
																		.getText()
																		.toString())
																.doubleValue()
																+ Double.valueOf(
																		holder2.shoppingcart_minor_subtotal
																				.getText()
																				.toString())
																		.doubleValue())
										+ "");
						shoppingcart_totalamount
								.setText(Integer
										.valueOf(shoppingcart_totalamount
												.getText().toString())
										.intValue()
										+ 1
										+ "");
					}
					// Reaching the cap disables plus. For example, a count of 1000000 against the
					// fixed inventory.
					if (num >= Integer.parseInt(child.get("tradeInventory"))) {
						holder2.shoppingcart_minor_plus
								.setClickable(false);
						holder2.shoppingcart_minor_plus
								.setImageResource(R.drawable.shoppingcart_plus_unable);
					}
					// 同步更新数组的数值
					child.put("tradeNumber", ""	+ num);
					children.set(position2, child);
					mainItem.put("children", children);
					datas.set(position, mainItem);
					// As with minus: notify so the outer list rebuilds, then send the new count to
					// the server.
					adapter_main.notifyDataSetChanged();
					// 数量更新
					changeBankGoodsNumber(child.get("goodsId"), num);
				}
			}
		});
		
		// 删除
		holder2.shoppingcart_minor_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletes one goods by its id. The request is sent only after the dialog is
				// confirmed.
				ArrayList<HashMap<String,String>> children = (ArrayList<HashMap<String, String>>) datas.get(position).get("children");
				String goodsId = children.get(position2).get("goodsId");
				deleteGoods(goodsId);
			}
		});

	}

	// Called on every outer getView, so the listeners are replaced with the current position each
	// time. `item` is the shop map captured at bind time.
	private void initMainListeners(final ViewHolderMain holder,
			final int position) {
		// 选中
		final HashMap<String,Object> item = datas.get(position);
		holder.shoppingcart_main_selectlayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String tag = holder.shoppingcart_main_select.getTag()
								.toString();
						ListView currentListView = holder.shoppingcart_lv2;
						double selectTotalPrice = 0.0;
						int selectTotalCount = 0;
						ArrayList<HashMap<String,String>> datas2 = (ArrayList<HashMap<String, String>>) item.get("children");
						// Selecting a shop marks it in `select`. It then adds every goods not
						// already in the shop map to goodsList and to the map, and turns on
						// select-all if all shops are now selected.
						if (tag == "0" || tag.equals("0")) {
							holder.shoppingcart_main_select.setTag("1");
							holder.shoppingcart_main_select.setImageResource(R.drawable.shoppingcart_selected);
							select.put(position, position);
							if(datas.size() == select.size()) {
								shoppingcart_select.setTag("1");
								shoppingcart_select.setImageResource(R.drawable.shoppingcart_selected);
							}
							Map<Integer,Integer> item = selected.get(position);
							for (int i = 0; i < datas2.size(); i++) {
								// Goods already selected are skipped, so they get no second
								// goodsList entry.
								if (item.containsKey(i)) {
									continue;
								}
								HashMap<String, String> goods = new HashMap<String, String>();
								goods.put("goodsId", datas2.get(i).get("goodsId"));
								goods.put("tradeNumber", datas2.get(i).get("tradeNumber"));
								goodsList.add(goods);
								item.put(i, i);
							}
							selected.set(position, item);
							// Only visible rows still tagged "0" add to the totals, because
							// selected rows are already counted. For example, rows 2 × 5.00
							// (selected) and 1 × 3.00 (not) add 1 item and 3.00.
							for (int i = 0; i < currentListView.getChildCount(); i++) {
								View v = currentListView.getChildAt(i);
								ImageView img = (ImageView) v
										.findViewById(R.id.shoppingcart_minor_select);
								if (img.getTag() == "0"
										|| img.getTag().equals("0")) {
									TextView price = (TextView) v.findViewById(R.id.shoppingcart_minor_subtotal);
									EditText count = (EditText) v.findViewById(R.id.shoppingcart_minor_number);
									selectTotalPrice += Double.valueOf(price.getText().toString())*Integer.valueOf(count.getText().toString()).intValue();
									selectTotalCount += Integer.valueOf(count.getText().toString()).intValue();
									img.setTag("1");
									img.setImageResource(R.drawable.shoppingcart_selected);
								}
							}
							shoppingcart_totalamount.setText(Integer
									.valueOf(shoppingcart_totalamount
											.getText().toString())
									.intValue()
									+ selectTotalCount + "");
							shoppingcart_totalprice
									.setText(df.format(Double.valueOf(
																	shoppingcart_totalprice
																			.getText()
																			.toString()
																			.trim())
															.doubleValue()
															+ selectTotalPrice)
											+ "");
						} else {
							// Deselecting a shop clears its goods map and its `select` entry, and
							// turns off select-all.
							holder.shoppingcart_main_select.setTag("0");
							holder.shoppingcart_main_select.setImageResource(R.drawable.shoppingcart_unselected);
							Map<Integer,Integer> item = selected.get(position);
							item.clear();
							selected.set(position, item);
							select.remove(Integer.valueOf(position));
							shoppingcart_select.setTag("0");
							shoppingcart_select.setImageResource(R.drawable.shoppingcart_unselected);
							// needDelete becomes true when goodsList has any non-null entry. The
							// matching entries are those whose goodsId equals a child's, compared
							// ignoring case.
							boolean needDelete = false;
							ArrayList<HashMap<String,String>> goodsListToDelete = new ArrayList<HashMap<String,String>>();
							for(int i=0;i<datas2.size();i++) {
								for(int j=0;j<goodsList.size();j++) {
									HashMap<String,String> goods = goodsList.get(j);
									if(goods!=null) {
										needDelete = true;
										if(datas2.get(i).get("goodsId").equalsIgnoreCase(goods.get("goodsId"))) {
											goodsListToDelete.add(goods);
										}
									}
								}
							}
							if(needDelete == true) {
								goodsList.removeAll(goodsListToDelete);
							}
							// Rows tagged "1" are subtracted from the totals, and every row icon
							// is reset to unselected. For example, a selected row of 2 × 5.00
							// removes 10.00 and 2.
							for (int i = 0; i < currentListView.getChildCount(); i++) {
								View v = currentListView.getChildAt(i);
								ImageView img = (ImageView) v.findViewById(R.id.shoppingcart_minor_select);
								if (img.getTag() == "1"
										|| img.getTag().equals("1")) {
									TextView price = (TextView) v.findViewById(R.id.shoppingcart_minor_subtotal);
									EditText count = (EditText) v.findViewById(R.id.shoppingcart_minor_number);
									selectTotalPrice += Double.valueOf(price.getText().toString()).doubleValue()* Integer.valueOf(count.getText().toString()).intValue();
									selectTotalCount += Integer.valueOf(count.getText().toString()).intValue();
									img.setTag("0");
								}
								img.setImageResource(R.drawable.shoppingcart_unselected);
							}
							shoppingcart_totalamount.setText(Integer
									.valueOf(shoppingcart_totalamount
											.getText().toString())
									.intValue()
									- selectTotalCount + "");
							shoppingcart_totalprice
									.setText(df.format(
																Double.valueOf(
																		shoppingcart_totalprice
																				.getText()
																				.toString()
																				.trim())
																		.doubleValue()
																- selectTotalPrice)
											+ "");
						}
					}
				});
		
		holder.shoppingcart_shopname.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Opens the shop detail screen with this shop's shopCode, read from `datas` at the
				// moment of the click.
				new StartAtyServ(getActivity()).goShopDetail(datas.get(position).get("shopCode").toString());
			}
		});
	}

	// 购物车商品数量更改
	private void changeBankGoodsNumber(String goodsId, int num) {
		// The goods id and new count go in as query parameters. Both callbacks are empty, so the
		// result is not checked and the local count is not reverted.
		String url = UrlUtils.getInstance().ChangeBankGoodsNumberClient()+"?id="+goodsId+"&number="+num;
		HttpServ httpServ = new HttpServ(getActivity());
		HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			
			@Override
			public void onFailurePlain(int statusCode, String response) {
			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
			
			@Override
			public void onSuccessPlain(int statusCode, String response) {
			}
		});
		httpServ.getHttpPlain(url, false, httpCallBack);
	}

	// 删除宝贝
	private void deleteGoods(String goodsId) {
		// Only opens the confirm dialog. The delete request is sent from its confirm button.
		showNoticeDialog(goodsId);
	}

	// goodsId is either one id from a row's delete button or the comma-joined list from the submit
	// handler.
	private void showNoticeDialog(final String goodsId) {
		// 构造对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("删除宝贝");
		String message = "确定删除吗？";
		builder.setMessage(message);
		// 确定按钮
		builder.setNegativeButton("确 定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// Builds the remove URL with the id or ids and sends it. The dialog is
						// dismissed right away, without waiting for the reply.
						String url = UrlUtils.getInstance().RemoveBankGoodsClient()+"?id="+goodsId;
						HttpServ httpServ = new HttpServ(getActivity());
						HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
						httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
							
							@Override
							public void onFailurePlain(int statusCode, String response) {
							}
						});
						httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
							
							@Override
							public void onSuccessPlain(int statusCode, String response) {
								String result = response;
								// A reply of "OK", in any case, means success. The host is then
								// cast to MainActivity and its shopping_cart method is called.
								if("OK".equalsIgnoreCase(result)) {
									// 成功
									MainActivity mainActivity = (MainActivity) getActivity();
									mainActivity.shopping_cart();
									T.showShort(getActivity(), "删除成功");
								} else {
									// 失败
									T.showShort(getActivity(), "删除失败");
								}
							}
						});
						httpServ.getHttpPlain(url, false, httpCallBack);
						dialog.dismiss();
					}
				});
		// 取消按钮
		builder.setPositiveButton("取 消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// Cancel only closes the dialog; nothing is sent.
						dialog.dismiss();
					}
				});
		// 创建自定义风格的Dialog
		CustomDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	// 一级适配器
	private class MainAdapter extends BaseAdapter {
		/**
		 * The same list object as the fragment's `datas`; getCount reads the field directly.
		 */
		private ArrayList<HashMap<String, Object>> datass;

		public MainAdapter(ArrayList<HashMap<String, Object>> datas) {
			this.datass = datas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolderMain holder;
			if (convertView == null) {
				holder = new ViewHolderMain();
				convertView = layoutInflater.inflate(
						R.layout.item_shoppingcart_level1, null);// 加载xml布局
				holder.shoppingcart_main_select = (ImageView) convertView.findViewById(R.id.shoppingcart_main_select);
				holder.shoppingcart_main_selectlayout = (LinearLayout) convertView.findViewById(R.id.shoppingcart_main_selectlayout);
				holder.shoppingcart_shopname = (LinearLayout) convertView.findViewById(R.id.shoppingcart_shopname);
				holder.shoppingcart_main_shopname = (TextView) convertView.findViewById(R.id.shoppingcart_main_shopname);
				holder.shoppingcart_lv2 = (ListView) convertView.findViewById(R.id.shoppingcart_lv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderMain) convertView.getTag();
			}
			// Rebinds the shop listeners on every call, so recycled rows act on the current
			// position.
			initMainListeners(holder, position);
			ArrayList<HashMap<String,String>> children = (ArrayList<HashMap<String, String>>) datass.get(position).get("children");
			// A new inner adapter on each bind, built from the shop's children and its map in
			// `selected`.
			adapter_minus = new MinusAdapter(holder, children,
					position);
			holder.shoppingcart_lv2.setAdapter(adapter_minus);
			// 动态设置二级listview的高度
			setListViewHeightBasedOnChildren(holder.shoppingcart_lv2, 1);
			// Shop name comes from the first goods object of that shop in the response.
			holder.shoppingcart_main_shopname.setText(datass.get(position).get("shopName").toString());
			// The shop checkbox reflects whether the shop index is in `select`.
			if (select.containsKey(position)) {
				holder.shoppingcart_main_select.setTag("1");
				holder.shoppingcart_main_select.setImageResource(R.drawable.shoppingcart_selected);
			} else {
				holder.shoppingcart_main_select.setTag("0");
				holder.shoppingcart_main_select.setImageResource(R.drawable.shoppingcart_unselected);
			}
			return convertView;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public int getCount() {
			return datas.size();
		}
	}

	// Caches a shop row's views. shoppingcart_lv2 is the inner list the handlers scan to read and
	// update goods rows.
	private static class ViewHolderMain {
		ImageView shoppingcart_main_select;
		LinearLayout shoppingcart_shopname;
		TextView shoppingcart_main_shopname;
		LinearLayout shoppingcart_main_selectlayout; // listView选择添加事件
		ListView shoppingcart_lv2;
	}

	// 二级viewholder
	private static class ViewHolderMinus {
		/**
		 * Caches a goods row's views. The number and subtotal texts are read back by the handlers
		 * as count and unit price.
		 */
		LinearLayout shoppingcart_minor_selectlayout;
		ImageView shoppingcart_minor_select;
		ImageView shoppingcart_minor_shopimg;
		ImageView shoppingcart_minor_shear;
		ImageView shoppingcart_minor_plus;
		TextView shoppingcart_minor_subtotal;
		TextView shoppingcart_minor_minus;
		TextView shoppingcart_minor_tradename;
		TextView shoppingcart_minor_tradedescription;
		TextView shoppingcart_minor_number;
		RelativeLayout shoppingcart_minor_deletelayout;
		RelativeLayout shoppingcart_minor_numberlayout;
		TextView shoppingcart_minor_deletenum;
		TextView shoppingcart_minor_delete;
	}

	// 根据所有子项的高度计算并设置listview的高度
	private static void setListViewHeightBasedOnChildren(ListView listView,int height) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (listAdapter != null) {
			// The start value is the extra pixels passed by the caller; MainAdapter passes 1.
			int totalHeight = height;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				// Each row is built fresh with a null convertView. For MinusAdapter this inflates
				// the row and attaches its listeners again.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			params.height = totalHeight+ listView.getDividerHeight() * (listAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the shared refresh flag. The cart is not fetched again here.
		if(Utils.cartNeedFresh) {
			Utils.cartNeedFresh = false;
		}
	}
}
