package com.galnovia.guyang.utils.constant;

/**
 * 广播接收器action预留地（必须全局唯一）
 */
public class BroadcastReceiverAction {

    /**
     * aty
     */
    public static final String COMMON_FRGM_ATY = "com.galnovia.guyang.activity.CommonFrgmAty";

}
