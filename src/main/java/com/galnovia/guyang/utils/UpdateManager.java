package com.galnovia.guyang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 版本更新管理（读取版本文件 Config.updateAppUrl）
 * 版本文件格式：&lt;update&gt;&lt;version&gt;版本号&lt;/version&gt;&lt;name&gt;版本名称&lt;/name&gt;&lt;url&gt;apk地址&lt;/url&gt;&lt;/update&gt;
 */
public class UpdateManager {
	/** 是否有新版本 */
	public static boolean needUpdate = false;
	// 版本文件中读取的新版本信息
	private static String newVersionName = "";
	private static String apkUrl = "";

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 检查更新：子线程读取版本文件，有新版本时弹出提示框
	 */
	public void checkUpdate() {
		final String url = UrlUtils.getInstance().VersionXmlUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				readVersionFile(url);
				if (needUpdate && mContext instanceof Activity) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showNoticeDialog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 读取版本文件，与当前版本号比较
	 */
	private void readVersionFile(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Utils.CONNECT_TIMEOUT);
			conn.setReadTimeout(Utils.SOCKET_TIMEOUT);
			is = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int versionCode = 0;
			String name = "";
			String apk = "";
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if ("version".equals(parser.getName())) {
					versionCode = Integer.parseInt(parser.nextText().trim());
				} else if ("name".equals(parser.getName())) {
					name = parser.nextText().trim();
				} else if ("url".equals(parser.getName())) {
					apk = parser.nextText().trim();
				}
			}
			int curVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			newVersionName = name;
			apkUrl = apk;
			needUpdate = versionCode > curVersionCode;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 显示更新提示框，确定后下载安装
	 */
	public void showNoticeDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("软件更新");
		builder.setMessage("发现新版本" + newVersionName + "，是否立即更新？");
		// 立即更新
		builder.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ApkUpdateManager apkUpdateManager = new ApkUpdateManager(mContext);
				apkUpdateManager.downApkUrl = apkUrl;
				apkUpdateManager.showDownloadDialog(2);// 2：可选更新，下载框可关闭
			}
		});
		// 稍后更新
		builder.setPositiveButton("稍后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
