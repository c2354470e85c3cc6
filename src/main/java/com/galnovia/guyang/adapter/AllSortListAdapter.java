/*
 * Lists top-level categories, each row being either a headed category with an embedded grid of
 * children or a plain row for all categories. A row whose map has a non-empty "code" gets an icon
 * and heading picked from a fixed set of known codes. It also gets a fresh AllSortGridViewAdapter
 * over its "childrenList". A row without a code shows only tv_all, whose tap returns that row's
 * "code" value to AllSortActivity as RESULT_OK. Rows reuse views through a ViewHolder.
 */
package com.galnovia.guyang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.AllSortActivity;
import com.galnovia.guyang.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class AllSortListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Each map carries a String "code" and an ArrayList of child maps under "childrenList"; the
	 * list itself is read by getCount, so it must not be null.
	 */
	private ArrayList<HashMap<String, Object>> mDatas;

	public AllSortListAdapter(Context mContext, ArrayList<HashMap<String, Object>> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the row map; read mDatas directly for the data.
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
			convertView = layoutInflater.inflate(R.layout.item_sort_list, null);
			holder.sort_sub_title1 = (RelativeLayout) convertView.findViewById(R.id.sort_sub_title1);
			holder.icon = (ImageView) convertView.findViewById(R.id.sort_sub_img);
			holder.title = (TextView) convertView.findViewById(R.id.sort_sub_title);
			holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
			holder.grid_view = (MyGridView) convertView.findViewById(R.id.sub_sort_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, Object> sort = mDatas.get(position);
		String code = (String) sort.get("code");
		// Unchecked cast; the child list goes straight to the grid adapter, which treats null as
		// an empty grid.
		final ArrayList<HashMap<String, String>> childrenList = (ArrayList<HashMap<String, String>>) sort
				.get("childrenList");

		// All three visibilities are set in both branches because a recycled row may have been
		// bound as the other kind.
		if (code != null && code.length() > 0) {
			holder.sort_sub_title1.setVisibility(View.VISIBLE);
			holder.tv_all.setVisibility(View.GONE);
			holder.grid_view.setVisibility(View.VISIBLE);
			// A code outside this set keeps the icon and heading from the recycled view, or the
			// layout defaults on a fresh one.
			if (code.equalsIgnoreCase("GT_142037990944933")) {
				holder.icon.setImageResource(R.drawable.sort_shopping);
				holder.title.setText("购物");
			} else if (code.equalsIgnoreCase("GT_142016235641052")) {
				holder.icon.setImageResource(R.drawable.sort_foods);
				holder.title.setText("美食");
			} else if (code.equalsIgnoreCase("GT_142016237772508")) {
				holder.icon.setImageResource(R.drawable.sort_hotels);
				holder.title.setText("酒店");
			} else if (code.equalsIgnoreCase("GT_142016241749753")) {
				holder.icon.setImageResource(R.drawable.sort_entertainment);
				holder.title.setText("休闲娱乐");
			} else if (code.equalsIgnoreCase("GT_142016242515736")) {
				holder.icon.setImageResource(R.drawable.sort_life_service);
				holder.title.setText("生活服务");
			} else if (code.equalsIgnoreCase("GT_142044139100643")) {
				holder.icon.setImageResource(R.drawable.sort_trip);
				holder.title.setText("周边游");
			} else if (code.equalsIgnoreCase("GT_142044143201811")) {
				holder.icon.setImageResource(R.drawable.sort_beauty);
				holder.title.setText("丽人");
			}
			// A new grid adapter on each bind means a grid expanded past twelve cells collapses
			// again whenever its row is rebound.
			final AllSortGridViewAdapter gridViewAdapter = new AllSortGridViewAdapter(mContext, childrenList);
			holder.grid_view.setAdapter(gridViewAdapter);
		} else {
			holder.sort_sub_title1.setVisibility(View.GONE);
			holder.tv_all.setVisibility(View.VISIBLE);
			holder.grid_view.setVisibility(View.GONE);

			// Set only for code-less rows; headed rows may keep an older listener, but their
			// tv_all is hidden.
			holder.tv_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof AllSortActivity) {
						Intent returnData = new Intent();
						returnData.putExtra("code", sort.get("code").toString());
						((AllSortActivity) mContext).setResult(Activity.RESULT_OK, returnData);
						((AllSortActivity) mContext).finish();
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Static so holders keep no reference to the adapter instance.
	 */
	private static class ViewHolder {
		RelativeLayout sort_sub_title1;
		ImageView icon;
		TextView title, tv_all;
		MyGridView grid_view;
	}

}
