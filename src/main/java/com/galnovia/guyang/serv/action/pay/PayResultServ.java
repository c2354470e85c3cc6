/*
 * Turns a payment outcome from UnionPay, WeChat Pay or the no-cash flow into the next screen, and
 * queries the server for payment results and for data shown after paying. Each result method maps
 * its input to an integer payResult code. When payTarget is 512 the code goes to
 * aboutVipPayResult, which reads the VIP bean from the static PayServ.payData; otherwise the code
 * is sent in an Intent to PayFinishActivity. The query methods send HTTP requests through
 * mHttpServ and pass their outcome to a ValueCallback through setReceiveValue, so callers get it
 * asynchronously. PayServ.payData must be filled before the WeChat, VIP and data methods run:
 * without it they use payTarget 0 or skip their work.
 */
package com.galnovia.guyang.serv.action.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.galnovia.guyang.activity.PayActivity;
import com.galnovia.guyang.activity.PayFinishActivity;
import com.galnovia.guyang.activity.membercard.BuyCardSuccess;
import com.galnovia.guyang.activity.membercard.ChargeCardSuccess;
import com.galnovia.guyang.activity.membercard.PayTimeOutAty;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.application.BaseApplication;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.model.pay.BillPayBean;
import com.galnovia.guyang.model.pay.VIPPayBean;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果Serv
 *
 */
public class PayResultServ extends BaseServ {
    /**
     * The context is kept by BaseServ and used to start every result activity. resultFromUntion
     * casts it to Activity, so callers of that method must pass an Activity.
     */
    public PayResultServ(Context context) {
        super(context);
    }

    /**
     * 银联支付结果
     *
     * @param msg        支付结果描述（success-支付成功, fail-支付失败, cancel-支付取消, timeout-支付超时）
     */
    public void resultFromUntion(int payTarget, String msg) {
        // A null msg does nothing. "cancel" only calls finish() and opens no result screen.
        if (msg != null) {
            if (msg.equalsIgnoreCase("cancel")) {
                finish();
            } else {
                // A msg other than success, fail or timeout leaves payResult unset. The VIP branch
                // then reads the default 131072, and PayFinishActivity gets no payResult extra.
                Intent i = new Intent();
                if (msg.equalsIgnoreCase("success")) {
                    i.putExtra("payResult", 65536);
                } else if (msg.equalsIgnoreCase("fail")) {
                    i.putExtra("payResult", 131072);
                } else if (msg.equalsIgnoreCase("timeout")) {
                    i.putExtra("payResult", 131073);
                }

                // aboutVipPayResult checks the payTarget stored in PayServ.payData, not this
                // argument, so nothing is shown unless both are 512. For example, msg "timeout"
                // gives 131073, which opens PayTimeOutAty there.
                if (payTarget == 512) {// 购卡充值
                    aboutVipPayResult(i.getIntExtra("payResult", 131072));
                } else {
                    i.putExtra("payTarget", payTarget);
                    // payWay 3 marks results coming from this method. The WeChat methods send 1
                    // and the no-cash method sends 0.
                    i.putExtra("payWay", 3);
                    i.setClass(mContext, PayFinishActivity.class);
                    mContext.startActivity(i);
                }
                ((Activity)mContext).finish();
                // After the current activity finishes, any PayActivity tracked by BaseApplication
                // is also closed.
                BaseApplication.getInstance().finishActivity(PayActivity.class);
            }
        }
    }

