/*
 * Declares three String-returning methods for implementing classes to supply.
 */
package com.galnovia.guyang.utils.url;

public interface FinanceUrlsInterface {

	/**
	 * 贷款
	 */
	String loan();

	/**
	 * 查询小区
	 */
	String queryCommunity();

	/**
	 * 等额本息计算器
	 */
	String calculateMortgageForHouse();
}
