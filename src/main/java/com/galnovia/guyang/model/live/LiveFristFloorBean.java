/*
 * Holds one utility-payment entry: its payment type, label, image URL and enabled flag.
 */
package com.galnovia.guyang.model.live;

import java.io.Serializable;

/**
 * 生活缴费
 */
public class LiveFristFloorBean implements Serializable {

    public String paymentType;
    public String name;
    public String imgUrl;
    public boolean enable;
}
