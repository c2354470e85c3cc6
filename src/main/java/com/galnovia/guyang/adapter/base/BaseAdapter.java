/*
 * Generic list adapter that inflates one row layout and leaves binding to getItemView. The list
 * can be replaced, appended to or cleared, and each of these calls notifyDataSetChanged so the
 * view refreshes.
 */
package com.galnovia.guyang.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：持有一个List，每行使用同一个布局，子类只需在getItemView中绑定一行
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	private List<T> list;
	private int layoutId;

	/**
	 * Starts with an empty list, so addAll can be used for the first page.
	 */
	public BaseAdapter(Context context, int layoutId) {
		this(new ArrayList<T>(), context, layoutId);
	}

	public BaseAdapter(List<T> list, Context context, int layoutId) {
		this.list = list;
		this.mContext = context;
		this.layoutId = layoutId;
	}

	/**
	 * 绑定一行的数据
	 */
	public abstract void getItemView(View view, List<T> list, int position);

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(View parent, int id) {
		return (V) parent.findViewById(id);
	}

	/**
	 * 替换数据并刷新
	 */
	public void setList(List<T> list) {
		// The given list is kept itself, not copied, so the caller's later changes to it show on
		// the next refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * 追加数据（加载更多）并刷新
	 */
	public void addAll(List<T> list) {
		// setList(null) leaves the list null, so it is rebuilt here to let appending work;
		// getCount already treats null as zero.
		if (this.list == null) {
			this.list = new ArrayList<T>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so getItemView must set every view's state each time instead of
			// relying on layout defaults.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
		}
		getItemView(convertView, list, position);
		return convertView;
	}
}
