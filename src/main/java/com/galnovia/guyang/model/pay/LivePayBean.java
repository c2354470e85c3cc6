/*
 * Describes a utility-payment order: the item, the order number and total, the amounts taken from
 * integral, voucher and red-packet accounts, and the cash still due.
 */
package com.galnovia.guyang.model.pay;

import java.io.Serializable;

public class LivePayBean implements Serializable {

    public String paymentType;
    public String name;
    public String number;
    public String imgUrl;
    public String orderTradeNo;
    //总金额
    public double totalAmt;
    //线上使用积分金额
    public double useIntegralAmt;
    //券账户
    public double useVaccAmt;
    //积分账户
    public double useRedAmt;
    //平台红包
    public double usePfRedAmt;
    public double needCashAmt;

}
