package com.galnovia.guyang.model.pay;

import java.io.Serializable;

/**
 * Per the comments on amount and needCashAmt, both hold the cash still due for ali and 0 for
 * wechat, so set them together.
 */
public class VIPPayBean implements Serializable {

    //商家名字
    public String shopName;
    //订单号
    public String orderTradeNo;
    //卡号
    public String accountNo;
    //卡等级
    public String cardCode;
    public String cardName;
    public int cardLevel;
    //总金额
    public double totalAmt;
    //商家积分
    public double shopScoreAmt;
    //积分账户
    public double scoreAmt;
    //电子券账户
    public double vaccAmt;
    //存 ali/wechat
    public String payType;
    //ali:  需要支付金额，否则为 0； wechat: 应传0
    public double amount;
    //与 amount 相同
    public double needCashAmt;
    //原始需要支付的金额
    public double originalAmt;
    //储蓄卡红包
    public double bonusAmt;
    //代币账户
    public double subsidyAmt;
    //奖励金
    public double rewardAmt;
    public String shopCode;
    //平台红包
    public double pfBonusAmt;


}
