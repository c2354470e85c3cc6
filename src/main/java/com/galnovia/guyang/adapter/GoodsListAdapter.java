/*
 * Renders goods search results, where each row is a map of string fields. Every bind fills the
 * image, name, two-line description and sold count. It then picks between a discounted price with
 * a struck-through original and a single sale price. Last, it turns an optional distance in metres
 * into "m" or one-decimal "km" text.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.ImageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class GoodsListAdapter extends BaseAdapter
{
	private static class ViewHolder {
		ImageView goods_icon;
		TextView goods_name;
		TextView goods_sold;
		TextView goods_content;
		TextView goods_presentPrice;
		TextView goods_originalPrice;
		TextView tv_distance;
	}
	
	private LayoutInflater layoutInflater; // 布局填充器
	/**
	 * Each map is read by the keys imgUrl, name, goodsDesc, tradeCount, isDiscountNow,
	 * discountPrice, salePrice and distance.
	 */
	private ArrayList<HashMap<String,String>> mDatas;
	
	public GoodsListAdapter(Context context, ArrayList<HashMap<String,String>> data) {
		this.mDatas = data;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return mDatas != null ? mDatas.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the row's map.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_goods_list, null);
			holder.goods_icon = (ImageView) convertView.findViewById(R.id.goods_icon);

			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_content = (TextView) convertView.findViewById(R.id.goods_content);
			holder.goods_presentPrice = (TextView) convertView.findViewById(R.id.goods_presentPrice);
			holder.goods_originalPrice = (TextView) convertView.findViewById(R.id.goods_originalPrice);
			// Strike-through is first set when the row is inflated and set again in the discount
			// branch on each bind.
			holder.goods_originalPrice.getPaint().setFlags(holder.goods_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.goods_sold = (TextView) convertView.findViewById(R.id.goods_sold);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> goods = mDatas.get(position);
		String urlStr = goods.get("imgUrl");
		holder.goods_icon.setTag(urlStr);
		ImageUtils.imgLoader(urlStr, holder.goods_icon);
		
		String isDiscountNow = goods.get("isDiscountNow");
		holder.goods_name.setText(goods.get("name"));
		holder.goods_content.setMaxLines(2);
		holder.goods_content.setText(goods.get("goodsDesc"));	
		holder.goods_presentPrice.setVisibility(View.VISIBLE);
		
		holder.goods_sold.setVisibility(View.VISIBLE);
		holder.goods_sold.setText("已售：" + goods.get("tradeCount")); 
		
		// Only "true", in any case, counts as discounted; null or any other value shows salePrice
		// alone. INVISIBLE keeps the original-price slot's space, so row layout does not shift
		// between the two cases.
		if("true".equalsIgnoreCase(isDiscountNow)){
			holder.goods_presentPrice.setText("¥" + goods.get("discountPrice"));
			holder.goods_originalPrice.setText("¥" + goods.get("salePrice"));
			holder.goods_originalPrice.setVisibility(View.VISIBLE);
			holder.goods_originalPrice.getPaint().setFlags(holder.goods_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			holder.goods_presentPrice.setText("¥" + goods.get("salePrice"));
			holder.goods_originalPrice.setVisibility(View.INVISIBLE);
		}
		
		String distanceStr;//876m
		// A missing or empty distance leaves the label blank.
		if(goods.get("distance") == null || goods.get("distance").length() == 0){
			distanceStr = "";
		}else{
			// The value must be a decimal integer, or Integer.valueOf throws; for example 876
			// becomes "876m".
			int distance = Integer.valueOf(goods.get("distance"));
			if (distance < 1000) {
				distanceStr = String.valueOf(distance) + "m";
			}else {
				//保留一位小数点
				distanceStr = format(distance/Double.valueOf(1000)) + "km";
			}
		}
		holder.tv_distance.setText(distanceStr);
		return convertView;
	}
	
	
	// 保留一位小数点
	private String format(Object obj) {
		// The pattern "0.0" keeps one decimal with DecimalFormat's default half-even rounding, so
		// 1234 m gives 1.234 and shows "1.2km".
		DecimalFormat nf = new DecimalFormat("0.0");
		return nf.format(obj);
	}
}
