/*
 * Binds a city list that is already sorted by initial letter and shows a letter header above the
 * first city of each letter. The constructor also maps each index letter to that first position,
 * which callers can read through getSelector to scroll there.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.utils.CityListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按拼音首字母排序的城市列表，每个字母的第一个城市上方显示字母标题
 */
public class CityListAdapter extends BaseAdapter<CityListItem> {

	/** 索引字母 → 该字母第一个城市在列表中的位置 */
	private Map<String, Integer> selector = new HashMap<String, Integer>();

	public CityListAdapter(Context c, List<CityListItem> list, String[] letters) {
		super(list, c, R.layout.item_citylist);
		for (String letter : letters) {
			// A linear scan runs for each letter; letters with no matching city get no entry, so
			// getSelector().get returns null for them.
			for (int i = 0; i < list.size(); i++) {
				if (letter.equalsIgnoreCase(list.get(i).getIndex())) {
					selector.put(letter, i);
					break;
				}
			}
		}
	}

	public Map<String, Integer> getSelector() {
		return selector;
	}

	@Override
	public void getItemView(View view, List<CityListItem> list, int position) {
		TextView letter = findView(view, R.id.item_citylist_letter);
		TextView name = findView(view, R.id.item_citylist_name);
		CityListItem item = list.get(position);
		// A null index becomes "", and the header test compares case-insensitively with the
		// previous row: for indexes a, A, B the headers show only at rows 0 and 2.
		String index = item.getIndex() == null ? "" : item.getIndex().toUpperCase();
		// 与上一个城市首字母不同时显示字母标题
		if (position == 0 || !index.equalsIgnoreCase(list.get(position - 1).getIndex())) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(index);
		} else {
			letter.setVisibility(View.GONE);
		}
		name.setText(item.getName());
	}
}
