/*
 * Callback base with the same error toasts, button disable/enable and empty callbacks as
 * HttpResponse. It differs in that success(JSONObject) is empty and successOld, which receives the
 * raw response string, is left abstract, so every subclass must implement it.
 */
package com.galnovia.guyang.http;

import android.content.Context;
import android.view.View;

import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.C;

import org.json.JSONObject;

public abstract class HttpResponseOld implements IHttpResponse {

    private Context context;
    /**
     * Held from start to end, so the view disabled before the request is the one enabled
     * afterwards.
     */
    private View enableView;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void error(int what, int errorCode, String msg) {
        if (context != null) {
            if (C.code.DEFAULT == errorCode) {
                T.testShow(context, msg);
            } else {
                T.testShow(context, "服务端错误[" + errorCode + "]" + msg);
            }

            // Code 30003 toasts a fixed message, other non-DEFAULT codes toast msg, and DEFAULT
            // gives no toast.
            if (C.code.DEFAULT != errorCode && 30003 != errorCode) {
                T.showShort(context, msg);
            } else if (30003 == errorCode) {
                T.showShort(context, "服务端程序执行出错");
            }
        }
    }

    @Override
    public void start(int what) {
        enableView = getEnableButton();
        if (enableView != null)
            enableView.setEnabled(false);
    }

    @Override
    public void end(int what) {
        if (enableView != null)
            enableView.setEnabled(true);
    }

    @Override
    public void cache(int what, JSONObject cache) {
    }

    @Override
    public void success(int what, JSONObject cache) {
    }

    @Override
    public void process(int what, int process) {
    }

    /**
     * 重写该方法使能按钮在完成时（成功或失败）自动激活按钮
     */
    public View getEnableButton() {
        return null;
    }


}
