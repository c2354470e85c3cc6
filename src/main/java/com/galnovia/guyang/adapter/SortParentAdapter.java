/*
 * Lists parent categories from object maps, each row with an icon, the type name and a right
 * arrow, and highlights the selected row. Position 0 is treated as the all-categories row: its
 * arrow is hidden and it gets the all icon. Other rows choose an icon by matching the row's code,
 * ignoring case, against a fixed set of codes, each with a highlighted and a plain variant.
 * setSelectItem decides which variant and colours a row gets.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortParentAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<HashMap<String, Object>> mList;
	private Context mContext=null;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;
	
	/**
	 * The list is kept, not copied, so later changes to it appear after a refresh.
	 */
	public SortParentAdapter(Context context,
			ArrayList<HashMap<String, Object>> arrayList) {
		this.mList = arrayList;
		this.layoutInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public int getCount() {
		return mList.size();
	}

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
			convertView = layoutInflater.inflate(R.layout.item_surrounding_parent, null);
			holder.surrounding_icon = (ImageView) convertView.findViewById(R.id.surrounding_icon);
			holder.surrounding_item = (TextView) convertView.findViewById(R.id.surrounding_item);
			holder.rightBtn=(ImageView)convertView.findViewById(R.id.surrounding_rightBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> typeList = mList.get(position);
		// The code value must be a String or the cast throws. A null code only matters past
		// position 0, where equalsIgnoreCase is called on it.
		String code=(String) typeList.get("code");
		holder.surrounding_item.setText(typeList.get("typeName").toString());
		// The arrow is made visible on every bind before the position 0 check, so a recycled view
		// that last showed row 0 gets its arrow back.
		holder.rightBtn.setVisibility(View.VISIBLE);
		if (position == selectItem) {
				
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.child_bg_hl));
			holder.surrounding_item.setTextColor(mContext.getResources().getColor(R.color.mainColor));
			if(position==0){
				holder.rightBtn.setVisibility(View.INVISIBLE);
				holder.surrounding_icon.setImageResource(R.drawable.nb_all_hl);
			}else if(code.equalsIgnoreCase("GT_142037990944933")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_shopping_hl);
			}else if(code.equalsIgnoreCase("GT_142016235641052")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_food_highlight);
			}else if(code.equalsIgnoreCase("GT_142016237772508")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_hotel_highlight);
			}else if(code.equalsIgnoreCase("GT_142016241749753")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_entertainment_hl);
			}else if(code.equalsIgnoreCase("GT_142016242515736")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_lifeservice_hl);
			}else if(code.equalsIgnoreCase("GT_142044139100643")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_nearby_trip_hl);
			}else if(code.equalsIgnoreCase("GT_142044143201811")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_beauty_hl);
			}
		} else {
			Utils.log("cjl_else", position+"");
			// Unselected rows here get a white background, whereas the child list uses its own
			// child_bg colour.
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.surrounding_item.setTextColor(mContext.getResources().getColor(R.color.maintextColor));
			if(position==0){
				holder.rightBtn.setVisibility(View.INVISIBLE);
				holder.surrounding_icon.setImageResource(R.drawable.nb_all);
			}else if(code.equalsIgnoreCase("GT_142037990944933")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_shopping);
			}else if(code.equalsIgnoreCase("GT_142016235641052")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_food);
			}else if(code.equalsIgnoreCase("GT_142016237772508")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_hotel);
			}else if(code.equalsIgnoreCase("GT_142016241749753")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_entertainment);
			}else if(code.equalsIgnoreCase("GT_142016242515736")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_lifeservice);
			}else if(code.equalsIgnoreCase("GT_142044139100643")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_nearby_trip);
			}else if(code.equalsIgnoreCase("GT_142044143201811")){
				holder.surrounding_icon.setImageResource(R.drawable.nb_beauty);
			}
		}

		return convertView;

	}

	/**
	 * Stores the index only; the highlight shows when the list next redraws.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	private static class ViewHolder {
		ImageView surrounding_icon;
		TextView surrounding_item;
		ImageView rightBtn;
	}
}
