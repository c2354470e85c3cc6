/*
 * Creates the app's root folder at startup, but only when external storage reports as mounted;
 * otherwise it does nothing.
 */
package com.galnovia.guyang.utils.file;

import android.content.Context;
import android.os.Environment;

/**
 * 存储初始化工具
 */
public class StorageUtil {

	/**
	 * 外部存储可用时创建应用文件根目录
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			FileUtil.makeDir(FileUtil.getPath());
		}
	}
}
