/*
 * Runs HTTP requests and file uploads on an HttpThread and turns the reply message into callbacks
 * on an IHttpResponse or on the deprecated plain listeners. Each request builds its own Handler,
 * may show the shared progress dialog, calls start(what), and starts the thread. The handler hides
 * the dialog, then getHttpNew reads msg.what (1 success, 2 error, 3 progress, 4 cancel) and the
 * "result" string from the message data. For HttpResponse listeners, the JSON reply is split by
 * its "result" field into success, cache or error.
 */
package com.galnovia.guyang.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.Log;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HttpServ {

	/**
	 * Used to show the progress dialog and toasts, handed to each listener through setContext, and
	 * passed to every HttpThread.
	 */
	private Context mContext;// 将上下文对象传过来

	public HttpServ(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 将数据原封不动的返回
	 * 
	 */
	@Deprecated
	private void getHttpPlain(int timeout, final String url, final boolean loading, final HttpCallBack back) {
		Handler httpHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (loading) {
					Utils.stopProgressDialog();
				}
				Bundle data = null;
				String result = null;
				// Only what 1 counts as success, with the "result" string from the data. Any other
				// value reports failure with code 0 and an empty string.
				switch (msg.what) {
				case 1:
					// 返回的数据
					data = msg.getData();
					// 获取结果字符串数据
					result = data.getString("result");
					if (back != null && back.successPlainListener != null) {
						back.successPlainListener.onSuccessPlain(0, result);
					}
					break;
				default:
					if (back != null && back.failurePlainListener != null) {
						back.failurePlainListener.onFailurePlain(0, "");
					}
					break;
				}
			}

		};
		if (loading) {
			Utils.startProgressDialog(mContext, null);
		}
		HttpThread thread = new HttpThread(mContext, httpHandler);
		thread.doStart(url);
	}

	@Deprecated
	public void getHttpPlain(String url, final boolean loading, final HttpCallBack back) {
		// The 40000 timeout passed here does not reach the HttpThread, whose constructor takes no
		// timeout.
		getHttpPlain(40000, url, loading, back);
	}

	/**
	 ***********************************************************************************************
	 ********************************************** post ************************************************
	 ***********************************************************************************************
	 */

	public void getHttp2(String url, IHttpResponse httpResponse) {
		// Defaults are what 0, loading shown, and 15000 ms for both the connect and read timeouts,
		// as set by the overloads below, plus request mode "POST_".
		getHttp2(0, url, true, httpResponse);
	}

	public void getHttp2(String url, boolean loading, IHttpResponse httpResponse) {
		getHttp2(0, url, loading, httpResponse);
	}

	public void getHttp2(int what, String url, boolean loading, IHttpResponse httpResponse) {
		getHttp2(what, url, 15000, 15000, loading, httpResponse);
	}

	public void getHttp2(int what, String url, int connectTimeout, int timeout, boolean loading, IHttpResponse httpResponse) {
		getHttp2(what, url, connectTimeout, timeout, loading, httpResponse, "POST_");
	}

	/**
	 * 
	 * @param what
	 *            为了区分多请求的标志
	 * @param url
	 *            访问的地址
	 * @param loading
	 *            是否显示菊花状态圈
	 * @param httpResponse
	 *            响应的监听器
	 */
	public void getHttp2(final int what, final String url, int connectTimeout, int timeout, final boolean loading, final IHttpResponse httpResponse, String requestMode) {
		// A null or empty url, or a missing listener, returns silently: no dialog, no start and no
		// end callback.
		if (url == null || url.equals("") || httpResponse == null) {
			return;
		}
		// The context is set before start(what), so the listener can use it in every callback.
		httpResponse.setContext(mContext);
		Handler httpHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (loading) {
					Utils.stopProgressDialog();
				}
				// The result is dispatched first, so listeners see success, error or progress
				// before end.
				getHttpNew(msg, what, url, httpResponse);
				httpResponse.end(what);
			}

		};
		// 判断是否显示菊花
		if (loading) {
			Utils.startProgressDialog(mContext, null);
		}
		httpResponse.start(what);
		// 新建一个线程,请求数据
		HttpThread thread = new HttpThread(mContext, requestMode, httpHandler, connectTimeout, timeout);
		thread.doStart(url);
	}

	/**
	 * Dispatches one reply message to the listener; the caller decides when end() runs around it.
	 */
	private void getHttpNew(Message msg, int what, String url, IHttpResponse httpResponse) {
		Bundle data = null;
		String responseJson = null;
		Log.i("http", "请求：" + url);
		// Progress messages carry no body, so only other codes read "result". A reply with no
		// string is re-tagged 4, so it gets no success or error callback.
		if (3 != msg.what) {
			data = msg.getData();
			if (data != null) {
				responseJson = data.getString("result");
			}
			if (responseJson != null) {
				Log.i("http", "请求响应：" + url + "〖" + responseJson + "〗");
			} else {
				msg.what = 4;
				Log.i("http", "请求响应：" + url + "-------响应为null系统智能取消-----");
			}
		}

		switch (msg.what) {
		case 1:// 成功
			try {
				// The raw string always goes to successOld first. An exception from it is also
				// caught below and reported as an error.
				httpResponse.successOld(what, responseJson);
				if (httpResponse instanceof HttpResponse) {
					JSONObject jsonObject = new JSONObject(responseJson);
					HttpResponse httpResponseJson = (HttpResponse) httpResponse;
					// Only result 0 or 1 is handled. For example, {"result":2} gives successOld
					// but no success or error. A missing "data" falls back to an empty JSONObject.
					if (jsonObject.getInt("result") == 0) {
						httpResponseJson.success(what, HttpResponse.getValue(new JSONObject(), jsonObject, "data"));
						if (jsonObject.has("needCache")) {
							httpResponseJson.cache(what, HttpResponse.getValue(new JSONObject(), jsonObject, "needCache"));
						}
					} else if (jsonObject.getInt("result") == 1) {
						int code = HttpResponse.getValue(Integer.valueOf(C.code.DEFAULT), jsonObject, "code");
						String errorMsg = HttpResponse.getValue("error", jsonObject, "msg");
						if (C.set.IS_DEBUG_MODE) {
							errorMsg += "|" + url;
						}
						httpResponseJson.error(what, code, errorMsg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not JSON, or lacks an int "result", becomes an error carrying the
				// url.
				httpResponse.error(what, C.code.DEFAULT, C.code.JSON_WRONG + url);
			} catch (Exception e) {
				e.printStackTrace();
				httpResponse.error(what, C.code.DEFAULT, e.toString() + "" + url);
			}
			break;
		case 2:// 错误
			try {
				// For error replies only a JSON body with result 1 reaches the listener. A parse
				// failure is only printed.
				JSONObject jsonObject = new JSONObject(responseJson);
				if (jsonObject.getInt("result") == 1) {
					int code = HttpResponse.getValue(Integer.valueOf(C.code.DEFAULT), jsonObject, "code");
					String errorMsg = HttpResponse.getValue("error", jsonObject, "msg");
					httpResponse.error(what, code, errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:// 进度
			if (httpResponse instanceof HttpResponse) {
				HttpResponse httpResponseJson = (HttpResponse) httpResponse;
				// The percentage travels in msg.arg1 and is forwarded only to HttpResponse
				// listeners.
				httpResponseJson.process(what, msg.arg1);
			}
			break;
		case 4:// 系统智能取消
			// A toast is shown only for a non-empty body.
			if (responseJson != null && !responseJson.equals("")) {
				T.showShort(mContext, responseJson);
				Log.i("http", responseJson);
			}
			break;
		}
	}

	/**
	 ***********************************************************************************************
	 ********************************************** 图片上传 ************************************************
	 ***********************************************************************************************
	 */

	public void uploadFile(Map<String, String> paramMap, IHttpResponse httpResponse, HttpFile... filesum) {
		// Posts to the goods-comment image endpoint from UrlUtils with what 0.
		uploadFile(0, UrlUtils.getInstance().uploadGoodsCommentImgs(), paramMap, httpResponse, filesum);
	}

	public void uploadFile(String url, Map<String, String> paramMap, IHttpResponse httpResponse, HttpFile... filesum) {
		uploadFile(0, url, paramMap, httpResponse, filesum);
	}

	private void uploadFile(final int what, final String url, Map<String, String> paramMap, IHttpResponse httpResponse, HttpFile... filesum) {
		// No dialog is shown, and both timeouts are 15000 ms.
		uploadFile(what, url, paramMap, false, 15000, 15000, httpResponse, filesum);
	}

	/**
	 * 上传文件
	 * 
	 * @param paramMap
	 *            上传的参数
	 * @param filesum
	 *            上传的文件
	 * @param httpResponse
	 */
	private void uploadFile(final int what, final String url, Map<String, String> paramMap, boolean loading, int connectTimeout, int timeout, IHttpResponse httpResponse, HttpFile... filesum) {
		if (url == null || url.equals("") || httpResponse == null) {
			return;
		}
		httpResponse.setContext(mContext);
		Handler httpHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is hidden even when loading was false. Here end(what) fires before
				// the result is dispatched, the reverse of getHttp2's order.
				Utils.stopProgressDialog();
				httpResponse.end(what);
				getHttpNew(msg, what, url, httpResponse);
			}

		};
		// 显示菊花
		if (loading) {
			Utils.startProgressDialog(mContext, null);
		}
		httpResponse.start(what);
		// 新建一个线程,请求数据
		HttpThread thread = new HttpThread(mContext, httpHandler, paramMap, connectTimeout, timeout, filesum);
		thread.doStart(url);
	}

	/**
	 * 自己写的回调接口
	 * 
	 *
	 */
	@Deprecated
	public class HttpCallBack {
		/**
		 * A non-static inner class, so each instance belongs to an HttpServ object.
		 */
		private SuccessPlainListener successPlainListener;
		private FailurePlainLisenter failurePlainListener;

		@Deprecated
		public void setSuccessPlainListener(SuccessPlainListener successPlainListener) {
			// A null argument is ignored, so a listener once set cannot be cleared.
			if (successPlainListener != null) {
				this.successPlainListener = successPlainListener;
			}
		}

		@Deprecated
		public void setFailurePlainLisenter(FailurePlainLisenter failurePlainListener) {
			if (failurePlainListener != null) {
				this.failurePlainListener = failurePlainListener;
			}
		}

	}

	@Deprecated
	public interface SuccessPlainListener {
		@Deprecated
		void onSuccessPlain(int httpCode, String result);
	}

	@Deprecated
	public interface FailurePlainLisenter {
		@Deprecated
		void onFailurePlain(int httpCode, String result);
	}
}
