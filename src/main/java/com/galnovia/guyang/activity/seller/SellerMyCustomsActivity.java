/*
 * Shows a shop's customers as a paged list, loading pages of ten rows from the shop-user endpoint
 * as the user scrolls to the bottom. initData builds the one HttpCallBack that every page request
 * shares. Its success handler hands the response's "list" array to parseData, which appends masked
 * rows to dataCustom and advances pageIndex; the adapter then redraws. pageIndex and isRefresh
 * together gate the scroll listener, so a new request goes out only when none is pending and the
 * last page has not been reached. initViews, initListeners and initData must run in that order, as
 * each relies on fields the previous one sets.
 */
package com.galnovia.guyang.activity.seller;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerMyCustomsActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Lets anonymous listeners pass the activity as a Context without qualifying this.
     */
    private SellerMyCustomsActivity instance = this;
    private ListView lv_mycustoms;
    private HttpServ httpServ;
    private View footerView;
    private TextView tv_sorry;
    private LinearLayout ll_back;
    /**
     * Rows shown by the adapter, each holding the display-ready "name", "consumeMoney" and
     * "consumeCount" strings built in parseData; pages are only ever appended.
     */
    private ArrayList<HashMap<String, String>> dataCustom = new ArrayList<HashMap<String, String>>();
    /**
     * Next page number to request, starting at 1; parseData sets it to -1 once a page arrives with
     * fewer than ten rows, which stops further loading.
     */
    private int pageIndex = 1;
    /**
     * True while no page request is outstanding; it is cleared before each request and restored by
     * both the success and the failure handler.
     */
    private boolean isRefresh = true;
    private HttpServ.HttpCallBack httpCallBack;

    private MyCustomAdapter adapter;

    protected static final String TAG = SellerMyCustomsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_customs);
        initViews();
        initListeners();
        initData();

    }

    private void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        lv_mycustoms = (ListView) findViewById(R.id.lv_mycustoms);
        tv_sorry = (TextView) findViewById(R.id.tv_sorry);
        footerView = SellerMyCustomsActivity.this.getLayoutInflater().inflate(
                R.layout.listview_footer, null);
    }

    private void initListeners() {
        ll_back.setOnClickListener(this);
        adapter = new MyCustomAdapter();
        // The footer carries the loading indicator and is added before setAdapter, which older
        // platform versions require for header and footer views.
        lv_mycustoms.addFooterView(footerView);
        lv_mycustoms.setAdapter(adapter);
        lv_mycustoms.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The ListView's count includes the footer, so this holds when the footer row is
                // visible, that is, when the user has scrolled to the very end.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && pageIndex > -1 && isRefresh) {
                    // Cleared first, so further scroll-state changes cannot send a second request
                    // for the same page while this one is in flight.
                    isRefresh = false;
                    TextView loading = (TextView) footerView
                            .findViewById(R.id.loading);
                    loading.setVisibility(View.VISIBLE);
                    // httpServ and httpCallBack are created in initData, so this listener depends
                    // on initData having run during onCreate.
                    String url1 = UrlUtils.getInstance().shopUser()
                            + "?shopId=" + user.shopId + "&pageNum=" + pageIndex;
                    httpServ.getHttpPlain(url1, true, httpCallBack);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initData() {
        // Keeps the scroll listener from requesting page 1 a second time while this first load is
        // pending.
        isRefresh = false;
        String url1 = UrlUtils.getInstance().shopUser() + "?shopId="
                + user.shopId + "&pageNum=" + pageIndex;
        httpServ = new HttpServ(instance);
        httpCallBack = httpServ.new HttpCallBack();
        httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
            @Override
            public void onFailurePlain(int statusCode, String response) {
                isRefresh = true;
                footerView.findViewById(R.id.loading).setVisibility(View.GONE);
            }
        });
        httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
            @Override
            public void onSuccessPlain(int statusCode, String response) {
                // Reset before parsing, so a malformed response still lets the next scroll retry.
                isRefresh = true;
                footerView.findViewById(R.id.loading).setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray jArray = json.getJSONArray("list");
                    parseData(jArray);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.testShow(instance, e.toString());
                }
            }
        });
        httpServ.getHttpPlain(url1, true, httpCallBack);
    }

    /**
     * Expects pages of ten rows. A page of 10 moves pageIndex from 1 to 2, while a page of 7 sets
     * it to -1 to mark the end. The page number changes before any row is read.
     */
    protected void parseData(JSONArray jArray) throws JSONException {
        if (jArray.length() < 10) {
            pageIndex = -1;
        } else {
            pageIndex++;
        }
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObject = jArray.getJSONObject(i);
            HashMap<String, String> goods = new HashMap<String, String>();
            // Hide the last four characters of the user name
            String name = jObject.getString("userName").substring(0,
                    Math.max(0, jObject.getString("userName").length() - 4));
            // A name such as "abcdefgh" becomes 客户：abcd****. Names of four characters or fewer
            // show no original characters, because Math.max clamps the end index at 0.
            name = "客户：" + name + "****";
            goods.put("name", name);
            goods.put("consumeMoney", "¥ " + jObject.getString("consumeMoney"));
            goods.put("consumeCount", jObject.getString("consumeCount"));
            dataCustom.add(goods);
        }
        // The empty notice appears only when the last page has been reached and no row was ever
        // loaded, so a first page with zero rows shows it.
        if (pageIndex == -1 && dataCustom.size() == 0) {
            tv_sorry.setVisibility(View.VISIBLE);
        } else {
            tv_sorry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                instance.finish();
                break;
            default:
                break;
        }
    }

    private class MyCustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataCustom.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled. The ViewHolder stored as the view's tag
            // avoids repeating the findViewById lookups on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_seller_mycustoms, null);
                holder.tv_custom_name = (TextView) convertView
                        .findViewById(R.id.tv_custom_name);
                holder.tv_expense_amount = (TextView) convertView
                        .findViewById(R.id.tv_expense_amount);
                holder.tv_buy_times = (TextView) convertView
                        .findViewById(R.id.tv_buy_times);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, String> custom = dataCustom.get(position);
            holder.tv_custom_name.setText(custom.get("name"));
            holder.tv_expense_amount.setText(custom.get("consumeMoney"));
            holder.tv_buy_times.setText(custom.get("consumeCount"));

            return convertView;
        }

    }

    private static class ViewHolder {
        TextView tv_custom_name;
        TextView tv_expense_amount;
        TextView tv_buy_times;
    }
}
