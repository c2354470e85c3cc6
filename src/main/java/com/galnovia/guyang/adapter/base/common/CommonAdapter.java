/*
 * List adapter that leaves view lookup and caching to ViewHolder: getView fetches or creates the
 * holder for the row and passes it, with the row's item, to convert.
 */
package com.galnovia.guyang.adapter.base.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行通过ViewHolder取控件，子类在convert中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> data, int layoutId) {
		this.mContext = context;
		this.mDatas = data;
		this.mItemLayoutId = layoutId;
	}

	public abstract void convert(ViewHolder helper, T item);

	@Override
	public int getCount() {
		// mDatas must not be null, because this count does not check for null.
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(helper, getItem(position));
		return helper.getConvertView();
	}
}
