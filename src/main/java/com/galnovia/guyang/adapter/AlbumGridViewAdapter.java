/*
 * Adapts a list of album images to grid cells, each showing a downsized bitmap and a selection
 * mark when its item is in the selected list. Both lists are held by reference, so changes made to
 * them show in the grid after notifyDataSetChanged.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.ImageItem;
import com.galnovia.guyang.utils.UploadUtil;

import java.util.ArrayList;

/**
 * 相册图片选择网格：显示图片缩略图，已选中（在selectedDataList中）的图片显示选中标记
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedDataList;

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		this.mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public View choosetoggle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell brings its ViewHolder in the tag, so findViewById runs only once for
		// each inflated cell.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_imgselect, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_album_imgselect_img);
			holder.choosetoggle = convertView.findViewById(R.id.item_album_imgselect_toggle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		// 优先用系统缩略图，没有时按原图缩小
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		// The bitmap is decoded again on every bind, passing 200 and 200 as the size arguments to
		// UploadUtil.convertToBitmap.
		holder.imageView.setImageBitmap(UploadUtil.convertToBitmap(path, 200, 200));
		// contains relies on ImageItem equality, so whether the mark shows depends on how
		// ImageItem defines equals.
		holder.choosetoggle.setVisibility(selectedDataList.contains(item) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
