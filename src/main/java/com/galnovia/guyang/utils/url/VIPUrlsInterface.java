/*
 * Declares one String-returning method for implementing classes to supply.
 */
package com.galnovia.guyang.utils.url;

public interface VIPUrlsInterface {

	/**
	 * VIP会员
	 */
	String importShopVipScore();
}
