/*
 * Callback contract for a request's life cycle: start, process, success as JSON or raw string,
 * error with a code, cached data and end, each receiving the caller's what value.
 */
package com.galnovia.guyang.http;

import android.content.Context;

import org.json.JSONObject;

public interface IHttpResponse
{
	// 开始
	public void start(int what);

	// 成功
	public void success(int what, JSONObject json);

	public void successOld(int what, String value);

	// 失败
	public void error(int what, int code, String message);

	// 处理
	public void process(int what, int code);

	// 结束
	public void end(int what);

	// 缓存
	public void cache(int what, JSONObject json);

	// 传入Context
	public void setContext(Context context);
}
