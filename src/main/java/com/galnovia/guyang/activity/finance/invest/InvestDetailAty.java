/*
 * Confirms an investment in one product: it shows the product summary, lets the payment fragment
 * split the total across payment sources, and submits the purchase. The product and amount come
 * from the "money" and "investMoney" extras. The fragment's callback keeps needValue, offsetValue,
 * useRed, useIntegral, useEleBalance and useBoundsId current, and getUrl turns them into request
 * parameters. Submitting requires ticking the agreement box, confirming in InvestPayPop and
 * passing ValidateCodeUtils.showPayPop. The request from getUrl then runs through HttpServ, and on
 * success InvestTipsAty opens and this screen finishes.
 */
package com.galnovia.guyang.activity.finance.invest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.AllWayPayFrgm;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.finance.MoneyProduct;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.ValidateCodeUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ProperRatingBar;
import com.galnovia.guyang.view.popup.InvestPayPop;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资详情
 */
public class InvestDetailAty extends BaseFragmentActivity {
    private Context context;
    private View contentView;
    /**
     * Parsed from the string extra, so the sender must pass a decimal number string.
     */
    private double investMoney;//投资金额
    private MoneyProduct money;//代币实体类
    private TextView amount_invest;//投资金额
    private TextView e_real_wallet;//实体钱包
    private TextView name;//代币名称
    private TextView code;//代币编码
    private TextView start_return_tv;//收益方式
    private TextView locktime_tv;//锁定期
    private ProperRatingBar safe_rating;//安全等级
    private InvestPayPop menuWindow;
    private CheckBox agree_cb;
    private Button submit_btn;
    private TextView mAgreeTv;
    private HttpServ hs;
    private AllWayPayFrgm awpf;
    /**
     * These amounts start as "0" and are replaced by the payment fragment's callback. getUrl
     * parses each one with Double.valueOf.
     */
    private String needValue = "0";

