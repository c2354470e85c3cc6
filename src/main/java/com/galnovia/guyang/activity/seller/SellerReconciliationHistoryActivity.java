/*
 * Shows the seller's reconciliation bills as a paged list, optionally filtered by a picked date,
 * and opens a bill's detail when its row is tapped. initData builds one shared response callback,
 * requests page 0, and wires the title's right button to a date picker. Scrolling to the footer
 * requests the next page through that same callback. handleDatas parses each page, replaces or
 * appends rows, and either advances currentPage or sets it to -1 once a short page shows there is
 * no more. isRefresh and currentPage together decide whether a scroll may start another request.
 */
package com.galnovia.guyang.activity.seller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.model.shopper.ShopperReconcileHistoryBean;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.LoadFrameLayout;
import com.galnovia.guyang.view.TitleView;
import com.galnovia.guyang.view.popup.DatePickPop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerReconciliationHistoryActivity extends BaseActivity {

    private SellerReconciliationHistoryActivity instance = this;
    private LoadFrameLayout lfl;
    /**
     * A loading row at the end of the list. It is hidden until a page request starts.
     */
    private View footerView;
    private ListView seller_reconcile_history_lv;
    private ReconcileHistoryAdapter adapter;
    private HttpResponseOld httpResponse;
    //当前页面
    private int currentPage = 0;
    /**
     * Blocks overlapping page requests. It is cleared before a request and set again when its
     * answer or its failure arrives.
     */
    private boolean isRefresh = true;
    private DatePickPop datePickPop = null;
    private TitleView tit;
    /**
     * Empty until a date is picked, so requests before that send an empty consumeDate.
     */
    private String date="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_reconciliation_history);
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        tit = (TitleView) findViewById(R.id.tit);
        seller_reconcile_history_lv = (ListView) findViewById(R.id.seller_reconcile_history_lv);
        lfl = (LoadFrameLayout) findViewById(R.id.lfl);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.listview_footer, null);
        footerView.findViewById(R.id.loading).setVisibility(View.GONE);
        // The footer is added as not selectable, so tapping it starts no detail screen. It still
        // counts in the list's item count, which the scroll check relies on.
        seller_reconcile_history_lv.addFooterView(footerView, null, false);
    }

    private void initListeners() {
        adapter = new ReconcileHistoryAdapter(mContext);
        seller_reconcile_history_lv.setAdapter(adapter);

        seller_reconcile_history_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // There is no header row, so the list position is the same as the adapter
                        // index.
                        sas.goSellerReconciliationDetail(adapter.getItem(position).id, 1);
                    }
                });
        seller_reconcile_history_lv
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // The last visible position equals the last item only when the footer is
                        // on screen. A value of -1 in currentPage means the last page has already
                        // arrived.
                        if ((view.getLastVisiblePosition() == (view
                                .getCount() - 1))
                                && currentPage > -1 && isRefresh) {
                            isRefresh = false;
                            TextView loading = (TextView) footerView
                                    .findViewById(R.id.loading);
                            loading.setVisibility(View.VISIBLE);
                            getHttpData();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                });
    }

    private void initData() {
        // Cleared before the first request so that a scroll cannot start a parallel request before
        // page 0 answers.
        isRefresh = false;
        httpResponse = new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                isRefresh = true;
                footerView.findViewById(R.id.loading).setVisibility(View.GONE);
                handleDatas(response);
            }

            // A failed page can be asked for again by scrolling.
            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                isRefresh = true;
                footerView.findViewById(R.id.loading).setVisibility(View.GONE);
            }
        };
        getHttpData();

        tit.setListener(new TitleView.OnClickListener() {
            @Override
            public void onClickRight(Context mContext) {
                // datePickPop is assigned a few lines below, but this handler only reads it on
                // click, after initData has finished.
                if (!datePickPop.isShowing()) {
                    datePickPop.showAsDropDown(tit);
                } else {
                    datePickPop.dismiss();
                }
            }
        });
        datePickPop = new DatePickPop(instance, null);
        datePickPop.setBack(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The picker reports "cancel" when nothing was chosen. A real date resets to page
                // 0, so the result replaces the list instead of being appended to it.
                if (!"cancel".equals(value)) {
                    date = value;
                    currentPage = 0;
                    getHttpData();
                }
            }
        });


    }

    private void getHttpData() {
        String url = UrlUtils.getInstance().shopBillHistory() + "?pageNum=" + currentPage + "&consumeDate=" + date;
        hs.getHttp2(url, true, httpResponse);
    }

    public void back(View view) {
        this.finish();
    }

    protected void handleDatas(String response) {
        try {
            JSONArray jArray = new JSONArray(response);
            List<ShopperReconcileHistoryBean> list = new ArrayList<ShopperReconcileHistoryBean>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                ShopperReconcileHistoryBean bean = new ShopperReconcileHistoryBean();
                // tradeAmount is shown as the outgoing amount and arrivedAmount as the received
                // amount, both formatted by MathUtils.f and prefixed with the currency sign.
                bean.outMoney = "¥" + MathUtils.f(jObject.optString("tradeAmount"));
                bean.inMoney = "¥" + MathUtils.f(jObject.optString("arrivedAmount"));
                bean.time = jObject.optString("billDate");
                bean.id = jObject.optString("id");
                //balanceStatus 为 04 时视为异常
                bean.isOK = !"04".equals(jObject.optString("balanceStatus"));
                list.add(bean);
            }
            //第一页替换列表，之后的页追加
            if (currentPage == 0) {
                adapter.setList(list);
            } else {
                adapter.addAll(list);
            }
            // Pages hold 10 rows. For example, 10 rows move to the next page number, while 7 rows
            // set -1 so scrolling stops requesting.
            if (jArray.length() < 10) {
                currentPage = -1;
            } else {
                currentPage++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty view appears only when the last page has arrived and no rows are listed. A
        // parse error leaves currentPage unchanged and shows the content view.
        if (currentPage == -1 && adapter.getCount() == 0) {
            lfl.showEmptyView();
        } else {
            lfl.showContentView();
        }
    }

    private class ReconcileHistoryAdapter extends BaseAdapter<ShopperReconcileHistoryBean> {

        public ReconcileHistoryAdapter(Context context) {
            super(context, R.layout.item_seller_reconciliation_history);
        }

        @Override
        public void getItemView(View v, List<ShopperReconcileHistoryBean> list,
                                final int position) {
            TextView tv_outMoney = findView(v,
                    R.id.item_seller_reconcile_sellmoney);
            TextView tv_inMoney = findView(v,
                    R.id.item_seller_reconcile_receivemoney);
            TextView tv_time = findView(v, R.id.item_seller_reconcile_date);
            ImageView iv_ok = findView(v, R.id.iv_ok);
            ImageView iv_not_ok = findView(v, R.id.iv_not_ok);

            tv_outMoney.setText(list.get(position).outMoney);
            tv_inMoney.setText(list.get(position).inMoney);
            tv_time.setText(list.get(position).time);

            boolean isOK = list.get(position).isOK;
            // Exactly one of the two status icons is visible, chosen by the bean's isOK flag.
            iv_ok.setVisibility(isOK ? View.VISIBLE : View.GONE);
            iv_not_ok.setVisibility(isOK ? View.GONE : View.VISIBLE);
        }
    }
}
