package com.galnovia.guyang.model;

import java.io.Serializable;

/**
 * 服务端日期的JSON形式（java.util.Date序列化结果），time为毫秒时间戳
 */
public class MyDateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long time;

	public long getTime() {
		return time;
	}
}
