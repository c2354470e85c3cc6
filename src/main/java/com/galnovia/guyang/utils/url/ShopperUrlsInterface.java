package com.galnovia.guyang.utils.url;

/**
 * Merchant-side endpoints. Each method returns one URL, described by its trailing comment.
 */
public interface ShopperUrlsInterface {

    String basicMess();//基本信息的接口

    String shopBill();//商家账单的接口

    String shopMoneyAccountDrawCash();//商家提现的接口

    String bussFlow();//交易流水

    String transFlow();//入账流水

    String errorHandle();//异常处理

    String confirmHandle();//确定异常

    String shopBillHistory();//账单历史

    String getDepositBillDetail();//押金账单详情

    String listMoneyFlow();//提现流水

}
