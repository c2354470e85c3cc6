/*
 * Declares six argument-free methods returning String, for implementing classes to supply.
 */
package com.galnovia.guyang.utils.url;

/**
 * 跳WebView页面用的
 */
public interface WebUrlsInterface {

	String shopMoneyWithdrawDetail();// 提现账户详情

	String marketingtShopVipCard();// 跳转会员卡页面

	String bankSelfServiceAgreement();

	String serviceAgreement();

	String cityService();

	String liveServiceHelper();
}
