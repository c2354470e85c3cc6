package com.galnovia.guyang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具，按值的类型存取
 */
public class SPUtils {
	/** 保存在手机里的文件名 */
	private static final String FILE_NAME = "share_data";

	/**
	 * 保存数据
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.apply();
	}

	/**
	 * 读取数据，类型由默认值决定
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}

	/**
	 * 移除某个key的值
	 */
	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).apply();
	}

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
