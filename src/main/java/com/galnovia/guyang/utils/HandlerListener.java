/*
 * A callback that receives an HTTP result as a JSON object together with an integer type tag.
 */
package com.galnovia.guyang.utils;

import org.json.JSONObject;

/**
 * 自业务处理接口
 * 
 *
 */
public interface HandlerListener {
	public void httpResult(int type, JSONObject object);
}