    private String offsetValue = "0";
    /**
     * Stays null until the fragment callback sets it; getUrl reads it only when useRed is
     * non-zero, which also requires that callback.
     */
    private ArrayList<String> useBoundsId;//优惠券
    private String useRed = "0";
    //积分
    private String useIntegral = "0";
    //电子余额
    private String useEleBalance = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        contentView = View.inflate(context, R.layout.invest_details_aty, null);
        setContentView(contentView);
        // initView must come first because it finds awpf and the other views. initPop creates
        // menuWindow before initListener refers to it inside the fragment callback. initData runs
        // last and hands the total to awpf.
        initView();
        initPop();
        initListener();
        initData();

    }

    private void initData() {
        hs = new HttpServ(context);
        money = (MoneyProduct) getIntent().getSerializableExtra(
                "money");
        // Throws if the extra is missing or is not a number, for example an empty string.
        investMoney = Double.valueOf(getIntent().getStringExtra(
                "investMoney"));
        // The fragment splits this total across payment sources and reports the split through the
        // listener set in initListener.
        awpf.setTotalValue(investMoney);
        awpf.setUrl(UrlUtils.getInstance().getVipUserBonusAndScore() + "?bonusUse=04");
        e_real_wallet.setText(MathUtils.f(investMoney));
        name.setText(money.getName());
        code.setText(money.getPdtCode());
        start_return_tv.setText(money.getProfitTypeValue() + "(工作日)");
        locktime_tv.setText(money.getLockedDays() + "天");
        safe_rating.setRating(Integer.valueOf(money.getRiskLevel()));
        // Plain double concatenation, so an amount of 1000 shows as "1000.0元", while e_real_wallet
        // uses MathUtils.f.
        amount_invest.setText(investMoney + "元");

        StringBuilder href = new StringBuilder();
        href.append("本人已阅读");
        // The href values become the clickString of each TextViewURLSpan; 风险提示 is the one it
        // answers.
        href.append("<a style=\"color:blue;text-decoration:none;\" href='btn1'>《充值代扣委托书通用版》 </a>");
        href.append("、<a style=\"color:blue;text-decoration:none;\" href='btn2'> 《定向委托投资管理协议》</a>");
        href.append("、<a style=\"color:blue;text-decoration:none;\" href='风险提示'> 《风险提示》</a>");
        href.append("、<a style=\"color:blue;text-decoration:none;\" href='btn4'> 《平台免责声明》</a>");
        href.append("，并已完全理解和接受上述的全部内容。本人的投资决策完全基于本人的独立自主判断做出，并自愿承担投资该项目所产生的相关风险和全部后果。");

        initIAgreeText(href.toString());
    }

    public void back(View v) {
        finish();
    }

    private void initIAgreeText(String string) {
        mAgreeTv.setText(Html.fromHtml(string));
        // Setting a movement method makes the TextView store its text as a Spannable, which the
        // cast two lines below relies on, and it makes the spans respond to taps.
        mAgreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = mAgreeTv.getText();
        int ends = text.length();
        Spannable spannable = (Spannable) mAgreeTv.getText();
        URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
        // Clearing the spans drops the default URLSpans, so the links do not open through an
        // Intent; each range is then given a TextViewURLSpan that carries the same href.
        stylesBuilder.clearSpans();
        for (URLSpan url : urlspan) {
            TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a link out of its
            // clickable range.
            stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
                    spannable.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mAgreeTv.setText(stylesBuilder);
    }

    private void initListener() {
        awpf.setDataChangeListener(new AllWayPayFrgm.DataChangeListener() {
            @Override
            public void resultNeedRealValue(Bundle bundle) {
                // The bundle keys must match what AllWayPayFrgm puts. The integral amount arrives
                // as "useIntegralAmount".
                needValue = bundle.getString("needValue");
                offsetValue = bundle.getString("offsetValue");
                useRed = bundle.getString("useRed");
                useIntegral = bundle.getString("useIntegralAmount");
                useEleBalance = bundle.getString("useEleBalance");
                useBoundsId = bundle.getStringArrayList("useBoundsId");
                e_real_wallet.setText(needValue);
                // The popup shows the total, the remainder still to pay and the offset amount, so
                // it always reflects the latest split.
                menuWindow.setValue(MathUtils.f(investMoney), needValue, offsetValue);
            }
        });
        agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // The submit button stays disabled (see initView) until the agreement box is
                // ticked.
                submit_btn.setEnabled(isChecked);
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The page is dimmed while the pay popup is open; the dismiss listener in initPop
                // restores full opacity.
                contentView.setAlpha(0.5f);
                menuWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        });

    }

    private void initView() {
        mAgreeTv = (TextView) findViewById(R.id.agree_tv);//协议
        name = (TextView) findViewById(R.id.name);//代币名称
        code = (TextView) findViewById(R.id.code);//代币code
        start_return_tv = (TextView) findViewById(R.id.start_return_tv);//开始收益时间
        locktime_tv = (TextView) findViewById(R.id.locktime_tv);//锁定时间
        safe_rating = (ProperRatingBar) findViewById(R.id.safe_rating);
        amount_invest = (TextView) findViewById(R.id.amount_invest);//投资金额
        e_real_wallet = (TextView) findViewById(R.id.e_real_wallet);//钱包钱
        agree_cb = (CheckBox) findViewById(R.id.agree_cb);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setEnabled(false);
        awpf = (AllWayPayFrgm) getSupportFragmentManager().findFragmentById(R.id.f_pay_math);
    }

    private void initPop() {
        menuWindow = new InvestPayPop(context, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes before any button is handled, which also triggers the alpha
                // reset.
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.invest_next_btn:
                        // The purchase request is sent only after the payment-code popup reports
                        // success.
                        ValidateCodeUtils.showPayPop((Activity) context, new HttpResponse() {
                            @Override
                            public void success(int what, JSONObject data) {
                                String url = getUrl();
                                hs.getHttp2(url, new HttpResponse() {
                                    @Override
                                    public void success(int what, JSONObject data) {
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("investMoney", MathUtils.f(investMoney));
                                            bundle.putString("pdtName", money.getName());
                                            bundle.putString("pdtCode", money.getPdtCode());
                                            bundle.putString("serialNo", getValue(data, "serialNo"));
                                            // currStatus is read as an int with 0 passed alongside
                                            // the key; the string fields use the two-argument
                                            // getValue.
                                            bundle.putInt("currStatus", getValue(0, data, "currStatus"));
                                            bundle.putString("currStatusValue", getValue(data, "currStatusValue"));
                                            startActivity(new Intent(context, InvestTipsAty.class).putExtras(bundle));
                                            finish();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            T.showShort(context, "购买成功");
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void error(int what, int errorCode, String msg) {
                                        super.error(what, errorCode, msg);
                                        // On failure the screen stays open, so the user can submit
                                        // again.
                                        T.showShort(context, "购买失败，请稍后重试");
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                contentView.setAlpha(1f);
            }
        });
    }

    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Every agreement link is drawn in the agree_html color with no underline, replacing
            // the default link styling.
            ds.setColor(getResources().getColor(R.color.agree_html));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Only the risk-notice href matches here, and it just shows its own text in a toast.
            // Taps on the other links match no branch and do nothing.
            if (clickString.equals("风险提示")) {
                Toast.makeText(getApplication(), clickString, Toast.LENGTH_LONG)
                        .show();
                return;
            }
            if (clickString.equals("中华人民共和国刑法")) {
                Toast.makeText(getApplication(), clickString, Toast.LENGTH_LONG)
                        .show();
                return;
            }

        }
    }

    private String getUrl() {
        String url = UrlUtils.getInstance().userInvestApply();
        // transAmt carries the full investment total; the per-source amounts follow in payTypes
        // and payAmts.
        url += "?pdtCode=" + money.getPdtCode() + "&transAmt=" + MathUtils.f(investMoney);
        String payTypes = "";
        String payAmts = "";
        // Each non-zero source adds a code and an amount at the same position in both lists, each
        // with a leading comma. For example, useRed "5", needValue "95" and the rest "0" give
        // payTypes ",01,03" and payAmts ",5,95".
        if (Double.valueOf(useRed) != 0) {
            payTypes += ",01";
            payAmts += "," + useRed;
            String bonusId = "";
            for (int i = 0; i < useBoundsId.size(); i++) {
                bonusId += "," + useBoundsId.get(i);
            }
            // bonusId joins the coupon ids with commas and is added only when coupons are used and
            // at least one id is present.
            if (useBoundsId.size() > 0)
                url += "&bonusId=" + bonusId.substring(1);
        }
        if (Double.valueOf(useIntegral) != 0) {
            payTypes += ",02";
            payAmts += "," + useIntegral;
        }
        if (Double.valueOf(needValue) != 0) {
            payTypes += ",03";
            payAmts += "," + needValue;
        }
        if (Double.valueOf(useEleBalance) != 0) {
            payTypes += ",04";
            payAmts += "," + useEleBalance;
        }
        // substring(1) removes the leading comma, turning ",01,03" into "01,03".
        url += "&payTypes=" + payTypes.substring(1);
        url += "&payAmts=" + payAmts.substring(1);
        return url;
    }
}
