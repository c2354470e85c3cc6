/*
 * Shows a one-item order confirmation screen. A single request loads the goods, the user's default
 * address and the score and money accounts. The user can change the quantity between 1 and 20,
 * pick an address and submit. The embedded AllWayPayFrgm receives the running total through
 * setTotalValue and reports back, via its DataChangeListener, the cash still needed, the chosen
 * bonus entries, the electronic balance and the score use; getPayInfo later packs these into JSON.
 * Submitting is a two-request chain: the submit call returns a trade number, which is used to
 * fetch the order code before PayActivity starts.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.AllWayPayFrgm;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.ConfirmOrderBeans;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确定
 */
@SuppressLint("UseSparseArrays")
public class ConfirmOrderActivity extends BaseFragmentActivity implements View.OnClickListener {
    // 确定订单信息
	private ConfirmOrderBeans cob = new ConfirmOrderBeans();
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy; onClick passes it as the request code when
     * opening AddressesActivity. Being public static, it can be read without an instance.
     */
    public static int requestCode = 0;
    // 确定订单页面数据
    private ImageView iv_change_address;
    private TextView tv_freight_description, tv_freight, tv_total_price, tv_need_value, tv_need_value2,
            tv_gender, tv_phone, tv_address, tv_name, tv_goods_name, tv_goods_price, tv_goods_number,
            tv_title;
    private Button btn_submit, btn_submit2;
    private ImageView iv_minus, iv_plus;
    private LinearLayout ll_back;
    private RelativeLayout rl_freight, rl_bottom_submit, rl_new_address, rl_old_address;
    /**
     * 0 means the goods need an address but the user has none (the new-address prompt is shown), 1
     * means a default address was loaded, and 2 means goodsCategory is not 1, so both address
     * panels are hidden.
     */
    private int addressTAG = 0;
    /**
     * Order quantity, kept between 1 and 20 by the minus and plus handlers, which disable the
     * matching button at each bound.
     */
    private int tradeNumber = 1;
    /**
     * freight stays 0.00 here; totalValue is price times tradeNumber and is pushed to the pay
     * fragment whenever it changes.
     */
    private double freight = 0.00, totalValue = 0.00;;
    /**
     * Overwritten from the fragment's bundle in resultNeedRealValue, and sent with these defaults
     * if the fragment never reports. needValue is both the displayed cash amount and the money
     * handed to PayActivity.
     */
    private String needValue = "0.0", useRed = "0.0", useEleBalance = "0.0", useIntegralAmount = "0.0";
    private String goodIdStr, addressIdStr = "", numberStr;
    private double scoreRate = 0.0;
    private int useIntegral = 0;
    private ConfirmOrderBeans.Address ads;
    private ConfirmOrderBeans.ScoreAccount scoreAccount;
    private ConfirmOrderBeans.MoneyAccount moneyAccount;
    /**
     * Built through cob because Goods is an inner class of ConfirmOrderBeans; handleData replaces
     * it with the parsed goods.
     */
    private ConfirmOrderBeans.Goods goods = cob.new Goods();
	private double price;

    /**
     * Parallel lists filled by the fragment: the same index in code, value and type describes one
     * bonus entry, and getPayInfo walks them together.
     */
    private ArrayList<String> useBoundsCode, useBoundsValue, useBoundsType;

