/*
 * Builds names for upload files, writes bitmaps as JPEG files into an upload folder under the
 * app's root folder, and decodes image files shrunk to fit a bounding box. saveFile creates the
 * folder itself before it writes, so callers need no setup. convertToBitmap does not depend on the
 * other two methods.
 */
package com.galnovia.guyang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnovia.guyang.utils.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 上传图片工具类：生成文件名、保存、压缩
 */
public class UploadUtil {
	/** 待上传图片的保存目录 */
	private static final String UPLOAD_DIR = FileUtil.getPath() + "/upload";

	/**
	 * 生成随机文件名：时间+随机数+后缀
	 */
	public static String getRandomFileName(String suffix) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// The random part is not zero-padded, so it adds one to four digits and the names vary in
		// length. Two names made in the same second can repeat.
		return time + new Random().nextInt(10000) + suffix;
	}

	/**
	 * 把图片以JPEG格式保存到上传目录，返回保存的文件
	 */
	public static File saveFile(Bitmap bm, String fileName) {
		FileUtil.makeDir(UPLOAD_DIR);
		File file = new File(UPLOAD_DIR, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			// On a failed write the error is only printed, and the same File is still returned, so
			// it may be empty or partial.
			e.printStackTrace();
		} finally {
			IOUtils.close(fos);
		}
		return file;
	}

	/**
	 * 读取图片并按比例缩小到不超过maxWidth x maxHeight
	 */
	public static Bitmap convertToBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		// The larger ratio makes both sides fit. For example, 4000x3000 into 1000x1000 gives
		// max(4.0, 3.0) = 4, so the sample size is 4 and the final size is 1000x750.
		float scale = Math.max((float) width / maxWidth, (float) height / maxHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale > 1 ? (int) scale : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null || scale <= 1) {
			return bitmap;
		}
		// Sampling only shrinks by whole steps, and the decoder may round them down. This rescale
		// from the original size reaches the exact target.
		return Bitmap.createScaledBitmap(bitmap, (int) (width / scale), (int) (height / scale), true);
	}
}
