/*
 * Lists a shop's bills, one row per bill with the traded amount, the arrived amount and the date,
 * paging through the shop-bill endpoint ten rows at a time as the user scrolls. initData resets to
 * page 1 and creates the one HttpResponseOld that every page request reuses. Its success handler
 * passes the response to handleDatas, which turns the JSON array into beans, replaces or extends
 * the adapter's list and advances currentPage. A further request is made only when none is pending
 * and the last page has not been reached. onRestart reloads from page 1.
 */
package com.galnovia.guyang.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.model.shopper.ShopperReconcileMainBean;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.LoadFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerReconcileActivity extends BaseActivity {
    private TextView seller_reconcile_history;
    private ListView seller_reconcile_lv;
    private LoadFrameLayout lfl;
    /**
     * Next page to fetch, starting at 1; it becomes -1 once a short page has been received, which
     * disables further loading.
     */
    private int currentPage = 1;
    private View footerView;
    /**
     * True only while no page request is pending; it is set back when the answer or a failure
     * arrives.
     */
    private boolean isRefresh = true;

    /**
     * Built in initData and reused by the scroll listener, so initData must run before any scroll
     * can trigger a load.
     */
    private HttpResponseOld httpResponse;

    private ShopperReconcileMainAdapter mainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_reconcile);
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        seller_reconcile_history = (TextView) findViewById(R.id.seller_reconcile_history);
        seller_reconcile_lv = (ListView) findViewById(R.id.seller_reconcile_lv);
        lfl = (LoadFrameLayout) findViewById(R.id.lfl);

        footerView = LayoutInflater.from(SellerReconcileActivity.this).inflate(
                R.layout.listview_footer, null);
    }

    private void initListeners() {
        seller_reconcile_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SellerReconciliationHistoryActivity.class);
                startActivity(intent);
            }
        });
        mainAdapter = new ShopperReconcileMainAdapter(mContext);
        seller_reconcile_lv.setAdapter(mainAdapter);
        seller_reconcile_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page when the last list row is visible after a scroll-state
                // change, provided more pages remain and no request is pending.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && currentPage > -1 && isRefresh) {
                    isRefresh = false;
                    TextView loading = (TextView) footerView
                            .findViewById(R.id.loading);
                    loading.setVisibility(View.VISIBLE);
                    String url = UrlUtils.getInstance().shopBill()
                            + "?shopId=" + user.shopId + "&pageNum=" + currentPage;
                    hs.getHttp2(url, true, httpResponse);
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        seller_reconcile_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose clickStatus is 1 open the detail screen with the bill id; any other
                // status only shows a short message.
                if (mainAdapter.getItem(position).state == 1) {
                    sas.goSellerReconciliationDetail(mainAdapter.getItem(position).id, 0);
                } else {
                    T.showShort(mContext, "正在计算中，请稍后再试");
                }
            }
        });
    }

    private void initData() {
        // Resetting to page 1 makes handleDatas replace the adapter's list rather than append to
        // it, so onRestart reloads without duplicating rows.
        currentPage = 1;
        isRefresh = false;
        seller_reconcile_lv.setAdapter(mainAdapter);
        String url = UrlUtils.getInstance().shopBill()
                + "?shopId=" + user.shopId + "&pageNum=" + currentPage;
        httpResponse = new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                isRefresh = true;
                handleDatas(response);
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                // The failure path only restores isRefresh and leaves currentPage unchanged, so
                // the same page is requested on the next qualifying scroll.
                super.error(what, errorCode, msg);
                isRefresh = true;
            }
        };
        hs.getHttp2(url, true, httpResponse);
    }

    private void handleDatas(String response) {
        try {
            // The response body is a bare JSON array of bill objects. optString and optInt return
            // defaults for missing fields rather than throwing.
            JSONArray jArray = new JSONArray(response);
            List<ShopperReconcileMainBean> list = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                ShopperReconcileMainBean bean = new ShopperReconcileMainBean();
                bean.outMoney = "¥" + MathUtils.f(jObject.optString("tradeAmount"));
                bean.inMoney = "¥" + MathUtils.f(jObject.optString("arrivedAmount"));
                bean.time = jObject.optString("billDate");
                bean.id = jObject.optString("id");
                // Bills without clickStatus are given state 1 and are therefore clickable.
                if (jObject.has("clickStatus")) {
                    bean.state = jObject.optInt("clickStatus");
                } else {
                    bean.state = 1;
                }
                list.add(bean);
            }
            // Page 1 replaces the list; later pages are appended to it.
            if (currentPage == 1) {
                mainAdapter.setList(list);
            } else {
                mainAdapter.addAll(list);
            }
            // A full page of 10 advances currentPage, for example from 2 to 3, while a page of 4
            // sets it to -1.
            if (jArray.length() < 10) {
                currentPage = -1;
            } else {
                currentPage++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure. The empty view is shown only when no further pages
        // remain and the adapter holds no rows.
        if (currentPage == -1 && mainAdapter.getCount() == 0) {
            lfl.showEmptyView();
        } else {
            lfl.showContentView();
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * Returning to this screen from another activity re-fetches from page 1, replacing the list
     * that was shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    /**
     * Fills each row of item_seller_reconcilie from the bean at that position with its formatted
     * out amount, in amount and bill date.
     */
    private class ShopperReconcileMainAdapter extends BaseAdapter<ShopperReconcileMainBean> {

        public ShopperReconcileMainAdapter(Context context) {
            super(context, R.layout.item_seller_reconcilie);
        }

        @Override
        public void getItemView(View v, List<ShopperReconcileMainBean> list, int position) {
            TextView tv_outMoney = (TextView) findView(v, R.id.item_seller_reconcile_sellmoney);
            TextView tv_inMoney = (TextView) findView(v, R.id.item_seller_reconcile_receivemoney);
            TextView tv_time = (TextView) findView(v, R.id.item_seller_reconcile_date);
            tv_outMoney.setText(list.get(position).outMoney);
            tv_inMoney.setText(list.get(position).inMoney);
            tv_time.setText(list.get(position).time);
        }
    }
}