    /**------------------------------begin wechatpay result--------------*/
    private final int WX_OK = 0;
    /**
     * The errCode switches match against these values. They are final with constant initializers,
     * so Java accepts them as case labels.
     */
    private final int WX_ERROR = -1;
    private final int WX_CANCEL = -2;
    /**
     * 微信支付结果
     *
     * @param errCode        支付结果描述（WX_OK-支付成功, WX_ERROR-支付失败, WX_CANCEL-支付取消）
     * @param aty        用于显示进度对话框
     */
    public void resultFromWechat(int errCode, Activity aty) {
        // The dialog is started on aty but is not dismissed anywhere in this method.
        Utils.startProgressDialog(aty, "");
        Intent i = new Intent();
        // WX_CANCEL records 131072, the same code as WX_ERROR, so this overload reports a cancel
        // the way it reports a failure. Any other errCode leaves payResult unset.
        switch (errCode) {
            case WX_OK:
                i.putExtra("payResult", 65536);
                break;
            case WX_ERROR:
                i.putExtra("payResult", 131072);
                break;
            case WX_CANCEL:
                i.putExtra("payResult", 131072);
                break;
        }
        // payTarget comes from the shared PayServ.payData rather than from a parameter. If payData
        // is null, 0 is used and the result always goes to PayFinishActivity.
        int payTarget = 0;
        if (PayServ.payData != null) {
            payTarget = PayServ.payData.getInt("payTarget");
        }
        if (payTarget == 512) {// 购卡充值
            aboutVipPayResult(i.getIntExtra("payResult", 131072));
        } else {
            i.putExtra("payTarget", payTarget);
            i.putExtra("payWay", 1);
            i.setClass(mContext, PayFinishActivity.class);
            mContext.startActivity(i);
        }
        BaseApplication.getInstance().finishActivity(PayActivity.class);
    }

    /**微信支付结果
     * 
     * @param errCode
     */
    public void resultFromWechat(int errCode) {
        Intent i = new Intent();
        switch (errCode) {
            case WX_OK:
                i.putExtra("payResult", 65536);
                break;
            case WX_ERROR:
                i.putExtra("payResult", 131072);
                break;
            case WX_CANCEL:
                // Unlike the overload taking an Activity, a cancel here only closes PayActivity
                // and returns. It opens no result screen.
                BaseApplication.getInstance().finishActivity(PayActivity.class);
                return;
        }
        int payTarget = 0;
        if (PayServ.payData != null) {
            payTarget = PayServ.payData.getInt("payTarget");
        }
        if (payTarget == 512) {// 购卡充值
            aboutVipPayResult(i.getIntExtra("payResult", 131072));
        } else {
            i.putExtra("payTarget", payTarget);
            i.putExtra("payWay", 1);
            i.setClass(mContext, PayFinishActivity.class);
            mContext.startActivity(i);
        }
        BaseApplication.getInstance().finishActivity(PayActivity.class);
    }
    /**------------------------------end wechatpay result--------------*/
    /**
     * 无现金支付结果
     *
     * @param payTarget
     * @param msg        支付结果描述（success-支付成功, fail-支付失败, cancel-支付取消）
     */
    public void resultFromNoCashmoney(int payTarget , String msg) {
        // Same flow as resultFromUntion, minus the timeout case. Both non-cancel branches call
        // finish() after the result is shown.
        if (msg != null) {
            if (msg.equalsIgnoreCase("cancel")) {
                finish();
            } else {
                // Only "success" and "fail" set payResult. Any other string reaches the VIP branch
                // as the default 131072, or reaches PayFinishActivity with no payResult.
                Intent i = new Intent();
                if (msg.equalsIgnoreCase("success")) {
                    i.putExtra("payResult", 65536);
                } else if (msg.equalsIgnoreCase("fail")) {
                    i.putExtra("payResult", 131072);
                }

                if (payTarget == 512) {// 购卡充值
                    aboutVipPayResult(i.getIntExtra("payResult", 131072));
                    finish();
                } else {
                    i.putExtra("payTarget", payTarget);
                    i.putExtra("payWay", 0);
                    i.setClass(mContext, PayFinishActivity.class);
                    mContext.startActivity(i);
                    finish();
                }
            }
        }
    }

