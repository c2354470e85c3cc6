/*
 * Shows the result screen for either a card top-up or a withdrawal request, using one layout with
 * two sections chosen by the intent's "type" extra. Type 0, or a missing extra, reads the
 * VIPPayBean stored under "vipPayData" in PayServ.payData and fills the top-up section, hiding
 * each bonus row whose amount is zero. Any other type reads the amounts, shop name and trade
 * number from the extras sent by the withdraw screen and computes what remains. Both the header
 * back control and the system back key open MainActivity with a "sign" of 5.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.model.pay.VIPPayBean;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;

public class ChargeCardSuccess extends BaseFragmentActivity implements View.OnClickListener {
    private Double amount = 0.0;
    /**
     * Read from the static PayServ.payData when the activity object is constructed, so it holds
     * whatever was stored there before this screen opened.
     */
    private Bundle payData = PayServ.payData;
    private TextView shop_tv;//店铺名字
    private TextView remain_rmb_tv;// 卡余额
    private TextView recharge_tv;// 充值
    private TextView recharge_previous;//充值前面累计现金余额

    private LinearLayout recharge_ll;//充值Layout
    private RelativeLayout bank_bonus_rl;
    private RelativeLayout shop_bonus_rl;
    private RelativeLayout charge_score_rl;
    private RelativeLayout charge_bonus_rl;
    private TextView shop_bonus;
    private TextView bank_bonus;
    private TextView charge_score_tv;
    private TextView charge_bonus_tv;
    private TextView recharge_time;
    private TextView recharge_code;
    /**
     * 提现
     */
    private LinearLayout withdraw_ll;
    private TextView yuan_tv;

    private TextView tips_tv;
    private TextView amount_tv;
    private TextView title;
    private Context context;
    private RelativeLayout withdraw_remain_rl;
    private TextView withdraw_remaincash;
    private TextView withdraw_remain;
    private TextView withdraw_time;
    private TextView withdraw_code;

    private RelativeLayout withdraw_remaincash_rl;
    private TextView withdraw_remaincash_tv;
    private TextView withdraw_shop_tv;
    private TextView charge_cashamt_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_sucess);
        context = this;
        initViews();
        initData();

    }

    /**
     * Looks up the views of both sections; initData then decides which section to show.
     */
    private void initViews() {
        /* 头部 */
        title = (TextView) findViewById(R.id.tv_vip_title);
        /* 充值提现公共控件 */
        amount_tv = (TextView) findViewById(R.id.amount_tv);
        tips_tv = (TextView) findViewById(R.id.tips_tv);

        // This view holds the top-up amount in one mode and the withdrawal amount in the other.
        recharge_tv = (TextView) findViewById(R.id.recharge_tv);
        withdraw_shop_tv = (TextView) findViewById(R.id.withdraw_shop_tv);
        withdraw_ll = (LinearLayout) findViewById(R.id.withdraw_ll);
        yuan_tv = (TextView) findViewById(R.id.yuan_tv);

        //提现
        withdraw_remaincash_rl = (RelativeLayout) findViewById(R.id.withdraw_remaincash_rl);
        withdraw_remain_rl = (RelativeLayout) findViewById(R.id.withdraw_remain_rl);
        withdraw_remaincash_tv = (TextView) findViewById(R.id.withdraw_remaincash_tv);

        withdraw_remaincash = (TextView) findViewById(R.id.withdraw_remaincash);
        withdraw_remain = (TextView) findViewById(R.id.withdraw_remain);
        withdraw_time = (TextView) findViewById(R.id.withdraw_time);
        withdraw_code = (TextView) findViewById(R.id.withdraw_code);


        recharge_ll = (LinearLayout) findViewById(R.id.recharge_ll);
        charge_bonus_rl = (RelativeLayout) findViewById(R.id.charge_bonus_rl);
        charge_score_rl = (RelativeLayout) findViewById(R.id.charge_score_rl);
        shop_bonus_rl = (RelativeLayout) findViewById(R.id.shop_bonus_rl);
        bank_bonus_rl = (RelativeLayout) findViewById(R.id.bank_bonus_rl);
        shop_tv = (TextView) findViewById(R.id.shop_tv);
        remain_rmb_tv = (TextView) findViewById(R.id.remain_rmb_tv);
        shop_bonus = (TextView) findViewById(R.id.shop_bonus);
        bank_bonus = (TextView) findViewById(R.id.bank_bonus);
        charge_bonus_tv = (TextView) findViewById(R.id.charge_bonus_tv);
        charge_score_tv = (TextView) findViewById(R.id.charge_score_tv);
        recharge_time = (TextView) findViewById(R.id.recharge_time);
        charge_cashamt_tv = (TextView) findViewById(R.id.charge_cashamt_tv);
        recharge_previous = (TextView) findViewById(R.id.recharge_previous);
        recharge_code = (TextView) findViewById(R.id.recharge_code);
        //返回
        findViewById(R.id.back_chargesuccess_ll).setOnClickListener(this);
    }

    private void initData() {
        // A missing extra gives 0, which selects the top-up branch.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            // With no stored pay data, the screen only shows a toast and closes.
            if (payData == null) {
                T.showShort(context, "支付完成");
                finish();
            } else {
                VIPPayBean vipPayData = (VIPPayBean) payData.getSerializable("vipPayData");
                title.setText("充值成功");
                tips_tv.setText("充值成功");
                amount_tv.setText("本次合计充值：");
                recharge_ll.setVisibility(View.VISIBLE);
                withdraw_ll.setVisibility(View.GONE);
                // The withdraw remaining-amount text is cleared in top-up mode.
                withdraw_remain.setText("");
                shop_tv.setText(vipPayData.shopName);
                // The card balance is the previous balance plus this top-up, e.g. 100 and 50 give
                // 150 before formatting.
                remain_rmb_tv.setText("¥" + MathUtils.f(vipPayData.originalAmt + vipPayData.totalAmt));
                recharge_tv.setText("¥" + MathUtils.f(vipPayData.totalAmt));
                // The exact comparison with zero means any non-zero reward keeps the row visible.
                if (vipPayData.rewardAmt == 0) {
                    shop_bonus_rl.setVisibility(View.GONE);
                } else {
                    shop_bonus.setText("¥" + MathUtils.f(vipPayData.rewardAmt));
                }
                if (vipPayData.subsidyAmt == 0) {
                    bank_bonus_rl.setVisibility(View.GONE);
                } else {
                    bank_bonus.setText("¥" + MathUtils.f(vipPayData.subsidyAmt));
                }
                // Two score fields are summed, e.g. 2 and 3 show 5; the row hides only when the
                // sum is zero.
                double scoreAmt = vipPayData.scoreAmt + vipPayData.shopScoreAmt;
                if (scoreAmt == 0) {
                    charge_score_rl.setVisibility(View.GONE);
                } else {
                    charge_score_tv.setText("¥" + MathUtils.f(scoreAmt));
                }
                // Summed the same way as the scores; the row hides only when both bonus fields add
                // up to zero.
                double bonusAmt = vipPayData.bonusAmt + vipPayData.pfBonusAmt;
                if (bonusAmt == 0) {
                    charge_bonus_rl.setVisibility(View.GONE);
                } else {
                    charge_bonus_tv.setText("¥" + MathUtils.f(bonusAmt));
                }
                // Shows the device's current time, not a time from the payment reply.
                recharge_time.setText(Time.getCurrentTime());
                recharge_previous.setText("¥" + MathUtils.f(vipPayData.originalAmt));
                recharge_code.setText(vipPayData.orderTradeNo);
                // The cash part of the payment is needCashAmt plus vaccAmt.
                charge_cashamt_tv.setText("¥" + MathUtils.f(vipPayData.needCashAmt + vipPayData.vaccAmt));
            }
        } else {
            // Withdraw mode. Every value comes from the extras set by CardWithdrawAty.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // availCashAmt is the amount that could be withdrawn before this withdrawal, and withdrawAmt is the form text as
            // typed.
            double availCashAmt = extras.getDouble("availCashAmt");
            String withdrawAmt = extras.getString("withdrawAmt");
            // What is left to withdraw (可提现余额) is that amount minus the parsed amount, e.g. 200 and "50" give 150.
            double remaincashAmt = availCashAmt
                    - MathUtils.parse(0.0, withdrawAmt);

            tips_tv.setText("提现申请成功");
            title.setText("提现申请提交成功");
            amount_tv.setText("提现金额");
            // The withdrawal amount is the typed text passed through MathUtils.f, shown without
            // the ¥ prefix used for the remaining amount.
            recharge_tv.setText(MathUtils.f(withdrawAmt));
            withdraw_shop_tv.setText(extras.getString("shopName"));
            withdraw_remaincash.setText("¥" + MathUtils.f(remaincashAmt));
            // The request time shown is the device clock at display, formatted by Time.f.
            withdraw_time.setText(Time.f(System.currentTimeMillis()));
            // The trade number returned by the withdraw request.
            withdraw_code.setText(extras.getString("TradeNo"));


            // Hides the top-up section so that only the withdraw section shows.
            recharge_ll.setVisibility(View.GONE);
            withdraw_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_chargesuccess_ll:
                JumpTo();
                break;
            default:
                break;
        }
    }

    /**
     * Opens MainActivity with sign 5; this method does not call finish on the current screen.
     */
    private void JumpTo() {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("sign", 5);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action without calling super, so the back key opens
        // MainActivity instead of closing this screen.
        JumpTo();
    }

}
