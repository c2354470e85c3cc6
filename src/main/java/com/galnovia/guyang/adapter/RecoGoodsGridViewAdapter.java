/*
 * Binds a list of string maps to grid cells, each showing a loaded image, a name, a description, a
 * discounted price and a struck-through sale price. getView keeps a ViewHolder in each cell's tag,
 * so views are looked up only when a cell is first inflated. Every call then refills all five
 * views from the map at that position.
 */
package com.galnovia.guyang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class RecoGoodsGridViewAdapter extends ArrayAdapter<HashMap<String, String>> {

	private static class ViewHolder {
		TextView goods_originalPrice;
		TextView goods_presentPrice;
		TextView goods_name;
		TextView goods_content;
		ImageView goods_icon;
	}
 
	/**
	 * The resource id goes to ArrayAdapter, but getView inflates item_gridview itself, so this id
	 * does not choose the cell layout.
	 */
	public RecoGoodsGridViewAdapter(Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> data, GridView gridView) {
		super(context,textViewResourceId, data);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HashMap<String, String> goods = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gridview, null);
			holder = new ViewHolder();
			holder.goods_icon = (ImageView) convertView.findViewById(R.id.goods_icon);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_content = (TextView) convertView.findViewById(R.id.goods_content);
			holder.goods_presentPrice = (TextView) convertView.findViewById(R.id.goods_presentPrice);
			holder.goods_originalPrice = (TextView) convertView.findViewById(R.id.goods_originalPrice);
			// The strike-through flag is ORed into the existing paint flags once, at inflation;
			// the paint stays with the view, so recycled cells keep it.
			holder.goods_originalPrice.getPaint().setFlags(holder.goods_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String urlStr = goods.get("imgUrl");
		ImageUtils.imgLoader(urlStr, holder.goods_icon);
		holder.goods_name.setText(goods.get("name"));
		holder.goods_content.setText(goods.get("goodsDesc"));
		// A key missing from the map yields null, which the concatenation shows as ¥null.
		holder.goods_presentPrice.setText("¥"+goods.get("discountPrice"));
		holder.goods_originalPrice.setText("¥"+goods.get("salePrice"));
		return convertView;
	}
}
