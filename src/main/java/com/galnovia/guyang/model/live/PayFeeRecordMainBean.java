package com.galnovia.guyang.model.live;

import java.util.List;

/**
 * 交易记录 —— 主记录
 */
public class PayFeeRecordMainBean {

    //year-month
    public String month;
    //该月的子记录
    public List<PayFeeRecordSubBean> subList;

}
