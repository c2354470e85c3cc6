/*
 * Runs one screen for taking or making a joint-card payment, in one of two modes chosen by the
 * "state" intent extra. In mode 0 the typed amount is sent as a receive request, and a
 * PayStatusRunnable then polls the consume status every five seconds until a finished status
 * arrives and the success panel is shown. In mode 1 the discounted amount is checked against the
 * card balance, then either sent to the consume endpoint or met with a dialog that offers recharge
 * or bill payment. updateView keeps the discount field onSale and the derived field actual in step
 * with the input. onPause and onResume stop and restart the polling chain.
 */
package com.galnovia.guyang.activity.seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.BillConfirmOrderActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.membercard.TransactionDetailAty;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.TransactionBean;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.serv.data.VIPServ;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.SoundUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联名卡收款 / 付款
 */
public class SellerCardCollectionActivity extends BaseActivity
{

    private Button btn_ok;
    private EditText et_input;
    private ImageView iv_delete;
    private TextView tv_discount;
    private TextView tv_wait_for_pay_money;

    /**
     * 定义精确到小数点后几位
     */
    private final static int DECIMAL_DIGITS = 2;
    private LinearLayout ll_form;

    // 成功
    private TextView tv_card_type_right;
    private TextView tv_card_number_right;
    private TextView tv_card_balance_right;
    private TextView tv_card_integral_right;
    private TextView tv_card_consume_right;

    private LinearLayout ll_success_money;
    private LinearLayout ll_info_success;
    private TextView tv_success_consume_right; // 消费金额
    private TextView tv_success_favorable; // 优惠
    private TextView tv_success_discount; // 折扣
    private TextView tv_success_catual_money_right;// 实付款
    private TextView tv_money;// 输入框下方的 实付款
    private TextView tv_favorable;// 输入框下方的 优惠


    private TextView title; // 顶部栏
    /**
     * Price multiplier from the card's discount rate. initData caps it at 1.0, which stands for no
     * discount, and updateView multiplies the typed amount by it to get actual.
     */
    private double onSale = 1.0; // 优惠 会员卡优惠
    private TextView tv_card_success_type_right; // 支付成功后  左侧类型
    private TextView tv_card_success_number_right; // 支付成功后 左侧 卡号
    private TextView tv_card_success_time_right; // 支付成功后 右侧 支付时间
    private TextView tv_card_success_tran_number_right; // 支付成功后 右侧 交易号
    private Context mContext;
    private LinearLayout surrounding_back;
    VIPCardBean vipCard;
    private RelativeLayout rl_wait;
    private VIPServ vs;

    /**
     * 0 for collection, 1 for card payment; read once in initData from the intent, it picks the
     * branch both there and in the confirm button's click handler.
     */
    private int state = 0;
    private RelativeLayout rl_title;
    private View line1;
    private TextView tv_shop_name;
    private RelativeLayout rl_card_integral;
    private RelativeLayout rl_card_consume;
    private RelativeLayout rl_card_bill_rate;
    private TextView tv_card_bill_rate_right;
    private RelativeLayout rl_infomation;
    private RelativeLayout rl_card_balance;

