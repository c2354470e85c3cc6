/*
 * Shows one member-card transaction passed in through the intent and lets the user confirm it,
 * share it or go on to review it. actionStart puts a TransactionBean and a confirm flag into the
 * intent. onCreate binds the views, then initData reads both extras, picks the pending or
 * confirmed layout and fills in the amounts, and only after that are the click listeners attached.
 * A pending transaction is confirmed by opening a phone password check for a result. A 101/100
 * result sends the confirmation request, and when the server answers OK the screen switches to the
 * confirmed layout. The share fields are filled only by the confirmed-state request, and only the
 * two WeChat share buttons read them.
 */
package com.galnovia.guyang.activity.membercard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CheckPhonePasswrodActivity;
import com.galnovia.guyang.activity.EvaluationActivity;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.TransactionBean;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ShareUtils;
import com.galnovia.guyang.utils.SoundUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易明细
 *
 */
public class TransactionDetailAty extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_shop_name;
    private TextView tv_shop_name;
    private TextView tv_success_consume_right;
    private TextView tv_success_catual_money_right;
    private TextView tv_card_success_number_right;
    private TextView tv_card_success_time_right;
    private TextView tv_card_success_tran_number_right;
    private TextView tv_success_catual_money_type;
    private TextView tv_success_catual_money_left;
    private View include_share;
    private Button btn_ok;
    private LinearLayout ll_info_success;
    private TextView tv_success_discount;
    private TextView tv_success_favorable;
    private TextView tv_success_score_right;

    private LinearLayout ll_bill_success;
    private TextView tv_desc;

    private TextView tbtn_left;
    private TextView tbtn_right;
    private TextView tv_success_consume_number_right;
    private Context mContext;

    private View line8;
    /**
     * Set once in initData from the "transaction" extra and dereferenced by every request and
     * click handler, which is why actionStart refuses a null bean.
     */
    TransactionBean bean;
    /**
     * Starts from the "confirm" extra and is set to true again when setIsConfirm runs after a
     * later server confirmation.
     */
    private boolean isConfirm;

    /**
     * These stay null until the share response in setIsConfirm arrives, so the WeChat handlers
     * check shareUrl before sharing.
     */
    private String shareTitle;
    private String shareDescribe;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_transaction_details);
        initView();
        // The order matters: initView assigns mContext and every view that initData writes to, and
        // listeners are attached last so no click can reach a handler before bean is loaded.
        initData();
        initListeners();
    }

    private void initData() {
        bean = (TransactionBean) getIntent().getSerializableExtra("transaction");
        isConfirm = getIntent().getBooleanExtra("confirm", false);
        // setIsConfirm runs before the text fields below are filled, which works because it only
        // needs bean, and bean is already read.
        if (isConfirm) {
            setIsConfirm();
        } else {
            setNoConfirm();
        }
        tv_shop_name.setText(bean.getShopName());
        tv_success_consume_right.setText("¥" + MathUtils.f(bean.getConsumption_amt()));
        // The rate is multiplied by ten before formatting with the "0.0" pattern, so a rate of
        // 0.85 is shown as 8.5 折.
        tv_success_discount.setText("商家优惠" + MathUtils.f(bean.getDiscount_rate() * 10.0, "0.0") + "折");
        // Only an exact 1.00 counts as no discount, and it overwrites the text set just above.
        if (bean.getDiscount_rate() == 1.00) {
            tv_success_discount.setText("暂无优惠");
        }
        tv_success_favorable.setText("-¥" + MathUtils.f(bean.getFav_amt()));
        tv_success_catual_money_right.setText("-¥" + MathUtils.f(bean.getReality_amt()));
        tv_card_success_number_right.setText("¥" + MathUtils.f(bean.getCard_balance()));
        tv_card_success_time_right.setText(bean.getConsumption_time());
        tv_card_success_tran_number_right.setText(bean.getTransaction_num());

        tv_success_score_right.setText(bean.getCreateShopScore());
        // When the response arrives, the account's totalAmt replaces the card balance that was
        // written from the bean a few lines up.
        getCardTotalMoney();
    }

    private void setNoConfirm() {
        btn_ok.setVisibility(View.VISIBLE);
        ll_info_success.setVisibility(View.GONE);
        tv_success_catual_money_type.setText("等待交易");
        btn_ok.setClickable(false);
    }

    /**
     * Switches the screen to the confirmed layout and plays a sound. It is reached from initData
     * when the confirm extra is true, or later from a successful confirmation response.
     */
    private void setIsConfirm() {
        SoundUtils.play(mContext, R.raw.qian, 4);
        getCardTotalMoney();
        ll_info_success.setVisibility(View.GONE);
        btn_ok.setVisibility(View.GONE);
        ll_bill_success.setVisibility(View.VISIBLE);
        line8.setVisibility(View.VISIBLE);
        tv_success_catual_money_type.setText("交易成功");
        tv_success_catual_money_left.setText("实付金额");
        tv_success_catual_money_right.setTextColor(getResources().getColor(R.color.greentextColor));
        isConfirm = true;
        // The share request is keyed by the card account number. Its fields are read in order, so
        // if getValue throws on shareDescribe, shareUrl stays null and the share buttons do
        // nothing.
        String url = UrlUtils.getInstance().vipConsumeSucShare() + "?accountNo=" + bean.getAccountNo();

        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject json) {
                try {
                    String tips = getValue(json, "paySucDescribe");
                    tv_desc.setText(tips);
                    shareDescribe = getValue(json, "shareDescribe");
                    shareTitle = getValue(json, "shareTitle");
                    shareUrl = getValue(json, "shareUrl");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCardTotalMoney() {
        String url = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo=" + bean.getAccountNo();
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponse() {

            @Override
            public void success(int what, JSONObject json) {
                // optString gives an empty string when totalAmt is missing, and that empty string
                // is still passed to MathUtils.f.
                String totalAmt = json.optString("totalAmt");
                tv_success_consume_number_right.setText("¥" + MathUtils.f(totalAmt));
                tv_card_success_number_right.setText("¥" + MathUtils.f(totalAmt));
            }
        });

    }

    private void initView() {
        mContext = this;
        rl_shop_name = (RelativeLayout) findViewById(R.id.rl_shop_name);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_success_consume_right = (TextView) findViewById(R.id.tv_success_consume_right);
        tv_success_discount = (TextView) findViewById(R.id.tv_success_discount);
        tv_success_favorable = (TextView) findViewById(R.id.tv_success_favorable);
        tv_success_catual_money_right = (TextView) findViewById(R.id.tv_success_catual_money_right);
        tv_card_success_number_right = (TextView) findViewById(R.id.tv_card_success_number_right);
        tv_card_success_time_right = (TextView) findViewById(R.id.tv_card_success_time_right);
        tv_card_success_tran_number_right = (TextView) findViewById(R.id.tv_card_success_tran_number_right);

        tv_success_catual_money_type = (TextView) findViewById(R.id.tv_success_catual_money_type);
        tv_success_catual_money_left = (TextView) findViewById(R.id.tv_success_catual_money_left);
        include_share = findViewById(R.id.include_share);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        ll_info_success = (LinearLayout) findViewById(R.id.ll_info_success);
        tv_success_score_right = (TextView) findViewById(R.id.tv_success_score_right);

        ll_bill_success = (LinearLayout) findViewById(R.id.ll_bill_success);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        tbtn_left = (TextView) findViewById(R.id.tbtn_left);
        tbtn_right = (TextView) findViewById(R.id.tbtn_right);
        tv_success_consume_number_right = (TextView) findViewById(R.id.tv_success_consume_number_right);
        line8 = findViewById(R.id.line8);
    }

    private void initListeners() {
        btn_ok.setOnClickListener(this);
        rl_shop_name.setOnClickListener(this);
        tbtn_left.setOnClickListener(this);
        tbtn_right.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 combined with result code 100 sends the confirmation, so any other
        // result leaves the transaction pending.
        if (101 == requestCode && 100 == resultCode) {
            userShopVipAccountReciveCfm();
        }
    }

    private void userShopVipAccountReciveCfm() {
        // The confirmation is identified by the transaction number sent as consumeCode, together
        // with the platform and the installed version name.
        String url = UrlUtils.getInstance().userShopVipAccountReciveCfm() + "?consumeCode="
                + bean.getTransaction_num() + "&appType=ANDROID&appVersion=" + AppManagerUtil.getVersionName(this);
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only the exact status "OK" confirms. Any other status shows the server's
                    // message, and a body that is not JSON shows the retry toast.
                    if ("OK".equals(json.optString("status"))) {
                        setIsConfirm();
                    } else {
                        T.showShort(mContext, json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "确认失败，请稍后重试");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tbtn_left:
                // Opens the share panel and wires only the two WeChat targets. QQ is removed from
                // the layout, and QQ zone is made INVISIBLE, so it still takes up its space.
                include_share.setVisibility(View.VISIBLE);
                findViewById(R.id.weixin).setOnClickListener(this);
                findViewById(R.id.weixin_pengyou).setOnClickListener(this);
                findViewById(R.id.qq).setVisibility(View.GONE);
                findViewById(R.id.qq_zone).setVisibility(View.INVISIBLE);
                break;

            case R.id.tbtn_right:
                String code = bean.getTransaction_num();
                // The transaction number is the consume code the server checks before the review
                // screen may open.
                gotoEvaluation(code);
                break;
            case R.id.rl_shop_name:
                ShopDetailActivity.actionStart(this, null, bean.getShopCode());
                break;
            case R.id.btn_ok:
                // The outcome comes back through onActivityResult.
                CheckPhonePasswrodActivity.actionStartForResult((Activity) mContext);
                break;
            case R.id.weixin:
                // Sharing is skipped until the share response has supplied a non-empty URL, which
                // happens only in the confirmed state.
                if (shareUrl != null && !shareUrl.equals("")) {
                    ShareUtils.wx(mContext, shareUrl, shareTitle, shareDescribe, R.drawable.app_logo);
                }
                break;
            case R.id.weixin_pengyou:
                if (shareUrl != null && !shareUrl.equals("")) {
                    ShareUtils.wxfriend(mContext, shareUrl, shareTitle, shareDescribe, R.drawable.app_logo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether this consume code may be reviewed. If it may, the code opens
     * EvaluationActivity with evalutionType 2 and closes this screen. A false flag and a parse
     * error both show the same refusal toast.
     */
    private void gotoEvaluation(final String code) {
        HttpServ hs = new HttpServ(mContext);
        String utl = UrlUtils.getInstance().isCanCommentConsumeList() + "?consumeCode=" + code;
        hs.getHttp2(utl, new HttpResponse() {

            @Override
            public void success(int what, JSONObject json) {
                try {
                    if (getValue(false, json, "isCanComment")) {
                        Intent intent = new Intent(TransactionDetailAty.this, EvaluationActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("code", code);
                        extras.putInt("evalutionType", 2);
                        intent.putExtras(extras);
                        startActivity(intent);
                        finish();
                    } else {
                        T.showShort(mContext, "商户已经退款或者其他问题暂时不能评论");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "商户已经退款或者其他问题暂时不能评论");
                }
            }
        });
    }

    /**
     * Entry point that builds the intent extras initData expects. A null bean is rejected here
     * with IllegalArgumentException, because initData would otherwise fail on its first use of
     * bean.
     */
    public static void actionStart(Activity activity, TransactionBean bean, boolean confirm) {
        if (bean == null) {
            throw new IllegalArgumentException("TransactionBean为空");
        }
        Intent intent = new Intent(activity, TransactionDetailAty.class);
        intent.putExtra("transaction", bean);
        intent.putExtra("confirm", confirm);
        activity.startActivity(intent);
    }

}
