/*
 * Shows a refund request screen for one order's vouchers: the screen loads the order's refundable
 * balances and voucher list, lets the user pick vouchers, a refund method and a reason, then
 * submits the request. onCreate reads the order from the intent, wires the views and list, then
 * starts initData, whose response fills the shared lists and balance fields. Taps in the list
 * update the shared selection map, and handleRefundValue splits the selected total across cash,
 * virtual account, points and bonuses. submitApplication turns the selection into serial numbers,
 * validates the form, posts the request and opens the refund detail page on success.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ApplicationForRefundTicketActivity
 * @Description: 申请退票
 */
public class ApplicationForRefundTicketActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_refund_method;
    private EditText et_refund_reason;
    private Button btn_submit;
    private TextView tv_refund_money;
    private TextView tv_refund_member_points;
    private TextView tv_refund_red;
    private TextView tv_refund_account;
    private TextView tv_name;
    private TextView tv_refund_red0;
    private ListViewForScrollView lv_tickets;
    /**
     * Kept so the anonymous HTTP, dialog and list callbacks can reach the activity as a context
     * and call finish.
     */
    private ApplicationForRefundTicketActivity instance = this;
    /**
     * Rebuilt on every submit as a comma-separated list of the chosen serial numbers.
     */
    private String serialNos = "";
    private ArrayList<String> ticketList = new ArrayList<String>();
    private ArrayList<String> serialNoList = new ArrayList<String>();
    /**
     * Keys are list positions, and each value equals its key. Position 0 is the "全部" row, and
     * position i from 1 up stands for serialNoList.get(i - 1).
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> selectedItem = new HashMap<Integer, Integer>();
    private ListAdapter adapter;
    private double money = 0.0;// 现金转入总额
    private double score = 0.0;// 剩余积分
    private double account = 0.0;// 剩余虚拟转入额
    /**
     * Converts points to money: at 0.02, 1000 points cover 20.0 of the refund.
     */
    private double scoreRate = 0.02;// 积分折现率
    private double totalMoney;// 订单总额
    private int bonusNum;// 红包个数
    /**
     * Starts true and becomes false only when the order has cash left and no points, bonuses or
     * virtual balance. While it is true, the method dialog offers just the first option.
     */
    private boolean yuanlutuiflag = true;
    private String orderCode;
    private double discountPrice;// 优惠价格
    /**
     * Number of selected voucher rows times discountPrice; the "all" row is not counted.
     */
    private double selectedTotal;// 所选总价
    /**
     * Set only by the method dialog: "02" for the first option and "01" for the second. It stays
     * null until the user chooses, which blocks submission.
     */
    private String refundMethod;// 退款方式
    private String goodsCategory;
    private String ticketName;// 商品名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_for_refund_ticket);
        // The intent must carry extras with goodsCategory and orderCode, since getExtras is used
        // without a null check.
        Bundle bundle = this.getIntent().getExtras();
        goodsCategory = bundle.getString("goodsCategory");
        orderCode = bundle.getString("orderCode");
        // Views must be bound before listeners are attached, and the adapter created in
        // initListeners must exist before initData's response calls notifyDataSetChanged.
        this.initViews();
        this.initListeners();
        this.initData();
    }

    private void initViews() {
        et_refund_method = (EditText) this.findViewById(R.id.et_refund_method);
        et_refund_reason = (EditText) this.findViewById(R.id.et_refund_reason);
        tv_refund_money = (TextView) this.findViewById(R.id.tv_refund_money);
        tv_refund_member_points = (TextView) this.findViewById(R.id.tv_refund_member_points);
        tv_refund_red = (TextView) this.findViewById(R.id.tv_refund_red);
        tv_refund_account = (TextView) this.findViewById(R.id.tv_refund_account);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        lv_tickets = (ListViewForScrollView) this.findViewById(R.id.lv_tickets);
        btn_submit = (Button) this.findViewById(R.id.btn_submit);
        tv_refund_red0 = (TextView) this.findViewById(R.id.tv_refund_red0);
    }

    private void initListeners() {
        et_refund_method.setOnClickListener(this);
        et_refund_reason.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        adapter = new ListAdapter();
        lv_tickets.setAdapter(adapter);
        lv_tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the "all" row toggles every row: it clears them all if "all" was
                // selected, otherwise it selects them all, including position 0.
                if (position == 0) {
                    if (selectedItem.containsKey(position)) {
                        for (int i = 0; i < ticketList.size(); i++) {
                            if (selectedItem.containsKey(i)) {
                                selectedItem.remove(i);
                            }
                        }
                    } else {
                        for (int i = 0; i < ticketList.size(); i++) {
                            selectedItem.put(i, i);
                        }
                    }
                } else {
                    // Selecting a single row re-checks rows 1 to n-1 and marks "all" only when
                    // every one is selected. Deselecting a row always clears "all".
                    if (!selectedItem.containsKey(position)) {
                        selectedItem.put(position, position);
                        boolean isAllSelect = true;
                        for (int i = 1; i < ticketList.size(); i++) {
                            if (!selectedItem.containsKey(i)) {
                                isAllSelect = false;
                                break;
                            }
                        }
                        if (!isAllSelect) {
                            selectedItem.remove(0);
                        } else {
                            selectedItem.put(0, 0);
                        }

                    } else {
                        selectedItem.remove(position);
                        selectedItem.remove(0);
                    }
                }
                adapter.notifyDataSetChanged();
                // Leaves the "all" row out of the count. For example, with three vouchers all
                // selected the map holds 4 keys, so size becomes 3 and selectedTotal is 3 ×
                // discountPrice.
                int size = selectedItem.size();
                if (selectedItem.containsKey(0)) {
                    size = selectedItem.size() - 1;
                }
                selectedTotal = size * discountPrice;
                handleRefundValue();
            }
        });
    }

    /**
     * Splits selectedTotal across sources in a fixed order: cash first, then the virtual account,
     * then points at scoreRate, then bonuses. Each text view shows the amount taken from its
     * source.
     */
    protected void handleRefundValue() {

        // If cash covers everything, every other source shows zero.
        if (selectedTotal <= money) {
            tv_refund_money.setText(String.valueOf(selectedTotal));
            tv_refund_account.setText(String.valueOf(0.0));
            tv_refund_member_points.setText("0");
            tv_refund_red.setText("0");
        } else {
            if (money > 0) {
                tv_refund_money.setText(String.valueOf(money));
            }
            // Whatever cash cannot cover is taken from the virtual account. For example, with
            // money 10 and selectedTotal 12, the account shows 2.0 if account is at least 2.
            if (selectedTotal - money <= account) {
                tv_refund_account.setText(String.valueOf(selectedTotal - money));
                tv_refund_member_points.setText("0");
                tv_refund_red.setText("0");
            } else {
                if (account > 0) {

                    tv_refund_account.setText(String.valueOf(account));
                }
                // The rest is paid in points, where each point is worth scoreRate. For example,
                // with money 10, account 5, score 1000 and selectedTotal 30, the remaining 15 ≤
                // 20, so 750 points are shown.
                if (selectedTotal - money - account <= score * scoreRate) {
                    double temp = (selectedTotal - money - account) / scoreRate;
                    // Rounds the point count up whenever temp has a fractional part: a temp of
                    // 25.5 gives value 2550, and 2550/100 = 25 ≠ 25.5, so 26 points are shown.
                    int value = (int) (temp * 100);
                    boolean left = value / 100 != temp;
                    int temp2 = (int) temp;
                    if (left) {
                        temp2 += 1;
                    }
                    tv_refund_member_points.setText(String.valueOf(temp2));
                    tv_refund_red.setText("0");
                } else {
                    if (score > 0) {
                        tv_refund_member_points.setText(String.valueOf((int) score));
                    }
                    if (selectedTotal - money - account - score * scoreRate > 0) {

                    }
                    // Bonuses are shown only when every row, including "all", is selected.
                    if (selectedItem.size() == ticketList.size()) {

                        tv_refund_red.setText(String.valueOf(bonusNum));
                    }
                }
            }
        }
        // These overrides run after the split. A source with no balance always reads zero,
        // whatever the branches above set.
        if (money == 0) {
            tv_refund_money.setText("0.0");
        }
        if (account == 0) {
            tv_refund_account.setText("0.0");
        }
        if (score == 0) {
            tv_refund_member_points.setText("0.0");
        }
        // Forces zero bonuses when there are none, or when the selection is worth less than the
        // whole order.
        if (bonusNum == 0 || totalMoney > selectedTotal) {
            tv_refund_red.setText("0");
        }
    }

    private void initData() {
        // Fetches the order's refundable balances and its vouchers. The response fills the balance
        // fields, ticketList, serialNoList and the initial selection.
        String url = UrlUtils.getInstance().refundOrderApply() + "&goodsCategory=" + goodsCategory + "&orderCode="
                + orderCode;
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(url, new HttpResponseOld() {

            @Override
            public void successOld(int what, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject orders = object.getJSONObject("orders");
                    money = orders.getDouble("remainCashTransfer");
                    score = orders.getDouble("untransferScore");
                    bonusNum = orders.getInt("bonusNum");
                    account = orders.getDouble("remainVirtualTransfer");
                    // Only cash remaining switches on the two-option refund method dialog.
                    if(money>0&&score<=0&&bonusNum<=0&&account<=0){
                        yuanlutuiflag= false;
                    }
                    if (orders.has("pfBonusNum") && orders.getDouble("pfBonusNum") > 0) {
                        tv_refund_red0.setText("青松红包退还");
                    }

                    tv_refund_money.setText(MathUtils.f(money));
                    tv_refund_member_points.setText(String.valueOf(score));
                    tv_refund_red.setText(String.valueOf(bonusNum));
                    tv_refund_account.setText(MathUtils.f(account));

                    JSONArray orderGoods = object.getJSONArray("orderGoods");

                    // Index 0 is always the "all" row, which keeps each voucher at position i
                    // matched to serialNoList.get(i - 1).
                    ticketList.add("全部");
                    int i;
                    for (i = 0; i < orderGoods.length(); i++) {
                        ticketName = orderGoods.getJSONObject(i).getString("goodsName");
                        String serials = orderGoods.getJSONObject(i).getString("serialNo");
                        ticketList.add("优惠券 " + orderGoods.getJSONObject(i).getString("usePasswords"));
                        serialNoList.add(serials);
                        // Overwritten on each pass, so the unit price used for every total is the
                        // one from the last orderGoods entry.
                        discountPrice = orderGoods.getJSONObject(i).getDouble("discountPrice");
                    }
                    // The order total is that unit price times the voucher count, leaving out the
                    // "all" row.
                    totalMoney = discountPrice * (ticketList.size() - 1);
                    tv_name.setText(ticketName);
                    // Every row starts selected, so the first submit covers all vouchers unless
                    // the user deselects some.
                    for (i = 0; i < ticketList.size(); i++) {
                        selectedItem.put(i, i);
                    }
                    adapter.notifyDataSetChanged();
                    // handleRefundValue is not called here, so the raw balances set above stay
                    // visible until the first tap in the list.
                    selectedTotal = discountPrice * serialNoList.size();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void back(View view) {
        instance.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.et_refund_reason:// 选择退款原因
            final String[] reasons = { "买多了/买错了", "计划有变，没时间消费", "预约不上", "去过了，不太满意", "朋友/网上评价不好", "后悔了，不想要了",
                    "商家说可以直接以 优惠价到店消费", "其他" };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(reasons, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    et_refund_reason.setText(reasons[which]);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            break;
        case R.id.et_refund_method:// 选择退款方式
            final String[] describe = { "原路退（3~10个工作日内退回您的原支付方，无手续费）", "退至电子钱包（退款更快捷，无手续费）" };
            final String[] singleDescribe = { "原路退（3~10个工作日内退回您的原支付方，无手续费）" };
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            // The click handler indexes describe even when singleDescribe is shown; index 0 is the
            // same text in both arrays.
            builder2.setItems(yuanlutuiflag ? singleDescribe : describe, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    et_refund_method.setText(describe[which]);
                    refundMethod = which == 0 ? "02" : "01";

                }
            });
            AlertDialog dialog2 = builder2.create();
            dialog2.show();
            break;
        case R.id.btn_submit:
            submitApplication();
            break;
        default:
            break;
        }

    }

    /**
     * 提交申请
     */
    private void submitApplication() {
        serialNos = "";
        // When "all" is selected, every serial number is sent, whatever the other keys hold.
        if (selectedItem.containsKey(0)) {// 如果全选了

            for (int i = 0; i < serialNoList.size(); i++) {
                serialNos += serialNoList.get(i) + ",";
            }
        } else {
            // Otherwise selected rows are mapped back one place, because row i corresponds to
            // serialNoList index i - 1.
            for (int i = 1; i < ticketList.size(); i++) {
                if (selectedItem.containsKey(i)) {
                    serialNos += serialNoList.get(i - 1) + ",";
                }
            }
        }
        // Checks run in a fixed order (vouchers, then method, then reason), and only the first
        // missing item is reported.
        if (serialNos.length() == 0) {
            T.showShort(instance, "请选择您要退掉的券");
        } else if (refundMethod == null || refundMethod.length() == 0) {
            T.showShort(instance, "请选择您的退款方式");
        } else if (et_refund_reason.getText().toString().trim() == null
                || et_refund_reason.getText().toString().trim().length() == 0) {
            T.showShort(instance, "请选择您的退款原因");
        } else {
            // Removes the trailing comma the loops always leave. For example, "A,B," becomes
            // "A,B".
            serialNos = serialNos.substring(0, serialNos.length() - 1);
            String url = UrlUtils.getInstance().orderRefund() + "?reasons="
                    + et_refund_reason.getText().toString().trim() + "&orderGoodsCodes=" + serialNos
                    + "&refundType=" + refundMethod;
            HttpServ httpServ = new HttpServ(instance);
            httpServ.getHttp2(url, new HttpResponseOld() {

                @Override
                public void successOld(int what, String result) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int error = jsonObj.optInt("err");
                        String refundNo = HttpResponse.getValue(jsonObj, "refundNo");
                        // Success needs both err 0 and a non-empty refundNo. Anything else shows
                        // the server's msg, or a generic failure text if msg is empty.
                        if (error == 0 && !"".equals(refundNo)) {
                            T.showShort(instance, "申请退款成功");
                            gotoRefundDetail(refundNo);
                            instance.finish();
                        } else {
                            String msg = jsonObj.optString("msg");
                            if (msg != null && msg.length() > 0) {
                                T.showLong(instance, msg);
                            } else {
                                T.showLong(instance, "申请退款失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void error(int what, int err, String msg) {
                    super.error(what, err, msg);
                    T.showShort(instance, "申请退款失败");
                }

            });
        }
    }

    /**
     * Opens the refund detail page in the in-app web screen, passing the URL and title through the
     * bundle.
     */
    private void gotoRefundDetail(String refundOrderIds) {
        String url = UrlUtils.getInstance().refundDetail() + "?refundOrderIds=" + refundOrderIds;
        Intent intent = new Intent(this, UrlJumpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "退款详情");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Caches a row's views on the recycled convertView so that getView skips repeated findViewById
     * calls.
     */
    private static class ViewHolder {
        TextView tv_ticket_number;
        ImageView iv_selected;
    }

    /**
     * Draws ticketList, with each row's check image taken from selectedItem. It must be notified
     * after any change to either collection.
     */
    private class ListAdapter extends BaseAdapter {
        public ListAdapter() {
        }

        @Override
        public int getCount() {
            return ticketList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position, the same keys used in selectedItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(instance).inflate(R.layout.item_refund_ticket, null);
                viewHolder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                viewHolder.tv_ticket_number = (TextView) convertView.findViewById(R.id.tv_ticket_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String item = ticketList.get(position);
            viewHolder.tv_ticket_number.setText(item);

            // The image tag records the selection as "1" or "0" next to the drawable, so a
            // recycled row is fully reset on every bind.
            if (selectedItem.containsKey(position)) {
                viewHolder.iv_selected.setTag("1");
                viewHolder.iv_selected.setImageResource(R.drawable.shoppingcart_selected);
            } else {
                viewHolder.iv_selected.setTag("0");
                viewHolder.iv_selected.setImageResource(R.drawable.shoppingcart_unselected);
            }

            return convertView;
        }
    }
}
