/*
 * Lists the current user's applications of one kind, chosen by the applyName extra, and opens a
 * detail or result screen when a row is tapped. initBundleData reads the extras and asks
 * FinanceServ for the matching list through a callback. The callback stores the rows, refreshes
 * the adapter and switches LoadFrameLayout between its empty and content views, and it uses
 * listAdapter and lfl, which initViews assigns afterwards in onCreate. Loan and money rows use a
 * three-column layout with amounts shown in 万元, other kinds use a card layout with a date, and
 * every row shows a status label and feedback text.
 */
package com.galnovia.guyang.activity.finance.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.finance.LoanApplyFinishAty;
import com.galnovia.guyang.serv.data.FinanceServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.view.LoadFrameLayout;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFinanceListActivity extends BaseActivity {
    /**
     * Outer activity kept as a field so the adapter and anonymous listeners can pass it as a
     * Context, where this would mean the inner object.
     */
    private MyFinanceListActivity instance = this;

    private ListView lv_production;

    private LayoutInflater layoutInflater;

    private View footerView;

    /**
     * Base address of the detail page; a tapped row's id is appended to it as a query parameter.
     */
    private String detailUrl;

    /**
     * Set once from the extras and never changed, so the service call, the row layout and the
     * field mapping all agree for the life of the activity.
     */
    private String applyName;

    /**
     * Each row is a key-to-string map from FinanceServ; the field stays null until the callback
     * runs, and getCount treats null as zero rows.
     */
    private ArrayList<HashMap<String, String>> dataList;

    private ListAdapter listAdapter;

    private FinanceServ mfs; /* 理财数据工具，获取各理财申请列表 */

    private LoadFrameLayout lfl;

    private TitleView tit;

    private String title; /* 页面标题 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_finance_list);
        initBundleData();
        initViews();
        initListeners();
    }

    private void initBundleData() {
        mfs = new FinanceServ(instance);

        Bundle bundl = getIntent().getExtras();
        detailUrl = bundl.getString("detailUrl");
        applyName = bundl.getString("applyName");
        title = bundl.getString("applyTitle");

        // Replaces the whole list on each delivery, then lets initData pick the empty or content
        // view from the new size.
        ValueCallback<ArrayList<HashMap<String, String>>> back = new ValueCallback<ArrayList<HashMap<String, String>>>() {
            @Override
            public void onReceiveValue(ArrayList<HashMap<String, String>> data) {
                dataList = data;
                listAdapter.notifyDataSetChanged();
                initData();
            }
        };
        // applyName must be present because equals is called on it directly; a value outside these
        // eight names starts no request, so dataList stays null.
        if (applyName.equals("LoanApply")) {
            mfs.getMyLoanList(back);
        } else if (applyName.equals("MoneyApply")) {
            mfs.getMyMoneyList(back);
        } else if (applyName.equals("BankCardApply")) {
            mfs.getMyCardList(back);
        } else if (applyName.equals("InsuranceApply")) {
            mfs.getMyInsuranceList(back);
        } else if (applyName.equals("KftApply")) {
            mfs.getMyKftList(back);
        } else if (applyName.equals("MobileBankApply")) {
            mfs.getMyMbList(back);
        } else if (applyName.equals("NetBankApply")) {
            mfs.getMyNbList(back);
        } else if (applyName.equals("PosApply")) {
            mfs.getMyPosList(back);
        }

    }

    /**
     * null and an empty list are treated alike and both show the empty view.
     */
    private void initData() {
        if (dataList == null || dataList.size() == 0) {
            lfl.showEmptyView();
        } else {
            lfl.showContentView();
        }
    }

    private void initViews() {
        tit = (TitleView) findViewById(R.id.title);
        tit.setName(title);
        lv_production = (ListView) findViewById(R.id.lv_production);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added before setAdapter so the list wraps the adapter together with the
        // footer from the start.
        footerView = layoutInflater.inflate(R.layout.listview_footer, null);
        lv_production.addFooterView(footerView);
        listAdapter = new ListAdapter();
        lv_production.setAdapter(listAdapter);

        lfl = (LoadFrameLayout) findViewById(R.id.lfl);
    }

    private void initListeners() {
        lv_production.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
    }

    /**
     * Builds each row from dataList by position, picking a layout and field mapping by applyName.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself rather than the row map; getView reads dataList
            // directly.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // A recycled view always matches the current layout because applyName never changes,
            // so its stored holder can be reused as is.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Loan and money kinds fill the three-column item and its status and tips fields;
                // every other kind inflates the card item.
                if (applyName.equals("LoanApply") || applyName.equals("MoneyApply")) {
                    convertView = LayoutInflater.from(instance).inflate(
                            R.layout.item_financemall_list, null);
                    holder.tvFinanceName = (TextView) convertView
                            .findViewById(R.id.tv_finance_name);
                    holder.tvLeftValue = (TextView) convertView.findViewById(R.id.tv_left_value);
                    holder.tvLeftMonad = (TextView) convertView.findViewById(R.id.tv_left_monad);
                    holder.tvLeftKey = (TextView) convertView.findViewById(R.id.tv_left_key);
                    holder.tvMiddleValue = (TextView) convertView.findViewById(R.id.tv_middle_value);
                    holder.tvMiddleMonad = (TextView) convertView
                            .findViewById(R.id.tv_middle_monad);
                    holder.tvMiddleKey = (TextView) convertView.findViewById(R.id.tv_middle_key);
                    holder.tvRightValue = (TextView) convertView.findViewById(R.id.tv_right_value);
                    holder.tvRightMonad = (TextView) convertView.findViewById(R.id.tv_right_monad);
                    holder.tvRightKey = (TextView) convertView.findViewById(R.id.tv_right_key);
                    holder.llFinanceSubmit = (LinearLayout) convertView
                            .findViewById(R.id.ll_finance_submit);
                    holder.finance_status = (TextView) convertView.findViewById(R.id.finance_status);
                    holder.bottom_tips_tv = (TextView) convertView.findViewById(R.id.bottom_tips_tv);
                    // The rl_none block is made visible only for loans.
                    if(applyName.equals("LoanApply")){
                        convertView.findViewById(R.id.rl_none).setVisibility(View.VISIBLE);
                    }
                } else {
                    convertView = LayoutInflater.from(instance).inflate(
                            R.layout.item_financemall_card, null);
                    holder.bottom_tips_tv = (TextView) convertView.findViewById(R.id.bottom_tips_tv);
                    holder.tvFinanceName = (TextView) convertView.findViewById(R.id.tv_finance_name);
                    holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    holder.finance_status = (TextView) convertView.findViewById(R.id.finance_status);
                    // Insurance relabels the date key to 申购日期 and hides rl_none.
                    if (applyName.equals("InsuranceApply")) {
                        ((TextView) convertView.findViewById(R.id.tv_date_key)).setText("申购日期");
                        convertView.findViewById(R.id.rl_none).setVisibility(View.GONE);
                    }
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HashMap<String, String> item = dataList.get(position);
            // Two-digit status codes map to labels; for example "03" shows 已受理, while "09" is not
            // a key and shows 未知.
            Map<String, String> map = new HashMap<String, String>();
            map.put("01", "受理中");
            map.put("02", "驳回修改");
            map.put("03", "已受理");
            map.put("04", "已安排专属客户经理");
            map.put("05", "审评成功");
            map.put("06", "审评失败");
            map.put("07", "已取消");
            String currentStatus = item.get("currentStatus");
            // A null or empty status becomes 未知, which is not a map key, so the label falls back
            // to 未知 as well.
            if(currentStatus == null || currentStatus.equals("")){
                currentStatus = "未知";
            }
            holder.finance_status.setVisibility(View.VISIBLE);
            holder.finance_status.setText(map.containsKey(currentStatus) ? map.get(currentStatus) : "未知");
            String tips = item.get("feedback");/* 状态反馈信息 */
            // Uses 暂无内容 when the feedback is empty, as judged by ParamUtils.isEmpty.
            if(!ParamUtils.isEmpty(tips)){
                holder.bottom_tips_tv.setText(tips);
            } else {
                holder.bottom_tips_tv.setText("暂无内容");
            }
            if (applyName.equals("LoanApply")) {
                holder.tvFinanceName.setText(item.get("pdtName"));/* 贷款产品 */
                // The raw amount is divided by 10000 to show 万元, e.g. "50000" becomes 5.0 before
                // MathUtils.f formats it; a missing or non-numeric value makes Double.valueOf
                // throw.
                holder.tvLeftValue.setText(MathUtils.f(
                        Double.valueOf(Double.valueOf(item.get("loanWanAmount")) / 10000.0)));/* 申贷金额 */
                holder.tvLeftMonad.setText("万元");
                holder.tvLeftKey.setText("申贷金额");
                holder.tvMiddleValue.setText(item.get("timeLimit"));/* 期限 */
                holder.tvMiddleMonad.setText("个月");
                holder.tvMiddleKey.setText("期限");
                // The right column hides its value view and puts the application time in its unit
                // view instead.
                holder.tvRightValue.setVisibility(View.GONE);
                holder.tvRightMonad.setText(item.get("applicationTime"));
                holder.tvRightKey.setText("申请时间");
                holder.llFinanceSubmit.setVisibility(View.GONE);
            } else if (applyName.equals("MoneyApply")) {
                holder.tvFinanceName.setText(item.get("pdtName"));/* 理财产品 */
                holder.tvLeftValue.setText(item.get("profitRateInYear"));
                holder.tvLeftMonad.setText("%");
                holder.tvLeftKey.setText("预期年化收益率");
                // Same conversion to 万元 as the loan amount, applied to applyMoney, e.g. "200000"
                // gives 20.0 before formatting.
                holder.tvMiddleValue.setText(
                        MathUtils.f(
                                Double.valueOf(Double.valueOf(item.get("applyMoney")) / 10000.0)));
                holder.tvMiddleMonad.setText("万元");
                holder.tvMiddleKey.setText("投资金额");
                holder.tvRightValue.setVisibility(View.GONE);
                holder.tvRightMonad.setText(item.get("applicationTime"));
                holder.tvRightKey.setText("申购时间");
                holder.llFinanceSubmit.setVisibility(View.GONE);
            } else {
                // Card rows only fill the name and date; status and tips are already set above.
                holder.tvFinanceName.setText(item.get("pdtName"));/* 金融产品 */
                holder.tv_date.setText(item.get("applicationTime"));
            }
            // Routes by row data: mortgageType "02" opens LoanApplyFinishAty with the application
            // code; otherwise a non-empty pdtCode opens the detail page; otherwise it opens
            // LoanApplyFinishAty with loanType carLoan.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pdtCode = item.get("pdtCode");
                    if ("02".equals(item.get("mortgageType"))) {
                        Intent i = new Intent(instance, LoanApplyFinishAty.class);
                        i.putExtra("applyCode", item.get("code"));
                        i.putExtra("fromMine", true);
                        startActivity(i);
                    } else if (pdtCode != null && pdtCode.length() != 0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("url",
                                detailUrl + "?id=" + dataList.get(position).get("id"));
                        bundle.putString("applyName", applyName);
                        bundle.putBoolean("fromMine", true);
                        intent.putExtras(bundle);
                        intent.setClass(instance, MyFinanceDetailActivity.class);
                        startActivity(intent);
                    }else{
                        Intent i = new Intent(instance, LoanApplyFinishAty.class);
                        i.putExtra("applyCode", item.get("code"));
                        i.putExtra("loanType", "carLoan");
                        i.putExtra("fromMine", true);
                        startActivity(i);
                    }


                }
            });

            return convertView;
        }
    }

    /**
     * Which fields get set depends on the layout: card rows fill only tvFinanceName, tv_date,
     * finance_status and bottom_tips_tv, so the others stay null for those kinds.
     */
    private static class ViewHolder {
        TextView tvFinanceName;
        TextView tvLeftValue;
        TextView tvLeftMonad;
        TextView tvLeftKey;
        TextView tvMiddleValue;
        TextView tvMiddleMonad;
        TextView tvMiddleKey;
        TextView tvRightValue;
        TextView tvRightMonad;
        TextView tvRightKey;
        LinearLayout llFinanceSubmit;
        TextView finance_status;
        TextView bottom_tips_tv;
        TextView tv_date;
    }
}
