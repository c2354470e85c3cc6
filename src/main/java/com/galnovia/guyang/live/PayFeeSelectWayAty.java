/*
 * Shows the amount to pay for a utility bill or a recharge, lets the embedded AllWayPayFrgm split
 * it across balance, points, bonuses and cash, then creates the order and hands off to
 * PayActivity. onCreate reads a LivePayFeeBean and a payFeeType from the intent. Type 1 asks the
 * server for arrears, while types 2 and 3 take the price from a MobileRechargeMeal extra. Each
 * time the fragment reports a split through its listener, an order URL is rebuilt into goPayUrl
 * and the button is enabled. Pressing the button sends that URL, reads the returned bill and
 * starts PayActivity with the extras from PayServ, then finishes.
 */
package com.galnovia.guyang.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.PayActivity;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.fragment.AllWayPayFrgm;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.live.ArrearsResultBean;
import com.galnovia.guyang.model.live.LivePayFeeBean;
import com.galnovia.guyang.model.live.MobileRechargeMeal;
import com.galnovia.guyang.model.pay.LivePayBean;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.constant.Life;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.LoadFrameLayout;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFeeSelectWayAty extends BaseFragmentActivity {
    private Context context;
    private HttpServ hs;
    private LoadFrameLayout lfl;
    private ImageView iv_ico;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_money;
    private ListView lv;
    private KeyValueAdapter payInfoAdapter;
    private AllWayPayFrgm awpf;
    private TextView tv_need_pay;
    private Button btn;
    private LivePayFeeBean mData;
    /**
     * 默认是欠费缴费类型(1)，还有油卡(2)和话费(3)两种方式
     */
    private int payFeeType;
    /**
     * 油卡和话费的充值套餐
     */
    private MobileRechargeMeal rechargeMeal;
    /**
     * Built only in the fragment listener in addEvent; the button stays disabled until then, so
     * gotoPay never runs before it is set.
     */
    private String goPayUrl;
    /**
     * Full amount before any deductions, sent as totalAmt; it stays 0.00 for type 1 until the
     * arrears query returns an amount due.
     */
    private double totalValue = 0.00;
    /**
     * Cash part reported by the fragment as a string; it is shown in tv_need_pay and parsed again
     * for cashAmt.
     */
    private String needValue;
    private TitleView tit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_payfee_select);
        context = this;
        // Views must be looked up first because every later step uses them.
        initView();
        // Runs before initData so the fragment listener is registered and the button disabled
        // before any total reaches the fragment.
        addEvent();
        initData();
    }

    private void initView() {
        tit = (TitleView) findViewById(R.id.tit);
        lfl = (LoadFrameLayout) findViewById(R.id.lfl);
        iv_ico = (ImageView) findViewById(R.id.iv_ico);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        lv = (ListView) findViewById(R.id.lv);
        // The fragment is declared in the layout, so it is already attached once setContentView
        // returns.
        awpf = (AllWayPayFrgm) getSupportFragmentManager().findFragmentById(R.id.f_pay_math);
        tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
        btn = (Button) findViewById(R.id.btn);
        // addEvent disables the button again right after this.
        btn.setEnabled(true);

    }

    private void initData() {
        hs = new HttpServ(context);
        payInfoAdapter = new KeyValueAdapter(context);
        lv.setAdapter(payInfoAdapter);
        mData = (LivePayFeeBean) getIntent().getSerializableExtra("LivePayFeeBean");
        // A missing extra falls back to 1, the arrears flow.
        payFeeType = getIntent().getIntExtra("payFeeType", 1);
        // The icon loads from the bean's URL, with a second value looked up in Life.ICO_MAP_LIGHT
        // by paymentType.
        ImageUtils.imgLoader(mData.imgUrl, iv_ico, Life.ICO_MAP_LIGHT.get(mData.paymentType));
        tv_name.setText(mData.name);
        awpf.setUrl(UrlUtils.getInstance().getVipUserBonusAndScore() + "?bonusUse=" + "06");
        switch (payFeeType) {
            case 1:
                // A blank white view covers the content until arrearsQuery fills it in or swaps in
                // another view.
                View v = new View(context);
                v.setBackgroundColor(Color.parseColor("#ffffff"));
                lfl.setLoadingView(v);
                lfl.showLoadingView();
                arrearsQuery();
                break;
            case 2:
                rechargeMeal = (MobileRechargeMeal) getIntent().getSerializableExtra("MobileRechargeMeal");
                tit.setName("油卡充值");
                btn.setText("立即充值");
                tv_time.setText("实付金额");
                tv_money.setText("¥" + MathUtils.f(rechargeMeal.disCountPrice));
                // The meal's discounted price string becomes the total. The same figure is
                // displayed and passed to the fragment so it can compute the split.
                totalValue = MathUtils.parse(0.00, rechargeMeal.disCountPrice).doubleValue();
                awpf.setTotalValue(totalValue);
                List<KeyValue> list = new ArrayList<>();
                list.add(new KeyValue("充值单位", mData.unit));
                list.add(new KeyValue("充值户号", mData.number));
                list.add(new KeyValue("户名", mData.paymentname));
                payInfoAdapter.setList(list);
                break;
            case 3:
                rechargeMeal = (MobileRechargeMeal) getIntent().getSerializableExtra("MobileRechargeMeal");
                // For phone top-ups, the target number replaces the account name in the header.
                tv_name.setText(getIntent().getStringExtra("telephone"));
                tit.setName("手机充值");
                btn.setText("立即充值");
                tv_time.setText("实付金额");
                tv_money.setText("¥" + MathUtils.f(rechargeMeal.disCountPrice));
                totalValue = MathUtils.parse(0.00, rechargeMeal.disCountPrice).doubleValue();
                awpf.setTotalValue(totalValue);
                lfl.showContentView();
                break;
        }
    }

    private void arrearsQuery() {
        // The arrears lookup is keyed only by the account code from the intent bean.
        String url = UrlUtils.getInstance().paymentInfoByUserID() + "?accountCode=" + mData.accountCode;
        hs.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    ArrearsResultBean bean = new ArrearsResultBean();
                    bean.paymenttype = getValue(data, "paymentType");
                    bean.shopName = getValue(data, "shopName");
                    bean.paymentno = getValue(data, "paymentno");
                    bean.paymentname = getValue(data, "paymentname");
                    List<KeyValue> list = new ArrayList<>();
                    // This check always passes here because arrearsQuery is reached only from the
                    // type-1 branch and its own retry.
                    if (payFeeType == 1) {
                        list.add(new KeyValue("缴费单位", mData.unit));
                        list.add(new KeyValue("缴费户号", bean.paymentno));
                        list.add(new KeyValue("户名", bean.paymentname));
                        // "no" is passed as the default, so a response without isNeedPay takes the
                        // nothing-due branch.
                        String isNeedPay = getValue("no", data, "isNeedPay");
                        if ("yes".equals(isNeedPay)) {
                            bean.returncode = getValue(data, "returncode");
                            bean.returnmsg = getValue(data, "returnmsg");
                            bean.address = getValue(data, "address");
                            bean.payfeesum = getValue(data, "payfeesum");
                            bean.months = getValue(data, "months");
                            bean.qrydate = getValue(data, "qrydate");
                            bean.qryseq = getValue(data, "qryseq");
                            tv_time.setText("缴费金额");
                            // For example, a payfeesum of "56.30" gives totalValue 56.3. That
                            // value goes to the fragment and later into the order URL as totalAmt.
                            totalValue = MathUtils.parse(0.00, bean.payfeesum).doubleValue();
                            awpf.setTotalValue(totalValue);
                            tv_money.setText("¥" + MathUtils.f(totalValue));
                            payInfoAdapter.setList(list);
                            lfl.showContentView();
                        } else {
                            bean.latestPayTime = getValue(data, "latestPayTime");
                            bean.latestPayfeesum = getValue(data, "latestPayfeesum");
                            String desc = "";
                            // The link text is built only when both the last payment time and
                            // amount are non-empty; otherwise desc stays "" and initNoNeedPayView
                            // shows no link.
                            if (!"".equals(bean.latestPayTime) && !"".equals(bean.latestPayfeesum)) {
                                desc = "最近缴费：" + bean.latestPayTime + "|缴费金额：" + bean.latestPayfeesum + "元" + " >";
                            }
                            initNoNeedPayView(list, desc);

                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, and the white loading view stays on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                // On a request error the empty-view slot becomes a tap-to-retry label. Tapping it
                // shows the loading view again and reissues the same query.
                TextView retry = new TextView(context);
                retry.setText("加载失败，点击重试");
                retry.setGravity(Gravity.CENTER);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lfl.showLoadingView();
                        arrearsQuery();
                    }
                });
                lfl.setEmptyView(retry);
                lfl.showEmptyView();
            }
        });
    }

    private void initNoNeedPayView(List<KeyValue> list, String desc) {

        // The locals below shadow the activity fields of the same names. They point into this
        // inflated layout, not the main content.
        View v = View.inflate(context, R.layout.payfee_empty, null);
        ImageView iv_ico = (ImageView) v.findViewById(R.id.iv_ico);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        TextView tv_desc = (TextView) v.findViewById(R.id.tv_desc);
        ListView lv = (ListView) v.findViewById(R.id.lv);
        ImageUtils.imgLoader(mData.imgUrl, iv_ico, Life.ICO_MAP_LIGHT.get(mData.paymentType));
        tv_name.setText(mData.name);
        if (!"".equals(desc)) {
            tv_desc.setText(desc);
            tv_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the payment record screen with the fixed parent type "02".
                    startActivity(new Intent(context,
                            PayFeeRecordAty.class).putExtra("fatherPaymentType", "02"));
                }
            });

        }

        KeyValueAdapter adapter = new KeyValueAdapter(context, list);
        lv.setAdapter(adapter);
        // The no-payment-due layout is shown through the empty-view slot, which replaces the
        // content view.
        lfl.setEmptyView(v);
        lfl.showEmptyView();
    }

    private void addEvent() {
        awpf.setDataChangeListener(new AllWayPayFrgm.DataChangeListener() {
            @Override
            public void resultNeedRealValue(Bundle bundle) {
                // These keys are what the fragment puts in its bundle. The amounts stay strings
                // and go into the URL as received.
                needValue = bundle.getString("needValue");
                String useVaccAmt = bundle.getString("useEleBalance");
                String useIntegralAmt = bundle.getString("useIntegralAmount");
                String useRedAmt = bundle.getString("useRed");
                int useIntegral = bundle.getInt("useIntegral");
                List<String> useBoundsCode = bundle.getStringArrayList("useBoundsCode");
                tv_need_pay.setText("¥" + needValue);
                StringBuffer url = new StringBuffer();
                // Each base URL ends with its own first query parameter, so the shared parameters
                // below all start with "&". Type 1 keys on accountCode; type 2 adds chargeID and
                // paymentType; type 3 keys on the phone number instead of accountCode.
                if (payFeeType == 1) {
                    url.append(UrlUtils.getInstance().createFrozenPayment());
                    url.append("?accountCode=");
                    url.append(mData.accountCode);
                } else if (payFeeType == 2) {
                    url.append(UrlUtils.getInstance().createFrozenPaymentForCharge());
                    url.append("?accountCode=");
                    url.append(mData.accountCode);
                    url.append("&chargeID=");
                    url.append(rechargeMeal.id);
                    url.append("&paymentType=");
                    url.append(mData.paymentType);
                } else if (payFeeType == 3) {
                    url.append(UrlUtils.getInstance().createFrozenPaymentForCharge());
                    url.append("?targetTelephone=");
                    url.append(getIntent().getStringExtra("telephone"));
                    url.append("&chargeID=");
                    url.append(rechargeMeal.id);
                    url.append("&paymentType=");
                    url.append(mData.paymentType);
                }

                url.append("&totalAmt=");
                url.append(MathUtils.f(totalValue));
                url.append("&bonusAmt=");
                url.append(useRedAmt);
                url.append("&bonusCodes=");

                StringBuffer bonusCodeStr = new StringBuffer();
                // Codes are joined with commas. For example, ["A1","B2"] becomes "A1,B2", and a
                // null list leaves bonusCodes empty.
                if (useBoundsCode != null) {
                    for (int i = 0; i < useBoundsCode.size(); i++) {
                        String code = useBoundsCode.get(i);
                        if (i != 0) {
                            bonusCodeStr.append(",");
                        }
                        bonusCodeStr.append(code);
                    }
                }
                url.append(bonusCodeStr);
                url.append("&scoreNum=");
                url.append(useIntegral);
                url.append("&scoreAmt=");
                url.append(useIntegralAmt);
                url.append("&vaccAmt=");
                url.append(useVaccAmt);
                url.append("&cashAmt=");
                // needValue is parsed here rather than appended raw, unlike the other amounts.
                url.append(MathUtils.parse(0.00, needValue));
                goPayUrl = url.toString();
                // The button is enabled only once a complete order URL exists.
                btn.setEnabled(true);
            }
        });
        // Disabled until the fragment first reports a split.
        btn.setEnabled(false);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPay();
            }
        });
    }

    private void gotoPay() {
        T.showShort(context, "立即缴费");
        // The order request reuses whatever URL the fragment listener last built.
        hs.getHttp2(goPayUrl, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    Intent i = new Intent();
                    Intent it = new Intent(context, PayActivity.class);
                    PayServ ps = new PayServ(context);
                    LivePayBean bean = new LivePayBean();
                    // Amounts are read back from the server's bill object, with 0.00 passed as the
                    // fallback, so PayActivity gets the server's figures rather than the locally
                    // computed ones.
                    double totalAmt = getValue(Double.valueOf(0.00), data, "bill", "totalAmt").doubleValue();
                    double vaccAmt = getValue(Double.valueOf(0.00), data, "bill", "vaccAmt").doubleValue();
                    double scoreAmt = getValue(Double.valueOf(0.00), data, "bill", "scoreAmt").doubleValue();
                    double bonusAmt = getValue(Double.valueOf(0.00), data, "bill", "bonusAmt").doubleValue();
                    double cashAmt = getValue(Double.valueOf(0.00), data, "bill", "cashAmt").doubleValue();
                    // The trade number from the bill becomes orderTradeNo, which identifies the
                    // order to pay.
                    String payTradeNo = getValue(data, "bill", "payTradeNo");
                    bean.paymentType = mData.paymentType;
                    bean.name = mData.name;
                    bean.imgUrl = mData.imgUrl;
                    bean.totalAmt = totalAmt;
                    bean.useVaccAmt = vaccAmt;
                    bean.useIntegralAmt = scoreAmt;
                    bean.useRedAmt = bonusAmt;
                    bean.orderTradeNo = payTradeNo;
                    bean.needCashAmt = cashAmt;
                    // PayServ turns the bean into the extras that PayActivity reads.
                    Bundle bundle = ps.getLivePayNeedData(bean);
                    it.putExtras(bundle);
                    startActivity(it);
                    // Finishing removes this screen, so going back from payment skips it.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
