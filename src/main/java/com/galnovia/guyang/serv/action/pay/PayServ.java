/*
 * Starts a payment from the choice made on the pay screen: WeChat, Alipay and UnionPay each ask
 * the server for payment data by order number and hand it on, and any other choice opens the
 * password check screen with no cash charge. allPayWays is the entry point. It stores the pay
 * button in btnPay, and every HTTP callback re-enables that button when it finishes. Alipay
 * results come back through mHandler and are passed to PayResultServ.resultFromWechat with 0 or
 * -1. The get*NeedData builders pack the payTarget codes and order data into Bundles for a pay
 * screen, and getTicketShowData fetches an order's amounts for display.
 */
package com.galnovia.guyang.serv.action.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.Toast;

import com.galnovia.guyang.activity.CheckPhonePasswrodActivity;
import com.galnovia.guyang.activity.web.UnionWebViewAty;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.model.pay.BillPayBean;
import com.galnovia.guyang.model.pay.LivePayBean;
import com.galnovia.guyang.model.pay.VIPPayBean;
import com.galnovia.guyang.pay.alipay.PayResult;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.EncryptionUtils;
import com.galnovia.guyang.utils.PayUtils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServ extends BaseServ {
    public static Bundle payData = null;

    public PayServ(Context context) {
        super(context);
    }

    /**
     * 无现金就不需要走订单微信支付
     *
     * @param payTarget
     */
    public void noCashmoneyPay(int payTarget, String orderTradeNo) {
        // Cases 512, 768 and 1024 are the payTarget codes that the member card, bill and live
        // builders below write, and these open the check screen without an order number. Any other
        // code, such as 256 from getTicketPayNeedData, passes orderTradeNo along. Both branches
        // cast mContext, so this service must have been created with an Activity.
        switch (payTarget) {
            case 512:
            case 768:
            case 1024:
                // 弹出验证支付密码界面
                CheckPhonePasswrodActivity.actionStartForResult((Activity) mContext);
                break;
            default:
                CheckPhonePasswrodActivity.actionStartForResult((Activity) mContext, orderTradeNo);
                break;
        }
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * PayServ, so Alipay results are handled on that thread. Only messages whose what equals
     * SDK_PAY_FLAG are acted on; any other value, including SDK_AUTH_FLAG, falls to default and is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj must be a Map<String, String>, because the cast is unchecked and any
                    // other object fails here on the handler thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();

                        PayResultServ prs = new PayResultServ(mContext);
                        // Alipay outcomes reuse the WeChat result path, coded as 0 for a "9000"
                        // status and -1 for anything else, including a null status.
                        prs.resultFromWechat(0);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                        PayResultServ prs = new PayResultServ(mContext);
                        prs.resultFromWechat(-1);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * This is the what value mHandler matches on, and PayUtils.aliPay receives mHandler in aliPay
     * below.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_AUTH_FLAG = 2;

    /**
     * 银联支付
     *
     * @param orderTradeNo
     */
    public void unionPay(String orderTradeNo) {
        // orderTradeNo is appended as is, with no URL encoding.
        String url = UrlUtils.getInstance().withoutCardPay() + "?orderTradeNo=" + orderTradeNo;
        mHttpServ.getHttp2(url, new HttpResponseOld() {
            public void successOld(int what, String response) {
                // The button is re-enabled before parsing, so it is usable again whether or not
                // the form below parses.
                btnPay.setEnabled(true);

                try {
                    // Cuts the form target out of an HTML reply: from just after the first
                    // action=" up to and including the first ".do". For example, a reply
                    // containing action="pay.do" gives "pay.do".
                    String action = response.substring(response
                            .indexOf("action=\"") + "action=\"".length(), response
                            .indexOf(".do") + ".do".length());

                    // tail is everything after the first place the action text appears, so the two
                    // value=" searches below only see the form fields.
                    String tail = response.substring(response.indexOf(action)
                            + action.length(), response.length());
                    // The first value=" up to the first "/>< in tail is taken as ordPayReq. For
                    // example, value="AAA"/><input value="SSS"/>< gives "AAA".
                    String ordPayReq = tail.substring(tail.indexOf("value=\"")
                            + "value=\"".length(), tail.indexOf("\"/><"));

                    String remaining = tail.substring(tail.indexOf(ordPayReq)
                            + ordPayReq.length(), tail.length());

                    // The sign is read from the first value=" after ordPayReq up to the last "/><
                    // in the text. With the example above this gives "SSS", and any fields between
                    // the two would also be swept in.
                    String signData = remaining.substring(remaining
                            .indexOf("value=\"") + "value=\"".length(), remaining
                            .lastIndexOf("\"/><"));

                    // Both the joined GET-style url and its three parts go into the bundle, so
                    // UnionWebViewAty can use either form. ordPayReq and signData are not
                    // URL-encoded.
                    String url = action + "?ordPayReq=" + ordPayReq
                            + "&signData=" + signData;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);

                    bundle.putString("action", action);
                    bundle.putString("ordPayReq", ordPayReq);
                    bundle.putString("signData", signData);
                    bundle.putBoolean("isunion", true);
                    bundle.putString("title", "银联支付");

                    Intent intent = new Intent(mContext, UnionWebViewAty.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    // Any exception thrown while slicing the reply, for example from bad substring
                    // bounds when a marker is missing, ends here with a failure toast and no web
                    // view.
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                }

            }

            public void error(int what, int errorCode, String msg) {
                // The base error handling runs first, then the button is freed so the user can
                // retry.
                super.error(what, errorCode, msg);
                btnPay.setEnabled(true);
            }
        });

    }

    /**
     * 支付宝支付
     *
     * @param orderTradeNo
     */
    public void aliPay(String orderTradeNo) {
        // The server returns a ready-made Alipay order string in data.payStr, which is passed to
        // the SDK wrapper together with mHandler for the result.
        String url = UrlUtils.getInstance().alipayByApp() + "?orderTradeNo=" + orderTradeNo;
        Log.i("aliPay", "url=" + url);
        mHttpServ.getHttp2(url, new HttpResponseOld() {
            public void successOld(int what, String response) {
                try {

                    btnPay.setEnabled(true);
                    Log.i("aliPay", "response=" + response);
                    JSONObject obj = new JSONObject(response);

                    // A nonzero result is dropped without any message; only the button has been
                    // re-enabled.
                    if (obj.optInt("result") == 0) {
                        String payStr = obj.getJSONObject("data").getString("payStr");
                        PayUtils.aliPay(mContext, payStr, mHandler);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                btnPay.setEnabled(true);
            }

        });
    }

    /**
     * 微信支付
     *
     * @param orderTradeNo
     */
    public void wechatPay(String orderTradeNo) {
        // WeChat orders also carry this device's id and a fixed ANDROID device type.
        String url = UrlUtils.getInstance().wxPayUnifiedOrder() + "?orderTradeNo=" + orderTradeNo
                + "&payDevice=" + AppManagerUtil.getDeviceId(mContext) + "&deviceType=ANDROID";
        Log.i("wxPay", "url=" + url);
        mHttpServ.getHttp2(url, new HttpResponseOld() {
            public void successOld(int what, String response) {
                try {

                    btnPay.setEnabled(true);
                    Log.i("wxPay", "response=" + response);
                    JSONObject obj = new JSONObject(response);

                    if (obj.optInt("result") == 0) {
                        // Server field names are mapped to the keys that PayUtils.wxPay reads:
                        // mch_id becomes partnerid, prepay_id becomes prepayid, nonce_str becomes
                        // noncestr and package_sign becomes sign. A missing field throws
                        // JSONException and shows the failure toast.
                        JSONObject jObj = obj.getJSONObject("data");
                        String appid = jObj.getString("appid");
                        String partnerid = jObj.getString("mch_id");
                        String prepayid = jObj.getString("prepay_id");
                        String noncestr = jObj.getString("nonce_str");
                        String sign = jObj.getString("package_sign");
                        String timestamp = jObj.getString("timestamp");
                        Bundle bundle = new Bundle();
                        bundle.putString("appid", appid);
                        bundle.putString("partnerid", partnerid);
                        bundle.putString("prepayid", prepayid);
                        bundle.putString("noncestr", noncestr);
                        bundle.putString("timestamp", timestamp);
                        bundle.putString("sign", sign);
                        PayUtils.wxPay(mContext, bundle);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                btnPay.setEnabled(true);
            }

        });
    }

    /**
     * This is set on each allPayWays call, and the three online pay methods dereference it in
     * every callback. Calling them before allPayWays leaves it null.
     */
    private Button btnPay;

    /**
     * 所有的支付方式 点击支付调用此方法
     *
     * @param payWay
     * @param payTarget
     * @param orderTradeNo
     * @param button
     */
    public void allPayWays(int payWay, int payTarget, String orderTradeNo, Button button) {
        // The button is stored before dispatch so the async callbacks can re-enable it. The
        // no-cash branch never touches it again.
        btnPay = button;
        // payWay 1 is WeChat, 2 is Alipay and 3 is UnionPay. Every other value, including 0 and
        // negatives, takes the no-cash password path.
        switch (payWay) {
            case 1:
                wechatPay(orderTradeNo);
                break;
            case 2:
                aliPay(orderTradeNo);
                break;
            case 3:
                unionPay(orderTradeNo);
                break;
            default:
                noCashmoneyPay(payTarget, orderTradeNo);
                break;
        }
    }

    /**
     * @param orderTradeNo
     * @param cashPayMoney
     * @param code
     * @return
     */
    public Bundle getTicketPayNeedData(String orderTradeNo, double cashPayMoney, String code) {
        // Ticket orders use payTarget 256, which noCashmoneyPay sends down its default branch with
        // the order number.
        Bundle bundle = new Bundle();
        bundle.putInt("payTarget", 256);
        // This is an exact double comparison: 0.0 gives true, and 0.01 gives false.
        bundle.putBoolean("noCashmoneyPay", cashPayMoney == 0 ? true : false);
        bundle.putString("orderTradeNo", orderTradeNo);
        bundle.putString("code", code);
        return bundle;
    }

    public Bundle getBillPayNeedData(BillPayBean billPayBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("payTarget", 768);
        // Bill orders use payTarget 768, and the whole bean is attached as a Serializable under
        // billPayData.
        bundle.putBoolean("noCashmoneyPay", billPayBean.cashPayMoney == 0 ? true : false);
        bundle.putString("orderTradeNo", billPayBean.orderTradeNo);
        bundle.putSerializable("billPayData", billPayBean);
        return bundle;
    }

    /**
     * @param vipPayBean
     * @return
     */
    public Bundle getMembercardPayNeedData(VIPPayBean vipPayBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("payTarget", 512);
        // Member card orders use payTarget 512, and the flag comes from needCashAmt rather than
        // cashPayMoney.
        bundle.putBoolean("noCashmoneyPay", vipPayBean.needCashAmt == 0 ? true : false);
        bundle.putString("orderTradeNo", vipPayBean.orderTradeNo);
        bundle.putSerializable("vipPayData", vipPayBean);
        return bundle;
    }

    public Bundle getLivePayNeedData(LivePayBean livePayBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("payTarget", 1024);
        // Live payments use payTarget 1024, with the no-cash flag taken from needCashAmt.
        bundle.putBoolean("noCashmoneyPay", livePayBean.needCashAmt == 0 ? true : false);
        bundle.putString("orderTradeNo", livePayBean.orderTradeNo);
        bundle.putSerializable("livePayData", livePayBean);
        return bundle;
    }

    public void getTicketShowData(String orderTradeNo, final ValueCallback<Bundle> back) {
        // The sign is computed over exactly the orderCode=<no> text that goes into the query
        // string, so both must use the same unencoded order number.
        String sign = EncryptionUtils
                .signUrlParam("orderCode=" + orderTradeNo);
        String url = UrlUtils.getInstance().GetOrderByOrderCodeAndroid()
                + "?orderCode=" + orderTradeNo + "&sign=" + sign;
        // Only successOld is overridden, so a failed request never reaches back.
        mHttpServ.getHttp2(url, new HttpResponseOld() {
            public void successOld(int what, String response) {
                Bundle bundle = new Bundle();
                try {
                    JSONObject j = new JSONObject(response);
                    bundle.putString("orderName", HttpResponse.getValue(j, "orderName"));
                    // Each money field is read with 0.0 passed as the default, while orderName and
                    // shopName are read without one.
                    bundle.putDouble(
                            "cashMoney",
                            HttpResponse.getValue(Double.valueOf(0.0), j, "cashMoney").doubleValue());
                    bundle.putDouble(
                            "virtualMoney",
                            HttpResponse.getValue(Double.valueOf(0.0), j, "virtualMoney").doubleValue());
                    bundle.putDouble(
                            "scoreMoney",
                            HttpResponse.getValue(Double.valueOf(0.0), j, "scoreMoney").doubleValue());
                    bundle.putDouble(
                            "bonusMoney",
                            HttpResponse.getValue(Double.valueOf(0.0), j, "bonusMoney").doubleValue());
                    bundle.putDouble("pfBonusMoney", HttpResponse.getValue(Double.valueOf(0.0), j, "pfBonusMoney").doubleValue());


                    bundle.putDouble("totalMoney", HttpResponse.getValue(Double.valueOf(0.0), j, "totalMoney").doubleValue());
                    bundle.putString("shopName", HttpResponse.getValue(j, "shopName"));
                    // back is called only after every field is read. A JSONException is just
                    // printed, and back is never called.
                    setReceiveValue(back, bundle);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
