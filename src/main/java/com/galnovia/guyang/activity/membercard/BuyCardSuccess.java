/*
 * Shows the result screen after a member card purchase, reading the purchase bean from the static
 * PayServ.payData bundle. It broadcasts the shop name, then loads the card details, the card
 * background and a QR code for the account. The QR code is re-requested every minute, and each new
 * code restarts a five-second poll of the consume status for that code's id. When the server
 * reports a consume code, polling stops, the consume detail is turned into a TransactionBean, and
 * the transaction detail screen opens before this one finishes. The card view is drawn only once a
 * discount rate is known, and it is drawn again when the background image arrives.
 */
package com.galnovia.guyang.activity.membercard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.TransactionBean;
import com.galnovia.guyang.model.pay.VIPPayBean;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.vip.VIPView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买会员卡成功
 *
 */
public class BuyCardSuccess extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Carries both self-repeating loops (the minute QR refresh and the five-second payment poll),
     * so clearing it in onDestroy stops every scheduled request.
     */
    Handler handler = new Handler();
    private ImageView icon_Qr;
    private TextView tv_refresh;
    private ImageView iv_refresh;
    private String shopName;
    private String accountNo;
    private String cardCode;
    private int cardLevel;
    protected String discountRate;
    protected String imgUrl;
    private VIPView vipcard_view;
    /**
     * Captured once when the activity is constructed, from the static bundle filled by the pay
     * flow; initData treats null as having no purchase to show.
     */
    private Bundle payData = PayServ.payData;
    private Activity mActivity;
    /**
     * Action string for the purchase broadcast, so receivers must register for exactly this value.
     */
    private static final String DYNAMICACTION = "com.yinfeng.123";

    /**
     * Reposts itself after each run, so a single post keeps the QR code refreshing every minute
     * until the handler is cleared.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateQrPic(accountNo);
            handler.postDelayed(this, 60 * 1000);
        }
    };
    /**
     * Holds the poll for the current QR id so that a newer QR code can cancel it before starting
     * its own.
     */
    Runnable payStatusRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buycard_sucess);
        mActivity = this;
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Without this, both runnables keep rescheduling and firing HTTP requests against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        icon_Qr = (ImageView) findViewById(R.id.icon_Qr);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        vipcard_view = (VIPView) findViewById(R.id.vipcard_view);
        findViewById(R.id.back_buycardsuccess_ll).setOnClickListener(this);
        findViewById(R.id.to_home_btn).setOnClickListener(this);
        findViewById(R.id.to_mycard_btn).setOnClickListener(this);
    }

    /**
     * With no payment data it only shows a toast and closes, making no network calls. Otherwise
     * the card info and background requests both end in updateView, in whichever order they
     * return.
     */
    private void initData() {
        if (payData == null) {
            T.showShort(mActivity, "支付完成");
            finish();
        } else {
            VIPPayBean bean = (VIPPayBean) payData.getSerializable("vipPayData");
            this.shopName = bean.shopName;
            this.accountNo = bean.accountNo;
            this.cardCode = bean.cardCode;
            getVipCardBgPic(cardCode);
            sendBroadcast();
            setCardInfo();
            updateQrPic(accountNo);
            // The first refresh waits a full minute because updateQrPic has just been called
            // directly.
            handler.postDelayed(runnable, 60 * 1000);
            marketingtShopVipCardAPX();
        }
    }

    /**
     * Reports the purchase only when Utils.hmCardCode holds a non-empty cardCode and userCode and
     * that cardCode matches this purchase. The map is set to null before the request, so the
     * report is sent once.
     */
    private void marketingtShopVipCardAPX() {
        if (Utils.hmCardCode != null) {
            String cCode = Utils.hmCardCode.get("cardCode");
            String userCode = Utils.hmCardCode.get("userCode");
            if (cCode != null && cCode.length() != 0 && userCode != null && userCode.length() != 0
                    && cardCode.equals(cCode)) {
                Utils.hmCardCode = null;
                HttpServ serv = new HttpServ(this);
                String requestUrl = UrlUtils.getInstance().marketingtShopVipCardAPX() + "?marketUserCode=" + userCode
                        + "&tradeNo=" + payData.getString("orderTradeNo");
                serv.getHttp2(requestUrl, new HttpResponse() {

                    @Override
                    public void success(int what, JSONObject data) {
                        Log.i("johnny", data.optString("msg"));
                    }
                });
            }
        }
    }

    private void sendBroadcast() {
        // 广播购买成功的店铺名称
        Intent intent = new Intent();
        intent.setAction(DYNAMICACTION);
        intent.putExtra("buy_success", shopName);
        sendBroadcast(intent);
    }

    private void setCardInfo() {
        HttpServ serv = new HttpServ(this);
        String requestUrl = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo=" + accountNo;
        serv.getHttp2(requestUrl, new HttpResponse() {

            @Override
            public void success(int what, JSONObject data) {
                // Both values are stored even when the raw rate is empty, but the view is only
                // redrawn for a non-empty rate.
                discountRate = MathUtils.f(data.optString("discountRate"));
                cardLevel = data.optInt("cardLevel");
                if (!ParamUtils.isEmpty(data.optString("discountRate"))) {
                    updateView();
                }

            }
        });
    }

    // 获取卡背景图片
    private void getVipCardBgPic(String cardCode) {
        String url = UrlUtils.getInstance().getShopVipCardByCode() + "?cardCode=" + cardCode;
        HttpServ hs = new HttpServ(this);
        hs.getHttp2(url, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject ob = obj.optJSONObject("data");
                    String imgDir = ob.optString("imgDir");
                    String cardImg = ob.optString("cardImg");

                    // Needs both parts, joined with a slash; for example, imgDir "pics" and
                    // cardImg "a.png" give "pics/a.png".
                    if (!ParamUtils.isEmpty(imgDir) && !ParamUtils.isEmpty(cardImg)) {
                        imgUrl = imgDir + "/" + cardImg;
                        updateView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void updateQrPic(String accountNo) {
        HttpServ hs = new HttpServ(this);
        String requestUrl = UrlUtils.getInstance().getVipQrCodeId() + "?accountNo=" + accountNo;
        hs.getHttp2(requestUrl, new HttpResponseOld() {

            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                // A failed request hides the QR image rather than leaving an old code visible.
                icon_Qr.setVisibility(View.GONE);
            }

            @Override
            public void successOld(int what, String data) {
                try {
                    // Shows "update succeeded" and then returns to the normal hint one second
                    // later.
                    changeRefreshState(3);

                    Time.deplayExecute(1000, new Time.CallBack() {

                        @Override
                        public void run() {
                            changeRefreshState(1);
                        }
                    });
                    JSONObject object = new JSONObject(data);
                    String vipQrCodeId = object.optString("vipQrCodeId");

                    String urlString = UrlUtils.getInstance().scanVipQrCodeId2() + "?vipQrCodeId=";

                    // Cancels the poll for the previous QR id so that only one poll runs, and it
                    // always tracks the code now on screen.
                    if (payStatusRunnable != null && handler != null) {
                        handler.removeCallbacks(payStatusRunnable);
                        payStatusRunnable = null;
                    }

                    payStatusRunnable = new PayStatusRunnable(vipQrCodeId);
                    handler.post(payStatusRunnable);

                    // Encodes the scan URL with the new id appended, as a 120 dp square converted
                    // to pixels.
                    Bitmap bitmap = CodeCreator.createQRCode(urlString + vipQrCodeId, DensityUtil.dip2px(120),
                            DensityUtil.dip2px(120));
                    icon_Qr.setImageBitmap(bitmap);
                    icon_Qr.setVisibility(View.VISIBLE);
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each run sends one status request and then schedules itself five seconds later. If the
     * request call throws, the exception is swallowed and no further run is scheduled.
     */
    private class PayStatusRunnable implements Runnable {
        String vipQrCodeId;

        public PayStatusRunnable(String vipQrCodeId) {
            this.vipQrCodeId = vipQrCodeId;
        }

        @Override
        public void run() {
            try {
                getConsumeListByVipQrCodeId(vipQrCodeId);
                handler.postDelayed(this, 5000);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refresh:
                // Requests a new QR code, which also replaces the payment poll with one for the
                // new id.
                updateQrPic(accountNo);
                break;
            case R.id.back_buycardsuccess_ll:
                finish();
                break;
            case R.id.to_home_btn:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.to_mycard_btn:
                startActivity(new Intent(this, MyMembershipCardListAty.class));
                break;

            default:
                break;
        }

    }

    protected void getConsumeListByVipQrCodeId(String vipQrCodeId) {

        String url = UrlUtils.getInstance().getConsumeStatusByVipQrCodeId() + "?vipQrCodeId=" + vipQrCodeId;

        HttpServ httpServ = new HttpServ(this);

        httpServ.getHttp2(url, false, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject obj = new JSONObject(response).getJSONObject("data");

                    // Polling ends only when isSuccess is true and message is non-empty, with the
                    // message holding the consume code. The response arrives after run has already
                    // posted the next check, so removeCallbacks cancels that pending one.
                    if (obj.optBoolean("isSuccess") && !"".equals(obj.optString("message"))
                            && payStatusRunnable != null && handler != null) {// 确认支付
                        handler.removeCallbacks(payStatusRunnable);
                        String consumeCode = obj.optString("message");
                        userVipCardConsumeDetail(consumeCode);
                    }

                } catch (JSONException e) {
                }

            }
        });
    }

    /**
     * Fetches the consume record for the code and maps it into a TransactionBean for the detail
     * screen.
     */
    private void userVipCardConsumeDetail(String consumeCode) {
        String url = UrlUtils.getInstance().userVipCardConsumeDetail() + "?consumeCode=" + consumeCode;
        HttpServ httpServ = new HttpServ(this);
        httpServ.getHttp2(url, new HttpResponse() {

            @Override
            public void success(int what, JSONObject data) {
                try {
                    int currentStatus = super.getValue(1, data, "currentStatus");
                    TransactionBean tran = new TransactionBean();
                    tran.setAccountNo(accountNo);
                    tran.setShopName(super.getValue(data, "shopName"));
                    tran.setReality_amt(super.getValue(data, "realAmt"));
                    tran.setConsumption_amt(super.getValue(data, "totalAmt"));
                    tran.setDiscount_rate(super.getValue(0.0, data, "discount"));
                    tran.setConsumeCode(super.getValue(data, "consumeCode"));

                    // The card balance is set to totalAmt minus realAmt, the same difference
                    // stored as fav_amt below; for example, totalAmt 100 and realAmt 85 give
                    // "15.0".
                    double totalAmt = Double.valueOf(super.getValue(data, "totalAmt"))
                            - super.getValue(0.0, data, "realAmt");
                    tran.setCard_balance(String.valueOf(totalAmt));
                    tran.setTransaction_num(super.getValue(data, "code"));
                    double fav_amt = super.getValue(0.0, data, "totalAmt") - super.getValue(0.0, data, "realAmt");
                    tran.setFav_amt(String.valueOf(fav_amt));
                    String time = "";
                    // Uses opTime.time formatted by Time.f when opTime is a JSON object, and the
                    // current time otherwise.
                    if ("null".equals(data.optString("opTime")) || data.optJSONObject("opTime") == null) {
                        time = Time.getCurrentTime();
                    } else {
                        time = Time.f(data.getJSONObject("opTime").optLong("time"));
                    }
                    tran.setConsumption_time(time);
                    // Status 1 shows a prompt and opens the detail with false. Status 3 with a
                    // non-empty code opens it with true. Any other status does nothing, and
                    // because polling has already been cancelled, this screen stays open with no
                    // more checks.
                    if (currentStatus == 1) {// 未确认
                        T.showShort(mActivity, "请确认支付！");
                        TransactionDetailAty.actionStart(mActivity, tran, false);
                        mActivity.finish();
                    } else if (currentStatus == 3 && !"".equals(super.getValue(data, "code"))) {// 已确认
                        TransactionDetailAty.actionStart(mActivity, tran, true);
                        mActivity.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 改变刷新图标的状态
     *
     * @param current 当前状态
     */
    public void changeRefreshState(int current) {
        // updateQrPic sets state 3 on success and state 1 one second later; any other value leaves
        // the icon and text unchanged.
        switch (current) {
            case 1:// 显示正常状态
                iv_refresh.setBackgroundResource(R.drawable.refresh_);
                tv_refresh.setText("每分钟自动更新，限当前使用");
                break;
            case 2:// 显示正在更新
                iv_refresh.setBackgroundResource(R.drawable.refresh_ok);
                tv_refresh.setText("正在更新");
                break;
            case 3:// 显示更新成功
                iv_refresh.setBackgroundResource(R.drawable.refresh_ok);
                tv_refresh.setText("更新成功");
                break;

            default:
                break;
        }
    }

    /**
     * Returns until setCardInfo has supplied a rate, so a background image that arrives first is
     * only shown on the later call. A cardLevel of 99 selects card type 5, and any other level
     * selects type 1. The rate is multiplied by ten, so "0.9" is shown as "9.0", and the "V_"
     * prefix of the account number is replaced by "No.".
     */
    private void updateView() {
        if (discountRate == null) {
            return;
        }
        int cardType = 1;
        if (cardLevel == 99) {
            cardType = 5;
        }
        vipcard_view.init(shopName, 10 * Double.valueOf(discountRate) + "", accountNo.replace("V_", "No."), cardType,
                imgUrl);
    }

}
