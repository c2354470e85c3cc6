/*
 * Only a getter is exposed, so time is set when the object is built from data.
 */
package com.galnovia.guyang.model;

/**
 * 服务端日期的JSON形式（java.util.Date序列化结果），time为毫秒时间戳
 */
public class CreateTimeEntity {

	private long time;

	public long getTime() {
		return time;
	}
}
