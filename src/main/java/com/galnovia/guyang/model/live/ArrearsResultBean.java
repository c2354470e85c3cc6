package com.galnovia.guyang.model.live;

import java.io.Serializable;

/**
 * 欠费查询结果实体类
 */
public class ArrearsResultBean implements Serializable {

    //返回码
    public String returncode;
    //返回信息
    public String returnmsg;
    //户号
    public String paymentno;
    //缴费户名
    public String paymentname;
    //查询日期
    public String qrydate;
    //查询流水
    public String qryseq;
    //缴费代码
    public String paymenttype;
    //欠费月份数
    public String months;
    //待缴金额
    public String payfeesum;
    //最近一次缴费
    public String latestPayTime;
    //最近缴费金额
    public String latestPayfeesum;
    /**
     * Like every field here, address is a String. months and payfeesum also stay text and need
     * parsing before arithmetic.
     */
    public String address;


    //二级页面单独占用字段
    //商户名称
    public String shopName;
}