    /**
     * 获取无现金支付结果
     *
     * @param payTarget
     * @param orderTradeNo
     * @param bundle
     */
    public void getNoCashmoneyPayResult(int payTarget ,String orderTradeNo,Bundle bundle, ValueCallback<String> back) {
        // Picks the server check by payTarget. Every value other than 512, 768 and 1024 falls to
        // the ticket check, which reads "code" from bundle, so bundle must be non-null in that
        // case.
        switch (payTarget) {
            case 512:// 购卡充值
                getNoCashmoneyAndIsMenbercardPayResult(orderTradeNo,back);
                break;
            case 768:// 优惠买单
                getNoCashmoneyAndIsBillPayResult(orderTradeNo,back);
                break;
            case 1024:// 缴费单支付
                getNoCashmoneyAndIsLivePayfeeResult(orderTradeNo,back);
                break;
            default:// 卡券支付
                getNoCashmoneyAndIsTicketPayResult(orderTradeNo,bundle.getString("code"),back);
                break;
        }
    }

    /**
     * 缴费单支付
     * @param orderTradeNo
     */
    private void getNoCashmoneyAndIsLivePayfeeResult(String orderTradeNo, ValueCallback<String> back){
        String payurl = UrlUtils.getInstance().payPayment()
                + "?payTradeNo=" + orderTradeNo;
        // Unlike the other checks, this one uses the getHttp2 overload taking what 0, two 60000
        // values and true.
        mHttpServ.getHttp2(0, payurl, 60000, 60000,
                true, new HttpResponse() {
                    @Override
                    public void success(int what, JSONObject data) {
                        // The response body is not inspected: any success response counts as paid.
                        setReceiveValue(back,"success");
                    }

                    @Override
                    public void error(int what, int errorCode, String msg) {
                        // The base error handling runs first, then the callback receives "fail".
                        super.error(what, errorCode, msg);
                        setReceiveValue(back,"fail");
                    }
                });
    }

    /**
     * 购卡充值无现金支付结果
     * @param orderTradeNo
     */
    private void getNoCashmoneyAndIsMenbercardPayResult(String orderTradeNo, ValueCallback<String> back) {
        String payurl = UrlUtils.getInstance().payShopVipAcc()
                + "?tradeNo=" + orderTradeNo;
        // As with the payment-slip check, reaching success() is enough for "success".
        mHttpServ.getHttp2(payurl, new HttpResponse() {
                    @Override
                    public void success(int what, JSONObject data) {
                        setReceiveValue(back,"success");
                    }

                    @Override
                    public void error(int what, int errorCode, String msg) {
                        super.error(what, errorCode, msg);
                        setReceiveValue(back,"fail");
                    }
                });
    }

    /**
     * 卡券无现金支付结果
     * @param orderTradeNo
     */
    private void getNoCashmoneyAndIsTicketPayResult(String orderTradeNo, String orderCode, ValueCallback<String> back) {
        // A null or empty order code shows a toast and returns without calling back, so back is
        // never invoked in this case.
        if(orderCode==null || orderCode.length()==0){
            T.showShort(mContext, "订单异常，请退出重试");
            return;
        }
        String url = UrlUtils.getInstance().noCashOrderPay()
                + "?orderTradeNo=" + orderTradeNo + "&payDevice=MOBILE"
                + "&orderCode=" + orderCode;
                mHttpServ.getHttp2(url, new HttpResponseOld() {
                    @Override
                    public void successOld(int what, String response) {
                        // The raw response is checked only for the substring "OK" anywhere in it.
                        // For example, {"status":"OK"} counts as success, and a null response
                        // counts as fail.
                        if(response!=null && response.contains("OK")){
                            setReceiveValue(back,"success");
                        } else {
                            setReceiveValue(back,"fail");
                        }
                    }

                    @Override
                    public void error(int what, int errorCode, String msg) {
                        super.error(what, errorCode, msg);
                        setReceiveValue(back,"fail");
                    }
                });
    }

