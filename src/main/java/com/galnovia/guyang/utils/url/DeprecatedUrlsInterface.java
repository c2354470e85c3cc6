/*
 * Declares argument-free methods that each return a String, with the values supplied by an
 * implementing class. Names mix leading capitals and lowercase. An implementation must match each
 * spelling exactly, as in DeltAddress or chenckVipCardRule, to override it.
 */
package com.galnovia.guyang.utils.url;

/**
 * 已经废弃的URL
 */
public interface DeprecatedUrlsInterface {

    String BankList();

    String bankPdtView();

    String pushVipCard2upmp();

    String GetUserMainData();

    String ThisWeekChoiceUrl();

    String GetListPdtHome();

    String PushMsgUrl();

    /**
     * 留给服务员查看的页面
     */
    String shopCashierModify();

    /**
     * 留给服务员查看的页面
     */
    String getLastShopActivitys();

    /**
     * 删除活动图片的url
     */
    String deleteShopActivityImgs();

    /**
     * 上传活动图片
     */
    String uploadShopActivityImgs();


    /**
     * 返回的是base64
     */
    String chenckVipCardRule();

    /**
     * 留给服务员查看的页面
     */
    String shopComments();

    /**
     * 留给服务员的查看外卖订单的详情
     */
    String LastApply();


    /**
     * 拉去用户的默认收货地址列表
     */
    String ListAddress();

    /**
     * 删除用户的收货地址列表
     */
    String DeltAddress();

    /**
     * 设置用户的默认收货地址
     */
    String SetDefaultAddress();

    /**
     * 得到购物车商品列表
     */

    String CartGoodsClient();

    /**
     * 修改购物车商品数量
     */
    String ChangeBankGoodsNumberClient();

    /**
     * 去除购物车中的商品
     */
    String RemoveBankGoodsClient();


    /**
     * 购物车去结算
     */
    String MainCartGoodsOrderSubmitApx();

    /**
     * 顶部搜索条的进去搜索界面的URL
     */
    String SearchListUrl();
}
