package com.galnovia.guyang.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册帮助类：从媒体库读取图片，按文件夹分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;

	private ContentResolver cr;
	// 文件夹id -> 文件夹
	private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuilt = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		if (cr == null) {
			cr = context.getApplicationContext().getContentResolver();
		}
	}

	/**
	 * 获取缩略图路径：图片id -> 缩略图路径
	 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		return thumbnails;
	}

	/**
	 * 读取媒体库中的图片，按文件夹分组
	 */
	private void buildImagesBucketList() {
		Map<String, String> thumbnails = getThumbnails();
		bucketList.clear();
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.setImageId(id);
				item.setImagePath(cur.getString(3));
				item.setThumbnailPath(thumbnails.get(id));
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		hasBuilt = true;
	}

	/**
	 * 获取图片文件夹列表
	 * 
	 * @param refresh 是否重新读取媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuilt) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
