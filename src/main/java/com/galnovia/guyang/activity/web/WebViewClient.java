/*
 * Keeps link navigation inside the WebView, shows a progress dialog while a page loads, and
 * switches to Utils.errorHtml when a load fails. Each page load cancels any running MyTimer and
 * starts a new one, and the timer is cancelled when the page finishes.
 */
package com.galnovia.guyang.activity.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.galnovia.guyang.utils.MyTimer;
import com.galnovia.guyang.utils.Utils;

/**
 * 网页页面的WebViewClient：在本WebView内打开链接，加载时显示进度框，
 * 加载出错或超时（MyTimer）时显示无网络页面Utils.errorHtml
 */
public class WebViewClient extends android.webkit.WebViewClient {

	/** 页面加载超时时间 */
	private static final long TIME_OUT = 20000;

	private Activity activity;
	private MyTimer timer;

	public WebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here stops the system from handing the link to
		// another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Loading the error page itself starts no dialog and no timer, so showing it cannot set
		// off another timeout.
		if (!Utils.errorHtml.equals(url)) {
			Utils.startProgressDialog(activity, null);
			if (timer != null) {
				timer.cancel();
			}
			timer = new MyTimer(TIME_OUT, 1000, view);
			timer.start();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		Utils.stopProgressDialog();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		view.stopLoading();
		view.loadUrl(Utils.errorHtml);
	}
}
