package com.galnovia.guyang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Build;

/**
 * 网络状态工具类
 */
public class NetUtils {

	/**
	 * 判断网络是否已连接
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 判断是否设置了代理，设置了代理返回true
	 */
	public static boolean checkProxyHost(Context context) {
		String host;
		int port;
		if (Build.VERSION.SDK_INT >= 23) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			ProxyInfo proxy = cm.getDefaultProxy();
			host = proxy == null ? null : proxy.getHost();
			port = proxy == null ? -1 : proxy.getPort();
		} else {
			host = System.getProperty("http.proxyHost");
			port = Integer.parseInt(System.getProperty("http.proxyPort", "-1"));
		}
		return host != null && host.length() > 0 && port > 0;
	}
}
