package com.galnovia.guyang.model.shopper;

/**
 * 商家管理中的今日对账
 */
public class ShopperReconcileMainBean {

    public String time;
    //应收
    public String inMoney;
    //已收
    public String outMoney;
    /**
     * state is set separately. Nothing here derives it from inMoney and outMoney.
     */
    public String id;
    //0:正常, 1:未完成
    public int state;
}
