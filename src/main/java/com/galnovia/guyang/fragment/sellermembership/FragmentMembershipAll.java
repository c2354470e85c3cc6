/*
 * Lists a shop's member accounts in pages of twelve inside a pull-to-refresh scroll view, and
 * shows an empty-state layout when no rows have loaded. Pulling down reloads from the first page
 * and pulling up asks for the next page. Both go through getData, which builds the paged request,
 * parses the dataList array into AllMembership rows, and either replaces or extends the adapter's
 * list. The begin field is the only paging state shared between pulls: it holds the offset of the
 * last page requested, or -1 once a short page has shown that no more rows exist.
 */
package com.galnovia.guyang.fragment.sellermembership;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.fragment.BaseLazyFragment;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部
 */
public class FragmentMembershipAll extends BaseLazyFragment {

    private Context mContext;
    private ListView lv;
    private PullToRefreshScrollView pullrefresh_scrollview;
    private LinearLayout sorry;
    /**
     * Offset of the last page requested. It is reset to 0 on every fresh load and set to -1 after
     * a page shorter than length arrives, which blocks further pull-ups until the next pull-down.
     */
    private int begin = 0;
    /**
     * Page size sent with every request and compared with the returned row count to detect the
     * last page.
     */
    private final int length = 12;
    private BaseAdapter<AllMembership> mAdapter;
    /**
     * Set once the view exists, so lazyLoad does nothing when called before onCreateView.
     */
    private boolean isPrepared;



    @Override
    public View onCreateView(LayoutInflater newInflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        View view = newInflater.inflate(R.layout.tab_orders, container, false);
        initView(view);
        initListener();
        lazyLoad();
        return view;
    }

    private void initView(View v) {
        mContext = getActivity();
        pullrefresh_scrollview = (PullToRefreshScrollView) v.findViewById(R.id.pullrefresh_scrollview);
        // BOTH enables pull-down and pull-up, which are routed to the two callbacks of the
        // listener registered below.
        pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        sorry = (LinearLayout) v.findViewById(R.id.nodata_ll);
        lv = (ListView) v.findViewById(R.id.tab_orders_lv);
    }

    private void initListener() {
        mAdapter = new BaseAdapter<AllMembership>(mContext, R.layout.item_seller_member_all) {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void getItemView(View v, List<AllMembership> datas, int position) {
                TextView tv_number = (TextView) findView(v, R.id.tv_number);
                TextView tv_phone = (TextView) findView(v, R.id.tv_phone);
                TextView tv_integral = (TextView) findView(v, R.id.tv_integral);
                TextView tv_cashBalanse = (TextView) findView(v, R.id.tv_cashBalanse);
                TextView tv_addConsume = (TextView) findView(v, R.id.tv_addConsume);
                TextView tv_accountBalance = (TextView) findView(v, R.id.tv_accountBalance);

                AllMembership item = datas.get(position);
                tv_number.setText(item.number);
                // The phone number is shown after passing through ParamUtils.maskPhone rather than
                // as received.
                tv_phone.setText(ParamUtils.maskPhone(item.phone));
                tv_integral.setText(item.integral);
                tv_cashBalanse.setText("账户余额(现金余额¥" +MathUtils.f(item.cashBalanse)+")");
                tv_addConsume.setText("¥" + MathUtils.f(item.addConsume));
                tv_accountBalance.setText("¥" + MathUtils.f(item.accountBalance));
            }

        };
        lv.setAdapter(mAdapter);
        pullrefresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getData(true);
            }
        });
        getData(false);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view has been built and the inherited isVisible flag reports the
        // page as visible.
        if(!isPrepared || !isVisible)
            return;
                getData(false);
    }


    private void getData(boolean next) {
        // begin is -1 only after a short page, so a pull-up then just shows the last-page toast
        // and ends the refresh animation without sending a request.
        if (begin < 0 && next) {
            T.showShort(mContext, "已经是最后一页了！");
            pullrefresh_scrollview.onRefreshComplete();
            return;
        }
        // With length 12, the first load uses begin 0, pull-ups move it to 12 and then 24, and any
        // pull-down resets it to 0.
        begin = next? begin + length : 0;
        String pageParam = "?begin=" + begin + "&length=" + length;
        final String url = UrlUtils.getInstance().shopVipAccounts() + pageParam;
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponse() {

            @Override
            public void success(int what, JSONObject data) {
                Log.i("data",data.toString());
                final ArrayList<AllMembership> mData = new ArrayList<>();
                try {
                    JSONArray ary = data.getJSONArray("dataList");
                    mData.clear();
                    int size = ary.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = ary.getJSONObject(i);
                        // Every "V_" in the account number is removed, so "V_1001" is shown as
                        // "1001".
                        String account_no = obj.optString("accountNo").replace("V_", "");
                        String phone = obj.optString("telephone");
                        // Points shown are availScore minus consumeGetScore, both read through
                        // getValue with 0 as the first argument; 150 and 30 give 120, which is
                        // turned into text by concatenating an empty string.
                        String score =  getValue(0, obj, "availScore") - getValue(0, obj, "consumeGetScore") + "";
                        String  accountBalance = obj.optString("totalAmt");
                        String tempPrice= obj.optString("chargeAmt");
                        String cashBalanse =  obj.optString("totalCashAmt");
                        String addConsume = String.valueOf(obj.optString("consumeAmt"));
                        // Arguments follow the constructor order, which puts addConsume before
                        // accountBalance and cashBalanse last.
                        mData.add(new AllMembership(account_no, phone,score,addConsume,accountBalance,cashBalanse));
                    }
                    // A fresh load replaces the list, while a pull-up appends to it.
                    if (!next) {
                        mAdapter.setList(mData);
                    } else {
                        mAdapter.addAll(mData);
                    }
                    // Fewer than length rows, for example 5 of 12, means the server has no further
                    // page.
                    if (ary.length() < length) {
                        begin = -1;
                    }
                    // The empty-state layout is judged on the adapter's whole list, so an empty
                    // later page keeps earlier rows visible.
                    if (mAdapter.getCount() > 0) {
                     sorry.setVisibility(View.GONE);
                    } else {
                    sorry.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (next) {
                        // A failed parse on a pull-up steps begin back by one page, so the next
                        // pull-up asks for the same offset again.
                        begin -= length;
                    }
                } finally {
                    // Runs whether parsing succeeds or throws, so the pull indicator is released
                    // either way.
                    pullrefresh_scrollview.onRefreshComplete();
                }
            }
        });
    }


    /**
     * One row of the member list, holding the display strings already derived in getData.
     */
    private class AllMembership {
      private String number,phone,integral,accountBalance,imgUrl;
        private String  cashBalanse, addConsume;

        public AllMembership(String number, String phone, String integral, String addConsume, String accountBalance,String cashBalanse) {
            this.number = number;
            this.phone = phone;
            this.integral = integral;
            this.addConsume = addConsume;
            this.accountBalance = accountBalance;
            this.cashBalanse = cashBalanse;
        }

    }
}
