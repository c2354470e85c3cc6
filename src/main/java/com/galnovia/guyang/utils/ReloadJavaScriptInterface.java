/*
 * Exposes methods that JavaScript in a WebView can call by name, letting the page reload itself,
 * dial a number, open a map, navigate inside the app or call back into its own script functions.
 * Bridge calls arrive on a WebView background thread, so methods that touch the WebView pass their
 * work to the UI thread through the supplied Handler or runOnUiThread. Several methods cast the
 * stored Context to Activity, so it must be one.
 */
package com.galnovia.guyang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.application.VtoBankApplication;
import com.galnovia.guyang.serv.action.StartAtyServ;

public class ReloadJavaScriptInterface {
    private Context context;
    private WebView webview;
    private String url;

    private Handler mHandler;

    public ReloadJavaScriptInterface(Context context, Handler mHandler, WebView webview, String url) {
        this.webview = webview;
        this.url = url;
        this.context = context;
        this.mHandler = mHandler;
    }

    @JavascriptInterface
    public void jsReloadUrl() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reloads the URL given at construction, not the page's current address.
                webview.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void jsInvokeCall(String phoneNumber) {
        // Null or blank numbers are rejected before building the tel: URI; ACTION_DIAL opens the
        // dialer without placing the call.
        if(null==phoneNumber||"".equals(phoneNumber.trim())){
            Toast.makeText(context,"没有电话号码",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        }
    }
    @JavascriptInterface
    public void jsEnTryMap(String details) {
        // Expects at least four comma-separated fields and passes the first four in order; fewer
        // fields throw ArrayIndexOutOfBoundsException.
        String[] param = details.split(",");
        new StartAtyServ(context).goShowLocationOnMap(param[0], param[1], param[2], param[3]);
    }
    @JavascriptInterface
    public void immediatelyBuy(String id) {
    }
    @JavascriptInterface
    public void goBackJR() {
        // Without a main instance, the main screen is started through goMain(3); otherwise
        // MainActivity is started and the existing instance is told to show the finance mall.
        if (Utils.mainInstance == null) {
            new StartAtyServ(context).goMain(3);// 金融超市
            return;
        }
        context.startActivity(new Intent(context, MainActivity.class));
        Utils.mainInstance.goFinanceMall();
    }
    @JavascriptInterface
    public void goBack() {
        Activity act=(Activity)context;
        act.finish();
    }

    @JavascriptInterface
    public void JavacallHtml(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Invokes the page's own showFromHtml function, which must exist in the loaded
                // page.
                webview.loadUrl("javascript: showFromHtml()");
                T.showShort(VtoBankApplication.getInstance(),"clickBtn");
            }
        });
    }

    @JavascriptInterface
    public void JavacallHtml2(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("javascript: showFromHtml2('sample-writer blog')");
                T.showShort(VtoBankApplication.getInstance(),"clickBtn2");
            }
        });
    }

    @JavascriptInterface
    public void showSource(String html) {
        Log.i("web", "htmlSourceCode=" + html);

    }
}
