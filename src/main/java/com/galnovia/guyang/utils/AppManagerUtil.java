package com.galnovia.guyang.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.galnovia.guyang.application.VtoBankApplication;

import java.util.List;
import java.util.UUID;

/**
 * 应用信息工具类：进程、设备标识、版本、前后台状态、重启
 */
public class AppManagerUtil {
	private static final String PREFS_NAME = "DEVICE";
	private static final String KEY_UUID = "uuid";

	/**
	 * 获取当前进程名
	 */
	public static String getCurProcessName(Context context) {
		ActivityManager.RunningAppProcessInfo info = getCurProcessInfo(context);
		return info == null ? null : info.processName;
	}

	private static ActivityManager.RunningAppProcessInfo getCurProcessInfo(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * 获取设备标识（ANDROID_ID，取不到时用本机安装UUID）
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = getUUID(context);
		}
		return id;
	}

	/**
	 * 获取本机安装UUID，首次调用时生成并保存
	 */
	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 判断程序是否在后台
	 */
	public static boolean isApplicationBroughtToBackgroundByTask(Context context) {
		ActivityManager.RunningAppProcessInfo info = getCurProcessInfo(context);
		return info == null || info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/**
	 * 判断是否锁屏
	 */
	public static boolean isScreenLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.isKeyguardLocked();
	}

	/**
	 * 重启应用：打开启动页并结束当前进程
	 */
	public static void restartApp() {
		Context context = VtoBankApplication.getInstance();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
