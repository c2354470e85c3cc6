/*
 * Encodes a bitmap as lossless PNG bytes and can recycle it afterwards. The bytes are already in
 * the stream once compress returns, so recycling before toByteArray loses nothing.
 */
package com.galnovia.guyang.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具类
 */
public class WXUtils {

	/**
	 * 图片转成PNG字节数组（微信消息缩略图）
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		IOUtils.close(output);
		return result;
	}
}
