/*
 * Describes one utility-payment item: its payment type and name, the account number, display
 * fields and flags for expanded state and whether the item is still to be paid.
 */
package com.galnovia.guyang.model.live;

import java.io.Serializable;

/**
 * 缴费项目实体类
 */
public class LivePayFeeBean implements Serializable {

    //缴费代码
    public String paymentType;
    //缴费名称
    public String paymentname;
    //缴费户号
    public String accountCode;
    public String name;
    public String number;
    public String imgUrl;
    /**
     * open starts true for each new instance, while foreverItem starts false.
     */
    public boolean open = true;
    //true:待缴费项目    false：已缴费项目
    public boolean foreverItem;
    public String unit;
}
