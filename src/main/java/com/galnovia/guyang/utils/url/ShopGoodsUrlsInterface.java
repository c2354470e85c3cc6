/*
 * Declares two String-returning methods for implementing classes to supply.
 */
package com.galnovia.guyang.utils.url;

public interface ShopGoodsUrlsInterface {

	/**
	 * 获取首页列表
	 */
	String getHomeData();

	/**
	 * 热门搜索
	 */
	String hotShopSearch();
}
