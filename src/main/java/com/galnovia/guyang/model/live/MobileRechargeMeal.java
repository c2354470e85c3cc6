/*
 * Holds one mobile top-up tier as strings: the list price, the discounted price and an id.
 */
package com.galnovia.guyang.model.live;

import java.io.Serializable;

/**
 * 手机话费充值套餐档实体类
 */
public class MobileRechargeMeal implements Serializable {

    public String price;
    public String disCountPrice;
    public String id;

    public MobileRechargeMeal() {

    }

    /**
     * Fills all three fields in one call, while the empty constructor leaves them null.
     */
    public MobileRechargeMeal(String price, String disCountPrice, String id) {
        this.price = price;
        this.disCountPrice = disCountPrice;
        this.id = id;
    }

}