    /**
     * 优惠买单无现金支付结果
     * @param orderTradeNo
     */
    private void getNoCashmoneyAndIsBillPayResult(String orderTradeNo, ValueCallback<String> back) {
        String url = UrlUtils.getInstance().payShopDiscountBill()
                + "?payTradeNo=" + orderTradeNo;
                mHttpServ.getHttp2(url, new HttpResponseOld() {
                    @Override
                    public void successOld(int what, String response) {
                        try {
                            // {"result":0,"data":{"msg":"success"}} gives success. A missing
                            // result also reads as 0 through optInt. A missing data object throws
                            // and ends in fail, as does any non-JSON body.
                            JSONObject obj = new JSONObject(response);
                            if(obj.optInt("result")==0){
                                if("success".equals(obj.getJSONObject("data").optString("msg"))){
                                    setReceiveValue(back,"success");
                                    return;
                                }
                            }
                            // Reached when result is non-zero or msg differs from "success". Every
                            // path through successOld calls back exactly once.
                            setReceiveValue(back,"fail");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setReceiveValue(back,"fail");
                        }
                    }

                    @Override
                    public void error(int what, int errorCode, String msg) {
                        super.error(what, errorCode, msg);
                        setReceiveValue(back,"fail");
                    }
                });
    }

    /**
     * 购卡充值相关回调
     * @param result
     */
    private void aboutVipPayResult(int result) {
        // Does nothing when payData is null or its payTarget is not 512. No toast or screen
        // appears then.
        if (PayServ.payData != null) {
            int payTarget = PayServ.payData.getInt("payTarget");
            PayServ.payData.getInt("payWay");
            if (payTarget == 512) {// 购卡充值
                // The bean must have been stored under vipPayData. Its payType decides which
                // success screen opens.
                VIPPayBean bean = (VIPPayBean) PayServ.payData.getSerializable("vipPayData");
                switch (result) {
                    case 65536:// 支付成功
                        // "open" leads to BuyCardSuccess and "add" to ChargeCardSuccess. Any other
                        // payType shows nothing on success.
                        if ("open".equals(bean.payType)) {
                            mContext.startActivity(new Intent(mContext, BuyCardSuccess.class).putExtra("payResult", result));
                        } else if ("add".equals(bean.payType)) {
                            mContext.startActivity(new Intent(mContext, ChargeCardSuccess.class).putExtra("payResult", result));
                        }
                        break;
                    case 131073:// 支付超时
                        mContext.startActivity(new Intent(mContext, PayTimeOutAty.class));
                        break;
                    case 196608:// 支付取消
                        T.showShort(mContext, "支付取消");
                        break;
                    // Covers 131072 and every code not listed above.
                    default:// 支付失败
                        T.showShort(mContext, "支付失败，请稍后重试");
                        break;
                }
            }
        }
    }

