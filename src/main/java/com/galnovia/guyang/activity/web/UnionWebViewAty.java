/*
 * Shows a web page in a WebView that opens by POSTing order payment fields to the address in the
 * "action" extra. onCreate first stores Utils.carBalance under "totalAmt" through SPUtils. It then
 * configures the WebView through setting(), attaches a ReloadJavaScriptInterface as "jsObj" and a
 * WebViewClient, builds the form body and calls postUrl. The back key walks the WebView history
 * first and leaves the activity only when no page remains.
 */
package com.galnovia.guyang.activity.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.utils.Log;
import com.galnovia.guyang.utils.ReloadJavaScriptInterface;
import com.galnovia.guyang.utils.SPUtils;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.view.TitleView;

import org.apache.http.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class UnionWebViewAty extends BaseActivity {

	private UnionWebViewAty instance = this;
	private WebView webView;
	private Handler mHandler;
	/**
	 * Page address from the "url" extra; it is only handed to the JavaScript bridge, while the
	 * POST target comes from the separate "action" extra.
	 */
	private String url;
	private TitleView tit;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url_jump);
		webView = (WebView) findViewById(R.id.web);
		tit = (TitleView) findViewById(R.id.tit);
		url = getIntent().getStringExtra("url");
		SPUtils.put(instance, "totalAmt", Utils.carBalance);
		title = getIntent().getStringExtra("title");
		// setting() runs before the POST at the end of onCreate, so JavaScript is already on for
		// the first page.
		setting();
		// A null or empty title hides the whole title bar rather than showing a blank one.
		if (title != null && title.length() > 0) {
			tit.setName(title);
		} else {
			tit.setVisibility(View.GONE);
		}
		mHandler = new Handler();
		webView.addJavascriptInterface(new ReloadJavaScriptInterface(this, mHandler, webView, url), "jsObj");
		webView.setWebViewClient(new WebViewClient(this));
		// 解决页面标签无法获取焦点的时候，键盘无法弹出。
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				// Returning false leaves the touch unconsumed, so the WebView still scrolls and
				// taps normally after focus is requested.
				return false;
			}
		});

		// 拼接提交的数据
		String postData = "";
		// Body takes the form ordPayReq=...&signData=...; values are appended as given, so a
		// missing extra becomes the text "null".
		postData += "ordPayReq=" + getIntent().getStringExtra("ordPayReq");
		postData += "&signData=" + getIntent().getStringExtra("signData");
		String url = getIntent().getStringExtra("action");

		byte[] b = EncodingUtils.getBytes(postData, "base64");
		String data = new String(b);
		Log.i("data = " + data);
		webView.postUrl(url, b);
	}

	private void setting() {
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setRenderPriority(WebSettings.RenderPriority.HIGH);
		s.setDefaultTextEncodingName("utf-8");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super after goBack keeps the activity open; only when the history is empty does
		// the default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Takes a View so it can be bound from a layout onClick attribute; it finishes this activity.
	 */
	public void back(View v) {
		instance.finish();
	}
	
	public void llBack(View v) {
	}
	
}
