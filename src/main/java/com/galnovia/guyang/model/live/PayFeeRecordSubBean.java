package com.galnovia.guyang.model.live;

/**
 * 交易记录 —— 子记录（流水）
 */
public class PayFeeRecordSubBean {

    //缴费时间
    public String time;
    //缴费金额
    public String money;
    //详细描述
    public String desc;
    /**
     * Every field is a String, so money must be parsed before any summing.
     */
    public String imgUrl;
    public String paymentType;
    //month-day(用于筛选第一条数据)
    public String date;

}
