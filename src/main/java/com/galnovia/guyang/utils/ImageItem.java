package com.galnovia.guyang.utils;

import android.graphics.Bitmap;

/**
 * 图片实体类（相册选中或拍照的一张图片）
 */
public class ImageItem {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isLastItem;// 是否是"添加图片"占位项
	private Bitmap bitmap;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 获取图片，没有设置时从imagePath读取（缩小到640x480以内）
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null && imagePath.length() > 0) {
			bitmap = UploadUtil.convertToBitmap(imagePath, 640, 480);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isLastItem() {
		return isLastItem;
	}

	public void setLastItem(boolean isLastItem) {
		this.isLastItem = isLastItem;
	}
}
