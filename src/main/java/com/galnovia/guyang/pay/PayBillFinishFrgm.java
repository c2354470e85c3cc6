/*
 * Shows the screen after a bill is paid: a key/value list of the bill, a prompt to open a
 * co-branded card, and this shop's member cards. initView binds the views and the shop-row tap;
 * initData then reads the arguments, builds the rows with getBillData and fills both lists.
 */
package com.galnovia.guyang.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.adapter.VipCardInShopAdapter;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.base.BaseFragment;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.model.pay.BillPayBean;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 结账完成
 */
public class PayBillFinishFrgm extends BaseFragment {

    private ListView lv_info;
    private LinearLayout ll_hasvip;
    private TextView tv_recommend_usevip;
    private ListView lv_mycrads;
    //消费成功的账单对象
    BillPayBean billPayBean;
    private RelativeLayout rlShop;


    @Override
    public int getLayoutResID() {
        return R.layout.frgm_paybill_finish;
    }

    @Override
    public void onCreate() {
        // initView must run first, because initData writes to lv_info, lv_mycrads and ll_hasvip,
        // which stay null until initView looks them up.
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Expects a serialized BillPayBean under "BillPayBean"; the shop-row tap reads it from
        // this field later.
        billPayBean = (BillPayBean) bundle.getSerializable("BillPayBean");
        //账单信息
        List<KeyValue> billList = getBillData(billPayBean);
        KeyValueAdapter adapter = new KeyValueAdapter(mContext, billList);
        lv_info.setAdapter(adapter);
        //推荐开通联名卡
        tv_recommend_usevip.setText("推荐你开通" + C.info.bankName + "和我店联合发行的电子联名卡，同时享受消费打折和投资收益！");
        //该商家的会员卡List
        VipCardInShopAdapter cardAdapter = new VipCardInShopAdapter(mContext);
        lv_mycrads.setAdapter(cardAdapter);
        JSONArray MyVipCards = HttpResponse.getJArray(bundle.getString("shopVipCards"));
        // The card block shows only for a non-empty array; GONE hides it and frees its space.
        ll_hasvip.setVisibility(MyVipCards.length() > 0 ? View.VISIBLE : View.GONE);
        cardAdapter.getData(MyVipCards);
    }

    private void initView() {
        //订单信息
        lv_info = (ListView) findView(R.id.lv_info);
        //是否有会员卡的布局
        ll_hasvip = (LinearLayout) findView(R.id.ll_hasvip);
        //关于推荐开通会员卡的话
        tv_recommend_usevip = (TextView) findView(R.id.tv_recommend_usevip);
        //该商家的会员卡List
        lv_mycrads = (ListView) findView(R.id.lv_mycrads);
        rlShop = (RelativeLayout) findView(R.id.rlShop);
        rlShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens shop details only for a non-empty shopCode; a null or "" code makes the
                // tap do nothing.
                if (billPayBean.shopCode != null && billPayBean.shopCode.length() > 0) {
                    ShopDetailActivity.actionStart(getActivity(), null, billPayBean.shopCode);
                }
            }
        });
    }

    /**
     * Rows come in a fixed order: name and total always, then each deduction only when nonzero,
     * then the time. A bill with only totalAmt and cashPayMoney set gives four rows.
     */
    private List<KeyValue> getBillData(BillPayBean billBean) {
        List<KeyValue> list = new ArrayList<>();
        //商家名称
        list.add(new KeyValue("商户名称", billBean.shopName));
        //这笔账单的消费金额
        list.add(new KeyValue("消费金额", "¥" + MathUtils.f(billBean.totalAmt)));
        //商家折扣
        if (billBean.discount < 10 && billBean.discount > 0 && billBean.discountAmt != 0) {
            // Both rows share one test, discount strictly between 0 and 10 with a nonzero
            // discountAmt, so they appear together. The rate shown is discount times 10, as 0.85
            // becomes 8.5.
            list.add(new KeyValue("商家折扣", MathUtils.f(billBean.discount * 10, "0.0#") + "折"));
        }
        //商家优惠
        if (billBean.discount < 10 && billBean.discount > 0 && billBean.discountAmt != 0) {
            list.add(new KeyValue("商家优惠", "¥" + MathUtils.f(billBean.discountAmt)));
        }
        //代币补贴金额
        if (billBean.subsidyAmt != 0) {
            list.add(new KeyValue("银行补贴", "¥" + MathUtils.f(billBean.subsidyAmt)));
        }
        //积分抵扣金额
        if (billBean.useIntegralAmount != 0) {
            list.add(new KeyValue("积分抵扣", "¥" + MathUtils.f(billBean.useIntegralAmount)));
        }
        //商家积分抵扣
        if (billBean.shopScoreAmt != 0) {
            list.add(new KeyValue("商户积分抵扣", "¥" + MathUtils.f(billBean.shopScoreAmt)));
        }
        //红包抵扣金额
        if (billBean.bonusAmt != 0) {
            list.add(new KeyValue("红包抵扣", "¥" + MathUtils.f(billBean.bonusAmt)));
        }
        //平台红包抵扣金额
        if (billBean.pfBonusAmt != 0) {
            list.add(new KeyValue("云松红包抵扣", "¥" + MathUtils.f(billBean.pfBonusAmt)));
        }
        //电子钱包抵扣
        if (billBean.vaccAmt != 0) {
            list.add(new KeyValue("电子钱包", "¥" + MathUtils.f(billBean.vaccAmt)));
        }
        //需要微信/支付宝支付的现金
        if (billBean.cashPayMoney != 0) {
            list.add(new KeyValue("支付金额", "¥" + MathUtils.f(billBean.cashPayMoney)));
        }
        //支付时间
        list.add(new KeyValue("支付时间", Time.getCurrentTime()));
        // The time row comes from Time.getCurrentTime() while the list is built, not from a field
        // of the bill.
        return list;

    }
}
