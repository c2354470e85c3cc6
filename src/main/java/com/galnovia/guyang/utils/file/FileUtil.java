/*
 * Gives the path of the app's root folder on shared external storage and creates folders on
 * demand, including any missing parents.
 */
package com.galnovia.guyang.utils.file;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {
	/** 应用在外部存储上的目录名 */
	private static final String DIR_NAME = "guyang";

	/**
	 * 获取应用文件根目录（外部存储下，不需要Context）
	 */
	public static String getPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DIR_NAME;
	}

	/**
	 * 创建目录（包括不存在的上级目录）
	 */
	public static void makeDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
