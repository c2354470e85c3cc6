package com.galnovia.guyang.utils.constant;

/**
 * 公共类
 */
public class Common {

    /**
     * startActivityForResult() 与 ActionCallback 使用，标记ActionCallback hashCode
     */
    public static final String EXTRA_ACTION_CALLBACK_HASH_CODE = "extraActionCallbackHashCode";

    /**
     * Private constructor: this class only holds constants and is never instantiated.
     */
    private Common() {
    }

}
