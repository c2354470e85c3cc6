/*
 * Shows a goods detail screen: prices, note, goods photos and meal rows come from the launching
 * intent's extras, and a shop-detail request fills in the shop text, favorite icon and shop
 * photos. onCreate must read the extras before initViews, initListeners and initData, because
 * views format those values and adapters wrap those lists. onClick sends users who are not logged
 * in to a login screen before cart, add, buy or favorite actions. Add-to-cart and the favorite
 * toggle use plain-text requests whose replies update the cart count or the favorite icon.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsImageTextDetailActivity extends BaseActivity implements View.OnClickListener{

	//临时变量
	private GoodsImageTextDetailActivity instance = this;

	//控件
	private TextView tv_cart_number, tv_price, tv_discount_price, tv_goods_note_text, tv_shop_description, tv_discount_price2, tv_price2;
	private ListViewForScrollView lv_meal, lv_goods_photos, lv_shop_photos;
	private LinearLayout ll_back, ll_collection;
	private ImageView iv_collection;
	private TextView tv_add, tv_buy_now;
	private RelativeLayout rl_cart;

	//变量
	private ArrayList<String> goodsImgUrls, shopImgUrls;
	private MealAdapter adapter;
	private PhotoAdapter goodsPhotoAdapter, shopPhotoAdapter;
	private ArrayList<HashMap<String, String>> mealData;
	/**
	 * isFav's default is replaced by the extra in onCreate. goodsCategory "01" shows the
	 * add-to-cart button, and "02" hides the cart entry.
	 */
	private String goodsId, shopId, isFav = "N", goodsNote = "", goodsCategory;
	/**
	 * Bundle.getDouble yields 0.0 when a key is absent, so a missing price shows as a formatted
	 * zero rather than failing.
	 */
	private Double d_price, d_discountPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_text_detail);
		// Reads every value this screen displays from the launching intent; there is no other
		// source for them.
		Bundle bundle = getIntent().getExtras();
		goodsId = bundle.getString("goodsId");
		shopId = bundle.getString("shopId");
		isFav = bundle.getString("isFav");
		goodsCategory = bundle.getString("goodsCategory");
		d_price = bundle.getDouble("price");
		d_discountPrice = bundle.getDouble("discountPrice");
		goodsNote = bundle.getString("goodsNote");
		goodsImgUrls = bundle.getStringArrayList("goodsImgUrls");
		// Each map is one meal row: maps holding "name" are subheadings, and all others must hold
		// a comma-separated "content" string read by MealAdapter.
		mealData = (ArrayList<HashMap<String, String>>)bundle.getSerializable("meal");
		initViews();
		initListeners();
		initData();
	}

	private void initViews(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_cart = (RelativeLayout) findViewById(R.id.rl_cart);
		// Category "02" hides the cart entry, which also makes its click case unreachable.
		if("02".equals(goodsCategory)) {
			rl_cart.setVisibility(View.GONE);
		}
		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		lv_meal = (ListViewForScrollView) findViewById(R.id.lv_meal);
		lv_goods_photos = (ListViewForScrollView) findViewById(R.id.lv_goods_photos);
		lv_shop_photos = (ListViewForScrollView) findViewById(R.id.lv_shop_photos);
		tv_cart_number = (TextView) findViewById(R.id.tv_cart_number);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
		tv_goods_note_text = (TextView) findViewById(R.id.tv_goods_note_text);
		tv_shop_description = (TextView) findViewById(R.id.tv_shop_description);
		tv_discount_price2 = (TextView) findViewById(R.id.tv_discount_price2);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_price.setText("¥ " + MathUtils.f(d_price));
		tv_discount_price.setText("¥ " + MathUtils.f(d_discountPrice));
		tv_discount_price2.setText("¥ " + MathUtils.f(d_discountPrice));
		tv_price2.setText("¥ " + MathUtils.f(d_price));
		// ORs in the strike-through flag so existing paint flags are kept, crossing out the
		// original price beside the discount price.
		tv_price2.getPaint().setFlags(tv_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv_goods_note_text.setText(goodsNote);
		// Only switches to the filled icon; any other value leaves the layout's default icon.
		if("Y".equalsIgnoreCase(isFav)){
			iv_collection.setImageResource(R.drawable.collection_1);
		}

		tv_add = (TextView) findViewById(R.id.tv_add);
		if("01".equalsIgnoreCase(goodsCategory)){
			tv_add.setVisibility(View.VISIBLE);
		}else{
			tv_add.setVisibility(View.GONE);
		}
		tv_buy_now = (TextView) findViewById(R.id.tv_buy_now);
		// Buy-now stays visible only when user.userType is "01".
		if(! user.userType.equals("01"))tv_buy_now.setVisibility(View.GONE);
	}

	private void initListeners(){
		ll_back.setOnClickListener(this);
		rl_cart.setOnClickListener(this);
		ll_collection.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		tv_buy_now.setOnClickListener(this);

		adapter = new MealAdapter();
		lv_meal.setAdapter(adapter);
		lv_meal.setFocusable(true);
		// Only the goods photos adapter exists at this point; the shop photos adapter is created
		// in shopDetailResult once the response arrives.
		goodsPhotoAdapter = new PhotoAdapter(goodsImgUrls);
		lv_goods_photos.setAdapter(goodsPhotoAdapter);
		lv_goods_photos.setFocusable(false);
	}

	private void initData() {
		String url = UrlUtils.getInstance().shopDetail() + "&id=" + shopId;

		HttpServ httpServ = new HttpServ(instance);
		// Both a parse failure and a network error close the screen, so it never stays open
		// without shop details.
		httpServ.getHttp2(url, false, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject jObj = new JSONObject(response);
					shopDetailResult(jObj);
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(instance, "解析错误 0011");
					instance.finish();
				}
			}
			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
				T.showShort(instance, "网络错误 0010");
				instance.finish();
			}
		});
	}

	@SuppressLint("NewApi")
	private void shopDetailResult(JSONObject jObj) throws JSONException {
		// The server's flag can only turn the icon to filled; it never reverts an icon already set
		// from the extras.
		if (jObj.has("isFav")) {
			String isFav = jObj.getString("isFav");
			if("Y".equalsIgnoreCase(isFav)){
				iv_collection.setImageResource(R.drawable.collection_1);
			}
		}
		// optString gives "" for a missing name, but getString throws when shopDesc is missing,
		// which ends in the parse-error toast and finish in initData.
		tv_shop_description.setText(jObj.optString("name") + "\n" + jObj.getString("shopDesc"));

		//商铺图片
		try {
			shopImgUrls = new ArrayList<String>();
			// The slash is appended before the check, so an empty directory becomes exactly "/"
			// and no shop images are collected. Example: imgDir "a", imgName "b.jpg", imgs
			// ["c.jpg"] gives ["a/b.jpg", "a/c.jpg"].
			String imgDir = HttpResponse.getValue(jObj, "imgDir") + "/";
			String imgName = HttpResponse.getValue(jObj, "imgName");
			if(!"/".equals(imgDir)) {
				if(!"".equals(imgName)) {
					shopImgUrls.add(imgDir + imgName);
				}
				// Empty names in the array are skipped, so blank entries produce no rows.
				JSONArray jArray = HttpResponse.getValue(new JSONArray(), jObj, "imgs");
				for (int i = 0; i < jArray.length(); i++) {
					String imgName2 = jArray.getString(i);
					if(!"".equals(imgName2)) {
						shopImgUrls.add(imgDir + imgName2);
					}
				}
			}
		} catch (JSONException e) {
			// Image parsing errors are only logged; the list keeps whatever URLs were added before
			// the failure.
			e.printStackTrace();
		}
		// The adapter is attached even when the list is empty, which renders zero rows.
		shopPhotoAdapter = new PhotoAdapter(shopImgUrls);
		lv_shop_photos.setAdapter(shopPhotoAdapter);
		lv_shop_photos.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				instance.finish();
				break;
			case R.id.rl_cart:
				// Not logged in: open login and stop, leaving this screen in place.
				if(! User.isLogin){
					startActivity(new Intent(instance, LoginActivity.class));
					return;
				}
				// Opens MainActivity with extra "sign" = 4 and closes this screen.
				Intent it = new Intent(instance, MainActivity.class);
				Bundle b = new Bundle();
				b.putInt("sign", 4);
				it.putExtras(b);
				startActivity(it);
				instance.finish();
				break;
			case R.id.tv_add:
				if(! User.isLogin){
					startActivity(new Intent(instance, LoginActivity.class));
					return;
				}
				handleAddCart();
				break;
			case R.id.tv_buy_now:
				if(! User.isLogin) {
					(new StartAtyServ(instance)).goLogin("01");
					return;
				} else {
					// The order confirmation screen receives only the goods id and category; price
					// and meal data are not passed on.
					Intent it1 = new Intent(instance, ConfirmOrderActivity.class);
					Bundle b1 = new Bundle();
					b1.putString("id", goodsId);
					b1.putString("goodsCategory", goodsCategory);
					it1.putExtras(b1);
					startActivity(it1);
				}
				break;
			case R.id.ll_collection:
				if(! User.isLogin){
					startActivity(new Intent(instance, LoginActivity.class));
					return;
				}
				handleCollection();
				break;
			default:
				break;
		}
	}

	/**加入购物车*/
	private void handleAddCart(){
		// Sends one unit of this goods item (num=1). Failures are ignored. A reply of "OK" in any
		// case shows success and displays Utils.cartNumber, which this class never changes itself.
		HttpServ httpServ = new HttpServ(instance);
		HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String response) {
			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				if("OK".equalsIgnoreCase(response)){
					Toast.makeText(instance, "成功", Toast.LENGTH_LONG).show();
					tv_cart_number.setText(String.valueOf(Utils.cartNumber));
				}else{
					Toast.makeText(instance, "失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		String url = UrlUtils.getInstance().addBankGoodsClient() + "&id=" + goodsId + "&num=1";
		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	/**收藏或取消收藏*/
	private void handleCollection(){
		// The server toggles the favorite state. Its JSON reply says which state now applies
		// through isFav and msg.
		String url = UrlUtils.getInstance().favoriteManage() + "?favorId=" + goodsId + "&favorType=01";

		HttpServ httpServ = new HttpServ(instance);
		HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String response) {
			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				try {
					JSONObject jObj = new JSONObject(response);
					// getString throws when either key is missing, which lands in the catch below
					// with no icon change.
					String favorite = jObj.getString("isFav");
					String msg1 = jObj.getString("msg");
					if(msg1 != null){
						Toast.makeText(instance, msg1, Toast.LENGTH_LONG).show();
					}
					// isFav "1" shows the filled icon. Otherwise only the exact cancel message
					// restores the empty icon, and any other message leaves the icon unchanged.
					if("1".equalsIgnoreCase(favorite)){
						iv_collection.setImageResource(R.drawable.collection_1);
					}else if("取消收藏".equalsIgnoreCase(msg1)){
						iv_collection.setImageResource(R.drawable.collection);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					T.testShow(instance, e.toString());
				}
			}
		});
		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	/**
	 * 产品配置
	 */
	private static class ViewHolder {
		/**
		 * Holds views for both row kinds; getView toggles which layout is visible.
		 */
		TextView tv_meal_subhead;
		TextView tv_content;
		TextView tv_price;
		TextView tv_format;
		TextView tv_subtotal;
		LinearLayout layout_subhead;
		LinearLayout layout_content;
	}

	/**
	 * Binds mealData rows; getItem returns the position rather than the map.
	 */
	private class MealAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mealData != null ? mealData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, String> map = mealData.get(position);
			ViewHolder holder;
			// A row is a subheading exactly when its map has a "name" key.
			boolean isSub = map.containsKey("name");
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(instance).inflate(R.layout.item_meal_content, null);
				holder.tv_meal_subhead = (TextView) convertView.findViewById(R.id.tv_meal_subhead);
				holder.layout_subhead = (LinearLayout) convertView.findViewById(R.id.layout_subhead);
				holder.layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_format = (TextView) convertView.findViewById(R.id.tv_format);
				holder.tv_subtotal = (TextView) convertView.findViewById(R.id.tv_subtotal);
				// Visibility is set at inflation and again at binding, because a recycled view may
				// have last shown the other row kind.
				if(isSub) {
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
			if (isSub) {
				holder.tv_meal_subhead.setText(map.get("name"));
				holder.layout_content.setVisibility(View.GONE);
				holder.layout_subhead.setVisibility(View.VISIBLE);
			} else {
				String content = map.get("content");
				// content must split into at least four comma fields: text, price, format and
				// subtotal. Example: "Rice,5,1 bowl,5" fills the four columns in that order.
				String[] arr = content.split(",");
				holder.tv_content.setText(arr[0]);
				holder.tv_price.setText(arr[1]);
				holder.tv_format.setText(arr[2]);
				holder.tv_subtotal.setText(arr[3]);
				holder.layout_content.setVisibility(View.VISIBLE);
				holder.layout_subhead.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * 图片
	 */
	private static class PhotoViewHolder {
		ImageView iv_photo;
	}

	@SuppressLint("NewApi")
	private class PhotoAdapter extends BaseAdapter{
		/**
		 * Holds the caller's list reference; a null list yields zero rows.
		 */
		private ArrayList<String> imgUrls;
		
		public PhotoAdapter(ArrayList<String> imgUrls){
			this.imgUrls = imgUrls;
		}

		@Override
		public int getCount() {
			return imgUrls != null ? imgUrls.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoViewHolder holder;
			if (convertView == null) {
				holder = new PhotoViewHolder();
				convertView = LayoutInflater.from(instance).inflate(R.layout.item_image_text_photo, null);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				// The image height is fixed at inflation to 0.75 of the screen width, e.g. 1080 px
				// wide gives 810 px, and recycled views keep it.
				holder.iv_photo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Utils.getScreenWidth(instance) * 0.75)));
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			String url = imgUrls.get(position);
			// Tags the ImageView with its URL before handing the load to ImageUtils.imgLoader.
			holder.iv_photo.setTag(url);
			ImageUtils.imgLoader(url, holder.iv_photo);
			return convertView;
		}

	}
}
