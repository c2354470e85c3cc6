/*
 * Renders goods maps as rows of a nested list inside a store row. Each row has a goods panel and a
 * "more" panel, and the row's position decides which one shows. Whether discountPrice is filled
 * decides if the present price, original price and sold count appear. Tapping the goods panel
 * starts GoodsDetailActivity with the goods id under the key goodsId.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.GoodsDetailActivity;
import com.galnovia.guyang.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NearByGoodsListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Each map is read by the keys imgUrl, name, goodsDesc, discountPrice, salePrice, tradeCount
	 * and id.
	 */
	private ArrayList<HashMap<String, String>> mDatas;
	
	// 构造函数
	public NearByGoodsListAdapter(Context context,ArrayList<HashMap<String, String>> data) {
		this.mContext = context;
		this.mDatas = data;
		layoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// The count includes every entry, even those that the position rule below renders with
		// both panels hidden.
		return mDatas.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the goods map.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_nearby_list_goods, null);
			holder.list_goods_item = (LinearLayout)convertView.findViewById(R.id.list_goods_item);
			holder.goods_icon = (ImageView)convertView.findViewById(R.id.goods_icon);
			holder.goods_name = (TextView)convertView.findViewById(R.id.goods_name);
			holder.goods_content = (TextView)convertView.findViewById(R.id.goods_content);
			holder.goods_presentPrice = (TextView)convertView.findViewById(R.id.goods_presentPrice);
			holder.goods_originalPrice = (TextView)convertView.findViewById(R.id.goods_originalPrice);
			// ORing with the current flags keeps the paint's other flags. It runs only at
			// inflation, and the flag stays on the TextView's paint when the row is recycled.
			holder.goods_originalPrice.getPaint().setFlags(holder.goods_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			holder.goods_sold = (TextView)convertView.findViewById(R.id.goods_sold);
			holder.list_goods_more = (LinearLayout)convertView.findViewById(R.id.list_goods_more);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> goods = mDatas.get(position);
		
		// icon 从网络加载
		String urlStr = goods.get("imgUrl");
		// The icon is tagged with the current row's URL before the loader is called, so a recycled
		// icon carries the URL of the goods it now shows.
		holder.goods_icon.setTag(urlStr);
		ImageUtils.imgLoader(urlStr, holder.goods_icon);
		
		holder.goods_name.setText(goods.get("name"));
		
		// "".equals(null) is false, so a null discountPrice passes the first test without throwing
		// and is then rejected by the null check. A filled price shows all three price views and
		// limits the description to 2 lines. Otherwise those views are hidden and the description
		// may use 4 lines. Both branches reset every value, because rows are recycled.
		if( !"".equals(goods.get("discountPrice")) && goods.get("discountPrice") != null ){
			holder.goods_content.setMaxLines(2);
			holder.goods_content.setText(goods.get("goodsDesc"));
			holder.goods_presentPrice.setVisibility(View.VISIBLE); 
			holder.goods_originalPrice.setVisibility(View.VISIBLE);
			holder.goods_sold.setVisibility(View.VISIBLE);
			
			// Prices and the sold count are shown as the map's strings with a fixed prefix,
			// without any number formatting.
			holder.goods_presentPrice.setText("¥"+goods.get("discountPrice"));	//现价
			holder.goods_originalPrice.setText("¥"+goods.get("salePrice"));	//原价
			holder.goods_sold.setText("已售："+goods.get("tradeCount")); 		//已售
		}else{
			holder.goods_content.setMaxLines(4);
			holder.goods_content.setText(goods.get("goodsDesc"));
			holder.goods_presentPrice.setVisibility(View.GONE); 
			holder.goods_originalPrice.setVisibility(View.GONE);
			holder.goods_sold.setVisibility(View.GONE);
		}
		
		// Position 2 hides the goods row and shows the "more" row. Any later position hides the
		// goods row, so at most two goods plus the "more" entry appear. Positions 0 and 1 show the
		// goods row and hide the "more" row.
		if( position == 2 ){
			holder.list_goods_item.setVisibility(View.GONE);
			holder.list_goods_more.setVisibility(View.VISIBLE);
		}
		else if( position > 2  ){
			holder.list_goods_item.setVisibility(View.GONE);
			holder.list_goods_more.setVisibility(View.GONE);
		}
		else{
			holder.list_goods_item.setVisibility(View.VISIBLE);
			holder.list_goods_more.setVisibility(View.GONE);
		}
		
		// A new listener replaces the old one on each bind. It captures the final position and
		// reads the id from mDatas only when clicked, so it uses whatever entry is at that index
		// at that time.
		holder.list_goods_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String id = mDatas.get(position).get("id");
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
		  		Bundle bundle = new Bundle();
		  		bundle.putString("goodsId", id);
		  		intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's views so that lookups and the strike-through setup happen once per inflated
	 * row.
	 */
	private static class ViewHolder {
		
		LinearLayout list_goods_item;
		ImageView goods_icon;		// 商品图片
		TextView goods_name; 		// 商品名
		TextView goods_content;		// 商品介绍
		TextView goods_presentPrice;// 现价
		TextView goods_originalPrice; //源价格
		TextView goods_sold;		//已售
		LinearLayout list_goods_more;
	}
	
}
