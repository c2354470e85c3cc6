/*
 * Lists child category names from string maps and highlights one selected row with its own
 * background and text colour. The host sets the index through setSelectItem, and each bind
 * compares it with the position to choose the colours.
 */
package com.galnovia.guyang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovia.guyang.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class SortChildrenListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, String>> mDatas;
	private Context mContext;
	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	private int selectItem = -1;

	@SuppressLint("NewApi")
	public SortChildrenListAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		this.mContext = context;
		this.mDatas = data;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mDatas.size();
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
			convertView = layoutInflater.inflate(R.layout.item_surrounding_chidren, null);
			holder.text_children = (TextView) convertView.findViewById(R.id.text_children);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> childrenList = mDatas.get(position);
		// A missing typeName throws here, since toString is called on the lookup result.
		holder.text_children.setText(childrenList.get("typeName").toString());
		// Both branches set the background and the text colour, so a recycled row never keeps the
		// highlight of the row it last showed.
		if (position == selectItem) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.child_bg_hl));
			holder.text_children.setTextColor(mContext.getResources()
					.getColor(R.color.mainColor));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.child_bg));
			holder.text_children.setTextColor(mContext.getResources()
					.getColor(R.color.maintextColor));
		}

		return convertView;

	}

	/**
	 * Only stores the index; rows show the change once the list redraws, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	private static class ViewHolder {
		TextView text_children;
	}

}
