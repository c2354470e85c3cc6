/*
 * Checks a coupon's use password with the server and reacts in the UI instead of returning data.
 * checkQRCode sends the password, and when the response has code "0" and result "OK" it opens
 * SellerVerifyCodeCheckActivity with the password in a "password" extra and toasts msg. Every
 * other outcome only shows a toast.
 */
package com.galnovia.guyang.serv.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.galnovia.guyang.activity.seller.SellerVerifyCodeCheckActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketServ extends BaseServ {

    public TicketServ(Context context) {
        super(context);
    }

    /**
     * 新版验证码卷
     */
    public void checkQRCode(final String usePassword, ValueCallback<Bundle> back) {
        // usePassword is URL encoded and appended after "?", so the NewShopTicket() URL must
        // not already have a query string.
        String url = UrlUtils.getInstance().NewShopTicket() + "?usePassword=" + Uri.encode(usePassword);
        mHttpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = HttpResponse.getValue(json, "code");
                    String msg = HttpResponse.getValue(json, "msg");
                    String result = HttpResponse.getValue(json, "result");
                    // Both comparisons ignore case, so "ok" also passes. A non-zero code and a
                    // non-OK result both show the result text, not msg.
                    if ("0".equalsIgnoreCase(code)) {
                        if ("OK".equalsIgnoreCase(result)) {
                            // The activity is started from mContext, and the extra is put in a
                            // Bundle that is attached to the intent before the start.
                            Intent intent = new Intent(mContext, SellerVerifyCodeCheckActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("password", usePassword);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);

                            T.showShort(mContext, msg);
                        } else {
                            T.showShort(mContext, result);
                        }
                    } else {
                        T.showShort(mContext, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Text that cannot be parsed as JSON shows this fixed message, because no
                    // server field could be read.
                    T.showShort(mContext, "验证出错");
                }
            }
        });
    }
}
