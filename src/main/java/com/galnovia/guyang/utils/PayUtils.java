/*
 * Starts payments through two SDKs: WeChat Pay by filling a PayReq from server-supplied bundle
 * values and sending it, and Alipay by running PayTask.payV2 on a new thread and handing the
 * result map to the caller's Handler. CallBack declares success and failure hooks that these
 * methods do not call.
 */
package com.galnovia.guyang.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Map;

public class PayUtils {




    public interface CallBack {

        void success(int newWorkStatus, Bundle bundle);

        void fail(int newWorkStatus, String errorInfo);

    }


    public static void wxPay(final Context context, final Bundle bundle) {
        final PayReq req = new PayReq();
        // Bundle keys must match the names the server returns; a missing key leaves that request
        // field null.
        req.appId           = bundle.getString("appid") ;
        req.partnerId       = bundle.getString("partnerid");
        req.prepayId        = bundle.getString("prepayid");
        req.nonceStr        = bundle.getString("noncestr");
        req.timeStamp       = bundle.getString("timestamp");
        req.packageValue    ="Sign=WXPay";
        req.sign            = bundle.getString("sign");
        req.extData			= "app data"; // optional
        Log.i("wxPay","bundle="+bundle.toString());
        // The boolean is only logged; nothing is returned to the caller.
        boolean result=C.api.sendReq(req);
        Log.i("wxPay","result="+result);

    }

    public static void aliPay(final Context context, final String orderInfo, final Handler handler){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // context must be an Activity, or this cast throws ClassCastException on the
                // worker thread.
                PayTask alipay = new PayTask((Activity) context);
                //调用时将显示支付进度框
                Map<String,String> result = alipay.payV2(orderInfo, true);

                //将支付结果发送给handler处理
                Message msg = new Message();
                // what = 1 tags the result; obj is the Map from payV2, read by the handler on its
                // own thread.
                msg.what = 1;
                msg.obj =result;
                handler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        // payV2 waits for the payment to finish, so it runs off the calling thread.
        payThread.start();
    }

}