    private HttpServ httpServ;
    private AllWayPayFrgm awpf;
    /**
     * Gives the anonymous HTTP callbacks the activity as a Context, since this inside them is the
     * callback object.
     */
    private ConfirmOrderActivity instance = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order2);
        requestCode = 1;
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_new_address = (RelativeLayout) findViewById(R.id.rl_new_address);
        rl_old_address = (RelativeLayout) findViewById(R.id.rl_old_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_change_address = (ImageView) findViewById(R.id.iv_change_address);

        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_number = (TextView) findViewById(R.id.tv_goods_number);
        iv_minus = (ImageView) findViewById(R.id.iv_minus);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);

        rl_freight = (RelativeLayout) findViewById(R.id.rl_freight);
        tv_freight_description = (TextView) findViewById(R.id.tv_freight_description);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_need_value = (TextView) findViewById(R.id.tv_need_value);
        tv_need_value2 = (TextView) findViewById(R.id.tv_need_value2);
        rl_bottom_submit = (RelativeLayout) findViewById(R.id.rl_bottom_submit);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit2 = (Button) findViewById(R.id.btn_submit2);

        // btn_submit stays disabled until the load request in initData succeeds and enables it.
        btn_submit.setEnabled(false);

        // initData and addEvent both call methods on awpf, so this lookup must happen first.
        awpf = (AllWayPayFrgm) this.getSupportFragmentManager().findFragmentById(R.id.f_pay_math);
    }

    private void initData() {
        httpServ = new HttpServ(instance);
        // The goods id is also handed to the fragment through setUrl, so the fragment and this
        // screen query the same URL.
        goodIdStr = getIntent().getExtras().getString("id");

        String url = UrlUtils.getInstance().GetUserBonusAndScore() + "?id=" + goodIdStr;
        awpf.setUrl(url);
        httpServ.getHttp2(url, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
            	// The buttons are enabled before parsing. A JSONException shows its message
            	// through T.testShow and closes the screen.
            	try {
                    btn_submit.setEnabled(true);
                    btn_submit2.setEnabled(true);
                    JSONObject json = new JSONObject(response);
                    handleData(json);
                } catch (JSONException e) {
                    T.testShow(instance, e.toString());
                    instance.finish();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When goodsCategory is 1, the order needs an address. A user.address object gives addressTAG
     * 1 and sets addressIdStr from its id, and its absence gives 0. Any other category gives 2.
     * Labels and the fragment total are then filled for one unit.
     */
    private void handleData(JSONObject jsonObj) throws JSONException {
        Gson gson = new Gson();
        goods = gson.fromJson(jsonObj.getJSONObject("goods").toString(), ConfirmOrderBeans.Goods.class);
        if (Integer.valueOf(goods.goodsCategory) == 1) {
            if (jsonObj.getJSONObject("user").has("address")) {
                ads = gson.fromJson(jsonObj.getJSONObject("user").getJSONObject("address").toString(),
                        ConfirmOrderBeans.Address.class);
                addressIdStr = ads.id;
                addressTAG = 1;
            } else {
                addressTAG = 0;
            }
        } else {
            addressTAG = 2;
        }

        // The quantity is reset to 1, so the first total equals one unit's realPrice.
        price = Double.valueOf(goods.realPrice);
        tradeNumber = 1;
        // Each account is parsed in its own try. A missing object makes getJSONObject throw, which
        // leaves that field null without stopping the rest of the setup.
        try {
            scoreAccount = gson.fromJson(jsonObj.getJSONObject("scoreAccount").toString(),
                    ConfirmOrderBeans.ScoreAccount.class);
        } catch (Exception e) {
        }
        try {
            moneyAccount = gson.fromJson(jsonObj.getJSONObject("moneyAccount").toString(),
                    ConfirmOrderBeans.MoneyAccount.class);
        } catch (Exception e) {
        }
        if (addressTAG == 2) {
            rl_new_address.setVisibility(View.GONE);
            rl_old_address.setVisibility(View.GONE);
        } else if (addressTAG == 1) {
            rl_new_address.setVisibility(View.GONE);
            rl_old_address.setVisibility(View.VISIBLE);
            tv_name.setText(ads.name);
            tv_gender.setText("先生");
            tv_phone.setText(ads.contactTelephone);
            tv_address.setText(ads.province + " " + ads.city + " " + ads.area + " " + ads.address);
        } else {
            rl_new_address.setVisibility(View.VISIBLE);
            rl_old_address.setVisibility(View.GONE);
        }
        tv_goods_name.setText(goods.name);
        tv_goods_price.setText("¥ " + formatPrice(price));
        // The inner assignment sets totalValue to price before it is formatted and before the
        // fragment is given the same value.
        tv_total_price.setText(formatPrice((totalValue = price)));
        awpf.setTotalValue(totalValue);
        tv_freight_description.setText("满1件包邮");
        tv_freight.setText(formatPrice(freight));
    }

    /**
     * Converts the double through MathUtils.f with the pattern "0.00" for display.
     */
    private String formatPrice(double d) {
        return MathUtils.f(Double.valueOf(d), "0.00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (data.hasExtra("id")) {

                this.addressIdStr = data.getStringExtra("id");
                rl_new_address.setVisibility(View.GONE);
                rl_old_address.setVisibility(View.VISIBLE);
                tv_name.setText(data.getStringExtra("name"));
                tv_gender.setText("先生");
                tv_phone.setText(data.getStringExtra("contactTelephone"));
                tv_address.setText(data.getStringExtra("completeAddress"));
            } else if (data.getBooleanExtra("empty", false)) {
                rl_new_address.setVisibility(View.VISIBLE);
                rl_old_address.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 单个提交订单
     */
    private void sumbitForOne(final View v) {
        // The quantity is read from the label, which resultNeedRealValue writes. payInfoStr is the
        // Gson JSON from getPayInfo, joined straight into the query string.
        numberStr = tv_goods_number.getText().toString();
        String payInfoStr = getPayInfo();
        String url = UrlUtils.getInstance().MainGoodsOrderSubmit() + "?id=" + goodIdStr + "&number="
                + numberStr + "&addressId=" + addressIdStr + "&payInfo=" + payInfoStr + "&userCode="
                + new UserServ(instance).getUser().code;

        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                String result = response;
                // A response containing "OK" counts as success, and substring(3) drops the first
                // three characters to get the trade number; for example, "OK 456" gives "456".
                if (result.contains("OK")) {
                    final String orderTradeNo = result.substring(3);
                    final String url = UrlUtils.getInstance().getOrderByTradeNo() + "?orderTradeNo="
                            + orderTradeNo;
                    // A second request fetches the order by trade number. Its "code" and needValue
                    // (with 0.0 passed to MathUtils.parse as the fallback) go to PayServ to build
                    // the PayActivity bundle, and then this screen finishes.
                    httpServ.getHttp2(url, false, new HttpResponse() {
                        @Override
                        public void success(int what, JSONObject data) {
                            double money;
                            String orderCode;
                            try {
                                Intent it = new Intent();
                                it.setClass(instance, PayActivity.class);
                                PayServ ps = new PayServ(instance);
                                orderCode = data.getString("code");
                                money = MathUtils.parse(0.0, needValue);
                                Bundle bundle = ps.getTicketPayNeedData(orderTradeNo, money, orderCode);
                                it.putExtras(bundle);
                                startActivity(it);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void error(int what, int errorCode, String msg) {
                            super.error(what, errorCode, msg);
                        }
                    });

                } else {
                    // Any other non-empty response is shown to the user as a short toast.
                    if (result != null && result.length() > 0)
                        T.showShort(instance, result);
                }
            }

            @Override
            public void start(int what) {
                // The tapped button is disabled while the submit request runs and re-enabled in
                // end.
                v.setEnabled(false);
            }

            @Override
            public void end(int what) {
                v.setEnabled(true);
            }
        });
    }

    /**
     * Builds a PayInfo and serializes it with Gson. Score account fields are skipped if
     * scoreAccount is null, because the exception is caught. Bonus entries of type "02" go to the
     * pf fields, and every other type goes to the bonus fields. For example, A(01,5), B(02,3) and
     * C(07,2) give bonusCodes "A,C", bonusValues "5,2", bonusPayMoney min(7,total), pfBonusCodes
     * "B" and pfBonusPayMoney min(3,total).
     */
    private String getPayInfo() {
    	ConfirmOrderBeans.PayInfo payInfo = cob.new PayInfo();
        payInfo.ShopId = goods.shopId;
        payInfo.goodsCategory = goods.goodsCategory;
        payInfo.cashPayMoney = needValue;
        payInfo.bankCode = goods.bankCode;
        payInfo.scoreBankCode = goods.bankCode;
        payInfo.payScore = "" + useIntegral;
        try {
            payInfo.scoreAccountId = scoreAccount.id;
            payInfo.scoreAccountCode = scoreAccount.code;
        } catch (Exception e) {

        }
        payInfo.scorePayMoney = useIntegralAmount;
        payInfo.scoreRate = MathUtils.f(Double.valueOf(scoreRate));

        payInfo.bonusCodes = "";
        payInfo.bonusValues = "";

        payInfo.pfBonusCodes = "";
        payInfo.pfBonusValues = "";
        double dbonusPayMoney = 0.0, dpfBonusPayMoney = 0.0;
        if (useBoundsCode != null && useBoundsValue != null && useBoundsType != null)
            for (int i = 0; i < useBoundsCode.size(); i++) {
                String code = useBoundsCode.get(i);
                String value = useBoundsValue.get(i);
                String type = useBoundsType.get(i);
                if ("01".equals(type)) {
                    payInfo.bonusCodes += "," + code;
                    payInfo.bonusValues += "," + value;
                    dbonusPayMoney += MathUtils.parse(0.0, value);
                } else if ("02".equals(type)) {
                    payInfo.pfBonusCodes += "," + code;
                    payInfo.pfBonusValues += "," + value;
                    dpfBonusPayMoney += MathUtils.parse(0.0, value);
                } else {
                    payInfo.bonusCodes += "," + code;
                    payInfo.bonusValues += "," + value;
                    dbonusPayMoney += MathUtils.parse(0.0, value);
                }
            }
        // Each bonus sum is capped at totalValue, so the amount sent never exceeds the order
        // total.
        payInfo.bonusPayMoney = MathUtils.f(Double.valueOf(Math.min(dbonusPayMoney, totalValue)));

        payInfo.pfBonusPayMoney = MathUtils.f(Double.valueOf(Math.min(dpfBonusPayMoney, totalValue)));

        // Every append adds a leading comma, and replaceFirst removes only that first one; an
        // empty string is left as it is.
        payInfo.bonusCodes = payInfo.bonusCodes.replaceFirst(",", "");
        payInfo.bonusValues = payInfo.bonusValues.replaceFirst(",", "");
        payInfo.pfBonusCodes = payInfo.pfBonusCodes.replaceFirst(",", "");
        payInfo.pfBonusValues = payInfo.pfBonusValues.replaceFirst(",", "");

        payInfo.deviceType = "ANDROID";

        payInfo.virtualPayMoney = useEleBalance;
        // the money account may be missing from the server response
        if (moneyAccount != null) {
            payInfo.vaccountCode = moneyAccount.code;
        }
        // Defaults to false when the caller passed no "cartOrder" extra.
        payInfo.cartOrder = getIntent().getBooleanExtra("cartOrder", false);

        Gson gson = new Gson();
        return gson.toJson(payInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestCode = 0;
    }

    private void addEvent() {
        ll_back.setOnClickListener(this);
        rl_new_address.setOnClickListener(this);
        iv_change_address.setOnClickListener(this);
        iv_minus.setOnClickListener(this);
        // Minus starts non-clickable because the quantity starts at 1.
        iv_minus.setClickable(false);
        iv_plus.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_submit2.setOnClickListener(this);

        // Copies the fragment's results into the fields that getPayInfo and sumbitForOne read,
        // then refreshes the labels. The quantity label is written only here, so it changes when
        // the fragment reports back.
        awpf.setDataChangeListener(new AllWayPayFrgm.DataChangeListener() {

            @Override
            public void resultNeedRealValue(Bundle bundle) {

                useBoundsCode = bundle.getStringArrayList("useBoundsCode");
                useBoundsValue = bundle.getStringArrayList("useBoundsValue");
                useBoundsType = bundle.getStringArrayList("useBoundsType");

                needValue = bundle.getString("needValue");
                useRed = bundle.getString("useRed");
                useEleBalance = bundle.getString("useEleBalance");
                scoreRate = bundle.getDouble("scoreRate");
                useIntegral = bundle.getInt("useIntegral");
                useIntegralAmount = bundle.getString("useIntegralAmount");

                tv_need_value.setText("¥ " + needValue);
                tv_need_value2.setText("¥ " + needValue);
                tv_goods_number.setText("" + tradeNumber);
                tv_total_price.setText("¥ " + MathUtils.f(Double.valueOf(totalValue)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_submit:
            case R.id.btn_submit2:
                sumbitForOne(v);
                break;
            case R.id.rl_new_address: // 选择地址
            case R.id.iv_change_address:
                Intent intent = new Intent(this, AddressesActivity.class);
                // The request code is 1 while this screen exists, and onActivityResult checks only
                // resultCode.
                startActivityForResult(intent, requestCode);
                break;
            case R.id.iv_minus: // 减
                // Once the quantity reaches 1, minus is disabled; plus is always re-enabled. The
                // total is recomputed: with price 10, going from 3 to 2 sends 20 to the fragment.
                tradeNumber--;
                if (tradeNumber <= 1) {
                    iv_minus.setImageResource(R.drawable.shoppingcart_shear_unable);
                    iv_minus.setClickable(false);
                }
                iv_plus.setImageResource(R.drawable.shoppingcart_plus_enable);
                iv_plus.setClickable(true);
                totalValue = price * tradeNumber;
                awpf.setTotalValue(totalValue);
                break;
            case R.id.iv_plus: // 加
                tradeNumber++;
                // At 20, plus is disabled. Minus is re-enabled, and the total is recomputed; for
                // example, price 10 at quantity 20 gives 200.
                if (tradeNumber >= 20) { // 达到限购数量，添加"+"不可点
                    iv_plus.setImageResource(R.drawable.shoppingcart_plus_unable);
                    iv_plus.setClickable(false);
                }
                iv_minus.setImageResource(R.drawable.shoppingcart_shear_enable);
                iv_minus.setClickable(true);
                totalValue = price * tradeNumber;
                awpf.setTotalValue(totalValue);
                break;
            default:
                break;
        }
    }

}
