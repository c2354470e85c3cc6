package com.galnovia.guyang.model.home;

import java.io.Serializable;

/**
 * 商家
 */
public class ShopMainListBean implements Serializable {

    //商家图片路径
    public String imgUrl;
    //商家名字
    public String name;
    //商家折扣
    public double bill_discount;
    //人气排序
    public String totalnum;
    //商家会员折扣
    public double vip_discount;
    //推荐标识
    public int flag;
    //距离
    public String distance;
    //商家评分
    public double mark;

}
