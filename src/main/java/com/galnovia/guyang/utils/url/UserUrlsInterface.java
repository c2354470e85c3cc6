/*
 * Declares two String-returning methods for implementing classes to supply.
 */
package com.galnovia.guyang.utils.url;

public interface UserUrlsInterface {

	/**
	 * 获取绑定用户信息
	 */
	String getBindSaCombineUserInfo();

	/**
	 * 绑定用户
	 */
	String bindSaCombineUser();
}
