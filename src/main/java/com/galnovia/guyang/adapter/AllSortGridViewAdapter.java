/*
 * Fills a grid of sub-category cells for one category row of the sort list. When more than twelve
 * entries arrive, only the first twelve show, and cell eleven becomes an arrow that swaps in the
 * full list and redraws. Tapping a title inside AllSortActivity returns that entry's "code" as
 * RESULT_OK and finishes the activity. Each entry is a map read by the keys typeName,
 * typeNameReal, parentCode and code.
 */
package com.galnovia.guyang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.AllSortActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AllSortGridViewAdapter extends BaseAdapter {

	private Context mContext;
    /**
     * Entries currently shown: a copied twelve-item prefix while collapsed, or the very same
     * object as mListTrue once expanded or when no trimming was needed.
     */
    private ArrayList<HashMap<String, String>> mList = null;
    /**
     * Full list as passed in, kept so the arrow can expand to it.
     */
    private ArrayList<HashMap<String, String>> mListTrue = null;
    
    public AllSortGridViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		mContext = context;
		mListTrue = list;
		// With 13 entries, indices 0 to 11 are copied and index 12 waits for expansion; with 12 or
		// fewer, or null, both fields share the same reference.
		if(list!=null && list.size()>12){
			mList = new ArrayList<HashMap<String,String>>();
			for(int i=0;i<12;i++)
				mList.add(list.get(i));
		}else{
			mList = mListTrue;
		}
	}
	
	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mList == null) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_gridview, null, false);
			holder.sub_sort_title = (TextView) convertView.findViewById(R.id.item_sort_gridview_text);
            holder.sort_downward_arrow_layout = (LinearLayout) convertView.findViewById(R.id.sort_downward_arrow_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mList != null) {
			final HashMap<String, String> hashMap = mList.get(position);
			if (holder.sub_sort_title != null) {
				// The reference test detects the collapsed state, e.g. with 20 entries cell 11
				// shows the arrow, but after expansion both fields share one list and cell 11
				// shows its title like the rest.
				if(position==11 && mListTrue.size()>12 && mList!=mListTrue) {
					holder.sub_sort_title.setVisibility(View.GONE);
					holder.sort_downward_arrow_layout.setVisibility(View.VISIBLE);
				} else {
					holder.sub_sort_title.setVisibility(View.VISIBLE);
					holder.sort_downward_arrow_layout.setVisibility(View.GONE);
				}
				
				// Text is set even when the title is hidden, so a recycled cell already holds
				// correct text when it becomes visible again.
				holder.sub_sort_title.setText(hashMap.get("typeName").toString());
				holder.sub_sort_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						Intent intent = new Intent();
						b.putInt("sortEnum", 100);
						b.putInt("childrenIndex",position);
						if(position==0) {
							b.putString("title", hashMap.get("typeNameReal").toString());
							b.putString("sortCode", hashMap.get("parentCode").toString());
						} else {
							b.putString("title", hashMap.get("typeName").toString());
							b.putString("parentSortCode", hashMap.get("parentCode").toString());
							b.putString("sortCode", hashMap.get("code").toString());
						}
						// Outside AllSortActivity the tap returns nothing to any caller; inside
						// it, every position, including 0, sends back its own "code" value.
						if(mContext instanceof AllSortActivity){
							// 返回选中的分类码
							Intent returnData = new Intent();
						    returnData.putExtra("code", hashMap.get("code").toString());
						    ((AllSortActivity) mContext).setResult(Activity.RESULT_OK, returnData);
						    ((AllSortActivity) mContext).finish();
						}
					}
				});
				holder.sort_downward_arrow_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Once expanded, notifyDataSetChanged makes getCount return the full size
						// and rebinds every cell with titles visible.
						if(position==11 && mListTrue.size()>12) {
							mList = mListTrue;
							notifyDataSetChanged();
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Caches the two child views on each recycled cell so getView skips findViewById on reuse.
	 */
	private class ViewHolder {
		TextView sub_sort_title;
        LinearLayout sort_downward_arrow_layout;
	}
}
