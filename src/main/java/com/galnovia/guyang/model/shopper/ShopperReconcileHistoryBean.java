/*
 * Holds one reconciliation history row: its time, receivable and received amounts, id and match
 * flag.
 */
package com.galnovia.guyang.model.shopper;

/**
 * 商家管理中的交易历史
 */
public class ShopperReconcileHistoryBean {

    public String time;
    //应收
    public String inMoney;
    //已收
    public String outMoney;
    public String id;
    //true:收支相等  false:不等
    public boolean isOK;
}
