/*
 * Watches a WebView page load for a fixed time. On each tick, once progress reaches 100, it closes
 * the progress dialog and cancels the timer; if the time runs out first, onFinish stops the load
 * and shows the error page.
 */
package com.galnovia.guyang.utils;

import android.webkit.WebView;

public class MyTimer extends android.os.CountDownTimer {

	private WebView mWebView;
	//加载超时时显示的错误页面
	private String urlStr = Utils.errorHtml;
	
	
	public MyTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	/**
	 * Only this constructor sets the WebView that onTick and onFinish read. urlStr was copied from
	 * Utils.errorHtml when the timer was built.
	 */
	public MyTimer(long millisInFuture, long countDownInterval,WebView webview) {
		super(millisInFuture, countDownInterval);
		this.mWebView=webview;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		if(mWebView.getProgress()==100){
			Utils.stopProgressDialog();
			// Cancelling stops further ticks and keeps onFinish from running.
			this.cancel();
		}
		
	}
	@Override
	public void onFinish() {
		//当页面加载超时显示错误页面
		if(mWebView.getProgress()<100){
			mWebView.stopLoading();
			
			mWebView.loadUrl(urlStr);
			Utils.stopProgressDialog();
		}
	}
}