    /**
     * Created while the activity is constructed, so it posts to the thread that builds the
     * activity; every polling step and repost goes through this one Handler.
     */
    Handler handler = new Handler();
    /**
     * Null until a receive request succeeds. It is set back to null once a finished status is
     * seen, so onResume does not start polling again after success.
     */
    Runnable payStatusRunnable = null;
    private String shopCode;
    private String shopName;
    private String cardCode;
    /**
     * Filled only in mode 1 from the account's isCharge flag. Until that response arrives it stays
     * false, and the recharge button in the low-balance dialog refuses to proceed.
     */
    private boolean canRecharge;

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the status polling when the screen leaves the foreground. onResume posts it again
        // while a payment is still awaited.
        handler.removeCallbacks(payStatusRunnable);
    }

    /**
     * Removing before posting keeps at most one self-reposting chain alive. Without it, a resume
     * after an earlier post could leave two chains, each polling every five seconds.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (payStatusRunnable != null)
        {
            handler.removeCallbacks(payStatusRunnable);
            handler.post(payStatusRunnable);
        }
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        title.setText("联名卡收款");
        // The card bean is required: the next line reads from it directly, and the private
        // actionStart throws rather than start this screen with a null bean.
        vipCard = (VIPCardBean) getIntent().getSerializableExtra("vipCard");
        shopCode = vipCard.getShop_code();
        state = getIntent().getIntExtra("state", 0);
        // The confirm button starts grey and unclickable; only updateView turns it on, and only
        // once a positive amount is typed.
        btn_ok.setBackgroundColor(Color.parseColor("#cccccc"));
        btn_ok.setClickable(false);
        // Mode 1 swaps the score and total-consumed rows for the discount-rate row, shows the shop
        // name, and loads rate and recharge rules through getVipDeadlineRateByCode.
        if (state == 1)
        { // 改变联名卡去付款
            rl_card_integral.setVisibility(View.GONE);
            rl_card_consume.setVisibility(View.GONE);
            rl_card_bill_rate.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            tv_shop_name.setText(vipCard.getShop_name());
            cardCode = vipCard.getCard_code();
            title.setText("联名卡付款");
            btn_ok.setText("确认付款");
            getVipDeadlineRateByCode();
        }
//实际消费就是  原价 onsale
        onSale = vipCard.getDiscount_rate();
        if (onSale >= 1.0)
        {
            onSale = 1.0;
            tv_discount.setText("暂无优惠");
        } else
            tv_discount.setText("消费可以打" + MathUtils.f(onSale * 10.0, "0.0") + "折");

        // Unlike tv_discount, this success-panel label is not swapped for the no-discount text, so
        // with onSale at 1.0 it is built from 10.0.
        tv_success_discount.setText("消费可以打" + MathUtils.f(onSale * 10.0, "0.0") + "折");
        if (onSale == 1.0)
        {
            tv_card_bill_rate_right.setText("暂无优惠");
        } else
            tv_card_bill_rate_right.setText(MathUtils.f(onSale * 10.0, "0.0") + "折");
        tv_card_type_right.setText(vipCard.getCard_name());
        tv_card_success_type_right.setText(vipCard.getCard_name());


        // Read before the prefix is stripped below, so the account request in mode 1 uses the raw
        // account number.
        String accountNo = vipCard.getAccountNo();
        if (state == 1)
        {

            // Only canRecharge comes from this response; the balance shown on screen still comes
            // from the card bean further down.
            String url = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo=" + accountNo;
            HttpServ httpServ = new HttpServ(this);
            httpServ.getHttp2(url, true, new HttpResponse()
            {
                @Override
                public void success(int what, JSONObject data)
                {
                    canRecharge = data.optBoolean("isCharge");
                };
            });

        }

        // Only the displayed number loses its prefix. Example: "V_123" shows as "123", and
        // "VIP_45" falls to the second branch and shows "45". The bean keeps the original value.
        if (!ParamUtils.isEmpty(accountNo) && accountNo.contains("V_"))
        {
            accountNo = vipCard.getAccountNo().replace("V_", "");
        } else if (!ParamUtils.isEmpty(accountNo) && accountNo.contains("VIP_"))
        {
            accountNo = vipCard.getAccountNo().replace("VIP_", "");
        }
        tv_card_number_right.setText(accountNo);
        tv_card_success_number_right.setText(accountNo);
        tv_card_balance_right.setText("¥" + MathUtils.f(vipCard.getAvailAmt()));// 可用余额

        tv_card_integral_right.setText(vipCard.getAvail_score());
        tv_card_consume_right.setText("¥" + MathUtils.f(vipCard.getMoneyConsume()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_collection_card);
        // initViews must run first: it assigns mContext, which VIPServ receives on the next line,
        // and it binds every view that initListeners and initData touch.
        initViews();
        vs = new VIPServ(mContext);
        initListeners();
        initData();
    }

    /**
     * 联名卡支付接口
     */
    private void waitForpay()
    {
        // consumeAmt is the trimmed text as typed, before the discount; the discounted figure
        // appears only in tv_money.
        String url = UrlUtils.getInstance().userShopVipAccountReciveReq() + "?vipQrCodeId=" + vipCard.getVipQrCodeId() + "&consumeAmt=" + et_input.getText().toString().trim() + "&appType=ANDROID" + "&appVersion=" + AppManagerUtil.getVersionName(this);
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponseOld()
        {
            @Override
            public void successOld(int what, String response)
            {
                try
                {
                    JSONObject obj = new JSONObject(response);
                    if ("OK".equals(obj.optString("status")))
                    {

                        // A status of "OK" switches to the waiting screen. The back control is
                        // hidden until consumeSuccess shows it again.
                        btn_ok.setVisibility(View.GONE);
                        // The waiting amount is copied from tv_money, so it is the discounted
                        // amount that updateView last computed.
                        tv_wait_for_pay_money.setText(tv_money.getText().toString());
                        rl_wait.setVisibility(View.VISIBLE);
                        title.setText("等待收款");
                        surrounding_back.setVisibility(View.GONE);

                        // Any earlier chain is removed before the field is replaced; otherwise the
                        // old runnable would keep reposting with no reference left to stop it.
                        handler.removeCallbacks(payStatusRunnable);
                        // The runnable's consumeCode field receives the card's vipQrCodeId here,
                        // and userVipCardConsumeDetail queries by that id.
                        payStatusRunnable = new PayStatusRunnable(vipCard.getVipQrCodeId());

                        handler.post(payStatusRunnable);
                    } else
                    {
                        // A status other than "OK" only shows the server message; the input screen
                        // stays as it is and no polling starts.
                        T.showShort(mContext, obj.optString("message"));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, int errorCode, String msg)
            {
                super.error(what, errorCode, msg);
            }
        });
    }

    /**
     * Called on each polling step. Only status 3 together with a non-empty code counts as success;
     * any other status changes nothing, and the next step follows five seconds later.
     */
    protected void userVipCardConsumeDetail(String vipQrCodeId)
    {
        String url = UrlUtils.getInstance().getConsumeListByVipQrCodeId() + "?vipQrCodeId=" + vipQrCodeId;
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, false, new HttpResponse()
        {
            @Override
            public void success(int what, JSONObject data)
            {
                try
                {
                    int currentStatus = getValue(1, data, "currentStatus");
                    if (currentStatus == 3 && !"".equals(getValue(data, "code")))
                    {   //支付成功
                        // Stopping and clearing the runnable here ends the chain for good, because
                        // onResume only reposts a runnable that is not null.
                        handler.removeCallbacks(payStatusRunnable);
                        payStatusRunnable = null;
                        // A missing opTime object falls back to the current time.
                        String time = data.optJSONObject("opTime") != null ? Time.f(Long.valueOf((getValue(data.getJSONObject("opTime"), "time")))) : Time.getCurrentTime();
                        tv_card_success_time_right.setText(time);
                        tv_card_success_tran_number_right.setText(getValue(data, "code"));
                        consumeSuccess();
                        title.setText("收款成功");
                        // The success sound is played only after the success panel is filled in.
                        SoundUtils.play(mContext, R.raw.qian, 4);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 显示成功付款的数据
     */
    private void consumeSuccess()
    {
        // Hides the input, card-info and waiting panels and shows both success panels. The back
        // control comes back here, after waitForpay hid it.
        btn_ok.setVisibility(View.GONE);
        ll_form.setVisibility(View.GONE);
        rl_infomation.setVisibility(View.GONE);
        ll_success_money.setVisibility(View.VISIBLE);
        ll_info_success.setVisibility(View.VISIBLE);
        rl_wait.setVisibility(View.GONE);
        surrounding_back.setVisibility(View.VISIBLE);
    }

    /**
     * 给各种控件加监听
     */
    private void initListeners()
    {
        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // check only rejects an empty trimmed string; any other text, including "0.",
                // passes to the mode branch.
                if (check(et_input.getText().toString().trim()))
                {
                    if (state == 0)
                    {  //该逻辑之前的收款
                        waitForpay();
                    } else if (state == 1)
                    {// 联名卡付款 逻辑  跳入消费详情页面
                        // The button is disabled to block a second submit while a request is
                        // running. It is enabled again in the consume request's end callback, or
                        // right away when the balance is short.
                        v.setEnabled(false);
                        justLastMoney(v);
                    }
                }
            }

            private void justLastMoney(View v)
            {
                String money = et_input.getText().toString().trim();
                // actual is the discounted amount from the last updateView call. Example: 100
                // typed with onSale 0.85 gives 85.00, and that is compared against the balance
                // value MathUtils.parse returns from availAmt and the card's balance.
                if (actual <= (MathUtils.parse(availAmt, vipCard.getAvailAmt()))) // 比较实付款  和会员卡余额
                {
                    shopVipCardConsume(v, money);
                } else
                {
                    v.setEnabled(true);
                    // Short balance: a dialog shows this payment and the card balance in the main
                    // color, then offers recharging the card or paying through the bill discount
                    // flow.
                    View dialog = View.inflate(mContext, R.layout.select_billvippay_dialog, null);
                    TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);
                    TextView tv_vippayinfo = (TextView) dialog.findViewById(R.id.tv_vippayinfo);
                    TextView tv_billpayinfo = (TextView) dialog.findViewById(R.id.tv_billpayinfo);

                    Button btn_vippay = (Button) dialog.findViewById(R.id.btn_vippay);
                    Button btn_billpay = (Button) dialog.findViewById(R.id.btn_billpay);
                    Button iv_close = (Button) dialog.findViewById(R.id.iv_close);

                    tv_desc.setText("本次消费");
                    tv_desc.append(getColorText("¥" + MathUtils.f(actual), ResourcesUtils.getColor(R.color.mainColor)));
                    tv_desc.append("，卡内余额");
                    tv_desc.append(getColorText("¥" + MathUtils.f(vipCard.getAvailAmt()), ResourcesUtils.getColor(R.color.mainColor)));
                    tv_desc.append("，余额不足您可进行如下操作");

                    // Html.fromHtml turns the font tag into colored text; when onSale is 1.0 the
                    // whole line is replaced by the no-discount text.
                    String vippayinfo = "联名卡消费<font color='" + "#fe4d3d" + "'>" + MathUtils.f(onSale * 10.0, "0.0") + "折" + "</font>";
                    tv_vippayinfo.setText(Html.fromHtml(vippayinfo));
                    if (onSale == 1.0)
                    {
                        tv_vippayinfo.setText("暂无优惠");
                    }
                    // The bill rule string is parsed with 0.0 as the first argument. Example: a
                    // rule of 0.9 gives 9.0; a parsed value of exactly 1.0 is replaced by the
                    // no-discount text.
                    String billpayinfo = "优惠买单<font color='" + "#fe4d3d" + "'>" + MathUtils.f(MathUtils.parse(0.0, vipCard.getBillDiscountRule()) * 10.0, "0.0") + "折" + "</font>";
                    tv_billpayinfo.setText(Html.fromHtml(billpayinfo));

                    if (MathUtils.parse(0.0, vipCard.getBillDiscountRule()) == 1.0)
                    {
                        tv_billpayinfo.setText("暂无优惠");
                    }

                    final CustomDialog cb = new CustomDialog.Builder(mContext).create(dialog);
                    cb.show();
                    android.view.View.OnClickListener listener = new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // All three dialog buttons share this listener. The close button falls
                            // to default and only dismisses. A refused recharge returns before
                            // dismiss, so the dialog stays open.
                            switch (v.getId())
                            {
                                case R.id.btn_vippay:
                                    if (!canRecharge)
                                    {
                                        T.showLong(SellerCardCollectionActivity.this, "本卡不能充值");
                                        return;
                                    }
                                    // The recharge flow gets the accountNo intent extra, not the
                                    // card bean's number; the screen then finishes.
                                    String accountNo = getIntent().getStringExtra("accountNo");
                                    vs.goVIPCharge(accountNo);
                                    finish();
                                    break;
                                case R.id.btn_billpay:
                                    // The bill flow is started with the card's shop code and a
                                    // null second argument, and this screen closes.
                                    BillConfirmOrderActivity.actionStart((Activity) mContext, null, shopCode);
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                            cb.dismiss();
                        }
                    };
                    btn_vippay.setOnClickListener(listener);
                    btn_billpay.setOnClickListener(listener);
                    iv_close.setOnClickListener(listener);
                }
            }
        });
        // 添加内容监听 小数点保留位数
        et_input.setFilters(new InputFilter[]{new InputFilter()
        {

            // Typing "." into an empty field yields "0.". Once the existing text has two digits
            // after the point, any further insertion is rejected, wherever the cursor is. Example:
            // "12.5" gives ".5" of length 2 and is accepted; "12.50" gives ".50" of length 3 and
            // is rejected. Returning null keeps the typed text.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                String s = null;

                if (source.equals(".") && dest.toString().length() == 0)
                {
                    return "0.";
                }
                if (dest.toString().contains("."))
                {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == DECIMAL_DIGITS + 1)
                    {
                        return "";
                    }
                }


                return s;
            }
        }});
        et_input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit, including the clear done by iv_delete, recomputes the amounts and
                // the button state.
                updateView(s); // 当输入框改变时刷新界面显示
            }
        });
        surrounding_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                et_input.setText("");
            }
        });
    }

    /**
     * Wraps the text and color in a one-entry list of maps keyed "string" and "color", the shape
     * that TextUtil.getSpannableStringFromList is given.
     */
    private CharSequence getColorText(String text, int color)
    {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("string", text);
        m.put("color", color);
        list.add(m);
        return TextUtil.getSpannableStringFromList(list);
    }

    /**
     * 联名卡 消费接口    联名卡自己的消费接口
     */
    protected void shopVipCardConsume(final View v, final String money)
    {

        // Both the account number and the amount come from outside the card bean: the accountNo
        // intent extra and the typed, undiscounted text.
        final String accountNo = getIntent().getStringExtra("accountNo");

        String url = UrlUtils.getInstance().shopVipCardConsume() + "?accountNo=" + accountNo + "&consumeAmt=" + money + "&appType=ANDROID" + "&appVersion=" + AppManagerUtil.getVersionName(this);
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponseOld()
        {
            @Override
            public void end(int what)
            {
                // end re-enables the confirm button for every outcome, so a failed or rejected
                // consume can be retried.
                super.end(what);
                v.setEnabled(true);
            }

            @Override
            public void successOld(int what, String response)
            {
                try
                {
                    // result 1 means failure and shows msg. Otherwise data.message holds the
                    // consume code used for the detail lookup.
                    if (new JSONObject(response).optInt("result") == 1)
                    {
                        // 失败的情况
                        T.showShort(mContext, new JSONObject(response).optString("msg"));
                    } else
                    {
                        // 再获取一次支付状态
                        String consumeCode = new JSONObject(response).getJSONObject("data").optString("message");
                        // An empty code or the literal text "null" stops the flow here. The button
                        // has already been re-enabled in end.
                        if (!"".equals(consumeCode) && !"null".equals(consumeCode))
                            getConsumeListByVipQrCodeId(consumeCode, accountNo);

                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Despite its name, this looks up one consume by its consumeCode and turns the reply into a
     * TransactionBean for the detail screen.
     */
    protected void getConsumeListByVipQrCodeId(String consumeCode, final String accountNo)
    {
        try
        {
            String url = UrlUtils.getInstance().userVipCardConsumeDetail() + "?consumeCode=" + consumeCode;
            HttpServ httpServ = new HttpServ(this);
            httpServ.getHttp2(url, new HttpResponse()
            {
                @Override
                public void success(int what, JSONObject data)
                {
                    try
                    {
                        // Status 1 opens the detail screen as still needing confirmation, and
                        // status 3 with a code opens it as completed; both finish this screen. Any
                        // other status leaves the screen open.
                        int currentStatus = getValue(1, data, "currentStatus");
                        TransactionBean tran = new TransactionBean();
                        tran.setAccountNo(accountNo);
                        shopName = getValue(data, "shopName");
                        tran.setShopName(shopName);
                        tran.setReality_amt(getValue(data, "realAmt"));// 实际支付金额
                        tran.setConsumption_amt(getValue(data, "totalAmt"));
                        tran.setDiscount_rate(getValue(0d, data, "discount"));
                        tran.setConsumeCode(getValue(data, "consumeCode"));

                        double totalAmt = getValue(0d, data, "totalAmt");
                        // The bean's card-balance field is filled with the consume total, not with
                        // a fresh balance.
                        tran.setCard_balance(String.valueOf(totalAmt));
                        tran.setTransaction_num(getValue(data, "code"));
                        // The discount is total minus real amount as doubles. Example: 100 and 85
                        // give 15.0, which String.valueOf stores as "15.0".
                        double fav_amt = getValue(0d, data, "totalAmt") - getValue(0d, data, "realAmt");
                        tran.setFav_amt(String.valueOf(fav_amt));
                        tran.setCreateShopScore(getValue(data, "createShopScore"));
                        tran.setShopCode(getValue(data, "shopCode"));

                        String time;

                        // A JSON null opTime reads as "null" from optString and falls back to the
                        // current time. Otherwise the object's time value is formatted.
                        if (!"null".equals(data.optString("opTime")) && data.getJSONObject("opTime") != null)
                        {
                            time = Time.f(data.getJSONObject("opTime").optLong("time"));
                        } else
                        {
                            time = Time.getCurrentTime();
                        }
                        tran.setConsumption_time(time);
                        if (currentStatus == 1)
                        {   //提示确认支付
                            T.showShort(mContext, "请确认支付！");
                            TransactionDetailAty.actionStart(SellerCardCollectionActivity.this, tran, false);
                            finish();
                        } else if (currentStatus == 3 && !"".equals(getValue(data, "code")))
                        {
                            TransactionDetailAty.actionStart(SellerCardCollectionActivity.this, tran, true);
                            finish();

                        }

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for any non-empty string; callers pass trimmed text, so whitespace alone is
     * rejected.
     */
    protected boolean check(String string)
    {
        boolean is = false;
        if (!"".equals(string))
        {
            is = true;
        }
        return is;
    }

    /**
     * 当输入框改变时刷新界面显示
     */
    private void updateView(Editable s)
    {
        // The input filter limits what reaches here; text such as "0." parses as 0.0, which
        // disables the button.
        if (!"".equals(et_input.getText().toString()))
        {
            double old = Double.valueOf(et_input.getText().toString());// 先转成double
            if (old > 0)
            {
                btn_ok.setClickable(true);

                btn_ok.setBackgroundColor(ResourcesUtils.getColor(R.color.mainColor));
            } else
            {
                btn_ok.setClickable(false);
                btn_ok.setBackgroundColor(android.graphics.Color.parseColor("#cccccc"));
            }
            // Worked example: 9.99 typed with onSale 0.85 gives current 9.99, actual 8.4915
            // rounded half-up to 8.49, and favorable 1.50. The waiting and success labels show
            // these rounded values.
            double current = new BigDecimal(old).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            actual = new BigDecimal(onSale * old).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            double favorable = new BigDecimal(current - actual).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            tv_success_consume_right.setText("¥" + MathUtils.f(current));
            tv_money.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            tv_money.setText("¥" + MathUtils.f(actual));
            tv_success_catual_money_right.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            tv_success_catual_money_right.setText("+¥" + MathUtils.f(actual));

            tv_success_favorable.setTextColor(mContext.getResources().getColor(R.color.redtextColor));
            tv_success_favorable.setText("-¥" + MathUtils.f(favorable));

            tv_favorable.setTextColor(mContext.getResources().getColor(R.color.redtextColor));
            tv_favorable.setText("-¥" + MathUtils.f(favorable));

            iv_delete.setVisibility(View.VISIBLE);
        } else
        {
            tv_money.setTextColor(mContext.getResources().getColor(R.color.textgray));
            tv_money.setText("¥0.00");

            tv_favorable.setTextColor(mContext.getResources().getColor(R.color.textgray));
            tv_favorable.setText("-¥0.00");

            iv_delete.setVisibility(View.GONE);
            btn_ok.setBackgroundColor(android.graphics.Color.parseColor("#cccccc"));
            btn_ok.setClickable(false);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews()
    {
        // mContext must be set before anything else uses it, onCreate and VIPServ included.
        mContext = this;
        surrounding_back = (LinearLayout) findViewById(R.id.surrounding_back);
        title = (TextView) findViewById(R.id.title);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        ll_form = (LinearLayout) findViewById(R.id.ll_form);
        rl_infomation = (RelativeLayout) findViewById(R.id.rl_infomation);
        et_input = (EditText) findViewById(R.id.et_input);
        tv_favorable = (TextView) findViewById(R.id.tv_favorable);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);

        tv_card_type_right = (TextView) findViewById(R.id.tv_card_type_right);
        tv_card_number_right = (TextView) findViewById(R.id.tv_card_number_right);
        tv_card_balance_right = (TextView) findViewById(R.id.tv_card_balance_right);
        tv_card_integral_right = (TextView) findViewById(R.id.tv_card_integral_right);
        tv_card_consume_right = (TextView) findViewById(R.id.tv_card_consume_right);

        ll_success_money = (LinearLayout) findViewById(R.id.ll_success_money);
        ll_info_success = (LinearLayout) findViewById(R.id.ll_info_success);

        tv_success_consume_right = (TextView) findViewById(R.id.tv_success_consume_right);
        tv_success_favorable = (TextView) findViewById(R.id.tv_success_favorable);
        tv_success_discount = (TextView) findViewById(R.id.tv_success_discount);
        tv_success_catual_money_right = (TextView) findViewById(R.id.tv_success_catual_money_right);

        tv_card_success_type_right = (TextView) findViewById(R.id.tv_card_success_type_right);
        tv_card_success_number_right = (TextView) findViewById(R.id.tv_card_success_number_right);
        tv_card_success_time_right = (TextView) findViewById(R.id.tv_card_success_time_right);
        tv_card_success_tran_number_right = (TextView) findViewById(R.id.tv_card_success_tran_number_right);
        tv_wait_for_pay_money = (TextView) findViewById(R.id.tv_wait_for_pay_money);
        rl_wait = (RelativeLayout) findViewById(R.id.rl_wait);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        line1 = findViewById(R.id.line1);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        rl_card_integral = (RelativeLayout) findViewById(R.id.rl_card_integral);
        rl_card_consume = (RelativeLayout) findViewById(R.id.rl_card_consume);
        rl_card_bill_rate = (RelativeLayout) findViewById(R.id.rl_card_bill_rate);
        tv_card_bill_rate_right = (TextView) findViewById(R.id.tv_card_bill_rate_right);
        rl_card_balance = (RelativeLayout) findViewById(R.id.rl_card_balance);

    }

    /**
     * Extras are put before the null check, but the throw still comes before startActivity, so no
     * screen opens for a null bean. accountNo is added only when given.
     */
    private static void actionStart(Activity activity, VIPCardBean bean, int state, String accountNo)
    {

        Intent intent = new Intent(activity, SellerCardCollectionActivity.class);
        intent.putExtra("vipCard", bean);
        intent.putExtra("state", state);
        if (accountNo != null)
            intent.putExtra("accountNo", accountNo);

        if (bean == null)
            throw new IllegalArgumentException("联名卡为空");
        activity.startActivity(intent);

    }

    /**
     * Opens collection mode, state 0, with no accountNo extra.
     */
    public static void actionStart(Activity activity, VIPCardBean bean)
    {
        actionStart(activity, bean, 0, null);
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求到的余额
     */
    private double availAmt = 0;
    /**
     * Discounted amount, rounded to two places by updateView; it stays 0 until the first non-empty
     * input.
     */
    private double actual = 0;

    /**
     * Fetches the account named by the accountNo extra, stores availAmt and refreshes the balance
     * label. A missing field makes optDouble return NaN.
     */
    private void initAvaiAmt()
    {
        final String accountNo = getIntent().getStringExtra("accountNo");

        String url = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo=" + accountNo;
        HttpServ httpServ = new HttpServ(this);
        httpServ.getHttp2(url, true, new HttpResponse()
        {
            @Override
            public void success(int what, JSONObject data)
            {
                availAmt = data.optDouble("availAmt");
                tv_card_balance_right.setText("¥" + MathUtils.f(availAmt));// 可用余额
            }

            @Override
            public void error(int what, int errorCode, String msg)
            {
                super.error(what, errorCode, msg);
            }
        });
    }

    private void getVipDeadlineRateByCode()
    {
        // Mode 1 only: fetches the card's rate details for the shop. On result 0 they are
        // flattened into one string and passed on to initCardRecharge.
        String requestUrl = UrlUtils.getInstance().getVipDeadlineRateByCode() + "?cardCode=" + cardCode + "&shopCode=" + shopCode;
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(requestUrl, false, new HttpResponseOld()
        {

            @Override
            public void successOld(int what, String response)
            {
                try
                {

                    JSONObject ob = new JSONObject(response);
                    int result = ob.optInt("result");
                    if (result == 0)
                        initCardRecharge(dealDatas(ob));


                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Builds "charge,reward,rate,type,days,cardCode", the same field order
            // initCardRecharge uses for each rule, so every entry in listPara has one layout.
            private String dealDatas(JSONObject ob)
            {
                JSONObject object = ob.optJSONObject("data");
                double interest_rate = object.optDouble("interest_rate");
                String deposit_type_value = object.optString("deposit_type_value");
                StringBuffer sb = new StringBuffer("");
                String charge_amt = object.optString("charge_amt");
                String reward_amt = object.optString("reward_amt");
                int amt_hold_days = object.optInt("amt_hold_days");
                sb.append(charge_amt).append(",")
                        .append(reward_amt).append(",")
                        .append(interest_rate).append(",")
                        .append(deposit_type_value).append(",")
                        .append(amt_hold_days).append(",")
                        .append(cardCode);
                return sb.toString();
            }
        });
    }

    ;

    protected ArrayList<String> listPara;

    /**
     * Replaces listPara on each reply with one comma string per charge rule, then appends the
     * card's own rate string last. If interest_rate is missing, getDouble throws, the loop stops,
     * and st is not appended.
     */
    private void initCardRecharge(final String st)
    {

        String url = UrlUtils.getInstance().getVipChargeRuleInfo() + "?shopCode=" + shopCode + "&cardCode=" + cardCode;
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, false, new HttpResponseOld()
        {

            @Override
            public void successOld(int what, String response)
            {
                listPara = new ArrayList<>();
                try
                {
                    JSONArray ja = new JSONObject(response).optJSONObject("data").optJSONArray("dataList");
                    for (int i = 0; i < ja.length(); i++)
                    {
                        StringBuffer sb = new StringBuffer("");
                        JSONObject jo = ja.optJSONObject(i);
                        String cardCode = jo.optString("card_code");
                        String deposit_type_value = jo.optString("deposit_type_value");
                        double charge_amt = jo.optDouble("charge_amt");
                        double reward_amt = jo.optDouble("reward_amt");
                        double interest_rate = jo.getDouble("interest_rate");
                        int amt_hold_days = jo.optInt("amt_hold_days");
                        sb.append(charge_amt).append(",").append(reward_amt).append(",").append(interest_rate).append(",").append(deposit_type_value).append(",").append(amt_hold_days).append(",").append(cardCode);
                        listPara.add(sb.toString());
                    }
                    listPara.add(st);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    ;

    /**
     * Polls the payment status every 5 s until userVipCardConsumeDetail sees status 3 with a code.
     * onPause suspends it and onResume posts it again.
     */
    private class PayStatusRunnable implements Runnable
    {
        /**
         * Receives the vipQrCodeId from waitForpay, not a consume code.
         */
        String consumeCode;

        public PayStatusRunnable(String consumeCode)
        {
            this.consumeCode = consumeCode;
        }

        @Override
        public void run()
        {
            // Each run sends one status query and then reposts itself. Only removeCallbacks, from
            // onPause, from waitForpay's replacement or on success, ends the chain.
            userVipCardConsumeDetail(consumeCode);
            handler.postDelayed(this, 5000);// 5秒后执行包含自已
        }
    }

}
