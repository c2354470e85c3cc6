/*
 * Shows the full category tree read from the asset file search_classification.txt. The JSON array
 * is turned into a list of parent maps, each with a childrenList, which is handed to
 * AllSortListAdapter. initDatas must run before initViews, because the adapter is built from
 * mDatas.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.AllSortListAdapter;
import com.galnovia.guyang.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSortActivity extends BaseActivity {
	private LinearLayout ll_back;
	private ListView sort_list;
	private AllSortListAdapter all_sort_list_adapter;
	private ArrayList<HashMap<String, Object>> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_sort);
		initDatas();// 初始化数据
		initViews();// 初始化view
		initListeners();// 初始化监听
	}

	private void initViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		sort_list = (ListView) findViewById(R.id.sort_list);
		all_sort_list_adapter = new AllSortListAdapter(this, mDatas);
		sort_list.setAdapter(all_sort_list_adapter);
		sort_list.setFocusable(false);// 设置listview不获得焦点
	}

	private void initListeners() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initDatas() {
		mDatas = getDataLists();
	}

	/**
	 * Returns the first-level categories, headed by a synthetic "全部分类" entry that has an empty
	 * code and no childrenList. Example: entries A (level "1", code "01") and B (parentCode "01")
	 * give [全部分类, A], with A's childrenList being [全部, B].
	 */
	private ArrayList<HashMap<String, Object>> getDataLists() {
		String str = null;
		try {
			InputStream is = getAssets().open("search_classification.txt");
			str = Utils.convertStreamToString(is);
		} catch (IOException e) {
			e.printStackTrace();
		}

		ArrayList<HashMap<String, Object>> parentList = new ArrayList<HashMap<String, Object>>();
		JSONArray array;
		try {
			array = new JSONArray(str);
			// This entry has only typeName and code, so the child loop below starts at index 1.
			HashMap<String, Object> parent2 = new HashMap<String, Object>();
			parent2.put("typeName", "全部分类");
			parent2.put("code", "");
			parentList.add(parent2);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				// An entry is first-level only when its level string equals "1". getString throws
				// JSONException if the key is missing, and that abandons the whole list.
				if (obj.getString("level") == "1"
						|| obj.getString("level").equals("1")) {
					HashMap<String, Object> parent = new HashMap<String, Object>();
					parent.put("code", obj.getString("code"));
					parent.put("id", obj.getString("id"));
					parent.put("path", obj.getString("path"));
					parent.put("typeName", obj.getString("typeName"));
					parentList.add(parent);
				}
			}
			// 因为零是全部分类，所以从1开始
			for (int j = 1; j < parentList.size(); j++) {
				ArrayList<HashMap<String, String>> childrenList = new ArrayList<HashMap<String, String>>();
				HashMap<String, Object> parent = parentList.get(j);
				// The first child of each parent is a "全部" item carrying the parent's own code, id
				// and path. typeNameReal keeps the parent's name.
				HashMap<String, String> children0 = new HashMap<String, String>();
				children0.put("code", parent.get("code").toString());
				children0.put("id", parent.get("id").toString());
				children0.put("parentCode", parent.get("code").toString());
				children0.put("parentId", parent.get("id").toString());
				children0.put("path", parent.get("path").toString());
				children0.put("typeName", "全部");
				children0.put("typeNameReal", parent.get("typeName").toString());
				childrenList.add(children0);
				// The full array is scanned for each parent, so the work grows with parents times
				// entries. Children are gathered from any level whose parentCode matches.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					if (parent.get("code") == obj.getString("parentCode")
							|| parent.get("code").equals(
									obj.getString("parentCode"))) {
						HashMap<String, String> children = new HashMap<String, String>();
						children.put("code", obj.getString("code"));
						children.put("id", obj.getString("id"));
						children.put("parentCode", obj.getString("parentCode"));
						children.put("parentId", obj.getString("parentId"));
						children.put("path", obj.getString("path"));
						children.put("typeName", obj.getString("typeName"));
						childrenList.add(children);
					}
				}
				// childrenList is stored in the parent map as an Object, next to the parent's
				// string fields.
				parent.put("childrenList", childrenList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure makes the method return null, not a partial list, and that null
			// becomes mDatas for the adapter.
			parentList = null;
		}
		return parentList;
	}
}
