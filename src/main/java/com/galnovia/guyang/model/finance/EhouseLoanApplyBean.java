package com.galnovia.guyang.model.finance;

import java.io.Serializable;

/**
 * loanAmount is a double while mortgageAmt and houseArea are text. Nothing here converts them or
 * checks one against another.
 */
public class EhouseLoanApplyBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	// 申请编号
	public String applyCode;
	// 产品编号
	public String pdtCode;
	// 联系人
	public String contact;
	// 个人编号
	public String personId;
	// 手机号码
	public String telephone;
	// 用途
	public String loanTarget;
	// 融资金额
	public double loanAmount;
	// 房产抵押金额
	public String mortgageAmt;
	// 产品名称
	public String pdtName;
	// 小区编号
	public String communityCode;
	// 小区名称
	public String communityName;
	// 房产面积
	public String houseArea;

}
