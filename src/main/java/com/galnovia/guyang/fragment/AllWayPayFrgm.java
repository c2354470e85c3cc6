/*
 * Works out how an order amount is covered by red packets, shop points, platform points and
 * electronic balance, and shows each source behind a check image with several states. getHttpData
 * loads the user's accounts from a URL, and each set*Data method fills its own totals, labels and
 * starting image tags. notifyDataSetChanged then recomputes the split and pushes it to a
 * DataChangeListener as a Bundle. Image tags (1 selected, 2 unselected, 3 or 4 disabled) are the
 * shared state that the click handlers, the adapter and the calculation all read and write.
 */
package com.galnovia.guyang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.BillConfirmOrderActivity;
import com.galnovia.guyang.activity.membercard.ConfirmOrderForMemberCardAty;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.ConfirmOrderBeans;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllWayPayFrgm extends BaseFragment {

    private Context context;
    private HttpServ httpServ;
    private TextView tv_red_limit, tv_integral_limit, tvbtn_other_bank;
    private ConfirmOrderBeans.ScoreAccount scoreAccount;
    private ConfirmOrderBeans.MoneyAccount moneyAccount;
    private TextView tv_bounds, tv_score, tv_integral, tv_ele_balance, tv_shop_integral, tv_shop_integral_limit, tv_ele_money, tv_integral2;
    private EditText et_integral;
    private ListViewForScrollView lv_red;
    private RedAdapter redAdapter;
    private ImageView iv_integral, iv_ele_balance, iv_shop_integral;
    /**
     * Order amount to be covered, set from the "totalValue" argument or from setTotalValue.
     */
    private double totalValue = 0.0;
    /**
     * totalIntegral, totalEleBalance and totalShopIntegral are money values (points times rate).
     * inputValue is the bill amount checked against red packet minimum spends when isBill is set.
     */
    private double totalIntegral, totalEleBalance, totalShopIntegral, inputValue = 0.0;
    private boolean isBill = false;
    /**
     * Amount still unpaid after the current deductions; notifyDataSetChanged rebuilds it from
     * totalValue every time.
     */
    private double needValue = Double.MAX_VALUE;
    private String userAllAccountUrl;
    private DataChangeListener dataChangeListener;
    private double useRed = 0.0;
    private double useIntegral = 0.0, useShopIntegral = 0.0;
    private double useEleBalance = 0.0;
    /**
     * One image tag per red packet, indexed like the adapter list. It holds 2 on load and 1 once a
     * packet is selected.
     */
    private int[] redSelecteds;
    /**
     * Raw point count, while totalIntegral holds its money value.
     */
    private int iTotalIntegral = 0;
    private boolean isLimitRed = false;
    /**
     * Maximum number of red packets usable at once; MAX_VALUE means no positive limit was seen.
     */
    private int limitRedNum = Integer.MAX_VALUE;
    private RelativeLayout rl_integral_edit;
    /**
     * Money value of one platform point and one shop point.
     */
    private double scoreRate = 0.0, shopScoreRate = 0.0;
    /**
     * Gates the shop entries in the display and in the result Bundle.
     */
    private boolean needShopIntegral = false;
    private LinearLayout ll_stop_integral;
    /**
     * useForVIP switches to the VIP layout with an editable point count; userForBill forces a
     * one-packet limit.
     */
    private boolean useForVIP = false, userForBill = false;
    private DecimalFormat formater = new DecimalFormat();

    /**
     * Only affects the layout if called before getLayoutResID, which may also set it to true from
     * the host activity.
     */
    public void setUseForVIP(boolean useForVIP) {
        this.useForVIP = useForVIP;
    }

    @Override
    public int getLayoutResID() {
        // Also sets context and httpServ, which the RedAdapter built in initData and getHttpData
        // use; both stay null if this has not run first.
        this.context = getActivity();
        this.httpServ = new HttpServ(context);
        if (context instanceof ConfirmOrderForMemberCardAty)
            useForVIP = true;
        if (context instanceof BillConfirmOrderActivity)
            userForBill = true;
        return useForVIP ? R.layout.all_way_payfor_vip : R.layout.all_way_pay;
    }

    @Override
    public void initView() {
        tv_red_limit = (TextView) findView(R.id.tv_red_limit);
        tv_integral_limit = (TextView) findView(R.id.tv_integral_limit);
        tv_shop_integral_limit = (TextView) findView(R.id.tv_shop_integral_limit);
        tvbtn_other_bank = (TextView) findView(R.id.tvbtn_other_bank);
        tv_integral = (TextView) findView(R.id.tv_integral);
        tv_shop_integral = (TextView) findView(R.id.tv_shop_integral);
        tv_ele_balance = (TextView) findView(R.id.tv_ele_balance);
        lv_red = (ListViewForScrollView) findView(R.id.lv_red);
        iv_integral = (ImageView) findView(R.id.iv_integral);
        iv_shop_integral = (ImageView) findView(R.id.iv_shop_integral);
        iv_ele_balance = (ImageView) findView(R.id.iv_ele_balance);
        ll_stop_integral = (LinearLayout) findView(R.id.ll_stop_integral);

        // Both limit labels start hidden, and nothing in this class shows them again.
        tv_integral_limit.setVisibility(View.GONE);
        tv_shop_integral_limit.setVisibility(View.GONE);
        if (userForBill) {
        }
        // These views exist only in the VIP layout; elsewhere the fields stay null, which is why
        // every later use is guarded by useForVIP.
        if (useForVIP) {
            rl_integral_edit = (RelativeLayout) findView(R.id.rl_integral_edit);
            et_integral = (EditText) findView(R.id.et_integral);
            tv_integral2 = (TextView) findView(R.id.tv_integral2);
            rl_integral_edit.setVisibility(View.VISIBLE);
            tv_integral2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Amounts show at most two decimals with FLOOR rounding, so 12.349 shows as 12.34 and a
        // positive amount never displays larger than it is.
        formater.setMaximumFractionDigits(2);
        formater.setGroupingSize(0);
        formater.setRoundingMode(RoundingMode.FLOOR);
        Bundle data = getArguments();
        if (data != null) {
            totalValue = data.getDouble("totalValue", 0);
            userAllAccountUrl = data.getString("url");
        }
        redAdapter = new RedAdapter();
        // The footer is added here, before setBonusData calls setAdapter; older ListView versions
        // require footers first.
        redAdapter.addMoreFooterView(lv_red);
        getHttpData();
    }

    /**
     * Replaces the account URL and reloads all account data, which ends in a recompute.
     */
    public void setUrl(String url) {

        userAllAccountUrl = url;
        getHttpData();
    }

    private void getHttpData() {
        // A null or empty URL leaves every account at its initial zero state.
        if (userAllAccountUrl == null || userAllAccountUrl.equals(""))
            return;
        // The check images are hidden while the request runs. The finally block shows them again
        // once parsing ends, even if it threw JSONException.
        iv_integral.setVisibility(View.GONE);
        iv_shop_integral.setVisibility(View.GONE);
        iv_ele_balance.setVisibility(View.GONE);
        httpServ.getHttp2(userAllAccountUrl, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObj = new JSONObject(response);
                    setEleBalanceData(gson, jsonObj);
                    setBonusData(gson, jsonObj);
                    setIntegralData(gson, jsonObj);
                    setShopIntegralData(jsonObj);
                    // Runs only after all four setters, so the split uses every new total.
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    iv_integral.setVisibility(View.VISIBLE);
                    iv_shop_integral.setVisibility(View.VISIBLE);
                    iv_ele_balance.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setEleBalanceData(Gson gson, JSONObject jsonObj) {
        try {
            moneyAccount = gson.fromJson(jsonObj.getJSONObject("moneyAccount").toString(), ConfirmOrderBeans.MoneyAccount.class);
            // A missing moneyAccount raises JSONException, which resets the balance to zero.
            totalEleBalance = Double.valueOf(moneyAccount.availMoney);
            tv_ele_balance.setText("余额¥" + formatMoney(totalEleBalance));
        } catch (JSONException e) {
            e.printStackTrace();
            totalEleBalance = 0;
        } finally {
            // Passing the current tag as from makes the change apply whenever the tag differs. A
            // zero balance therefore ends at tag 4 (disabled), anything else at 2.
            if (totalEleBalance == 0) {
                updateImageView(iv_ele_balance, getTag(iv_ele_balance), 4);
            } else
                updateImageView(iv_ele_balance, getTag(iv_ele_balance), 2);
        }
    }
    private void setBonusData(Gson gson, JSONObject jsonObj) {

        try {
            JSONArray jArray = jsonObj.getJSONArray("bonusList");
            // Every packet starts unselected (tag 2). This array must match the adapter list in
            // size, since both are indexed by position.
            redSelecteds = new int[jArray.length()];
            List<ConfirmOrderBeans.BonusItem> list = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                redSelecteds[i] = 2;
                JSONObject jObject = jArray.getJSONObject(i);
                ConfirmOrderBeans.BonusItem bonu = gson.fromJson(jObject.toString(), ConfirmOrderBeans.BonusItem.class);
                int ilimitNum = Integer.valueOf(bonu.limitNum);
                list.add(bonu);
                // the smallest positive limit applies
                if (ilimitNum > 0 && ilimitNum < limitRedNum) {
                    limitRedNum = ilimitNum;
                }
            }
            // VIP and bill orders allow one red packet, whatever the packets' own limits are.
            if (useForVIP)
                limitRedNum = 1;
            if (userForBill)
                limitRedNum = 1;
            redAdapter.setList(list);
            lv_red.setAdapter(redAdapter);
            // With no positive limit, the limit becomes the packet count and the label reads "no
            // limit on the number used"; otherwise it states the per-order count. Example: limits
            // "0", "3", "2" give 2.
            if (limitRedNum == Integer.MAX_VALUE) {
                limitRedNum = jArray.length();
                tv_red_limit.setText("不限使用个数");
            } else {
                tv_red_limit.setText("本单只限使用" + limitRedNum + "个红包");
            }
            // An empty list overrides either label with "no usable red packets".
            if (redSelecteds.length == 0) {
                tv_red_limit.setText("没有可用红包");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tv_red_limit.setText("没有可用红包");
        }
    }
    private void setIntegralData(Gson gson, JSONObject jsonObj) {
        try {
            scoreAccount = gson.fromJson(jsonObj.getJSONObject("scoreAccount").toString
                    (), ConfirmOrderBeans.ScoreAccount.class);
            // scoreRate is the money value of one point, so 500 points at 0.01 give a
            // totalIntegral of 5.0.
            scoreRate = Double.valueOf(jsonObj.getString("scoreRate"));
            if (scoreRate != 0) {
                iTotalIntegral = Integer.valueOf(scoreAccount.availScore);
                totalIntegral = iTotalIntegral * scoreRate;
                if (iTotalIntegral != 0) {
                    if (useForVIP) {
                        tv_integral.setText("可用积分 " + iTotalIntegral + ", 本次使用");
                        // In VIP mode the user types how many points to spend, bounded to
                        // 0..available, and the value label starts at zero.
                        EditTextUtils.setRegion(et_integral, 0, iTotalIntegral);
                        tv_integral2.setText(", 价值¥" + MathUtils.f(0));
                        final int MAX_MARK = iTotalIntegral;
                        et_integral.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // start > 1 means the edit happened at the third character or
                                // later; only then is the typed number clamped to 0..MAX_MARK.
                                // setText re-enters this watcher with a value that no longer needs
                                // clamping.
                                if (start > 1 && MAX_MARK != -1) {
                                    int num = Integer.parseInt(s.toString());
                                    if (num > MAX_MARK) {

                                        s = String.valueOf(MAX_MARK);
                                        et_integral.setText(s);
                                    } else if (num <= 0) {

                                        s = String.valueOf(0);
                                        et_integral.setText(s);
                                    }
                                    et_integral.setSelection(s.length());
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Text that does not parse counts as zero. Every change ends in a
                                // full recompute, which also syncs the point check image with the
                                // typed count.
                                if (s != null && !s.equals("") && MAX_MARK != -1) {
                                    int markVal = 0;
                                    try {
                                        markVal = Integer.parseInt(s.toString());
                                    } catch (NumberFormatException ne) {
                                    }
                                    if (markVal > MAX_MARK) {
                                        et_integral.setText(String.valueOf(MAX_MARK));
                                        et_integral.setSelection(String.valueOf(MAX_MARK).length());
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Outside VIP mode all points are offered at once, with their
                        // floor-rounded money value.
                        tv_integral.setText("可用积分 " + iTotalIntegral + " 抵扣¥ " + MathUtils.f(formater.format(totalIntegral)));
                    }
                } else {
                    if (useForVIP)
                        tv_integral.setText("可用积分 0 价值¥ 0.00");
                    else
                        tv_integral.setText("可用积分 0 抵扣¥ 0.00");
                }
            } else {

                // A zero rate makes the points worth nothing, so finally disables the entry; the
                // raw count is still recorded.
                totalIntegral = 0;
                iTotalIntegral = Integer.valueOf(scoreAccount.availScore);
                tv_integral.setText("可用积分 0 抵扣¥ 0.00");
            }

        } catch (JSONException e1) {
            // A missing scoreAccount or scoreRate leaves a fallback rate of 0.1 but no value, so
            // the entry is disabled.
            scoreRate = 0.1;
            totalIntegral = 0;
        } finally {
            // A zero value disables the point image (tag 4) and hides the VIP input row; otherwise
            // the entry starts unselected.
            if (totalIntegral == 0) {
                if (useForVIP) {
                    rl_integral_edit.setVisibility(View.INVISIBLE);
                    tv_integral2.setVisibility(View.INVISIBLE);
                }
                updateImageView(iv_integral, getTag(iv_integral), 4);
            } else
                updateImageView(iv_integral, getTag(iv_integral), 2);
        }
    }

    private void setShopIntegralData(JSONObject jsonObj) {
        try {
            // Set before parsing, so the shop entries stay in the display and Bundle even when
            // parsing throws.
            needShopIntegral = true;
            int availScore = HttpResponse.getValue(0, jsonObj, "shopScoreNum");
            shopScoreRate = HttpResponse.getValue(0.0, jsonObj, "shopScoreRate");
            totalShopIntegral = availScore * shopScoreRate;
            tv_shop_integral.setText("可用积分 " + availScore + " 价值¥ " + formater.format(totalShopIntegral));

        } catch (JSONException e) {
            e.printStackTrace();
            totalShopIntegral = 0;
            useShopIntegral = 0;
        } finally {
            // A zero value hides the whole shop row instead of disabling its image; a nonzero
            // value shows the row unselected.
            if (totalShopIntegral == 0) {
                ll_stop_integral.setVisibility(View.GONE);
            } else {
                ll_stop_integral.setVisibility(View.VISIBLE);
                updateImageView(iv_shop_integral, getTag(iv_shop_integral), 2);
            }
        }
    }

    @Override
    public void initListener() {
        // Other-bank payment is not offered; the click only passes a "not supported yet" message
        // to T.showShort.
        tvbtn_other_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // others bank
                T.showShort(context, "暂不支持");
            }
        });
        iv_shop_integral.setOnClickListener(this);
        iv_integral.setOnClickListener(this);
        iv_ele_balance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v, int id) {
        // Toggles only between 1 and 2, so clicks on disabled images (3 or 4) change nothing.
        updateImageView((ImageView) v);
        // In VIP mode, selecting points fills the field with every available point and deselecting
        // clears it; the field's watcher also recomputes.
        if (totalIntegral > 0 && useForVIP&&iv_integral.getId() == id) {
            if (getTag((ImageView) v) == 1) {
                et_integral.setText(iTotalIntegral + "");
            } else if (getTag((ImageView) v) == 2) {
                et_integral.setText("");
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Recomputes from scratch: needValue = totalValue minus red packets, shop points, points and
     * balance, in that order. Example outside VIP: total 100 with red 20, shop 30, points 60 and
     * balance 50 all selected gives shop 30, points min(50,60)=50, balance 0 and needValue 0.
     */
    public void notifyDataSetChanged() {
        useRed = 0;
        useShopIntegral = 0;
        useIntegral = 0;
        useEleBalance = 0;
        needValue = totalValue;
        // isRedLimit also fills useRed, so it must run before useRed is subtracted.
        isLimitRed = isRedLimit();
        needValue -= useRed;
        useShopIntegral = mathValue(totalShopIntegral, iv_shop_integral);
        needValue -= useShopIntegral;
        double dmayuse = totalIntegral;
        // In VIP mode the typed count, capped at the available points, sets the value and drives
        // the check image: 0 unselects it, anything else selects it.
        if (totalIntegral > 0 && useForVIP) {
            String str = et_integral.getText().toString();
            int i = MathUtils.parse(0, str);
            i = Math.min(iTotalIntegral, i);
            dmayuse = i * scoreRate;
            if (i == 0)
                updateImageView(iv_integral, getTag(iv_integral), 2);
            else
                updateImageView(iv_integral, getTag(iv_integral), 1);
        }
        useIntegral = mathValue(dmayuse, iv_integral);
        needValue -= useIntegral;
        useEleBalance = mathValue(totalEleBalance, iv_ele_balance);
        needValue -= useEleBalance;
        backResult();
        // Outside VIP, when nothing is left to pay, unselected sources become disabled (2 to 3).
        // Otherwise disabled ones return to unselected. Selected images and tag 4 are not touched.
        updateImageView(needValue > 0 || useForVIP, iv_shop_integral, iv_integral, iv_ele_balance);

        // Redraws the red packet rows so their enabled state follows the new isLimitRed and
        // needValue.
        redAdapter.notifyDataSetChanged();

        if (needShopIntegral) {
            // Money used is turned back into points by dividing by the rate, e.g. 2.35 at rate 0.1
            // is 23.5 before MathUtils.ceil. A zero rate gives 0 instead of dividing.
            double dUseShopIntegral = Math.max(shopScoreRate != 0 ? (useShopIntegral / shopScoreRate) : 0.0, 0);
            double dTotalShopIntegral = Math.max(shopScoreRate != 0 ? (totalShopIntegral / shopScoreRate) : 0.0, 0);
            int uIntegral = MathUtils.ceil(dUseShopIntegral);
            // Shows what is available while none is used, otherwise the points and value used this
            // time.
            if (totalShopIntegral != 0) {
                if (uIntegral == 0) {
                    tv_shop_integral.setText("可用积分 " + MathUtils.ceil(dTotalShopIntegral) + " 价值¥ " + formater.format(totalShopIntegral));
                } else {
                    tv_shop_integral.setText("本次使用积分" + uIntegral + " 价值¥" + formater.format(useShopIntegral));
                }
            }
        }

        double dUseIntegral = Math.max(scoreRate != 0 ? (useIntegral / scoreRate) : 0.0, 0);
        double dTotalIntegral = Math.max(scoreRate != 0 ? (totalIntegral / scoreRate) : 0.0, 0);
        int uIntegral = MathUtils.ceil(dUseIntegral);
        if (totalIntegral != 0) {
            // VIP mode only updates the value label next to the input field.
            if (totalIntegral > 0 && useForVIP) {
                tv_integral2.setText(", 价值¥" + formater.format(useIntegral));
            } else {
                if (uIntegral == 0) {
                    tv_integral.setText("可用积分 " + MathUtils.ceil(dTotalIntegral) + " 抵扣¥ " + formater.format(totalIntegral));
                } else {
                    tv_integral.setText("本次使用积分" + uIntegral + " 抵扣¥" + formater.format(useIntegral));
                }
            }
        }
        // The text reads "used this time ¥X, balance ¥Y" when some balance is used, otherwise
        // "available ¥X".
        if (totalEleBalance != 0) {
            if (useEleBalance != 0)
                tv_ele_balance.setText("本次使用¥" + formatMoney(Math.max(useEleBalance, 0)) + "，余额¥" + formatMoney(Math.max(totalEleBalance - useEleBalance, 0)));
            else
                tv_ele_balance.setText("可用¥" + formatMoney(totalEleBalance));
        }

    }

    /**
     * Returns a source's contribution: its total capped at needValue when its image tag is 1, else
     * 0. In VIP mode needValue is first reset to totalValue, and every source but the balance
     * returns its whole total when selected, with no cap.
     */
    private double mathValue(double total, ImageView iv) {
        if (useForVIP) {
            needValue = totalValue;
            if (!iv.equals(iv_ele_balance)) {
                if (getTag(iv) == 1)
                    total = total;
                else
                    total = 0;
                return total;
            }
        }
        if (getTag(iv) == 1) {
            return Math.min(needValue, total);
        } else
            return 0;
    }

    private boolean isRedLimit() {

        // Sums the face values of selected packets into useRed. Outside VIP the sum is capped at
        // totalValue, and reaching that cap counts as hitting the limit.
        int useRedNum = 0;
        for (int i = 0; i < redAdapter.getList().size(); i++) {
            if (redSelecteds[i] == 1) {
                useRedNum += 1;
                useRed += Double.valueOf(redAdapter.getList().get(i).parValue);
                if (!useForVIP) {
                    useRed = Math.min(useRed, totalValue);
                    if (useRed == totalValue) {
                        return true;
                    }
                }
            }
        }
        // Reaching limitRedNum selected packets also blocks further selection; with a limit of 1,
        // one selected packet makes this true.
        if (useRedNum >= limitRedNum) {
            return true;
        }
        return false;
    }

    private String formatMoney(double f) {
        return MathUtils.f(f);
    }

    /**
     * Does nothing without a listener. Money values go out as zero-floored strings, and point
     * counts as ints found by dividing money by the rate.
     */
    private void backResult() {
        if (dataChangeListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("needValue", formatMoney(Math.max(needValue, 0)));
            bundle.putString("useRed", formatMoney(Math.max(useRed, 0)));
            double dUseIntegral = Math.max(scoreRate != 0 ? (useIntegral / scoreRate) : 0.0, 0);
            bundle.putDouble("scoreRate", scoreRate);
            bundle.putInt("useIntegral", MathUtils.ceil(dUseIntegral));
            bundle.putString("useIntegralAmount", MathUtils.f(formater.format(Math.max(useIntegral, 0))));

            bundle.putString("useEleBalance", formatMoney(Math.max(useEleBalance, 0)));
            // offsetValue is the part covered by all sources: a total of 100 with 30 left gives
            // 70.
            bundle.putString("offsetValue", formatMoney(Math.max(totalValue - needValue, 0)));

            // Despite the key, this carries the available point count, not its money value.
            bundle.putString("totalIntegral", formatMoney(Math.max(scoreRate != 0 ? (totalIntegral / scoreRate) : 0, 0)));
            bundle.putString("totalEleBalance", formatMoney(Math.max(totalEleBalance, 0)));
            // 选中红包的id,code,面值,类型
            bundle.putStringArrayList("useBoundsId", getBounds("id"));
            bundle.putStringArrayList("useBoundsCode", getBounds("code"));
            bundle.putStringArrayList("useBoundsValue", getBounds("value"));
            bundle.putStringArrayList("useBoundsType", getBounds("type"));
            // The shop keys appear only once shop data has been parsed.
            if (needShopIntegral) {
                bundle.putInt("useShopIntegral", MathUtils.ceil(Math.max(shopScoreRate != 0 ? (useShopIntegral / shopScoreRate) : 0, 0)));
                bundle.putString("useShopIntegralAmount", MathUtils.f(formater.format(Math.max(useShopIntegral, 0))));

                bundle.putDouble("shopScoreRate", shopScoreRate);
                bundle.putString("totalShopIntegral", formatMoney(Math.max(shopScoreRate != 0 ? (totalShopIntegral / shopScoreRate) : 0, 0)));
            }

            dataChangeListener.resultNeedRealValue(bundle);
        }
    }

    /**
     * 获取选中红包的参数：id/code/value/type
     */
    private ArrayList<String> getBounds(String key) {
        // Collects the requested field of every selected packet in list order. An unknown key, or
        // no loaded packets, gives an empty list.
        ArrayList<String> array = new ArrayList<>();

        if (redSelecteds != null) {
            for (int i = 0; i < redSelecteds.length; i++) {
                if (redSelecteds[i] == 1) {
                    if ("id".equals(key)) {
                        array.add(redAdapter.getList().get(i).id);

                    } else if ("code".equals(key)) {
                        array.add(redAdapter.getList().get(i).code);

                    } else if ("value".equals(key)) {
                        array.add(redAdapter.getList().get(i).parValue);

                    } else if ("type".equals(key)) {
                        array.add(redAdapter.getList().get(i).bonusType);

                    }
                }
            }
        }
        return array;
    }

    /**
     * Lists red packets, each with a check image, showing three until the footer button is
     * pressed.
     */
    private class RedAdapter extends BaseAdapter<ConfirmOrderBeans.BonusItem> {
        //加载更多 footer
        private final int DEFAULT_SHOW_SIZE = 3;
        private View mFooterView;
        private Button mBtnShowMore;
        /**
         * One-shot flag: footer visibility is decided only on the first getCount, so a later,
         * longer list is not collapsed again.
         */
        private boolean frist = true;

        public RedAdapter() {
            super(AllWayPayFrgm.this.context, R.layout.pay_red_item);

            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.lv_footer_more_buttom, null);
            mBtnShowMore = (Button) mFooterView.findViewById(R.id.btn_loadmore);
            mBtnShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFooterView.setVisibility(View.GONE);
                    // Hiding the footer lifts the three-item cap in getCount, and the invalidate
                    // redraws the list with every item.
                    notifyDataSetInvalidated();
                }
            });
        }

        public void addMoreFooterView(ListView lv) {
            lv.addFooterView(mFooterView, null, false);
        }

        @Override
        public int getCount() {
            List<ConfirmOrderBeans.BonusItem> list = getList();
            int count = 0;
            if (list != null) {
                count = list.size();
            }
            if (frist) {
                frist = false;
                if (count > DEFAULT_SHOW_SIZE) {
                    mFooterView.setVisibility(View.VISIBLE);
                } else {
                    mFooterView.setVisibility(View.GONE);
                }
            }
            // While the footer is visible, at most DEFAULT_SHOW_SIZE rows are reported.
            if (mFooterView.getVisibility() == View.VISIBLE) {
                count = Math.min(count, DEFAULT_SHOW_SIZE);
            }
            return count;
        }

        @Override
        public void getItemView(View v, List<ConfirmOrderBeans.BonusItem> list, final int position) {

            ImageView iv = (ImageView) findView(v, R.id.iv);
            TextView tv = (TextView) findView(v, R.id.tv);
            String parValue = list.get(position).parValue;
            String bonusName = list.get(position).bonusName;
            String consumeAmount = list.get(position).consumeAmount;
            Double maxAmt = MathUtils.parse(0.0, consumeAmount);
            // A positive minimum spend adds "usable when spending X yuan" to the row text.
            consumeAmount = maxAmt > 0 ? " 满" + MathUtils.f(consumeAmount) + "元可用" : "";
            boolean limitContinue = false;
            // In VIP mode only the count limit disables packets; elsewhere having nothing left to
            // pay also does.
            if (useForVIP) {
                limitContinue = isLimitRed;
            } else {
                if (isLimitRed || needValue <= 0)
                    limitContinue = true;
            }
            // A packet is also disabled when its minimum spend exceeds the amount: the bill input
            // in bill mode, the order total otherwise. For example, a minimum of 100 against a
            // total of 80.
            if (isBill) {
                if (limitContinue || (maxAmt != 0 && inputValue < maxAmt))
                    limitContinue = true;
            } else {
                if (limitContinue || (maxAmt != 0 && totalValue < maxAmt))
                    limitContinue = true;
            }

            // Only unselected packets get disabled (2 to 3) and only disabled ones get re-enabled,
            // so a selected packet stays selected past the limit.
            if (limitContinue)
                AllWayPayFrgm.this.updateImageView(iv, 2, 3);
            else
                AllWayPayFrgm.this.updateImageView(iv, 3, 2);
            String tvStr = "¥" + MathUtils.f(parValue) + bonusName + consumeAmount;
            tv.setText(tvStr);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllWayPayFrgm.this.updateImageView(((ImageView) v));
                    // Stores the new tag at this row's position, keeping redSelecteds aligned with
                    // the list for isRedLimit and getBounds.
                    redSelecteds[position] = AllWayPayFrgm.this.getTag(iv);
                    AllWayPayFrgm.this.notifyDataSetChanged();
                }
            });
        }
    }

    public double getTotalValue() {
        return totalValue;
    }

    /**
     * Changing the order amount triggers a full recompute and a new listener callback.
     */
    public void setTotalValue(double totalValue) {

        this.totalValue = totalValue;
        notifyDataSetChanged();
    }

    /**
     * When isBill is true, the minimum-spend check uses inputValue instead of totalValue; then the
     * split is recomputed.
     */
    public void setInputValue(double inputValue, boolean isBill) {

        this.inputValue = inputValue;
        this.isBill = isBill;
        notifyDataSetChanged();
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {

        this.dataChangeListener = dataChangeListener;
    }

    /**
     * Receives the recomputed split after every notifyDataSetChanged while it is set.
     */
    public interface DataChangeListener {

        void resultNeedRealValue(Bundle bundle);
    }

    /**
     * true re-enables disabled images (3 to 2), false disables unselected ones (2 to 3). Selected
     * images are untouched, and an untagged one takes the target state.
     */
    private void updateImageView(boolean _3To2, ImageView... ivs) {

        for (ImageView iv : ivs) {
            if (_3To2)
                updateImageView(iv, 3, 2);
            else
                updateImageView(iv, 2, 3);
        }
    }

    /**
     * Tags: 1 selected, 2 unselected, 3 and 4 disabled with the same image. The change applies to
     * an untagged image, or when the current tag equals from and differs from to, so no call can
     * move an image out of a state other than its from.
     */
    private void updateImageView(ImageView iv, int from, int to) {
        if (getTag(iv) == -1 || from == getTag(iv) && from != to) {
            iv.setTag(to);
            switch (to) {
                case 1:
                    iv.setImageResource(R.drawable.confirm_order_select);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.confirm_order_unselect);
                    break;
                case 3:
                case 4:
                    iv.setImageResource(R.drawable.confirm_order_notselect);
                    break;
            }
        }
    }

    /**
     * A missing or non-Integer tag reads as -1, which updateImageView treats as untagged.
     */
    private int getTag(ImageView iv) {
        Integer tag;
        try {
            tag = (Integer) iv.getTag();
            if (tag == null)
                tag = -1;
        } catch (Exception e) {
            tag = -1;
        }
        return tag;
    }

    /**
     * Toggles between selected and unselected; every other tag is left as it is.
     */
    private void updateImageView(ImageView iv) {
        switch (getTag(iv)) {
            case 1:
                updateImageView(iv, 1, 2);
                break;
            case 2:
                updateImageView(iv, 2, 1);
                break;
        }
    }
}
