/*
 * Shows an asset account screen with a header total from one request and a paged, pull-to-refresh
 * list of investment records. onCreate looks up the views and sets fixed labels. initData then
 * builds the adapter, loads the first page by calling onClick on the left tab, and fetches the
 * total. location records the selected tab, and only LEFT feeds the list. leftBegin is the paging
 * cursor that getLeftData and the pull-up listener share, with -1 meaning a short page has already
 * arrived. The right tab opens the investment product list screen instead of loading rows.
 */
package com.galnovia.guyang.activity.assetdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.finance.mineinvest.InvestProductListAty;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetAccountAty extends BaseActivity implements View.OnClickListener {
    private Context context;
    private HttpServ httpServ;
    private PullToRefreshListView pLV;

    private RelativeLayout rl_subtitle;
    private TextView tv_total, tv_accounts, tv_may_use;
    private LinearLayout ll_explain, ll_middle;
    private TextView tv_head_title, tv_subtitle;
    private TextView tv_left, tv_right;
    private ImageView iv_left, iv_right;
    private LinearLayout ll_left, ll_right;

    private BaseAdapter<HashMap<String, String>> leftAdapter;
    /**
     * Backing list handed to the adapter; getLeftData replaces its contents with setList on a
     * fresh load or extends them with addAll on load-more.
     */
    private List<HashMap<String, String>> leftData;

    /**
     * Page size; keep it equal to the literal 12 in the request query and in the short-page check
     * so the paging arithmetic agrees with what is requested.
     */
    private final int length = 12;
    /**
     * 1-based begin index of the last requested page, or -1 once a page came back short, which
     * blocks load-more until a fresh load resets it to 1.
     */
    private int leftBegin = 0;
    /**
     * Selected tab; the refresh callbacks act only while it equals LEFT.
     */
    private int location = 1;
    private final int LEFT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData uses pLV and calls onClick, which
        // writes tv_subtitle; listeners are attached last in addEvent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asset_account_aty);
        context = this;
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);

        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_accounts = (TextView) findViewById(R.id.tv_accounts);
        tv_may_use = (TextView) findViewById(R.id.tv_may_use);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        pLV = (PullToRefreshListView) findViewById(R.id.lv_list_left);

        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);

        ll_explain = (LinearLayout) findViewById(R.id.ll_explain);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        rl_subtitle = (RelativeLayout) findViewById(R.id.rl_subtitle);
        setView();
    }

    private void setView() {
        tv_head_title.setText("资产账户");

        // Placeholder only; getCommTopData overwrites it with "0.00" and then with the fetched
        // total.
        tv_total.setText("000.00");
        tv_accounts.setText("资产账户(元)");

        iv_left.setImageResource(R.drawable.integral_detail);
        iv_right.setImageResource(R.drawable.mine_versionupdate);

        tv_left.setText("资产账目");
        tv_right.setText("投资项目");

        // INVISIBLE keeps the explain block's space in the layout, while the two GONE views
        // collapse.
        ll_explain.setVisibility(View.INVISIBLE);
        tv_may_use.setVisibility(View.GONE);
        ll_middle.setVisibility(View.GONE);

    }

    private void initData() {
        httpServ = new HttpServ(context);
        leftData = new ArrayList<>();
        // Each row reads the keys that getLeftData writes into every map, so a key renamed on one
        // side must be renamed on the other.
        leftAdapter = new BaseAdapter<HashMap<String, String>>(leftData, context, R.layout.my_asset_listitem_1_) {
            @Override
            public void getItemView(View v, List<HashMap<String, String>> leftData, int position) {
                TextView tv_topleft = (TextView) findView(v, R.id.tv_topleft);
                TextView tv_topright = (TextView) findView(v, R.id.tv_topright);
                TextView tv_bottomleft = (TextView) findView(v, R.id.tv_bottomleft);
                TextView tv_bottomright = (TextView) findView(v, R.id.tv_bottomright);

                tv_topleft.setText(leftData.get(position).get("tv_topleft"));
                tv_topright.setText(leftData.get(position).get("tv_topright"));
                tv_bottomleft.setText(leftData.get(position).get("tv_bottomleft"));
                String bottomright = leftData.get(position).get("tv_bottomright");
                // The first character picks the colour: '+' gives red, '-' gives green, anything
                // else gives blue; a value beginning with a digit takes the blue branch.
                if (bottomright.charAt(0) == '+') {
                    tv_bottomright.setTextColor(AssetAccountAty.this.context.getResources().getColor(R.color.redtextColor));
                } else if (bottomright.charAt(0) == '-') {
                    tv_bottomright.setTextColor(AssetAccountAty.this.context.getResources().getColor(R.color.greentextColor));
                } else {
                    tv_bottomright.setTextColor(AssetAccountAty.this.context.getResources().getColor(R.color.bluetextColor));
                }
                tv_bottomright.setText(bottomright);
            }
        };
        pLV.setAdapter(leftAdapter);
        // Calling onClick directly works because it switches on the view id, so the first page
        // loads before addEvent registers any listener.
        onClick(ll_left);
        getCommTopData();
    }

    private void getCommTopData() {
        // The header shows zero until a successful response is parsed; if parsing throws
        // JSONException, the zero stays.
        tv_total.setText("0.00");
        String url = UrlUtils.getInstance().getUserAssetAcc();
        httpServ.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    tv_total.setText(MathUtils.f(getValue(data, "totalAmt")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void addEvent() {
        rl_subtitle.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);

        // OnRefreshListener2 supplies separate pull-down and pull-up callbacks, so reload and
        // load-more can differ.
        pLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from the first page, which also clears a -1 cursor.
                switch (location) {
                    case LEFT:
                        getLeftData();
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With the cursor at -1 no request is made; the refresh indicator is completed
                // after a 1000 ms delay posted on the list view, along with the T.showShort call.
                if (leftBegin == -1 && location == LEFT) {
                    pLV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pLV.onRefreshComplete();
                            T.showShort(mContext, "已经加载全部了");
                        }
                    }, 1000);
                } else {
                    switch (location) {
                        case LEFT:
                            getLeftData(true);
                            break;
                    }
                }
            }
        });
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                location = LEFT;
                // Ends any refresh indicator still showing before a new load starts.
                pLV.onRefreshComplete();
                tv_subtitle.setText(tv_left.getText());
                getLeftData();
                break;
            case R.id.ll_right:
                pLV.onRefreshComplete();
                // Leaves location and the list untouched, so returning shows the rows already
                // loaded.
                startActivity(new Intent(context, InvestProductListAty.class));
                break;
        }
    }

    private void getLeftData() {
        getLeftData(false);
    }

    // 第一次是刷新，加载更多也走这里
    private void getLeftData(boolean next) {
        // Only load-more is refused at the end of data; a fresh load (next false) still goes ahead
        // and resets the cursor to 1.
        if (leftBegin < 0) {
            if (next)
                return;
        }
        // First load starts at 1; each load-more adds length, so 1 becomes 13, then 25.
        leftBegin = next ? (leftBegin + length) : 1;
        // For example, the second page produces "&begin=13&length=12".
        String query = "&begin=" + leftBegin + "&length=12";
        // Every request carries the fixed filters pdtType=00 and investType=02 ahead of the paging
        // parameters.
        String url = UrlUtils.getInstance().getUserInvestList() + "?pdtType=00&investType=02" + query;

        httpServ.getHttp2(url, new HttpResponse() {

            @Override
            public void success(int what, JSONObject data) {
                try {
                    // Rows are built in a separate list first, so the adapter changes only after
                    // the whole array has parsed.
                    List<HashMap<String, String>> list = new ArrayList<>();
                    JSONArray jArray = data.getJSONArray("dataList");
                    for (int i = 0; i < jArray.length(); i++) {
                        String tv_name = getValue(jArray.getJSONObject(i), "pdtName");
                        String tv_number = getValue(jArray.getJSONObject(i), "pdtCode");
                        String investAmt = getValue(jArray.getJSONObject(i), "investAmt");
                        String profitAmt = getValue(jArray.getJSONObject(i), "profitAmt");
                        String investDate = getValue(jArray.getJSONObject(i), "investDate");
                        HashMap<String, String> item = new HashMap<>();
                        item.put("tv_topleft", tv_name);
                        item.put("tv_number", tv_number);
                        item.put("tv_topright", MathUtils.f(investAmt));
                        item.put("tv_bottomleft", "累计收益：" + MathUtils.f(profitAmt));
                        item.put("tv_bottomright", investDate);
                        list.add(item);
                    }

                    // A fresh load replaces the rows and load-more appends them, so a pull-down
                    // after several pages shows just the first page again.
                    if (!next) {
                        leftAdapter.setList(list);
                    } else {
                        leftAdapter.addAll(list);
                    }
                    // Worked case: begin=1 returns 12 rows, so the cursor stays 1; pull-up
                    // requests begin=13, which returns 5, so the cursor becomes -1 and the next
                    // pull-up takes the delayed branch.
                    if (jArray.length() < 12) {
                        leftBegin = -1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void end(int what) {
                // Completes the indicator for both fresh loads and load-more, since both go
                // through this callback.
                pLV.onRefreshComplete();
            }
        });
    }

}
