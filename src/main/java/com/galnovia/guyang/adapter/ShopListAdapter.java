/*
 * Fills shop rows from string maps with an image loaded by URL, the name, a review count, the type
 * name, a formatted distance and a five-star rating. When a row is first inflated, getView keeps a
 * ViewHolder in the row's tag and saves the drawables the five star views start with. Every later
 * bind restores those drawables before applying the score. Rows are read by index straight from
 * the list passed in.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class ShopListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, String>> mDatas;
	public ShopListAdapter(Context context,ArrayList<HashMap<String, String>> data) {
		this.mDatas=data;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mDatas.size();
	}

	/**
	 * Returns the position itself, not the row's map; callers that want the data must index the
	 * list they passed in.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {	
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_shop_list, null);
			holder.shop_icon = (ImageView) convertView.findViewById(R.id.shop_icon);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.seller_star_1=(ImageView)convertView.findViewById(R.id.seller_star_1);
			holder.seller_star_2=(ImageView)convertView.findViewById(R.id.seller_star_2);
			holder.seller_star_3=(ImageView)convertView.findViewById(R.id.seller_star_3);
			holder.seller_star_4=(ImageView)convertView.findViewById(R.id.seller_star_4);
			holder.seller_star_5=(ImageView)convertView.findViewById(R.id.seller_star_5);
			// Snapshot of the layout's initial star drawables, taken before any star is changed;
			// the restore loop below relies on this order matching stars 1 to 5.
			holder.default_stars=new Drawable[]{holder.seller_star_1.getDrawable(),holder.seller_star_2.getDrawable(),
					holder.seller_star_3.getDrawable(),holder.seller_star_4.getDrawable(),holder.seller_star_5.getDrawable()};
			holder.shop_evaluation = (TextView) convertView.findViewById(R.id.shop_evaluation);
			holder.shop_sort = (TextView) convertView.findViewById(R.id.shop_sort);
			holder.shop_distance = (TextView) convertView.findViewById(R.id.shop_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> shop = mDatas.get(position);
		String urlStr = shop.get("imgUrl");
		// The icon's own tag holds the URL, separate from the row tag that holds the holder.
		holder.shop_icon.setTag(urlStr);
		ImageUtils.imgLoader(urlStr, holder.shop_icon);
		
		holder.shop_name.setText(shop.get("name"));
		holder.shop_evaluation.setText(shop.get("priceQuantity")+"人评价");
		holder.shop_sort.setText(shop.get("typeName"));
		// An absent or empty distance leaves the text blank, and a non-numeric one makes
		// Integer.valueOf throw. Under 1000 the value is shown in metres, e.g. 850 gives 850m.
		// Otherwise it is divided by 1000 and formatted to one decimal, e.g. 1530 gives 1.53,
		// shown as 1.5km.
		String distanceStr="";
		if(shop.get("distance")!=null&&shop.get("distance").length()!=0){
			int distance = Integer.valueOf(shop.get("distance"));
			if(distance<1000){
				distanceStr=String.valueOf(distance)+"m";
			}else{
				distanceStr=format(Double.valueOf(distance)/1000)+"km";
			}
		}
		holder.shop_distance.setText(distanceStr);
		// A missing or non-numeric mark makes Double.valueOf throw.
		double score = Double.valueOf(shop.get("mark"));
		ImageView[] stars={holder.seller_star_1,holder.seller_star_2,holder.seller_star_3,holder.seller_star_4,holder.seller_star_5};
		// Restoring all five defaults first keeps a recycled row from showing stars set for an
		// earlier shop.
		for(int i=0;i<stars.length;i++){
			stars[i].setImageDrawable(holder.default_stars[i]);
		}
		// A score of exactly 5.0 keeps all defaults. Otherwise the lower the band, the more stars,
		// counted back from the fifth, get the seller_star image. For example, 3.5 falls in the
		// >=3 band and replaces stars 5 and 4, 0.5 replaces all five, and a negative score
		// replaces none.
		if(score !=5.0d){
			if(score>=4){
				holder.seller_star_5.setImageResource(R.drawable.seller_star);
			}else if(score>=3){
				holder.seller_star_5.setImageResource(R.drawable.seller_star);
				holder.seller_star_4.setImageResource(R.drawable.seller_star);
			}else if(score>=2){
				holder.seller_star_5.setImageResource(R.drawable.seller_star);
				holder.seller_star_4.setImageResource(R.drawable.seller_star);
				holder.seller_star_3.setImageResource(R.drawable.seller_star);
			}else if(score>=1){
				holder.seller_star_5.setImageResource(R.drawable.seller_star);
				holder.seller_star_4.setImageResource(R.drawable.seller_star);
				holder.seller_star_3.setImageResource(R.drawable.seller_star);
				holder.seller_star_2.setImageResource(R.drawable.seller_star);
			}else if(score>=0){
				holder.seller_star_5.setImageResource(R.drawable.seller_star);
				holder.seller_star_4.setImageResource(R.drawable.seller_star);
				holder.seller_star_3.setImageResource(R.drawable.seller_star);
				holder.seller_star_2.setImageResource(R.drawable.seller_star);
				holder.seller_star_1.setImageResource(R.drawable.seller_star);
			}
		}
		return convertView;

	}
 
	private static class ViewHolder {
		ImageView shop_icon;
		TextView shop_name;
		ImageView seller_star_1;
		ImageView seller_star_2;
		ImageView seller_star_3;
		ImageView seller_star_4;
		ImageView seller_star_5;
		Drawable[] default_stars;
		TextView shop_evaluation;//评价人数
		TextView shop_sort;//商家类型
		TextView shop_distance;//距离
	}

	/**
	 * The pattern 0.0 always shows one fraction digit, so 2.0 prints as 2.0 rather than 2.
	 */
	private String format(Object score) {
		DecimalFormat nf=new DecimalFormat("0.0");
		return nf.format(score);
	}
}
