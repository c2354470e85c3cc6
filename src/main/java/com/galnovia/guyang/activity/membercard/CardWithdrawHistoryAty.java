/*
 * Shows the withdrawal history as a paged list inside a pull-to-refresh scroll view. Pulling down
 * reloads from the first page and pulling up requests the next one. getData keeps the paging
 * offset in begin, and handleDatas turns each reply into WithdrawBean rows that either replace or
 * extend the adapter list. When a page comes back short, begin is set to -1, which blocks further
 * pull-ups until a pull-down resets it. The refresh spinner is stopped on the last-page path,
 * after every handled reply, and on request errors.
 */
package com.galnovia.guyang.activity.membercard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardWithdrawHistoryAty extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView mListView;
    private PullToRefreshScrollView pullrefresh_scrollview_vipcard;
    private BaseAdapter<WithdrawBean> adapter;
    private HttpServ httpServ;
    private Activity mAcitivty;
    private TextView sorry;
    private TextView tv_vip_title;

    /**
     * Page size, sent as the length parameter and also used to detect the last page.
     */
    private final int length = 4;
    /**
     * The 1-based offset of the latest page requested; -1 means no further pages remain.
     */
    private int begin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcard_withdrawhistory_list);
        mAcitivty = this;
        initViews();
        initData();
    }

    private void initViews() {
        mListView = (ListViewForScrollView) findViewById(R.id.viphistory_lv);
        pullrefresh_scrollview_vipcard = (PullToRefreshScrollView) findViewById(R.id.pullrefresh_scrollview_vipcard);
        sorry = (TextView) findViewById(R.id.nodata_tv);
        tv_vip_title = ((TextView) findViewById(R.id.tv_vip_title));
        findViewById(R.id.back_withdrawhistory_ll).setOnClickListener(this);
        // Row taps are accepted but do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        pullrefresh_scrollview_vipcard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Pull-down always restarts from the first page, even after the last page was
                // reached.
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                getData(true);
            }
        });
    }

    private void initData() {
        tv_vip_title.setText("提现记录");
        // handleDatas uses the adapter that is assigned just below, after this request has been
        // started.
        getData(false);
        adapter = new BaseAdapter<WithdrawBean>(mAcitivty, R.layout.item_vip_withdrawhistory_list) {
            @Override
            public void getItemView(View v, List<WithdrawBean> list, int position) {
                TextView view = (TextView) findView(v, R.id.bankcard_tv);
                TextView withdraw_amount_tv = (TextView) findView(v, R.id.withdraw_amount_tv);
                TextView vip_histroy_tv = (TextView) findView(v, R.id.vip_histroy_tv);
                vip_histroy_tv.setText(list.get(position).time);
                // The amount is shown through String.valueOf, so 50.0 appears as "50.0".
                withdraw_amount_tv.setText(String.valueOf(list.get(position).totalAmt));
            }
        };
        // BOTH enables pull-down and pull-up, which map to the two listener methods above.
        pullrefresh_scrollview_vipcard.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(adapter);
    }

    public void getData(final boolean isNextPage) {
        // Only pull-up is blocked once begin is -1; pull-down still falls through and resets begin
        // to 1.
        if (begin < 0 && isNextPage) {// 数据已经发送完毕
            T.showShort(mAcitivty, "已经是最后一页了！");
            pullrefresh_scrollview_vipcard.onRefreshComplete();
        } else {
            if (isNextPage) {// 请求下一页
                // Offsets advance by length, e.g. 1, then 5, then 9.
                begin += length;
            } else {
                // The first page always starts at offset 1.
                begin = 1;
            }
            // For example, begin 5 yields "?begin=5&length=4".
            String pageParam = "?begin=" + begin + "&length=" + length;
            String url = UrlUtils.getInstance().getDrawCashRecord() + pageParam;
            // A new HttpServ is created for each request.
            httpServ = new HttpServ(mAcitivty);
            httpServ.getHttp2(url, new HttpResponseOld() {
                @Override
                public void successOld(int what, String response) {
                    handleDatas(response, isNextPage);
                }

                // A failed next page steps begin back. The spinner is stopped so the list
                // can be pulled again.
                @Override
                public void error(int what, int volleyCode, String message) {
                    super.error(what, volleyCode, message);
                    if (isNextPage) {
                        begin -= length;
                    }
                    pullrefresh_scrollview_vipcard.onRefreshComplete();
                }
            });
        }
    }

    protected void handleDatas(String response, boolean isNextPage) {
        try {
            List<WithdrawBean> mDatas = new ArrayList<WithdrawBean>();
            int n = new JSONObject(response).optInt("result");
            // A result of 1 shows the error text and leaves the list unchanged; the finally block
            // still stops the spinner.
            if (n == 1) {
                sorry.setVisibility(View.VISIBLE);
                sorry.setText("数据错误");
                return;
            }
            JSONObject jData = new JSONObject(response).optJSONObject("data");
            JSONArray array = jData.optJSONArray("dataList");
            // The no-data text is shown only for an empty first page.
            if (array.length() == 0 && !isNextPage) {
                sorry.setVisibility(View.VISIBLE);
            } else {
                sorry.setVisibility(View.GONE);
            }
            // Each entry maps to one bean that carries its card number, formatted submit time and
            // total amount.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                String cardNo = jo.optString("cardNo");
                JSONObject paySubmitTime = jo.optJSONObject("paySubmitTime");
                // The submit time is read from the nested paySubmitTime object.
                long time = paySubmitTime.optLong("time");
                String payChannel = jo.optString("payChannel");

                // 服务器返回的是时间戳，转成日期字符串
                String newTime = Time.f(time);
                double totalAmt = jo.optDouble("totalAmt");
                WithdrawBean history = new WithdrawBean();
                history.cardNo = cardNo;
                history.time = newTime;
                history.totalAmt = totalAmt;
                mDatas.add(history);
            }
            // A first page replaces the list, while a next page is appended to it.
            if (!isNextPage) {
                adapter.setList(mDatas);
            } else {
                adapter.addAll(mDatas);
            }
            // 判断数据是否全部加载完毕
            if (array.length() < length) {
                // With length 4, a page of 3 rows sets begin to -1. A page of exactly 4 rows keeps
                // begin, so the next pull-up can come back empty before paging stops.
                begin = -1;
            }
        } catch (JSONException e) {
            // A parse error is only logged; the list keeps its previous rows.
            e.printStackTrace();
        } finally {
            // Runs on every exit from the method, including the early return for result 1.
            pullrefresh_scrollview_vipcard.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_withdrawhistory_ll:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Row model for the adapter. handleDatas fills cardNo, time and totalAmt, and the rows display
     * time and totalAmt.
     */
    public class WithdrawBean {
        String cardNo;
        double totalAmt;
        String type;
        String payChannel;
        String time;
    }

}
