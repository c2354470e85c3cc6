/*
 * A folder entity holding a bucket name, its image list and an image count.
 */
package com.galnovia.guyang.utils;

import java.util.List;

/**
 * 文件夹实体类
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
