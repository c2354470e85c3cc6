/*
 * Carries one completed shop bill. The finish screen always shows shopName and totalAmt, and shows
 * each deduction field only when it is nonzero, so zero there means the deduction was not used. It
 * is Serializable so it can travel in a fragment Bundle.
 */
package com.galnovia.guyang.model.pay;

import java.io.Serializable;

public class BillPayBean implements Serializable {

    public String code;
    //商户名称
    public String shopName;
    //商户状态
    public String shopCurrentStatus;
    //商户编号
    public String shopCode;
    //订单号
    public String orderTradeNo;
    //总金额
    public double totalAmt;
    //优惠不是0，显示
    public double discount;
    //应付金额
    public double cashPayMoney;
    //折扣金额
    public double discountAmt;
    //使用电子钱包金额才有该字段
    public double vaccAmt;
    //使用代币金额才有该字段
    public double subsidyAmt;
    //使用积分抵扣金额才有该字段
    public double useIntegralAmount;
    //使用商家红包金额才有该字段
    public double bonusAmt;
    //使用平台红包金额才有该字段
    public double pfBonusAmt;
    //获得的积分数量才有该字段
    public int shopScoreNum;
    //收益红包金额才有该字段
    public String subsidyType;

    //商户线下积分可用金额
    public double shopScoreAmt;

    public double chargeMoney;
    public double oldVaccAmt;
    public double oldCashAmt;

}
