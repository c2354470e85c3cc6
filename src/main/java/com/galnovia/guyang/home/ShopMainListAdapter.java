/*
 * Binds each shop row of a list from its FavorableShopBean: name, score, stars, a holder or visit
 * count, distance, and two discount bars. getItemView fills the row and calls setBillVipView once
 * for each bar. The bill button leads through two network lookups. getVipAccountByShopCode asks
 * for the user's member account at the shop and either opens the order screen or passes the
 * account number to getVipCardInfo, which opens the card collection screen. The user field links
 * the click handler to the later callback. mSize, set from outside, decides where the footer text
 * shows.
 */
package com.galnovia.guyang.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.BillConfirmOrderActivity;
import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.membercard.MemberCardGoodsDetailAty;
import com.galnovia.guyang.activity.seller.SellerCardCollectionActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FavorableShopBean;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.JSONHelper;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ProperRatingBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopMainListAdapter extends BaseAdapter<FavorableShopBean> {

    /**
     * Highlight colour for counts and discount figures, read once in the constructor.
     */
    private final int mainColor;

    // 列表类型
    private int type = 1;
    private StartAtyServ sas;

    /**
     * Pixel text size, converted from sp in the constructor, used to enlarge the whole-number part
     * of a discount.
     */
    private final int _14sp;

    public ShopMainListAdapter(Context context, int type) {
        super(context, R.layout.shop_mainlist_item);
        this.type = type;
        sas = new StartAtyServ(mContext);
        mainColor = ResourcesUtils.getColor(R.color.mainColor);
        _14sp = DensityUtil.sp2px(mContext, 15);
    }

    public ShopMainListAdapter(Context context) {
        this(context, 1);
    }

    /**
     * -1 means unknown, so no footer logic runs until setSize is called; 0 turns the row into an
     * empty-list footer.
     */
    private int mSize = -1;//数据总数

    public void setSize(int size) {
        this.mSize = size;
    }

    @Override
    public void getItemView(View v, List<FavorableShopBean> list, int position) {
        ImageView iv = findView(v, R.id.iv);

        TextView tv_name = findView(v, R.id.tv_name);
        //商家星级
        ProperRatingBar ratingbar = findView(v, R.id.ratingbar);
        TextView tv_mark = findView(v, R.id.tv_mark);
        TextView tv_totalnum = findView(v, R.id.tv_totalnum);
        //商家距离
        TextView tv_distance = findView(v, R.id.tv_distance);

        LinearLayout ll_bill_btnbar = findView(v, R.id.ll_bill_btnbar);
        TextView tv_bill_discount = findView(v, R.id.tv_bill_discount);
        Button btn_bill = findView(v, R.id.btn_bill);
        LinearLayout ll_vip_btnbar = findView(v, R.id.ll_vip_btnbar);
        TextView tv_vip_discount = findView(v, R.id.tv_vip_discount);
        Button btn_vip = findView(v, R.id.btn_vip);

        // With zero items the row keeps only the footer; with a known size, the row at the last
        // position (size 20, position 19) also shows the footer.
        if (mSize == 0) {
            //如果列表没数据，隐藏图片
            iv.setVisibility(View.GONE);
            findView(v, R.id.llRight).setVisibility(View.GONE);
            findView(v, R.id.tvFooter).setVisibility(View.VISIBLE);
        } else if (mSize > 0 && mSize == position + 1) {
            findView(v, R.id.tvFooter).setVisibility(View.VISIBLE);

        }
        final FavorableShopBean item = list.get(position);
        // The image URL is also stored as the view's tag, next to loading it.
        ImageUtils.imgLoader(item.getImg_name(), iv);
        iv.setTag(item.getImg_name());
        // A non-empty abbreviation replaces the full name, and the area name follows in brackets
        // either way.
        if (item.abbreviation != null && item.abbreviation.length() > 0) {
            tv_name.setText(item.abbreviation + "(" + item.getArea_name() + ")");
        } else {
            tv_name.setText(item.getName() + "(" + item.getArea_name() + ")");
        }
        // A missing or unparsable score counts as 5.0. A score of "4.6" shows as "4.6分", while the
        // cast truncates it to 4 stars.
        double mark = MathUtils.parse(5.0d, item.getMark()).doubleValue();
        tv_mark.setText(MathUtils.f(mark, "0.0") + "分");
        ratingbar.setRating((int) mark);

        // 有会员折扣时显示办卡人数，否则显示消费人次
        if ((MathUtils.parse(1.0, item.getVip_discount_rate()).doubleValue() * 10) < 10 && type != 4) {
            int total = MathUtils.parse(0, item.getHold_num()).intValue();
            tv_totalnum.setText(TextUtil.getText(total + " ", -1, mainColor));
            tv_totalnum.append("人办卡");
        } else {
            int total = MathUtils.parse(0, item.getConsume_count()).intValue();
            tv_totalnum.setText(TextUtil.getText(total + " ", -1, mainColor));
            tv_totalnum.append("人次消费");
        }


        String distance;
        // Over 1000 metres the value is divided by 1000 and marked km, so "1500" becomes
        // kilometres; exactly 1000 stays in metres.
        if (MathUtils.str2dou(item.getDistance()) > 1000) {
            distance = MathUtils.f(MathUtils.str2dou(item.getDistance()) / 1000) + "km";
        } else {
            distance = MathUtils.f(MathUtils.str2dou(item.getDistance())) + "m";
        }

        tv_distance.setText(distance);
        setBillVipView(tv_bill_discount, btn_bill, item, true);
        setBillVipView(tv_vip_discount, btn_vip, item, false);
        Log.i("Robin", "position = " + position);
        // Same scaling as the VIP rate: a missing bill rate gives 10.
        double dBillRate = MathUtils.parse(1.0, item.getBill_rate()).doubleValue() * 10;

        if (type != 2) {
            ll_bill_btnbar.setVisibility(dBillRate > 0 ? View.VISIBLE : View.GONE);
        } else {
            ll_bill_btnbar.setVisibility(View.GONE);
        }
        // A rate of 10 means no discount, so this hides the bar even where the type check above
        // showed it.
        if (dBillRate == 10) {
            ll_bill_btnbar.setVisibility(View.GONE);
        }
        boolean showVip = true;
        // A missing, empty or literal "null" discount text hides the VIP bar.
        if (item.getDiscount_info() == null //是否有其它优惠信息
                || item.getDiscount_info().length() == 0
                || item.getDiscount_info().equals("null")) {
            showVip = false;
        }
        ll_vip_btnbar.setVisibility(showVip ? View.VISIBLE
                : View.GONE);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sas.goShopDetail(item.getCode());
            }
        });

    }

    /**
     * Written by the bill click handler before getVipAccountByShopCode runs, and read again inside
     * its response.
     */
    private User user;

    /**
     * The rate is scaled by ten and formatted with one decimal, then parsed again. For "0.85" the
     * text is "8.5", drawn as a large "8" and a normal ".5" before "折起！". Values of 10 or more, or
     * below 0, read "暂无优惠".
     */
    private void setBillVipView(TextView tv, Button btn, FavorableShopBean bean, boolean isBill) {
        String discount = MathUtils.f(MathUtils.parse(1d, isBill ? bean.getBill_rate() : bean.getVip_discount_rate()).doubleValue() * 10, "0.0");
        double rate = MathUtils.parse(10.0, discount).doubleValue();
        if (rate < 10 && rate >= 0) {
            // The discount text is only written when the formatted value contains a dot.
            int i = discount.indexOf(".");
            if (i != -1) {
                tv.setText(isBill ? "优惠买单，" : "会员价，");
                tv.append(TextUtil.getText(discount.substring(0, i), _14sp, mainColor));
                tv.append(TextUtil.getText(discount.substring(i), -1, mainColor));
                tv.append("折起！");
            }
        } else {
            tv.setText("暂无优惠");
        }

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same listener code serves both buttons, and the view id picks the branch.
                switch (v.getId()) {
                    case R.id.btn_bill:
                        // Logged-out users go to login. Only user type "01" may buy; any other
                        // type gets a toast.
                        if (User.isLogin == false) {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            user = new UserServ(mContext).getUser();
                            if (user.userType.equals("01")) {
                                getVipAccountByShopCode(bean);
                            } else {
                                T.showShort(mContext, "商户账户不能进行购买操作");
                            }
                        }
                        break;

                    case R.id.btn_vip:
                        Bundle bundle = new Bundle();
                        bundle.putString("cardCode", bean.getCard_code());
                        bundle.putString("shopCode", bean.getCode());
                        Intent intent = new Intent(mContext, MemberCardGoodsDetailAty.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 根据商户编号查询当前用户的会员账户
     */
    private void getVipAccountByShopCode(final FavorableShopBean bean) {
        // The shop code is appended as a query parameter.
        String url = UrlUtils.getInstance().getVipAccountByShopCode() + "?shopCode=" + bean.getCode();
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                // result 1 opens the order screen. result 0 leads to the member card lookup with
                // data.accountNo. Malformed JSON also opens the order screen. The cast needs
                // mContext to be an Activity.
                try {
                    JSONObject obj = new JSONObject(response);
                    int result = obj.optInt("result");
                    if (result == 1) {
                        // 进入买单订单页面
                        BillConfirmOrderActivity.actionStart((Activity) mContext, null, bean.getCode());
                    } else if (result == 0) {
                        //需要判断当前用户的用户类型是否是商家用户，如果不是，则进入联名卡领取页面
                        if (user.userType.equals("03")) {
                            T.showShort(mContext, "当前用户是商家用户!");
                        } else {
                            String accountNo = obj.getJSONObject("data").optString("accountNo");
                            //查询虚拟卡信息
                            getVipCardInfo(accountNo);
                        }
                    }
                } catch (JSONException e) {
                    BillConfirmOrderActivity.actionStart((Activity) mContext, null, bean.getCode());
                    e.printStackTrace();
                }
            }
        });
    }

    private void getVipCardInfo(final String accountNo) {
        // The account number is appended as a query parameter.
        String url = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo=" + accountNo;

        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, false, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                VIPCardBean bean = null;
                try {
                    bean = JSONHelper.parseVIPCard(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(mContext, SellerCardCollectionActivity.class);
                // 传递数据
                intent.putExtra("vipCard", bean);
                // The screen gets state 1, and the account number only when it is not null.
                intent.putExtra("state", 1);
                if (accountNo != null) {
                    intent.putExtra("accountNo", accountNo);
                }
                // Only a parsed card starts the collection screen. If parsing fails, bean stays
                // null and a short message tells the user the card is empty.
                if (bean != null) {
                    mContext.startActivity(intent);
                } else {
                    T.showShort(mContext, "联名卡为空");
                }

            }
        });
    }
}
