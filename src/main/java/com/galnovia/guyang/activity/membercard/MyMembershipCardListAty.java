/*
 * Shows the signed-in user's membership cards in a pull-to-refresh list that pages through the
 * server 12 cards at a time. onCreate binds the views, then initData builds the row adapter and
 * the refresh listener and loads the first page. Pulling down calls getData(false), which restarts
 * at offset 0, and pulling up calls getData(true), which moves to the next offset. handleDatas
 * parses the JSON reply into beans and replaces or extends the adapter list. The shared begin
 * field carries the paging offset between these calls and is set to -1 once no further page is
 * expected.
 */
package com.galnovia.guyang.activity.membercard;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.MyVIPCardBean;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.vip.VIPView2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的会员卡列表
 */

public class MyMembershipCardListAty extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView list_mymembershipcard;
    private PullToRefreshScrollView pullrefresh_scrollview_myvipcard;
    private LinearLayout sorry;
    private BaseAdapter<MyVIPCardBean> cardAdapter;
    private Context context;
    private HttpServ httpServ;
    /**
     * Page size sent as the length query parameter and added to begin for each next-page request.
     */
    private final int length = 12;
    /**
     * Offset of the last requested page; -1 marks that the last page was reached, so getData(true)
     * stops requesting until a pull-down resets it to 0.
     */
    private int begin = 0;
    protected Bitmap logBitmap;
    private Button btn_send;
    private RelativeLayout rl_add_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mymembership_card_list);
        context = this;
        initViews();
        initData();
    }

    private void initViews() {
        pullrefresh_scrollview_myvipcard = (PullToRefreshScrollView) findViewById(R.id.pullrefresh_scrollview_myvipcard);
        list_mymembershipcard = (ListViewForScrollView) findViewById(R.id.list_mymembershipcard);
        sorry = (LinearLayout) findViewById(R.id.nodata_ll);
        btn_send = (Button) findViewById(R.id.btn_send);
        rl_add_card = (RelativeLayout) findViewById(R.id.rl_add_card);
        pullrefresh_scrollview_myvipcard.setMode(PullToRefreshBase.Mode.BOTH);
        btn_send.setOnClickListener(this);
        rl_add_card.setOnClickListener(this);
    }

    private void initData() {
        httpServ = new HttpServ(context);
        // Each row binds one bean: tapping the row or the pay button opens the card details, the
        // share button only shows a toast, and the card view gets the shop name, discount, account
        // number, level and image URL.
        cardAdapter = new BaseAdapter<MyVIPCardBean>(context, R.layout.item_mymembercard) {
            @TargetApi(16)
            @Override
            public void getItemView(View v, final List<MyVIPCardBean> datas, int position) {
                final MyVIPCardBean bean = datas.get(position);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MyMembershipCardDetailsAty.class);
                        intent.putExtra("accountNo", bean.getAccountNo());
                        intent.putExtra("cardCode", bean.getCardCode());//卡代码
                        intent.putExtra("shopCode", bean.getShopCode());
                        intent.putExtra("shopName", bean.getShopName());
                        intent.putExtra("cardName", bean.cardName);
                        startActivity(intent);
                    }
                });
                TextView tv_money = (TextView) findView(v, R.id.tv_money);
                Button btn_share = (Button) findView(v, R.id.btn_share);
                Button btn_pay = (Button) findView(v, R.id.btn_pay);
                VIPView2 v_vipcard = (VIPView2) findView(v,R.id.v_vipcard);

                // The balance is prefixed with "¥", formatted by MathUtils.f and appended as a
                // 14sp span in the main colour after the plain label.
                tv_money.setText("余额 ");
                tv_money.append(TextUtil.getText("¥" + MathUtils.f(bean.getAvailAmt()), DensityUtil.sp2px(mContext, 14F), ResourcesUtils.getColor(R.color.mainColor)));
                btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        T.showShort(mContext, "敬请期待");
                    }
                });

                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyMembershipCardDetailsAty.class);
                        intent.putExtra("accountNo", bean.getAccountNo());
                        intent.putExtra("cardCode", bean.getCardCode());//卡代码
                        intent.putExtra("shopCode", bean.getShopCode());
                        intent.putExtra("shopName", bean.getShopName());
                        intent.putExtra("cardName", bean.cardName);
                        startActivity(intent);
                    }
                });

                // Account numbers lose their "V_" prefix for display, e.g. "V_1001" becomes
                // "No.1001".
                MyVIPCardBean cardBean = datas.get(position);
                String accountNo = cardBean.getAccountNo().replace("V_", "No.");
                int level = datas.get(position).getCardLevel();
                // The image path is built from the shop code, card code and image file name under
                // Config.fileUrl.
                String urlStr = Config.fileUrl + "/upload/bank/shop/" + cardBean.getShopCode() + "/vipcard/" + cardBean.getCardCode() + "/imgs/" + cardBean.getCardImage();
                // The discount rate is multiplied by 10 before it is shown, e.g. 0.85 becomes
                // "8.5".
                v_vipcard.init(cardBean.getShopName(),cardBean.getDiscountRate() * 10+"",accountNo,level,urlStr);
            }
        };
        list_mymembershipcard.setAdapter(cardAdapter);
        pullrefresh_scrollview_myvipcard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<MyScrollView> refreshView) {
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<MyScrollView> refreshView) {
                getData(true);
            }
        });
        // Loads the first page once when the screen opens, before any pull gesture.
        getData(false);

    }

    private void getData(final boolean next) {
        // With begin at -1, a pull-up only shows the last-page toast and ends the refresh spinner,
        // so no request is sent.
        if (begin < 0 && next) {
            T.showShort(this, "已经是最后一页了！");
            pullrefresh_scrollview_myvipcard.onRefreshComplete();
        } else {
            // A pull-up moves the offset forward by one page, e.g. 0 to 12, while a pull-down
            // always restarts at 0; this also clears the -1 marker.
            begin = next ? begin + length : 0;
            String pageParam = "?begin=" + begin + "&length=" + length;
            String url = UrlUtils.getInstance().userVipCardList() + pageParam;
            // A new HttpServ is created for every request rather than reusing the one from
            // initData.
            httpServ = new HttpServ(this);
            httpServ.getHttp2(url, new HttpResponseOld() {

                @Override
                public void successOld(int what, String response) {
                    handleDatas(response, next);
                }

                @Override
                public void error(int what, int errorCode, String msg) {
                    super.error(what, errorCode, msg);
                    // A failed next-page request moves begin back, e.g. 24 back to 12, so the next
                    // pull-up asks for the same page again; a failed refresh leaves begin at 0.
                    if (next) {
                        begin -= length;
                    }
                    pullrefresh_scrollview_myvipcard.onRefreshComplete();
                }

            });


        }
    }


    private void handleDatas(String response, boolean next) {
        try {
            ArrayList<MyVIPCardBean> mListDatas = new ArrayList<MyVIPCardBean>();
            JSONObject root = new JSONObject(response);
            // totalNum is read before dataList; if either key is missing a JSONException skips to
            // the catch and the adapter keeps its old rows.
            int totalNum = root.getJSONObject("data").getInt("totalNum");
            JSONArray jArray = root.getJSONObject("data").getJSONArray("dataList");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject item = jArray.getJSONObject(i);
                MyVIPCardBean bean = new MyVIPCardBean();
                String accountNo = item.optString("account_no");
                bean.setAccountNo(accountNo);
                String shopName = item.optString("shop_name");
                bean.setShopName(shopName);
                String shopId = item.optString("shop_id");
                bean.shopId = shopId;
                String shopCode = item.optString("shop_code");
                bean.setShopCode(shopCode);
                String cardCode = item.optString("card_code");
                bean.setCardCode(cardCode);
                String cardName = item.optString("card_name");
                bean.cardName = cardName;
                // With no default, optDouble yields NaN when discount_rate is missing, whereas
                // total_amt falls back to 0.
                double discountRate = item.optDouble("discount_rate");
                bean.setDiscountRate(discountRate);
                String availAmt = item.optString("avail_amt");
                bean.setAvailAmt(availAmt);
                Double totalAmt = item.optDouble("total_amt", 0);
                bean.setTotalAmt(totalAmt);
                String availCashAmt = item.optString("avail_cash_amt");
                bean.setAvailCashAmt(availCashAmt);
                String availScore = item.optString("avail_score");
                bean.setAvailScore(availScore);
                int cardLevel = item.optInt("card_level");
                bean.setCardLevel(cardLevel);
                String currStatus = item.optString("curr_status");
                bean.setCurrStatus(currStatus);
                JSONObject invalidTimeObj=item.optJSONObject("invalid_time");
                // invalid_time is read as an object holding a "time" long; a missing object gives
                // 0.
                long invalidTime = invalidTimeObj == null ? 0 : invalidTimeObj.optLong("time");
                bean.setInvalidTime(invalidTime);
                int amt_hold_days = item.optInt("amt_hold_days");
                bean.setAmtHoldDays(amt_hold_days);
                String discountInfo = item.optString("discount_info");
                bean.setDiscountInfo(discountInfo);
                // Holding days become a rough label using 360-day years and 30-day months: 400
                // days gives "1年", 45 gives "1个月", 20 gives "0个月", and 0 or less sets no due time.
                if (amt_hold_days >= 360) {
                    int years = amt_hold_days / 360;
                    bean.setDueTime(years + "年");
                } else if (amt_hold_days < 360 && amt_hold_days > 0) {
                    int months = amt_hold_days / 30;
                    bean.setDueTime(months + "个月");
                }
                String card_img = item.optString("card_img");
                bean.setCardImage(card_img);
                // The same invalid_time object is read again to fill the bean's time field with
                // that value.
                JSONObject timeObj=item.optJSONObject("invalid_time");
                long time = timeObj == null ? 0 : timeObj.optLong("time");
                bean.setTime(time);
                String is_update = item.optString("is_update");
                bean.setIsUpdate(is_update);
                mListDatas.add(bean);

            }
            // A refresh replaces the whole list, while a next page is appended after the rows
            // already shown.
            if (!next) {
                cardAdapter.setList(mListDatas);
            } else {
                cardAdapter.addAll(mListDatas);
            }
            // Paging stops only when the reported total is below the page size, e.g. totalNum 5
            // sets begin to -1.
            if (totalNum < length) {
                begin = -1;
            }
            // An empty list shows the no-data view, hides the add-card bar and turns off pulling;
            // any rows restore both pull directions.
            if (cardAdapter.getCount() == 0) {
                sorry.setVisibility(View.VISIBLE);
                rl_add_card.setVisibility(View.GONE);
                pullrefresh_scrollview_myvipcard.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                sorry.setVisibility(View.GONE);
                rl_add_card.setVisibility(View.VISIBLE);
                pullrefresh_scrollview_myvipcard.setMode(PullToRefreshBase.Mode.BOTH);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on a parse failure, so the refresh spinner is always ended.
            pullrefresh_scrollview_myvipcard.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The send button and the add-card bar share one action, so both open the same shop
            // list.
            case R.id.btn_send:
            case R.id.rl_add_card:
                sas.goShopList(2,"电子联名卡商家");

                break;
        }
    }

}
