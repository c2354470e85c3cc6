package com.galnovia.guyang.utils;

import android.content.Context;
import android.os.Build;

import com.galnovia.guyang.utils.file.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局异常捕获：把崩溃信息保存到文件，然后交给系统默认处理（结束程序）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 初始化，设置为程序默认的异常处理器
	 */
	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		android.util.Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 保存崩溃信息到 应用目录/crash/crash-时间.log
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String dir = FileUtil.getPath() + "/crash";
		FileUtil.makeDir(dir);
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println("versionName=" + AppManagerUtil.getVersionName(mContext));
			pw.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
			pw.println("thread=" + thread.getName());
			ex.printStackTrace(pw);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(pw);
		}
	}
}
