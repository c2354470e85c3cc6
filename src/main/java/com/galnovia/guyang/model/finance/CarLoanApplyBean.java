/*
 * Carries one loan application as public fields, read and written directly without accessors, in a
 * serializable object.
 */
package com.galnovia.guyang.model.finance;

import java.io.Serializable;

public class CarLoanApplyBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 申请编码
	 **/
	public String applyCode;
	/**
	 * 联系人
	 **/
	public String contact;
	/**
	 * 融资金额
	 **/
	public double loanAmount;
	/**
	 * 用途
	 **/
	public String loanTarget;
	/**
	 * 产品编号
	 **/
	public String pdtCode;
	/**
	 * 产品名称
	 **/
	public String pdtName;
	/**
	 * 手机号码
	 **/
	public String telephone;
	/**
	 * 有效期限
	 **/
	public int timeLimit;	
}
