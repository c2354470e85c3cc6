/*
 * Shows the details of one submitted marketing referral (deposit, loan, bank card, mobile banking,
 * online banking, POS or quick-pay) and lets the user edit it, withdraw it or leave. onCreate
 * binds the views, then initData reads the launch extras, sets the product title and the
 * submission banner, and fetches the record from the passed URL. The success callback picks the
 * product's JSON object, and forGetResult fills the key/value list and copies the editable fields
 * into map. Clicks then rely on tag, resultId and map: edit opens the product's form with an
 * update URL, cancel confirms and calls a delete URL, and back returns to the screen chosen by the
 * static mWay.
 */
package com.galnovia.guyang.activity.marketing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.MyMarketing;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves all seven products; the integer tag decides every product-specific branch
 * below, so a new product needs a case in each tag switch.
 */
public class MarketingSubmitOkActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * Holds this so the anonymous HTTP callbacks and dialog listeners can pass the activity
     * without qualifying it.
     */
    private MarketingSubmitOkActivity instance = this;

    private RelativeLayout mRlSubmitState;
    private TextView mTvMarketingTitle;
    private TextView mTvApplyState;
    private TextView mTvApplying;
    private TextView mTvTime;
    private ListViewForScrollView lv_applyok_info;
    private RelativeLayout mFeedBackrl;
    private TextView mTvbtnAlter;
    private TextView mTvbtnCancel;
    private TextView mTvbtnBack;
    private ScrollView svLayout;
    private TextView mDesTitle;

    /**
     * Read from the "way" extra: 1 after a new submission, 2 when opened from the user's marketing
     * list, 3 after an edit.
     */
    private int way;// 传递值标识
    /**
     * Static, so its value outlives this activity and is shared by every instance; way 3 leaves it
     * unchanged, so after an edit the back button keeps the label and target from the last way 1
     * or 2 visit until back resets it to 0.
     */
    private static int mWay = 0;
    /**
     * Product selector from the "tag" extra, 1 to 7, defaulting to -1; it picks the title, the
     * JSON key, the rows, the edit form and the URL type, and -1 or any other value matches none
     * of those cases.
     */
    private int tag = -1;
    private String resultId;
    private LinearLayout mButtonGroup;

    /**
     * Raw editable fields of the loaded record, filled by forGetResult and handed whole to the
     * edit form; each load overwrites the same keys rather than clearing the map.
     */
    private HashMap<String, String> map = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find the views before initData writes to them, and addEvent
        // attaches listeners last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_submitok);
        context = MarketingSubmitOkActivity.this;
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        mRlSubmitState = (RelativeLayout) findViewById(R.id.rl_submit_state);
        mTvMarketingTitle = (TextView) findViewById(R.id.tv_marketing_title);
        mTvApplyState = (TextView) findViewById(R.id.tv_apply_state);
        mTvApplying = (TextView) findViewById(R.id.tv_applying);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        lv_applyok_info = (ListViewForScrollView) findViewById(R.id.lv_applyok_info);
        mFeedBackrl = (RelativeLayout) findViewById(R.id.rl_feedback);
        mTvbtnAlter = (TextView) findViewById(R.id.tvbtn_alter);
        mTvbtnCancel = (TextView) findViewById(R.id.tvbtn_cancel);
        mTvbtnBack = (TextView) findViewById(R.id.tvbtn_back);
        svLayout = (ScrollView) findViewById(R.id.svLayout);
        mDesTitle = (TextView) findViewById(R.id.tv_des_title);
        mButtonGroup = (LinearLayout) findViewById(R.id.button_group_ll);
    }

    private void initData() {
        // The launcher must supply extras with "way", "tag", "id" and "url"; "id" must be non-null
        // because it is trimmed at once.
        Bundle bundle = getIntent().getExtras();
        way = bundle.getInt("way");
        // 标识点击哪个营销产品
        tag = bundle.getInt("tag", -1);
        resultId = bundle.getString("id").trim();
        // If the id fails ParamUtils.isMatched with mode 2, only a message is shown; the title,
        // banner and request are all skipped and the screen keeps its layout defaults.
        if (!ParamUtils.isMatched(resultId, 2)) {
            T.showShort(context, "申请失败");
        } else {
            String url = bundle.getString("url");
            // Tag 1 also retitles the description header and hides the feedback row; the other
            // tags only set the title, and an unknown tag leaves the layout's title.
            switch (tag) {
                case 1:
                    mDesTitle.setText("存款预约明细");
                    mFeedBackrl.setVisibility(View.GONE);
                    mTvMarketingTitle.setText("存款营销详情");
                    break;
                case 2:
                    mTvMarketingTitle.setText("贷款营销详情");
                    break;
                case 3:
                    mTvMarketingTitle.setText("银行卡营销详情");
                    break;
                case 4:
                    mTvMarketingTitle.setText("手机银行营销详情");
                    break;
                case 5:
                    mTvMarketingTitle.setText("网上银行营销详情");
                    break;
                case 6:
                    mTvMarketingTitle.setText("POS机营销详情");
                    break;
                case 7:
                    mTvMarketingTitle.setText("快付通营销详情");
                    break;
            }
            // The banner is shown with a submitted message for way 1, hidden for way 2, and shown
            // with a modified message for way 3; only ways 1 and 2 store into mWay.
            if (way == 1) {
                mWay = 1;
                mRlSubmitState.setVisibility(View.VISIBLE);
                mTvApplyState.setText("提交成功！");
            } else if (way == 2) {// 我的营销
                mWay = 2;
                mRlSubmitState.setVisibility(View.GONE);
            } else if (way == 3) {
                mRlSubmitState.setVisibility(View.VISIBLE);
                mTvApplyState.setText("修改成功！");
            }
            // Uses the static mWay, not way, so for way 3 the label reflects the previous visit;
            // with mWay 0 the layout's own text stays.
            if (mWay == 1) {
                mTvbtnBack.setText("返回赚外快");
            } else if (mWay == 2) {
                mTvbtnBack.setText("返回我的营销");
            }

            // The record is fetched from the URL supplied by the launcher, and the screen is
            // filled only in the success callback.
            HttpServ httpServ = new HttpServ(instance);
            httpServ.getHttp2(url, new HttpResponseOld() {
                @Override
                public void successOld(int what, String response) {
                    try {
                        // Made visible before parsing, so the scroll view appears even when the
                        // JSON turns out to be unusable.
                        svLayout.setVisibility(View.VISIBLE);
                        JSONObject jObject = new JSONObject(response);
                        // Each product's record sits under its own top-level key; a missing key
                        // throws JSONException into the catch below, and a tag outside 1 to 7
                        // parses the response but fills nothing.
                        switch (tag) {
                            case 1:
                                JSONObject depositDetail = jObject.getJSONObject("depositDetail");
                                forGetResult(depositDetail);
                                break;
                            case 2:
                                JSONObject loanDetail = jObject
                                        .getJSONObject("loanDetail");
                                forGetResult(loanDetail);
                                break;
                            case 3:
                                JSONObject bankCardDetail = jObject
                                        .getJSONObject("bankCardDetail");
                                forGetResult(bankCardDetail);
                                break;
                            case 4:
                                JSONObject ecbankRecommend = jObject
                                        .getJSONObject("ecbankRecommend");
                                forGetResult(ecbankRecommend);
                                break;
                            case 5:
                                JSONObject netbankApply = jObject
                                        .getJSONObject("netBankApply");
                                forGetResult(netbankApply);
                                break;
                            case 6:
                                JSONObject posApply = jObject
                                        .getJSONObject("posApply");
                                forGetResult(posApply);
                                break;
                            case 7:
                                JSONObject kftApply = jObject.getJSONObject("kftApply");
                                forGetResult(kftApply);
                                break;
                        }
                    } catch (JSONException e) {
                        // Any JSONException from this callback or from forGetResult, such as a
                        // record without createTime, lands here: a message is passed to
                        // T.showShort and the activity closes.
                        e.printStackTrace();
                        T.showShort(context, "申请成功了");
                        MarketingSubmitOkActivity.this.finish();
                    }
                }

                @Override
                public void error(int what, int errorCode, String msg) {
                    // Failures are left entirely to the base HttpResponseOld handling; the screen
                    // is not closed.
                    super.error(what, errorCode, msg);
                }
            });
        }
    }

    /**
     * Throws JSONException back to the HTTP callback when a required object such as createTime is
     * missing, so a partly filled screen is then closed by that caller.
     */
    private void forGetResult(JSONObject jobj) throws JSONException {
        // {01 - 待审核, 02 - 成功, 03 - 失败, 04 - 过期, 05 - 跟踪, 06 - 无效}
        Map<String, String> recommendStatusMap = new HashMap<String, String>();
        recommendStatusMap.put("01", "待审核");
        recommendStatusMap.put("02", "成功");
        recommendStatusMap.put("03", "失败");
        recommendStatusMap.put("04", "过期");
        recommendStatusMap.put("05", "跟踪");
        recommendStatusMap.put("06", "无效");

        // 01 - 未发放, 02 - 已发放, 03 - 发放中
        Map<String, String> awardGrantMap = new HashMap<String, String>();
        awardGrantMap.put("01", "未发放");
        awardGrantMap.put("02", "已发放");
        awardGrantMap.put("03", "发放中");

        // optString yields an empty string when the key is absent, so a missing status goes down
        // the else branch.
        String currentStatus = jobj.optString("currentStatus");

        // Only the exact value "07" hides both edit and cancel; any other value, including a
        // missing one, shows them again.
        if ("07".equals(currentStatus)) {
            mTvbtnAlter.setVisibility(View.GONE);
            mTvbtnCancel.setVisibility(View.GONE);
        } else {
            mTvbtnAlter.setVisibility(View.VISIBLE);
            mTvbtnCancel.setVisibility(View.VISIBLE);
        }

        String recommendStatus;
        // Codes not in the map fall back to pending review; for example "09" or an absent field
        // both display 待审核.
        if (recommendStatusMap.containsKey(jobj.optString("recommendStatus"))) {
            recommendStatus = recommendStatusMap.get(jobj.optString("recommendStatus"));
        } else {
            recommendStatus = "待审核";
        }

        String awardGrant;
        // Unknown or absent grant codes display as not yet granted.
        if (awardGrantMap.containsKey(jobj.optString("awardGrant"))) {
            awardGrant = awardGrantMap.get(jobj.optString("awardGrant"));
        } else {
            awardGrant = "未发放";
        }

        String donetime;
        // Absence and an explicit JSON null both give 待定, since JSONObject.NULL.equals(null) is
        // true; any other value must be an object with a numeric "time" field or getJSONObject
        // throws.
        if (jobj.has("donetime")) {
            if (!jobj.get("donetime").equals(null)) {
                donetime = Time.f(jobj.getJSONObject("donetime").getLong("time"), "yyyy-MM-dd");
            } else {
                donetime = "待定";
            }
        } else {
            donetime = "待定";
        }

        String awardTime;
        // Same two-step check as donetime, applied to the award date.
        if (jobj.has("awardTime")) {
            if (!jobj.get("awardTime").equals(null)) {
                awardTime = Time.f(jobj.getJSONObject("awardTime").getLong("time"), "yyyy-MM-dd");
            } else {
                awardTime = "待定";
            }
        } else {
            awardTime = "待定";
        }

        mTvApplying.setText(recommendStatus);
        // createTime is required for every product; if it is missing the exception escapes after
        // the status text has already been set.
        mTvTime.setText(Time.f(jobj.getJSONObject("createTime").getLong("time")));

        // Each case adds rows in display order and also stores the raw, unformatted values in map
        // for the edit form.
        List<KeyValue> mDataSources = new ArrayList<KeyValue>();
        switch (tag) {
            case 1:// 存款
                mDataSources.add(new KeyValue("编号", jobj.optString("serialNo")));
                mDataSources.add(new KeyValue("客户", jobj.optString("contact")));
                mDataSources.add(new KeyValue("电话", jobj.optString("telephone")));
                // The char prefix concatenates with the String result, so the row text is the yuan
                // sign followed by the formatted fixed amount.
                mDataSources.add(new KeyValue("定期金额", '¥' + MathUtils.f(jobj.optString("fixedAmount"))));
                mDataSources.add(new KeyValue("预约时间", Time.f(jobj.getJSONObject("createTime").getLong("time"))));
                mDataSources.add(new KeyValue("完成时间", donetime));
                mDataSources.add(new KeyValue("预约人", jobj.optString("userName")));
                mDataSources.add(new KeyValue("预约人电话", jobj.optString("userMobile")));
                mDataSources.add(new KeyValue("预约状态", recommendStatus));
                mDataSources.add(new KeyValue("奖金发放", awardGrant));
                // awardMoney is shown raw with a points suffix; a missing value shows as the
                // suffix alone.
                mDataSources.add(new KeyValue("发放金额", jobj.optString("awardMoney") + "积分"));
                mDataSources.add(new KeyValue("发放时间", awardTime));

                map.put("contact", jobj.optString("contact"));
                map.put("idType", jobj.optString("idType"));
                map.put("idNum", jobj.optString("idNum"));
                map.put("telephone", jobj.optString("telephone"));
                map.put("orgCode", jobj.optString("orgCode"));
                map.put("userName", jobj.optString("userName"));
                map.put("userMobile", jobj.optString("userMobile"));
                // currtAmount is kept for the edit form even though it is not among the displayed
                // rows.
                map.put("currtAmount", jobj.optString("currtAmount"));

                map.put("fixedAmount", jobj.optString("fixedAmount"));
                break;
            case 2:// 贷款
                mDataSources.add(new KeyValue("编号", jobj.optString("serialNo")));
                mDataSources.add(new KeyValue("客户", jobj.optString("contact")));
                mDataSources.add(new KeyValue("电话", jobj.optString("telephone")));
                // Shown in units of ten thousand with two decimals, e.g. 250000 gives "25.00" and
                // 15000 gives "1.50". The applied amount must parse as a number; an empty actual
                // amount shows as zero.
                String loanAmount = MathUtils.f(Double.valueOf(Double.valueOf(jobj.optString("loanAmount")) / 10000), "0.00");
                mDataSources.add(new KeyValue("申贷金额", loanAmount + "万元"));
                // optDouble gives 0 for a missing or non-numeric value, so this row never throws.
                String actualAmount = MathUtils.f(Double.valueOf(jobj.optDouble("actualAmount", 0) / 10000), "0.00");
                mDataSources.add(new KeyValue("实贷金额", actualAmount + "万元"));
                mDataSources.add(new KeyValue("贷款期限", jobj.optString("timeLimit") + "个月"));
                mDataSources.add(new KeyValue("贷款用途", jobj.optString("loanTarget")));
                // optBoolean gives false when the field is missing or not boolean, which displays
                // as 否.
                mDataSources.add(new KeyValue("是否已签约", jobj.optBoolean("isSignContract") ? "是" : "否"));
                mDataSources.add(new KeyValue("推荐时间", Time.f(jobj.getJSONObject("createTime").getLong("time"))));
                mDataSources.add(new KeyValue("完成时间", donetime));
                mDataSources.add(new KeyValue("推荐人", jobj.optString("userName")));
                mDataSources.add(new KeyValue("推荐人电话", jobj.optString("userMobile")));
                mDataSources.add(new KeyValue("推荐状态", recommendStatus));
                mDataSources.add(new KeyValue("奖金发放", awardGrant));
                mDataSources.add(new KeyValue("发放金额", jobj.optString("awardMoney") + "积分"));
                mDataSources.add(new KeyValue("发放时间", awardTime));

                map.put("contact", jobj.optString("contact"));
                map.put("idType", jobj.optString("idType"));
                map.put("idNum", jobj.optString("idNum"));
                map.put("telephone", jobj.optString("telephone"));
                map.put("orgCode", jobj.optString("orgCode"));
                map.put("userName", jobj.optString("userName"));
                map.put("userMobile", jobj.optString("userMobile"));
                // map keeps the raw loanAmount string, not the ten-thousand figure shown above.
                map.put("loanAmount", jobj.optString("loanAmount"));
                map.put("loanTarget", jobj.optString("loanTarget"));
                map.put("timeLimit", jobj.optString("timeLimit"));
                break;
            case 3:// 银行卡
                mDataSources.add(new KeyValue("编号", jobj.optString("serialNo")));
                mDataSources.add(new KeyValue("客户", jobj.optString("contact")));
                mDataSources.add(new KeyValue("电话", jobj.optString("telephone")));
                // The code becomes a label only if it passes ParamUtils.isMatched with mode 2 and
                // equals 1 (debit card) or 2 (credit card); anything else shows blank, while map
                // keeps the raw code.
                String pdtType = jobj.optString("pdtType");
                if (ParamUtils.isMatched(pdtType, 2)) {
                    if (Integer.valueOf(pdtType) == 1) {
                        pdtType = "借记卡";
                    } else if (Integer.valueOf(pdtType) == 2) {
                        pdtType = "信用卡";
                    } else {
                        pdtType = "";
                    }
                } else {
                    pdtType = "";
                }
                mDataSources.add(new KeyValue("银行卡类型", pdtType));
                mDataSources.add(new KeyValue("推荐时间", Time.f(jobj.getJSONObject("createTime").getLong("time"))));
                mDataSources.add(new KeyValue("完成时间", donetime));
                mDataSources.add(new KeyValue("推荐人", jobj.optString("userName")));
                mDataSources.add(new KeyValue("推荐人电话", jobj.optString("userMobile")));
                mDataSources.add(new KeyValue("推荐状态", recommendStatus));
                mDataSources.add(new KeyValue("奖金发放", awardGrant));
                mDataSources.add(new KeyValue("发放金额", jobj.optString("awardMoney") + "积分"));
                mDataSources.add(new KeyValue("发放时间", awardTime));

                map.put("contact", jobj.optString("contact"));
                map.put("idType", jobj.optString("idType"));
                map.put("idNum", jobj.optString("idNum"));
                map.put("telephone", jobj.optString("telephone"));
                map.put("orgCode", jobj.optString("orgCode"));
                map.put("userName", jobj.optString("userName"));
                map.put("userMobile", jobj.optString("userMobile"));
                map.put("pdtType", jobj.optString("pdtType"));
                break;
            // Mobile and online banking share the same rows; only tag 5 adds the type row and the
            // netBankType entry in map.
            case 4:// 手机银行
            case 5:// 网上银行
                mDataSources.add(new KeyValue("编号", jobj.optString("serialNo")));
                mDataSources.add(new KeyValue("客户", jobj.optString("contact")));
                mDataSources.add(new KeyValue("电话", jobj.optString("telephone")));
                if (tag == 5) {
                    // The type row appears only when the key exists; "01" means personal online
                    // banking and any other value, including an empty one, is shown as corporate.
                    if (jobj.has("netBankType")) {
                        String type;
                        if (jobj.optString("netBankType").equals("01")) {
                            type = "个人网银";
                        } else {
                            type = "企业网银";
                        }
                        mDataSources.add(new KeyValue("类型", type));
                    }
                }
                mDataSources.add(new KeyValue("推荐时间", Time.f(jobj.getJSONObject("createTime").getLong("time"))));
                mDataSources.add(new KeyValue("完成时间", donetime));
                mDataSources.add(new KeyValue("推荐人", jobj.optString("userName")));
                mDataSources.add(new KeyValue("推荐人电话", jobj.optString("userMobile")));
                mDataSources.add(new KeyValue("推荐状态", recommendStatus));
                mDataSources.add(new KeyValue("奖金发放", awardGrant));
                mDataSources.add(new KeyValue("发放金额", jobj.optString("awardMoney") + "积分"));
                mDataSources.add(new KeyValue("发放时间", awardTime));

                map.put("contact", jobj.optString("contact"));
                map.put("idType", jobj.optString("idType"));
                map.put("idNum", jobj.optString("idNum"));
                map.put("telephone", jobj.optString("telephone"));
                map.put("orgCode", jobj.optString("orgCode"));
                map.put("userName", jobj.optString("userName"));
                map.put("userMobile", jobj.optString("userMobile"));

                if (tag == 5) {
                    map.put("netBankType", jobj.optString("netBankType"));
                }
                break;
            // POS and quick-pay share one layout that adds shop name and business address, and
            // they label contact as contact person instead of customer.
            case 6:// POS
            case 7:// 快付通
                mDataSources.add(new KeyValue("编号", jobj.optString("serialNo")));
                mDataSources.add(new KeyValue("联系人", jobj.optString("contact")));
                mDataSources.add(new KeyValue("电话", jobj.optString("telephone")));
                mDataSources.add(new KeyValue("商户名称", jobj.optString("shopName")));
                mDataSources.add(new KeyValue("经营地址", jobj.optString("opAddress")));
                mDataSources.add(new KeyValue("推荐时间", Time.f(jobj.getJSONObject("createTime").getLong("time"))));
                mDataSources.add(new KeyValue("完成时间", donetime));
                mDataSources.add(new KeyValue("推荐人", jobj.optString("userName")));
                mDataSources.add(new KeyValue("推荐人电话", jobj.optString("userMobile")));
                mDataSources.add(new KeyValue("推荐状态", recommendStatus));
                mDataSources.add(new KeyValue("奖金发放", awardGrant));
                mDataSources.add(new KeyValue("发放金额", jobj.optString("awardMoney") + "积分"));
                mDataSources.add(new KeyValue("发放时间", awardTime));

                map.put("contact", jobj.optString("contact"));
                map.put("idType", jobj.optString("idType"));
                map.put("idNum", jobj.optString("idNum"));
                map.put("telephone", jobj.optString("telephone"));
                map.put("orgCode", jobj.optString("orgCode"));
                map.put("userName", jobj.optString("userName"));
                map.put("userMobile", jobj.optString("userMobile"));
                map.put("shopName", jobj.optString("shopName"));
                map.put("opAddress", jobj.optString("opAddress"));
                break;
        }

        // A new adapter is built on each call, replacing whatever list was shown before.
        KeyValueAdapter mCaseStateAdapter = new KeyValueAdapter(instance, mDataSources, R.layout.finance_applayok_info_item);
        lv_applyok_info.setAdapter(mCaseStateAdapter);
    }

    private void addEvent() {
        mTvbtnAlter.setOnClickListener(this);
        mTvbtnCancel.setOnClickListener(this);
        mTvbtnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Edit, cancel and back are the only views registered with this listener, so other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.tvbtn_alter:
                // The default branch covers tag 1 and any unknown tag, so both open the savings
                // form.
                switch (tag) {
                    case 2:
                        gotoNextPage(MarketingLoanActivity.class);
                        break;
                    case 3:
                        gotoNextPage(MarketingBankCardActivity.class);
                        break;
                    case 4:
                    case 5:
                        gotoNextPage(MarketingMobileNetActivity.class);
                        break;
                    case 6:
                    case 7:
                        gotoNextPage(MarketingPosActivity.class);
                        break;
                    default:
                        gotoNextPage(MarketingSavingsActivity.class);
                        break;
                }
                break;
            case R.id.tvbtn_cancel:
                revocation();
                break;
            case R.id.tvbtn_back:
                // mWay 1 goes to CommonFrgmAty with index 0, mWay 2 opens MyMarketing, and 0 only
                // closes this screen; the reset keeps a later instance from inheriting the target.
                if (mWay == 1) {
                    CommonFrgmAty.startAty(instance, 0);
                } else if (mWay == 2) {// 我的营销
                    Intent intent0 = new Intent(context, MyMarketing.class);
                    startActivity(intent0);
                }
                mWay = 0;
                finish();
                break;
        }
    }

    /**
     * Opens the product's form in update mode with the raw fields, the update URL and the tag;
     * this screen stays on the back stack underneath.
     */
    private void gotoNextPage(Class<?> cls) {
        Intent intent0 = new Intent(this, cls);
        Bundle bundle0 = new Bundle();
        bundle0.putBoolean("update", true);
        // HashMap is Serializable, which is what lets the whole field map travel as a single
        // extra.
        bundle0.putSerializable("map", map);
        bundle0.putString("url", updateOrDelete(true));
        bundle0.putInt("tag", tag);
        intent0.putExtras(bundle0);
        startActivity(intent0);
    }

    private void revocation() {
        CustomDialog.Builder builder = new CustomDialog.Builder(instance);
        builder.setTitle("撤销");
        String message = "您确定要撤销吗？";
        builder.setMessage(message);
        // The button set as negative is labelled 确 定 and performs the withdrawal; the one set as
        // positive is labelled 取 消 and only dismisses.
        builder.setNegativeButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HttpServ httpServ = new HttpServ(instance);
                httpServ.getHttp2(updateOrDelete(false), new HttpResponseOld() {
                    @Override
                    public void successOld(int what, String response) {
                        String result = response;
                        // Only a body of exactly "OK" counts as success; the activity closes on
                        // either outcome, and network errors go to the base handler.
                        if (result.equals("OK")) {
                            T.showShort(context, "撤销成功");
                        } else {
                            T.showShort(context, "撤销失败");
                        }
                        instance.finish();
                    }
                });
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog mNoticeDialog = builder.create();
        mNoticeDialog.show();
    }

    /**
     * Public and taking a View, the signature an android:onClick layout attribute requires; it
     * only closes the screen.
     */
    public void back(View v) {
        finish();
    }

    /**
     * 更新或删除客户信息接口
     */
    private String updateOrDelete(boolean update) {
        // The result is the base endpoint plus "?type=...&id=" and resultId; for example tag 2
        // with id "123" gives the update or delete base followed by "?type=loan&id=123", and an
        // unknown tag leaves just the base and "?".
        String url;
        if (update) {
            url = UrlUtils.getInstance().UpdateUserApply() + "?";
        } else {
            url = UrlUtils.getInstance().DeleteUserApply() + "?";
        }
        switch (tag) {
            case 1:// 存款
                url = url + "type=deposit&id=" + resultId;
                break;
            case 2:// 贷款
                url = url + "type=loan&id=" + resultId;
                break;
            case 3:// 银行卡
                url = url + "type=card&id=" + resultId;
                break;
            case 4:// 手机银行
                url = url + "type=mobilebank&id=" + resultId;
                break;
            case 5:// 网上银行
                url = url + "type=netbank&id=" + resultId;
                break;
            case 6:// POS
                url = url + "type=pos&id=" + resultId;
                break;
            case 7:// 快付通
                url = url + "type=kft&id=" + resultId;
                break;
        }
        return url;
    }

    @Override
    protected void onDestroy() {
        // Adds nothing to the base teardown; the static mWay is reset only by the back button.
        super.onDestroy();
    }
}