    /**
     * 获取卡券信息
     *
     * @param isCashmoneyPay
     */
    public void getTicketData(boolean isCashmoneyPay, ValueCallback<List<HashMap<String, String>>> back) {
        // With no payData, no request is sent and back is never called.
        if (PayServ.payData != null) {
            final String orderTradeNo = PayServ.payData.getString("orderTradeNo");
            String url;
            // A cash payment adds selfPay=Y. Otherwise the URL differs only by that parameter.
            if (isCashmoneyPay) {
                url = UrlUtils.getInstance().orderInfo() + "?orderTradeNo=" + orderTradeNo + "&selfPay=Y";
            } else {
                url = UrlUtils.getInstance().orderInfo() + "?orderTradeNo=" + orderTradeNo;
            }
            mHttpServ.getHttp2(url, new HttpResponseOld() {
                @Override
                public void successOld(int what, String response) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                        // result is read as a string and parsed to an int. Only 0 produces a
                        // callback, and other values end silently.
                        switch (Integer.parseInt(json.getString("result"))) {
                            case 0:
                                // The tickets are the first element of the data array, which is
                                // itself an array of ticket objects.
                                JSONArray jArray = json.getJSONArray("data").getJSONArray(0);
                                List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObj = jArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Server fields are renamed for the list: code becomes
                                    // serialNo, usePassword becomes usePasswords and erCode
                                    // becomes ercodeImgDir. Each getString needs its field, so one
                                    // missing field throws, and the catch below drops the whole
                                    // list without calling back.
                                    map.put("id", jObj.getString("id"));
                                    map.put("serialNo", jObj.getString("code"));
                                    map.put("shopName", jObj.getString("shopName"));
                                    map.put("goodsName", jObj.getString("goodsName"));
                                    map.put("usePasswords", jObj.getString("usePassword"));
                                    map.put("ercodeImgDir", jObj.getString("erCode"));
                                    data.add(map);
                                }
                                setReceiveValue(back, data);
                                break;
                        }
                    } catch (JSONException e) {
                    }
                }
            });
        }
    }

    /**
     * 获取优惠买单信息
     * @param code
     */
    public void getBillData(String code, ValueCallback<Bundle> back) {
        // The bill code is appended to the query string as given.
        String url = UrlUtils.getInstance().getBillDiscountByCode() + "?billCode=" + code;
        mHttpServ.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    BillPayBean billPayBean = new BillPayBean();
                    JSONArray shopVipCards = getJArray(data,"shopVipCards");
                    billPayBean.shopName = getValue(data, "shopName");
                    billPayBean.totalAmt = getValue(0D, data, "totalAmt");
                    billPayBean.discount = getValue(0D, data, "discountRate");
                    billPayBean.discountAmt = getValue(0D, data, "discountAmt");
                    billPayBean.subsidyAmt = getValue(0D, data, "bankSubsidyAmt");
                    billPayBean.useIntegralAmount = getValue(0D, data, "scoreAmt");// 可用积分抵扣
                    billPayBean.bonusAmt = getValue(0D, data, "bonusAmt");// 商圈币
                    billPayBean.pfBonusAmt = getValue(0D, data, "pfBonusAmt");// 商场币
                    billPayBean.vaccAmt = getValue(0D, data, "vaccAmt");// 优惠券
                    billPayBean.cashPayMoney = getValue(0D, data, "cashAmt");// 实际支付现金
                    billPayBean.shopScoreAmt = getValue(0D, data, "shopScoreAmt");// 店铺积分抵扣
                    billPayBean.shopCurrentStatus = getValue(data, "shopCurrentStatus");
                    billPayBean.shopCode = getValue(data, "shopCode");
                    // The Bundle carries the bean under BillPayBean and the shopVipCards array as
                    // its JSON text under shopVipCards.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BillPayBean", billPayBean);
                    bundle.putString("shopVipCards",shopVipCards.toString());
                    setReceiveValue(back, bundle);
                } catch (JSONException e) {
                    // A JSONException is only logged, and back is not called.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取购卡充值信息（空实现）
     */
    public void getMembercardData(ValueCallback<List<KeyValue>> back){
    }

    /**
     * 市民缴费数据
     */
    public void getLiveData(ValueCallback<Bundle> back) {
        // Needs orderTradeNo in PayServ.payData. Without payData, no request is made and back is
        // never called.
        if (PayServ.payData != null) {
            String orderTradeNo = PayServ.payData.getString("orderTradeNo");
            String url = UrlUtils.getInstance().paymentSuccessPage() + "?tradeNo=" + orderTradeNo;
            mHttpServ.getHttp2(url, new HttpResponse() {
                @Override
                public void success(int what, JSONObject data) {
                    try {
                        // Only payfeesum from the response is passed on, as a string in the
                        // Bundle. A JSONException is logged and no callback follows.
                        String payfeesum = getValue(data, "payfeesum");
                        Bundle bundle = new Bundle();
                        bundle.putString("payfeesum", payfeesum);
                        setReceiveValue(back, bundle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
