/*
 * Renders store maps with Object values under the keys name, score, evaluations, distance and
 * goodsList. Each bind resets the five stars and fills them from the score, writes the evaluation
 * count and the distance, and builds a new NearByGoodsListAdapter over the store's goods list for
 * the nested ListView. Values are cast to String, Double, Integer and ArrayList. Each map must
 * hold those types under those keys, and the numeric ones must be present, since they are unboxed.
 */
package com.galnovia.guyang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NearByStoreListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference; getCount and getView read it directly on each call.
	 */
	private ArrayList<HashMap<String, Object>> mDatas;

	// 构造函数
	@SuppressLint("NewApi")
	public NearByStoreListAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.mContext = context;
		this.mDatas = data;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Covers the unchecked cast of the goodsList value to a list of string maps.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = layoutInflater.inflate(R.layout.item_store_list, null);
			
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.seller_star_1 = (ImageView)convertView.findViewById(R.id.seller_star_1);
			holder.seller_star_2 = (ImageView)convertView.findViewById(R.id.seller_star_2);
			holder.seller_star_3 = (ImageView)convertView.findViewById(R.id.seller_star_3);
			holder.seller_star_4 = (ImageView)convertView.findViewById(R.id.seller_star_4);
			holder.seller_star_5 = (ImageView)convertView.findViewById(R.id.seller_star_5);
			holder.store_evaluation = (TextView) convertView.findViewById(R.id.store_evaluation);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.list_goods = (ListView) convertView.findViewById(R.id.list_goods);
			// Saves each star's drawable as the layout set it at inflation, before any bind
			// changes it, so that each bind can restore the stars first.
			holder.stars_off = new Drawable[]{ holder.seller_star_1.getDrawable(), holder.seller_star_2.getDrawable(),
					holder.seller_star_3.getDrawable(), holder.seller_star_4.getDrawable(), holder.seller_star_5.getDrawable() };
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, Object> store = mDatas.get(position);

		String store_name = (String)store.get("name");
		holder.store_name.setText(store_name);
					
		double score = (Double)store.get("score");
		// All five stars are restored before filling, so a recycled row does not keep stars set
		// for an earlier store.
		holder.seller_star_1.setImageDrawable(holder.stars_off[0]);
		holder.seller_star_2.setImageDrawable(holder.stars_off[1]);
		holder.seller_star_3.setImageDrawable(holder.stars_off[2]);
		holder.seller_star_4.setImageDrawable(holder.stars_off[3]);
		holder.seller_star_5.setImageDrawable(holder.stars_off[4]);
		// Stars are filled from star 5 downward, and the branches fill more stars the lower the
		// score. A score of 4.5 fills only star 5, 3.2 fills stars 4 and 5, and 0.5 fills all
		// five. A negative score matches no branch and leaves every star at its saved drawable.
		if( score >= 4.0 ){
			holder.seller_star_5.setImageResource(R.drawable.seller_star);
		}else if( score >= 3.0 ){
			holder.seller_star_5.setImageResource(R.drawable.seller_star);
			holder.seller_star_4.setImageResource(R.drawable.seller_star);
		}else if( score >= 2.0 ){
			holder.seller_star_5.setImageResource(R.drawable.seller_star);
			holder.seller_star_4.setImageResource(R.drawable.seller_star);
			holder.seller_star_3.setImageResource(R.drawable.seller_star);
		}else if( score >= 1.0 ){
			holder.seller_star_5.setImageResource(R.drawable.seller_star);
			holder.seller_star_4.setImageResource(R.drawable.seller_star);
			holder.seller_star_3.setImageResource(R.drawable.seller_star);
			holder.seller_star_2.setImageResource(R.drawable.seller_star);
		}else if( score >= 0.0 ){
			holder.seller_star_5.setImageResource(R.drawable.seller_star);
			holder.seller_star_4.setImageResource(R.drawable.seller_star);
			holder.seller_star_3.setImageResource(R.drawable.seller_star);
			holder.seller_star_2.setImageResource(R.drawable.seller_star);
			holder.seller_star_1.setImageResource(R.drawable.seller_star);
		}
		
		int evaluations = (Integer)store.get("evaluations");
		// The integer count is concatenated with a fixed suffix, for example 12 gives "12 人评价".
		holder.store_evaluation.setText(evaluations + " 人评价");
				
		double distance = (Double)store.get("distance");
		// The double is concatenated unformatted, so 1.5 shows "1.5km" and 2.0 shows "2.0km".
		holder.distance.setText(distance + "km");
		
        ArrayList<HashMap<String, String>> goodsList = (ArrayList<HashMap<String, String>>)store.get("goodsList");		
		// A new nested adapter is built on every bind, including for recycled rows, and it keeps
		// this store's goods list by reference.
		NearByGoodsListAdapter goodsListAdapter = new NearByGoodsListAdapter(mContext, goodsList);
		holder.list_goods.setAdapter(goodsListAdapter);
		
		return convertView;
	}
	
	/**
	 * Holds the row's views plus the saved initial star drawables, all created once per inflated
	 * row.
	 */
	private static class ViewHolder {
		TextView store_name;	//店名
		ImageView seller_star_1; 		//星级
		ImageView seller_star_2;
		ImageView seller_star_3;
		ImageView seller_star_4;
		ImageView seller_star_5;
		TextView store_evaluation; //多少人评价
		TextView distance;		// 距离
		ListView list_goods;		//商品列表
		Drawable[] stars_off;		//初始星级图片
	}
	
}
