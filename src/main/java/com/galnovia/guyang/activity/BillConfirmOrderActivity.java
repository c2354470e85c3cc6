/*
 * Runs a discounted shop bill checkout: the user types a total, an input filter and a text watcher
 * keep it to two decimals, and a 600 ms Handler debounce asks the server for the discount and bank
 * subsidy on that total. AllWayPayFrgm splits the rest across red packets, points, balance and
 * coupons, and reports its split back through its listener. The shop's discount rule is fetched on
 * every resume and fills the thresholds that decide whether a quote is requested. Confirming sends
 * a frozen-bill request built from these shared fields, and on success passes a BillPayBean to
 * PayActivity.
 */
package com.galnovia.guyang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.AllWayPayFrgm;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FavorableShopBean;
import com.galnovia.guyang.model.pay.BillPayBean;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole state of one checkout in fields that the text watcher, the delayed quote, the
 * fragment listener and the confirm request all read and overwrite.
 */
public class BillConfirmOrderActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText et_input_money;
    private TextView tv_discount, tv_favorable, tv_subsidy_money, title, tv_need_pay, tv_fav_info, tv_shop_name;
    private LinearLayout surrounding_back;
    private Button btn_pay;
    private AllWayPayFrgm awpf;
    private Activity instance;
    private FavorableShopBean bean;
    /**
     * Set only by the fragment listener; needValue is what the fragment says is still due after
     * its deductions.
     */
    private String needValue = "";
    private String useRed = "";
    private int useIntegral = 0;
    private String useEleBalance = "";
    protected String useIntegralAmount = "";
    /**
     * Replaced wholesale by the list the fragment sends, so it reflects only the latest split.
     */
    protected ArrayList<String> useBoundsCode = new ArrayList<String>();

    /**
     * Set in comfirm to the red packet amount, capped at usePayMoney.
     */
    private Double bonusAmt = 0.0; //抵扣券金额
    /**
     * Both thresholds default to 0, so any positive amount asks for a quote until the rule
     * response lowers or raises them.
     */
    private Double minConsumeAmt = 0.0; // 最低消费金额
    private Double subsidyMinConsumeAmt = 0.0; // 贴补最低消费金额
    /**
     * Parsed from the input with a default of 0, so empty or unparsable text counts as zero.
     */
    protected Double etMoney = 0.0;
    /**
     * Equals etMoney until an accepted quote subtracts discount and subsidy from it.
     */
    protected Double usePayMoney = 0.0;

    /**
     * Formatted string from the last accepted quote, or "0.0" below the thresholds; comfirm parses
     * it with default 0, so an unset value subtracts nothing.
     */
    protected String discountAmt;
    /**
     * Discount rate times ten as text, e.g. a rate of 0.9 becomes "9.0".
     */
    protected String discount;
    /**
     * "02" means a random subsidy: the label reads 随机补贴 and no subsidy amount is shown or
     * subtracted.
     */
    protected String subsidyType;
    protected String bankSubsidyAmt = "0.0";
    protected Double cashAmt;
    protected String payTradeNo;
    /**
     * Time of the previous debounced input, compared against 600 ms to drop a pending quote.
     */
    private long lastInputTime = System.currentTimeMillis();
    private String shopScoreAmt;
    private int useShopScoreNum;
    /**
     * Used to build URLs when the screen is opened with a code instead of a bean.
     */
    private String shopCode = "";
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are found before listeners and data are set up, because both use the views and the
        // fragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorable_pay);
        instance = this;
        // Extras are always present when launched through actionStart, which puts either the bean
        // or the shop code.
        bean = (FavorableShopBean) getIntent().getExtras().getSerializable("bean");
        initView();
        initListener();
        if (bean != null) {
            initData();
        } else {
            // No bean yet; onResume fetches the rule, which builds the bean and calls initData.
            shopCode = getIntent().getExtras().getString("shopCode");
        }
    }

    /**
     * Loads shop details by code; a result of 1 or an unparsable reply closes the screen.
     */
    private void getShopInfo() {
        String url = UrlUtils.getInstance().shopDetail() + "&shopCode=" + shopCode;
        String shopDatailURL = url;
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(shopDatailURL, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    if (j.optInt("result") == 1) {
                        T.showShort(instance, "商户信息不存在");
                        instance.finish();
                    } else {
                        shopDetailResult(j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.testShow(instance, e.toString());
                    instance.finish();
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                // A failed request also closes the screen, since there is no shop to pay.
                instance.finish();
            }
        });

    }

    /**
     * Builds the bean from the detail reply, then fetches the discount rule and prepares the
     * payment fragment.
     */
    protected void shopDetailResult(JSONObject j) throws JSONException {
        name = HttpResponse.getValue(j, "name");
        bean = new FavorableShopBean();
        bean.setCode(shopCode);
        bean.setName(name);
        bean.setId(HttpResponse.getValue(j, "id"));
        findBillDiscountRuleByCode();
        initData();
    }

    @Override
    protected void onResume() {
        // The rule is refetched each time the screen returns, so thresholds and labels follow the
        // server.
        super.onResume();
        findBillDiscountRuleByCode();
    }

    /**
     * Loads the shop's discount and subsidy rule; a code from the bean takes priority over the
     * stored shopCode.
     */
    private void findBillDiscountRuleByCode() {
        if (bean != null) {
            shopCode = bean.getCode();
        }
        String url = UrlUtils.getInstance().findBillDiscountRuleByCode() + "?shopCode=" + shopCode;
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    subsidyType = getValue(data, "subsidyType");
                    if ("02".equals(subsidyType)) {
                        tv_subsidy_money.setText("随机补贴");
                    }
                    // A missing rate defaults to 1, i.e. full price, which the next check shows as
                    // 暂无优惠.
                    discount = "" + getValue(1d, data, "discountRate") * 10;
                    minConsumeAmt = getValue(0d, data, "minConsumeAmt");
                    subsidyMinConsumeAmt = getValue(0d, data, "subsidyMinConsumeAmt");
                    if (getValue(1d, data, "discountRate") == 1d) {
                        tv_discount.setText("暂无优惠");
                    } else {
                        tv_discount.setText(MathUtils.f(discount, "0.0#") + "折");
                    }
                    String disAndSubInfo = getValue(data, "disAndSubInfo");
                    tv_fav_info.setText("提示：" + disAndSubInfo);
                    name = getValue(data, "shopName");
                    tv_shop_name.setText(name);
                    // Reached when the screen opened with only a code: the bean is built from the
                    // rule's shopName and the fragment set up.
                    if (bean == null){
                        bean = new FavorableShopBean();
                        bean.setCode(shopCode);
                        bean.setName(name);
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                // Even when the rule fails, a bean holding just the code is made so the amount can
                // still be typed and paid.
                if (bean == null) {
                    bean = new FavorableShopBean();
                    bean.setCode(shopCode);
                    initData();
                }

            }
        });

    }

    /**
     * Requires a non-null bean; the pay button stays off until an amount is typed and handled by
     * the watcher.
     */
    private void initData() {
        btn_pay.setEnabled(false);
        awpf.setTotalValue(0.0);
        // The fragment loads the user's coupons and points for this shop with bonusUse=05.
        awpf.setUrl(UrlUtils.getInstance().getVipUserBonusAndScore() + "?bonusUse=05&shopCode=" + bean.getCode());
        title.setText("优惠买单");
        tv_shop_name.setText(bean.getName() == null ? "" : bean.getName());
    }

    private void initListener() {
        surrounding_back.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        awpf.setDataChangeListener(new AllWayPayFrgm.DataChangeListener() {
            @Override
            public void resultNeedRealValue(Bundle bundle) {
                needValue = bundle.getString("needValue");
                useRed = bundle.getString("useRed");
                useIntegral = bundle.getInt("useIntegral");
                useIntegralAmount = bundle.getString("useIntegralAmount");
                useEleBalance = bundle.getString("useEleBalance");
                useBoundsCode = bundle.getStringArrayList("useBoundsCode");

                useShopScoreNum = bundle.getInt("useShopIntegral");
                shopScoreAmt = bundle.getString("useShopIntegralAmount");

                tv_need_pay.setText("¥" + MathUtils.f(needValue));
            }
        });
        et_input_money.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // A dot typed into an empty field becomes "0.".
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }

                // Returning "" rejects the insertion once two digits follow the dot, e.g. dest
                // "12.34" plus "5" is refused; null keeps the input.
                if (dest.toString().contains(".")) {
                    int index = (dest.toString()).indexOf(".");
                    String substring = (dest.toString()).substring(index);
                    if (substring.length() == 3) {
                        return "";
                    }
                }
                return null;
            }
        }});

        et_input_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Normalises the text, writes it back if it changed, then updates amounts and
                // decides whether to quote.
                String money = s.toString();
                money = removeFristZero(money);
                // More than two decimals loses its last char, e.g. "1.234" has its dot at 1, below
                // 5 minus 3, so it becomes "1.23".
                if (money.indexOf(".") != -1 && money.indexOf(".") < money.length() - 3) {
                    money = money.substring(0, money.length() - 1);
                }
                // Writing back re-enters this method; the second pass finds equal text, so the
                // recursion stops, and the cursor is moved to the end.
                if (!money.equals(et_input_money.getText().toString().trim())) {
                    et_input_money.setText(money);
                    Editable etext = et_input_money.getText();
                    Selection.setSelection(etext, etext.length());
                }

                etMoney = MathUtils.parse(0d, money);
                // The fragment first sees the full amount; an accepted quote later lowers it.
                awpf.setTotalValue(etMoney);
                usePayMoney = etMoney;
                if ("".equals(money) || etMoney <= 0) {
                    tv_favorable.setText("-¥0.00");
                    if (!"02".equals(subsidyType)) {
                        tv_subsidy_money.setText("-¥0.00");
                    }
                    btn_pay.setEnabled(false);
                } else {
                    // Meeting either threshold asks for a quote, and paying waits for its answer.
                    if (etMoney >= minConsumeAmt || etMoney >= subsidyMinConsumeAmt) {
                        btn_pay.setEnabled(false); //这里输入时先禁用，等请求完成后再启用
                        /*
                        600毫秒之内输入的数字只会执行一次，防止网络请求过多，导致返回时间没保证性，而界面展示错乱
                        旧数据会被新数据覆盖
                         */
                        long delayedTime = 600;
                        //如果600毫秒内输入的话 相当于只输入一次
                        if(System.currentTimeMillis()-lastInputTime <delayedTime && handler.hasMessages(0)){
                            // Typing at 0 ms and 300 ms removes the first pending message, so one
                            // quote runs at 900 ms.
                            handler.removeMessages(0);
                        }
                        handler.sendEmptyMessageDelayed(0,delayedTime);
                        lastInputTime = System.currentTimeMillis();

                    } else if (etMoney < minConsumeAmt && etMoney < subsidyMinConsumeAmt) {
                        tv_favorable.setText("-¥0.00");
                        if (!"02".equals(subsidyType)) {
                            tv_subsidy_money.setText("-¥0.00");
                        }
                        discountAmt = "0.0";
                        bankSubsidyAmt = "0.0";
                        btn_pay.setEnabled(true);
                    }

                }
            }

            // Drops one leading zero not followed by a dot: "05" becomes "5", "0.5" stays; a lone
            // "." becomes "0.". Since the write-back re-enters, "005" ends as "5".
            private String removeFristZero(String money) {
                if (money.length() > 1) {
                    if (money.charAt(0) == '0' && money.charAt(1) != '.') {
                        money = money.substring(1);
                    }
                } else {
                    if (money.length() > 0) {
                        if (money.charAt(0) == '.') {
                            money = '0' + money;
                        }
                    }
                }
                return money;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Message 0 is the debounced quote; it uses etMoney at firing time, not at sending time.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            calculatePayAmt(etMoney);
        }
    };

    /**
     * totalAmt is kept so the reply can be checked against the amount typed now.
     */
    private void calculatePayAmt(final double totalAmt) {

        String url = UrlUtils.getInstance().calculatePayAmt() + "?totalAmt=" + totalAmt + "&shopCode=" + bean.getCode();
        HttpServ httpServ = new HttpServ(instance);
        // The false argument is passed to HttpServ for this quote only; the confirm and rule
        // requests use the shorter overload.
        httpServ.getHttp2(url, false, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    String msg = getValue(data, "msg");
                    // Any msg other than "OK", or a quote for an amount no longer typed, leaves the
                    // labels as they were and the pay button disabled.
                    if ("OK".equals(msg) && totalAmt == etMoney) {
                        double discountAmt = getValue(0d, data, "discountAmt");
                        // Stays 0 for a random subsidy, so it neither shows nor lowers the amount
                        // due.
                        double bankSubsidyAmt = 0;
                        tv_favorable.setText("-" + "¥" + MathUtils.f(discountAmt));
                        if (!"02".equals(subsidyType)) {
                            bankSubsidyAmt = getValue(0d, data, "bankSubsidyAmt");
                            tv_subsidy_money.setText("-" + "¥" + MathUtils.f(bankSubsidyAmt));
                        }
                        // E.g. etMoney 100, discount 10 and subsidy 5 leave 85 for the fragment to
                        // split.
                        usePayMoney = etMoney - discountAmt - bankSubsidyAmt;
                        awpf.setTotalValue(usePayMoney);
                        awpf.setInputValue(etMoney, true);
                        // Stored as formatted strings because the confirm URL and the pay bean
                        // read them later.
                        BillConfirmOrderActivity.this.discountAmt = MathUtils.f(discountAmt);
                        BillConfirmOrderActivity.this.bankSubsidyAmt = MathUtils.f(bankSubsidyAmt);
                        btn_pay.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void end(int what) {
                super.end(what);
            }
        });
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_fav_info = (TextView) findViewById(R.id.tv_fav_info);
        et_input_money = (EditText) findViewById(R.id.et_input_money);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_favorable = (TextView) findViewById(R.id.tv_favorable);
        tv_subsidy_money = (TextView) findViewById(R.id.tv_subsidy_money);
        surrounding_back = (LinearLayout) findViewById(R.id.surrounding_back);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
        // The payment fragment is declared in the layout, so it exists once setContentView has
        // run.
        awpf = (AllWayPayFrgm) getSupportFragmentManager().findFragmentById(R.id.f_pay_math);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                comfirm();
                break;
            case R.id.surrounding_back:
                instance.finish();
                break;
        }
    }

    /**
     * Freezes the bill on the server with the current split and opens PayActivity with the
     * returned bill.
     */
    private void comfirm() {
        String bonusCodes = "";
        // Codes ["A","B"] give ",A,B", and dropping the first char yields "A,B"; no codes leave
        // "".
        for (String i : useBoundsCode) {
            bonusCodes += ("," + i);
        }
        if (!"".equals(bonusCodes)) {
            bonusCodes = bonusCodes.substring(1);
        }
        // Red packet use is capped at what is due: due 85 with useRed "100" gives 85, with "20"
        // gives 20.
        if (usePayMoney - MathUtils.str2dou(useRed) <= 0) {
            bonusAmt = usePayMoney;
        } else {
            bonusAmt = MathUtils.str2dou(useRed);
        }
        StringBuffer url = new StringBuffer();
        url.append(UrlUtils.getInstance().createFrozenBillDiscount());
        url.append("?totalAmt=").append(etMoney);
        // E.g. 100 minus discount 10 minus shop points 5 gives 85; the subsidy is sent apart as
        // subsidyAmt.
        url.append("&payAmt=").
                append(MathUtils.f(etMoney -
                        MathUtils.parse(0d, discountAmt) - MathUtils.parse(0d, shopScoreAmt)));//实付现金
        url.append("&shopCode=").append(bean.getCode());
        url.append("&scoreNum=").append(useIntegral);
        url.append("&cashAmt=").append(needValue);
        url.append("&vaccAmt=").append(useEleBalance);
        url.append("&scoreAmt=").append(useIntegralAmount);
        url.append("&bonusCodes=").append(bonusCodes);
        url.append("&bonusAmt=").append(bonusAmt);
        url.append("&subsidyAmt=").append(bankSubsidyAmt);
        url.append("&shopScoreNum=").append(useShopScoreNum);
        url.append("&shopScoreAmt=").append(shopScoreAmt);
        url.append("&appType=").append("ANDROID");

        HttpServ hs = new HttpServ(instance);
        hs.getHttp2(url.toString(),
                new HttpResponseOld() {
                    @Override
                    public void successOld(int what, String dateMore) {
                        try {
                            JSONObject j = new JSONObject(dateMore);
                            int result = j.optInt("result");
                            // A result of 1 shows the server message and the screen stays open for
                            // another try.
                            if (result == 1) {
                                T.showShort(instance, new JSONObject(dateMore).optString("msg"));
                            } else {
                                JSONObject obj = new JSONObject(dateMore).getJSONObject("data");
                                String msg = obj.optString("msg");
                                // A msg other than "OK" does nothing, so the user can tap again.
                                if ("OK".equals(msg)) {
                                    PayServ ps = new PayServ(instance);
                                    BillPayBean billPayBean = new BillPayBean();
                                    JSONObject bOjb = obj.getJSONObject("bill");
                                    cashAmt = HttpResponse.getValue(0d, bOjb, "cashAmt");
                                    payTradeNo = HttpResponse.getValue(bOjb, "payTradeNo");
                                    billPayBean.orderTradeNo = payTradeNo;
                                    // The pay bean mixes the client's split with the amounts the
                                    // server froze in the bill.
                                    billPayBean.oldCashAmt = MathUtils.str2dou(needValue);
                                    billPayBean.cashPayMoney = cashAmt;
                                    billPayBean.chargeMoney = usePayMoney;
                                    billPayBean.subsidyAmt = HttpResponse.getValue(0d, bOjb, "bankSubsidyAmt");
                                    billPayBean.subsidyType = subsidyType;
                                    billPayBean.discountAmt = MathUtils.str2dou(discountAmt);
                                    billPayBean.totalAmt = etMoney;
                                    billPayBean.discount = MathUtils.parse(0d, discount);
                                    billPayBean.vaccAmt = HttpResponse.getValue(0d, bOjb, "vaccAmt");
                                    billPayBean.oldVaccAmt = MathUtils.str2dou(useEleBalance);
                                    billPayBean.useIntegralAmount = MathUtils.str2dou(useIntegralAmount);
                                    billPayBean.bonusAmt = HttpResponse.getValue(0d, bOjb, "bonusAmt");
                                    billPayBean.pfBonusAmt = HttpResponse.getValue(0d, bOjb, "pfBonusAmt");
                                    billPayBean.code = HttpResponse.getValue(bOjb, "code");
                                    // Falls back to the bean's name when no rule or detail reply
                                    // supplied one.
                                    billPayBean.shopName = "".equals(name) ? bean.getName() : name;
                                    billPayBean.shopCode = bean.getCode();
                                    billPayBean.shopScoreNum = useShopScoreNum;
                                    billPayBean.shopScoreAmt = MathUtils.parse(0d, shopScoreAmt);
                                    Intent it = new Intent();
                                    it.putExtras(ps.getBillPayNeedData(billPayBean));
                                    it.setClass(instance, PayActivity.class);
                                    startActivity(it);
                                    // Finishing keeps back navigation from returning to a bill
                                    // already frozen.
                                    instance.finish();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens the screen for a known shop bean with no separate code.
     */
    public static void actionStart(Activity activity, FavorableShopBean bean) {
        actionStart(activity, bean, null);
    }

    /**
     * Puts either the bean or the code, never both; onCreate branches on which one it finds.
     */
    public static void actionStart(Activity activity, FavorableShopBean bean, String code) {
        Bundle bundle = new Bundle();
        if (bean == null) {
            bundle.putString("shopCode", code);
        }else {
            bundle.putSerializable("bean", bean);
        }
        Intent intent = new Intent(activity, BillConfirmOrderActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
