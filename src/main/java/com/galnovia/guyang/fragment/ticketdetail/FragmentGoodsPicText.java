/*
 * Shows a goods item's summary, notes and package contents, and gathers what the image-text detail
 * screen needs. Once the view is built, the host delivers a Bundle through onReceiveValue. That
 * triggers an HTTP request whose JSON response fills the text views, the image URL list and the
 * flat meal row list shown by MealAdapter. Fields written while parsing are read later by the
 * click listener, which packs them into the Intent for GoodsImageTextDetailActivity.
 * onReceiveValue must come after onCreateView, because parsing writes into views created in
 * initView.
 */
package com.galnovia.guyang.fragment.ticketdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.GoodsImageTextDetailActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGoodsPicText extends Fragment implements
		ValueCallback<Bundle> {

	private Context mContext;
	private String goodsId, shopId;
	private String isFav;
	private String goodsCategory;
	private String goodsNote;
	/**
	 * Flat row list that mixes heading rows, keyed "name", with content rows, keyed "content". The
	 * adapter renders it, and the click handler passes it on as "meal".
	 */
	private ArrayList<Map<String, String>> mealData;

	/**
	 * Full image URLs, each built as directory plus "/" plus file name. The list is cleared on
	 * every successful goods response.
	 */
	private ArrayList<String> goodsImgUrls = new ArrayList<>();

	// 原价 门市价
	private double d_price;
	// 实际价格
	private double d_true_price;

	private TextView tv_meal_name;
	// 门市
	private TextView price;
	// 实际
	private TextView true_price;
	// 菜品
	private ListViewForScrollView lv_meal;
	// 商品须知
	private TextView goods_note_text;
	// 图文详情
	private LinearLayout image_text_detail;
	private MealAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();

		// The layout is inflated with a null parent, so no root layout params are applied.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_goods_pictext, null);

		initView(view);
		addEvent();
		return view;
	}

	private void initView(View v) {
		tv_meal_name = (TextView) v.findViewById(R.id.tv_meal_name);
		price = (TextView) v.findViewById(R.id.price);
		true_price = (TextView) v.findViewById(R.id.true_price);
		lv_meal = (ListViewForScrollView) v.findViewById(R.id.lv_meal);
		goods_note_text = (TextView) v.findViewById(R.id.goods_note_text);
		image_text_detail = (LinearLayout) v.findViewById(R.id.image_text_detail);

		mealData = new ArrayList<Map<String, String>>();
		adapter = new MealAdapter();
		lv_meal.setAdapter(adapter);
	}

	/**
	 * Reads "goodsId" from the delivered Bundle, then starts the detail request that uses it.
	 */
	private void initData(Bundle b) {
		goodsId = b.getString("goodsId");

		getGoodsDetails();
	}

	/**
	 * 获取商品详情
	 */
	private void getGoodsDetails() {
		String url = UrlUtils.getInstance().goodsDetail() + "&goodsId="
				+ goodsId;
		@SuppressWarnings("deprecation")
		HttpServ httpServ = new HttpServ(getActivity());
		// A JSONException thrown while parsing is logged and shown as a short toast. Network
		// errors go to the base class handling.
		httpServ.getHttp2(url, false, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				try {
					handleDatas(response);
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(mContext, "数据获取异常");
				}
			}
			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
			}
			
		});
	}

	/**
	 * If the response has no "goods" object, the server "msg" is toasted and the detail area is
	 * made unclickable. Nothing else is filled in that case.
	 */
	private void handleDatas(String result) throws JSONException {
		JSONObject jObj = new JSONObject(result);
		String msg = jObj.optString("msg");

		JSONObject goods = jObj.optJSONObject("goods");
		if (goods == null) {
			T.showShort(mContext, msg);
			image_text_detail.setClickable(false);
		} else {
			JSONObject goodsPackage = jObj.optJSONObject("goodsPackage");

			// isFav is only overwritten when the key is present, so it can stay null.
			if (jObj.has("isFav")) {
				isFav = jObj.getString("isFav");
			}

			String category = goods.getString("goodsCategory");
			this.goodsCategory = category;

			shopId = goods.getString("shopId");
			tv_meal_name.setText(goods.getString("name"));
			// Both prices arrive as strings and are parsed to doubles. They are kept for the
			// Intent and displayed with a "¥ " prefix.
			d_price = Double.valueOf(goods.getString("salePrice"));
			d_true_price = Double.valueOf(goods.getString("discountPrice"));
			true_price.setText("¥ "
					+ MathUtils.f(d_true_price));
			price.setText("¥ " + MathUtils.f(d_price));
			goodsImgUrls.clear();
			
			
			try {
				
				// "/" is appended before the empty check, so a dir of exactly "/" means the
				// directory value was empty. For example, dir "img/g" and name "a.jpg" give
				// "img/g/a.jpg". The main image goes first, then each non-empty entry of "imgs".
				String imgDir = HttpResponse.getValue(goods, "imgDir") + "/";
				String imgName = HttpResponse.getValue(goods, "imgName");
				

				if (!("/".equals(imgDir))) {
					if (!"".equals(imgName)) {
						goodsImgUrls.add(imgDir+imgName);
					}
					JSONArray jArray =  new JSONArray();
					jArray =  HttpResponse.getValue(jArray, goods, "imgs");
					for (int i = 0; i <jArray.length(); i++) {
						String imgName2 = jArray.getString(i);
						
						if (!"".equals(imgName2)) {
							goodsImgUrls.add(imgDir+imgName2);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			// Joins the notes, each prefixed with "・ " and separated by newlines, with no trailing
			// newline: ["A","B"] gives "・ A\n・ B". An empty array hides the view and leaves
			// goodsNote unset.
			JSONArray arrayNote = goods.getJSONArray("goodsNoteTo");
			if (arrayNote != null && arrayNote.length() != 0) {

				String note = "";
				for (int i = 0; i < arrayNote.length(); i++) {
					if (i + 1 == arrayNote.length()) {
						note += "・ " + arrayNote.getString(i);
					} else {
						note += "・ " + arrayNote.getString(i) + '\n';
					}
				}

				goods_note_text.setText(note);
				goodsNote = note;
			}else{
				goods_note_text.setVisibility(View.GONE);
			}

			// Without a "goodsPackage" an empty array is passed, so handleMeal just clears the
			// list and refreshes.
			JSONArray items = goodsPackage != null ? goodsPackage.getJSONArray("items") : new JSONArray();
			// 处理套餐
			handleMeal(items);
		}

	}

	/**
	 * For each package item, adds a heading row when its name is non-empty, then one content row
	 * per entry in "contents". Each content row is a single string of four comma-joined parts:
	 * name, price, spec and count. getView later splits it back apart on ",".
	 */
	private void handleMeal(JSONArray items) throws JSONException {
		mealData.clear();
		for (int i = 0; i < items.length(); i++) {
			JSONObject obj = items.optJSONObject(i);
			JSONArray contents = obj.getJSONArray("contents");

			String name = obj.getString("name");

			if (name != null && name.length() > 0) {
				HashMap<String, String> object = new HashMap<String, String>();
				object.put("name", name);
				mealData.add(object);
			}

			for (int j = 0; j < contents.length(); j++) {
				HashMap<String, String> object = new HashMap<String, String>();

				JSONObject oj = contents.optJSONObject(j);

				String content = oj.getString("name") + ", ¥"
						+ MathUtils.f(oj.getString("price"))
						+ "," + oj.getString("spec") + ", ¥"

						+ MathUtils.f(oj.getString("count"));

				object.put("content", content);
				mealData.add(object);
			}
		}

		// Tells the ListView to rebuild its rows from the refilled mealData.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击图文详情时打开详情页
	 */
	private void addEvent() {
		// The listener reads the fields when the click happens, so it sends whatever the last
		// response stored. If it fires before any response, those values are still null or 0.
		image_text_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(mContext,
						GoodsImageTextDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("goodsId", goodsId);
				bundle.putString("shopId", shopId);
				bundle.putString("isFav", isFav);
				bundle.putString("goodsCategory", goodsCategory);
				bundle.putDouble("price", d_price);
				bundle.putDouble("discountPrice", d_true_price);
				bundle.putString("goodsNote", goodsNote);
				// ArrayList of HashMap<String, String> is Serializable, so the whole row list fits
				// in the Bundle.
				bundle.putSerializable("meal", mealData);
				bundle.putStringArrayList("goodsImgUrls", goodsImgUrls);
				it.putExtras(bundle);

				startActivity(it);
			}
		});
	}

	/**
	 * Entry point for the host: receives the Bundle carrying "goodsId".
	 */
	@Override
	public void onReceiveValue(Bundle b) {
		initData(b);
	}

	/**
	 * Caches row subviews so a recycled convertView skips repeated findViewById calls.
	 */
	private static class ViewHolder {

		TextView tv_meal_subhead;
		LinearLayout layout_subhead;

		LinearLayout layout_content;
		TextView tv_content;
		TextView tv_price;
		TextView tv_format;
		TextView tv_subtotal;
	}

	private class MealAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public MealAdapter() {
			layoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			if (mealData != null) {
				return mealData.size();
			}

			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map. Callers must read mealData directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Map<String, String> item = mealData.get(position);

			// The presence of the "name" key decides whether this row is a heading or a content
			// line.
			boolean hasName = item.containsKey("name");

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = layoutInflater.inflate(
						R.layout.item_meal_content, null);

				holder.tv_meal_subhead = (TextView) convertView
						.findViewById(R.id.tv_meal_subhead);
				holder.layout_subhead = (LinearLayout) convertView
						.findViewById(R.id.layout_subhead);

				holder.layout_content = (LinearLayout) convertView
						.findViewById(R.id.layout_content);

				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_format = (TextView) convertView
						.findViewById(R.id.tv_format);
				holder.tv_subtotal = (TextView) convertView
						.findViewById(R.id.tv_subtotal);

				if (hasName) {
					holder.layout_content.setVisibility(View.GONE);
					holder.layout_subhead.setVisibility(View.VISIBLE);
				} else {
					holder.layout_content.setVisibility(View.VISIBLE);
					holder.layout_subhead.setVisibility(View.GONE);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Visibility is set again on every bind, not only at creation. A recycled view may
			// last have shown the other row kind.
			if (hasName) {
				holder.tv_meal_subhead.setText(item.get("name"));

				holder.layout_content.setVisibility(View.GONE);
				holder.layout_subhead.setVisibility(View.VISIBLE);
			} else {
				// Splitting yields exactly the four parts built in handleMeal, in order name,
				// price, spec, count. The spaces written after the commas are kept, so the price
				// part reads like " ¥…".
				String[] s = item.get("content").split(",");

				holder.tv_content.setText(s[0]);
				holder.tv_price.setText(s[1]);
				holder.tv_format.setText(s[2]);
				holder.tv_subtotal.setText(s[3]);

				holder.layout_content.setVisibility(View.VISIBLE);
				holder.layout_subhead.setVisibility(View.GONE);
			}

			return convertView;
		}

	}
}
