package com.galnovia.guyang.utils;

import android.os.Handler;
import android.os.Looper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类：主线程延时执行、日期格式化与解析
 */
public class Time {
	/** 默认时间格式 */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 只有日期的格式 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 回调（在主线程执行）
	 */
	public interface CallBack {
		void run();
	}

	/**
	 * 延时执行，delayMillis毫秒后在主线程执行一次callBack
	 * 
	 * @param delayMillis
	 * @param callBack
	 */
	public static void deplayExecute(long delayMillis, final CallBack callBack) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				callBack.run();
			}
		}, delayMillis);
	}

	/**
	 * 每隔periodMillis毫秒在主线程执行一次callBack，共执行times次
	 * 
	 * @param periodMillis
	 * @param times
	 * @param callBack
	 */
	public static void executeN(final long periodMillis, final int times, final CallBack callBack) {
		handler.postDelayed(new Runnable() {
			private int count = 0;

			@Override
			public void run() {
				count++;
				callBack.run();
				if (count < times) {
					handler.postDelayed(this, periodMillis);
				}
			}
		}, periodMillis);
	}

	/**
	 * 毫秒数格式化为 yyyy-MM-dd HH:mm:ss
	 */
	public static String f(long millis) {
		return f(millis, DEFAULT_PATTERN);
	}

	/**
	 * 毫秒数按pattern格式化，0（没有时间）时返回空串
	 */
	public static String f(long millis, String pattern) {
		if (millis == 0) {
			return "";
		}
		return f(new Date(millis), pattern);
	}

	/**
	 * 日期按pattern格式化，日期为null时返回空串
	 */
	public static String f(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 毫秒数格式化为 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatTime(long millis) {
		return f(millis, DEFAULT_PATTERN);
	}

	/**
	 * 毫秒数按pattern格式化
	 */
	public static String formatTime(long millis, String pattern) {
		return f(millis, pattern);
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return getCurrentTime(DEFAULT_PATTERN);
	}

	/**
	 * 当前时间，按pattern格式化
	 */
	public static String getCurrentTime(String pattern) {
		return f(new Date(), pattern);
	}

	/**
	 * n个月前的今天，格式 yyyy-MM-dd
	 */
	public static String lastMonth(int n) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -n);
		return f(calendar.getTime(), DATE_PATTERN);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 格式的时间，失败返回null
	 */
	public static Date str2Date(String str) {
		Date date = string2Date(str, DEFAULT_PATTERN);
		if (date == null) {
			date = string2Date(str, DATE_PATTERN);
		}
		return date;
	}

	/**
	 * 按pattern解析时间，失败返回null
	 */
	public static Date string2Date(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}
}
