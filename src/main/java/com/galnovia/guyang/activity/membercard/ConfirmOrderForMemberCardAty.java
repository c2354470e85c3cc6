/*
 * Confirms a member-card order before payment: either opening a card (vip_type 0) or topping one
 * up (vip_type 1). Intent extras and a server lookup fill the amount, term, reward and subsidy
 * views. The embedded AllWayPayFrgm reports the chosen deductions through its DataChangeListener,
 * and handleDatas then shows the combined total and wires the confirm button. On confirm,
 * sureGotoPay builds an open-card or recharge URL, sends it, turns the reply into a VIPPayBean,
 * and passes it with the deduction bundle to PayActivity before closing this screen.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.PayActivity;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.AllWayPayFrgm;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.pay.VIPPayBean;
import com.galnovia.guyang.model.vip.CardRechargeBean;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderForMemberCardAty extends BaseFragmentActivity implements View.OnClickListener {
    private TextView title, condition_tv/* 使用条件 */, recharge_tv/* 充值金额 */,textview1, textview2, textview3, deadline_tv/* 期限 */,
            bonus_amount_tv/* 返利金额 */, deposit_total_tv/* 合计充值 */, shop_bonus_tv/* 店铺补贴 */,shop_name_tv/*店铺名称*/,card_type_tv/*卡类型*/,tv_interest_rate;
    private CardRechargeBean bean;
    private AllWayPayFrgm awpf;
    private RelativeLayout shop_bonus_rl,deposit_total_rl,shopname_rl,cardtype_rl;
    private FormView fv_phonenumber,fv_validate_code;//輸入手机号   验证码
    private Context context;
    private String accountNo,cardCode;
    private String shopCode;
    /**
     * Recharge amount from the intent; it feeds the total, the rebate and the chargeAmt URL
     * parameter.
     */
    private Double amount = 0.0;
    private Button btn_sure;
    /**
     * Reward from the intent; getVipDeadlineRateByCode may replace it, and handleDatas adds it to
     * amount.
     */
    private double reward_amt;
    /**
     * Text form of reward_amt, shown in shop_bonus_tv.
     */
    private String bonus = "0.00";
    /**
     * Purchase type read in handleDatas and used when the button is clicked: 0 opens a card, 1
     * recharges.
     */
    private int s = 0;
    private double yearRate;
    private double total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.aty_membership_card_recharge_2);
        // initViews runs before initData, so the pay fragment and the views exist before initData
        // fills them.
        initViews();
        initData();//初始数据
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.title);
        fv_phonenumber = (FormView) findViewById(R.id.fv_phonenumber);//輸入手机号
        fv_validate_code = (FormView) findViewById(R.id.fv_validate_code);//验证码
        condition_tv = (TextView) findViewById(R.id.condition_tv);//使用条件
        recharge_tv = (TextView) findViewById(R.id.recharge_tv);//充值金额
        deadline_tv = (TextView) findViewById(R.id.deadline_tv);//期限
        bonus_amount_tv = (TextView) findViewById(R.id.bonus_amount_tv);//返利金额
        deposit_total_tv = (TextView) findViewById(R.id.deposit_total_tv);//合计充值
        shop_bonus_tv = (TextView) findViewById(R.id.shop_bonus_tv);//店铺补贴
        shop_bonus_rl = (RelativeLayout) findViewById(R.id.shop_bonus_rl);//店铺补贴的布局
        deposit_total_rl = (RelativeLayout) findViewById(R.id.deposit_total_rl);//合计充值的布局
        shopname_rl = (RelativeLayout) findViewById(R.id.shopname_rl);//店铺名称
        cardtype_rl = (RelativeLayout) findViewById(R.id.cardtype_rl);//卡类型的布局
        shop_name_tv = (TextView) findViewById(R.id.shop_name_tv);//店铺名称
        card_type_tv = (TextView) findViewById(R.id.card_type_tv);//卡类型
        textview1 = (TextView) findViewById(R.id.textview1);
        textview2 = (TextView) findViewById(R.id.textview2);//期限
        textview3 = (TextView) findViewById(R.id.textview3);//补贴利率
        tv_interest_rate = (TextView) findViewById(R.id.tv_interest_rate);//补贴利率
        btn_sure = (Button) findViewById(R.id.btn_sure);//确认开通
        findViewById(R.id.surrounding_back).setOnClickListener(this);
        // The pay fragment is declared in the layout, so it can be configured right after
        // setContentView.
        awpf = (AllWayPayFrgm) getSupportFragmentManager().findFragmentById(R.id.f_pay_math);
        awpf.setUseForVIP(true);
        shopCode = getIntent().getExtras().getString("shopCode");
        cardCode = getIntent().getExtras().getString("cardCode");
        accountNo = getIntent().getExtras().getString("accountNo");
        // total is still its default 0.0 here; initData later sets the fragment total to amount.
        awpf.setTotalValue(total);
        // Tells the fragment where to load usable bonus and score data for this shop.
        awpf.setUrl(UrlUtils.getInstance().getVipUserBonusAndScore() +
                "?bonusUse=03&shopCode=" + shopCode);
        awpf.setDataChangeListener(new AllWayPayFrgm.DataChangeListener() {
            @Override
            public void resultNeedRealValue(Bundle bundle) {
                // The fragment's needValue, the cash still owed after deductions, is shown as the
                // usage condition.
                condition_tv.setText("¥"+bundle.getString("needValue"));//使用条件
                handleDatas(bundle);
            }
        });

    }

    /**
     * Runs each time the fragment reports new deductions; a null bundle leaves the button
     * unchanged.
     */
    private void handleDatas(Bundle bundle) {
        if (bundle != null){
            s = getIntent().getExtras().getInt("vip_type");
            if (s == 0){
                title.setText("联名卡充值");
                btn_sure.setText("确认开通");
            }else if (s == 1){
                title.setText("联名卡充值");
                btn_sure.setText("确认充值");
                // When charge_amt is not -1, the bean's card code replaces the one from the
                // intent.
                if (bean.charge_amt != -1) {
                    cardCode = bean.card_code;
                }
                // Without an account number or card code a recharge cannot be built, so the
                // confirm button is not wired.
                if (ParamUtils.isEmpty(accountNo) || ParamUtils.isEmpty(cardCode)) {
                    return;
                }
            }
            // reward_amt may already have been changed by the server reply in
            // getVipDeadlineRateByCode.
            double actualValue = this.amount + this.reward_amt;
            //合计充值金额
            double amoutDou =(MathUtils.str2dou(bundle.getString("useRed"))+MathUtils.str2dou(bundle.getString("useShopIntegralAmount"))
                    + MathUtils.str2dou(bundle.getString("useIntegralAmount"))+actualValue);
            // The total adds red packet, shop score, score and amount plus reward. For example 5 +
            // 2 + 3 + (100 + 10) gives 120.
            deposit_total_tv.setText("¥"+MathUtils.f(amoutDou));
            // Parsed once here so the click uses the value current at the time of this report; a
            // non-numeric string would throw.
            final double needValue =Double.valueOf(bundle.getString("needValue"));
            // Each report replaces the listener, so a click always uses the latest bundle.
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureGotoPay(s, bundle,needValue);
                }
            });
        }
    }

    private void sureGotoPay(int s, Bundle bundle,double needValue) {
        // If s is neither 0 nor 1, url stays null.
        String url = null;
        if (s == 0) {
            url = getOpenCardUrl(bundle,needValue);
        } else if (s == 1) {
            url = getChargeUrl(bundle,needValue);
        }
        HttpServ serv = new HttpServ(context);
        serv.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, final JSONObject data) {
                // If reading any field throws JSONException, the error is only printed and the
                // screen stays open without navigating.
                try {
                    VIPPayBean bean = new VIPPayBean();
                    bean.amount = amount;
                    bean.originalAmt = getIntent().getExtras().getDouble("totalAmt");
                    bean.accountNo = getValue(data, "accountNo");
                    bean.cardCode = getValue(data, "cardCode");
                    bean.orderTradeNo = getValue(data, "payTradeNo");
                    bean.shopName = getValue(data, "shopName");
                    bean.shopCode = getValue(data, "shopCode");
                    bean.cardName = getValue(data, "cardName");
                    bean.totalAmt = getValue(0.0, data, "totalAmt");
                    // Cash due comes from the fragment's calculation, not from the server reply.
                    bean.needCashAmt = needValue;
                    bean.rewardAmt = getValue(0.0, data, "rewardAmt");
                    bean.subsidyAmt = getValue(0.0, data, "subsidyAmt");
                    bean.shopScoreAmt = getValue(0.0, data, "shopScoreAmt");
                    bean.scoreAmt = getValue(0.0, data, "scoreAmt");
                    bean.bonusAmt = getValue(0.0, data, "bonusAmt");
                    bean.pfBonusAmt = getValue(0.0, data, "pfBonusAmt");
                    bean.vaccAmt = getValue(0.0,data,"vaccAmt");
                    bean.cardLevel = getIntent().getExtras().getInt("cardLevel");
                    int buyType = s;
                    if (buyType == 0) {
                        bean.payType = "open";
                    } else {
                        bean.payType = "add";
                    }
                    // putAll runs after PayServ builds its bundle, so any fragment key with the
                    // same name overwrites PayServ's value.
                    Bundle b = new PayServ(context).getMembercardPayNeedData(bean);
                    b.putAll(bundle);
                    Intent it = new Intent();
                    it.putExtras(b);
                    it.setClass(context, PayActivity.class);
                    startActivity(it);
                    // Closing this screen means Back from PayActivity does not return to this
                    // confirmation.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //获取期限信息
    private void getVipDeadlineRateByCode() {
        // Looks up the term and reward for this card and shop; the reply replaces texts set
        // earlier in initData.
        String requestUrl = UrlUtils.getInstance().getVipDeadlineRateByCode() + "?cardCode=" + cardCode+"&shopCode="+shopCode;
        new HttpServ(context).getHttp2(requestUrl, true, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    double reward_amt2 = getValue(0.0, data, "reward_amt");
                    // A server reward is used only when the intent gave none (0) and the server
                    // value is positive.
                    if (reward_amt == 0 && reward_amt2 > 0) {
                        reward_amt = reward_amt2;
                    }
                    // A reward of -1 becomes 0 when amount is below the server's charge_amt. For
                    // example, amount 50 with charge_amt 100 gives 0.
                    if (amount < getValue(0.0, data, "charge_amt") && reward_amt == -1) {
                        reward_amt = 0;
                    }
                    bonus = reward_amt + "";
                    // This total has no "¥" prefix and is overwritten by handleDatas when the
                    // fragment reports.
                    deposit_total_tv.setText(MathUtils.f(amount+reward_amt));
                    deadline_tv.setText(getValue(data, "deposit_type_value"));
                    // Lets the fragment refresh now that the reward is known.
                    awpf.notifyDataSetChanged();
                    shop_bonus_tv.setText("¥" + MathUtils.f(bonus));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Maps card levels 0 to 3 to names; any other level falls back to the level-0 name.
     */
    private String getCardType(int cardLevel) {
        String cardType = "";
        switch (cardLevel) {
            case 0:
                cardType = "普通卡";
                break;
            case 1:
                cardType = "黄金卡";
                break;
            case 2:
                cardType = "铂金卡";
                break;
            case 3:
                cardType = "钻石卡";
                break;
            default:
                cardType = "普通卡";
                break;
        }
        return cardType;
    }

    //开通调用的地址
    private String getOpenCardUrl(Bundle bundle,double needValue) {
        int useIntegral = bundle.getInt("useIntegral");
        double useRed = Double.valueOf(bundle.getString("useRed"));
        String useIntegralAmount = bundle.getString("useIntegralAmount");
        ArrayList<String> usedBonusCodes = bundle.getStringArrayList("useBoundsCode");
        String useBoundsCode = "";
        // Only a single selected bonus code is sent when opening a card; with several or none the
        // parameter is empty.
        if (usedBonusCodes.size() == 1){
            useBoundsCode = usedBonusCodes.get(0);
        }
        double useEleBalance = Double.valueOf(bundle.getString("useEleBalance"));

        String para1, para2, para3, para31, para4;
        // Each amount is sent as "0" when unused; bonusCodes is empty when no red-packet amount is
        // used.
        para1 = "0.00".equals(useIntegralAmount) ? "0" : useIntegralAmount;
        para2 = useIntegral == 0 ? "0" : String.valueOf(useIntegral);
        para3 = useRed == 0.0 ? "0" : String.valueOf(useRed);
        para31 = useRed == 0.0 ?"" : useBoundsCode;
        para4 = useEleBalance == 0.0 ? "0" : String.valueOf(useEleBalance);

        // For example, 5.0 in red packets with one selected code sends bonusAmt=5.0 and that code,
        // and a needValue of 0 sends cashAmt=0.
        String paraString = "&scoreNum=" + para2
                + "&scoreAmt=" + para1 + "&bonusAmt="
                + para3 + "&bonusCodes=" + para31+"&vaccAmt="+para4+"&cashAmt="+(needValue == 0?"0":String.valueOf(needValue));

        // Opening a card needs no account number, unlike getChargeUrl.
        return UrlUtils.getInstance().buyShopVipCard() + "?cardCode=" + cardCode
                + "&chargeAmt=" + amount + paraString + "&appType=ANDROID";
    }

    //充值调用的地址
    private String getChargeUrl(Bundle bundle,double needValue) {
        int useIntegral = bundle.getInt("useIntegral");
        double useRed = Double.valueOf(bundle.getString("useRed"));
        String useIntegralAmount = bundle.getString("useIntegralAmount");
        int useShopIntegral = bundle.getInt("useShopIntegral");
        String shopScoreAmt = bundle.getString("useShopIntegralAmount");
        ArrayList<String> arrays = bundle.getStringArrayList("useBoundsCode");
        int shopScoreNum = useShopIntegral ;
        StringBuilder builder = new StringBuilder("");
        // Joins every selected bonus code with commas and no trailing comma; for example three
        // codes a, b, c give "a,b,c".
        for (int i = 0;i < arrays.size();i++){
            if (i == arrays.size() - 1)
                builder.append(arrays.get(i));
            else
                builder.append(arrays.get(i)).append(",");
        }
        String useBoundsCode = builder.toString();
        double useEleBalance = Double.valueOf(bundle.getString("useEleBalance"));

        String para1, para2, para3, para31, para4, para5,para6,para7;
        para1 = "0.00".equals(useIntegralAmount) ? "0" : useIntegralAmount;
        para2 = useIntegral == 0 ? "0" : String.valueOf(useIntegral);
        para3 = useRed == 0.0 ? "0" : String.valueOf(useRed);
        para31 = useRed == 0.0 ?"" : useBoundsCode;
        para4 = useEleBalance == 0.0 ? "0" : String.valueOf(useEleBalance);
        para5 = needValue == 0? "0" :String.valueOf(needValue);

        para6 = shopScoreNum == 0 ? "0" : String.valueOf(shopScoreNum);
        // The shop score amount is sent as "0" whenever the shop score count is 0, whatever the
        // amount string holds.
        para7 = shopScoreNum == 0.0 ? "0" : String.valueOf(shopScoreAmt);
        String paraString = "&scoreNum=" + para2
                + "&scoreAmt=" + para1 + "&bonusAmt="
                + para3 + "&bonusCodes=" + para31+"&vaccAmt="+para4+"&cashAmt="+para5
                +"&shopScoreNum="+para6+"&shopScoreAmt="+para7;
        // Recharge identifies the existing card by both accountNo and cardCode, and also sends
        // shop-score parameters that opening does not.
        return UrlUtils.getInstance().vipRecharge() + "?accountNo=" + accountNo + "&cardCode=" + cardCode
                + "&chargeAmt=" + amount + paraString + "&appType=ANDROID";
    }

    private void initData() {
        // The recharge bean is needed for type 1 here and in handleDatas.
        bean = (CardRechargeBean) getIntent().getSerializableExtra("cardRechargeBean");
        int type = getIntent().getExtras().getInt("vip_type");
        cardCode = getIntent().getExtras().getString("cardCode");
        amount = getIntent().getExtras().getDouble("amount");
        yearRate = getIntent().getExtras().getDouble("yearRate");
        reward_amt = getIntent().getExtras().getDouble("reward_amt");
        // The request runs before the type-specific setup below, but its reply may replace
        // deadline_tv and shop_bonus_tv later.
        getVipDeadlineRateByCode();
        // Opening a card shows the shop name and card type rows and takes the rate and term as
        // given in the intent.
        if (type == 0){
            String shopName = getIntent().getExtras().getString("shopName");
            String cardType = getCardType(getIntent().getExtras().getInt("cardLevel"));
            shopname_rl.setVisibility(View.VISIBLE);
            cardtype_rl.setVisibility(View.VISIBLE);
            card_type_tv.setText(cardType);
            textview2.setText("期限");
            String interest_rate = getIntent().getStringExtra("interestRate");
            tv_interest_rate.setText(interest_rate);
            recharge_tv.setText("¥" + MathUtils.f(amount));
            shop_name_tv.setText(shopName);//店铺名称
            deadline_tv.setText(getIntent().getExtras().getString("depositTypeValue"));
        }else if (type == 1){
            // The displayed subsidy rate is the larger of the bean's rate and yearRate, and the
            // bean keeps that larger value.
            String pecent = MathUtils.f(bean.interest_rate) + "%";
            if (yearRate > bean.interest_rate){
                pecent = MathUtils.f(yearRate)+"%";
                bean.interest_rate = yearRate;
            }
            int days = bean.amt_hold_days;
            deadline_tv.setText("");
            // The rebate is rate × amount × days / 360 / 100. For example, rate 3.6, amount 1000
            // and 30 days give 3.0.
            bonus_amount_tv.setText("返利¥" + MathUtils.f(bean.interest_rate * amount * days / 360.0 / 100.0));
            bonus = reward_amt + "";
            shop_bonus_tv.setText("¥" + MathUtils.f(bonus));
            recharge_tv.setText("¥"+MathUtils.f(amount));
            textview2.setText("期限");
            tv_interest_rate.setText(MathUtils.f(bean.interest_rate)+"%");
            textview3.setText("补贴利率"+pecent);
        }
        // Replaces the 0.0 total set in initViews, so the fragment computes deductions against the
        // real amount.
        awpf.setTotalValue(amount);
    }



    @Override
    public void onClick(View v) {
        // Only the back control is registered with this listener; the confirm button gets its own
        // listener in handleDatas.
        switch (v.getId()) {
            case R.id.surrounding_back:
                finish();
                break;
            default:
                break;

        }
    }

}
