/*
 * Shows hot-search entries as a grid of text cells. Tapping a cell reads that entry's "type". For
 * "goods" it opens the goods detail page with the entry's id; for anything else it hands the
 * entry's code to StartAtyServ to open a shop page.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.GoodsDetailActivity;
import com.galnovia.guyang.serv.action.StartAtyServ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotSearchGridViewAdapter extends BaseAdapter {

	private class ViewHolder {
		TextView item_hot_search_text;
	}

	private Context mContext;
	/**
	 * Each map must supply "name" for display, "type" for routing, and "id" or "code" depending on
	 * the type.
	 */
	private ArrayList<Map<String, String>> mList = null;

	public HotSearchGridViewAdapter(Context mContext,
			ArrayList<Map<String, String>> list) {
		super();
		this.mContext = mContext;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_search_gridview, null, false);
			holder.item_hot_search_text = (TextView) convertView.findViewById(R.id.item_hot_search_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast requires every element to be a HashMap, even though the list is declared with
		// Map.
		HashMap<String, String> hot = (HashMap<String, String>) mList.get(position);
		holder.item_hot_search_text.setText(hot.get("name"));
		holder.item_hot_search_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comparison ignores case, and a null type falls through to the shop branch.
				// The entry is read at tap time, so it reflects what the list holds then.
				if("goods".equalsIgnoreCase(mList.get(position).get("type"))){
					String id = mList.get(position).get("id");
					Intent it = new Intent(mContext, GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goodsId", id);
					it.putExtras(bundle);
					// Started without a result, so nothing is reported back to the caller.
					mContext.startActivity(it); 
				}else{
					String code = mList.get(position).get("code");
					new StartAtyServ(mContext).goShopDetail(code);
				}
			}
		});
		return convertView;
	}


}
