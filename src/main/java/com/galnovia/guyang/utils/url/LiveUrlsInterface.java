/*
 * Declares fifteen argument-free methods returning String, whose values come from an implementing
 * class. createFrozenPayment and createFrozenPaymentForCharge carry identical notes, so only their
 * names tell them apart. An implementation must override each by its exact spelling, including
 * queryPaiedPayment.
 */
package com.galnovia.guyang.utils.url;

public interface LiveUrlsInterface {

	/**
	 * 生成结息账户
	 */
	String createFrozenPayment();

	/**
	 * 生成结息账户
	 */
	String createFrozenPaymentForCharge();
	/**
	 * 获取充值订单详情
	 */
	String paymentInfoByCharge();
	/**
	 * 根据订单id获取订单详情
	 */
	String paymentInfoByUserID();

	/**
	 * 根据订单id和支付密码支付订单
	 */
	String payPayment();

	/**
	 * 根据卡号和订单号支付手机充值订单
	 */
	String paymentChoosePage();

	/**
	 * 支付成功后的展示页面
	 */
	String paymentSuccessPage();

	/**
	 * 根据用户id获取可用的账户信息
	 */
	String getAvailableFun();

	/**
	 * 根据用户id获取账户信息（所有信息）
	 */
	String getPaymentAccount();

	/**
	 * 根据用户id 和code 获取账户信息（所有信息）
	 */
	String getPaymentAccountByCode();
	/**
	 * 根据用户id和账户号和flag来对账户信息编辑
	 */
	String dealPaymentAccount();
	/**
	 * 根据用户id和账户号和flag来对账户信息删除
	 */
	String deletePaymentAccount();

	/**
	 * 获取缴费列表
	 */
	String getChargeListsByType();

	/**
	 * 获取支付列表
	 */
	String getShopListsByType();

	/**
	 * 根据用户id获取账户已支付的账单列表
	 */
	String queryPaiedPayment();
}
