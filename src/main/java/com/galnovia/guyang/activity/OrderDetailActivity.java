/*
 * Shows one order's details fetched from the URL passed in the launching Intent, and offers
 * actions that depend on the user type, the goods category and the order status. onCreate reads
 * the extras, binds the views and attaches listeners, then initData requests the JSON. The success
 * callback runs handleData, which fills fields, detailData and the text views, sets which buttons
 * are visible, and then refreshes the goods list. The onClick handlers read fields that only
 * handleData fills (orderCode, cashPayMoney, refundOrderIds, shopId, shopTelephone), so their
 * actions depend on the response having arrived. Opening with tag "FragmentTabSellerOrders" hides
 * the phone row and the whole action bar.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详细信息页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = OrderDetailActivity.class.getName();
    /**
     * Kept so anonymous listeners and HTTP callbacks can pass the activity as a Context, since
     * inside them `this` is the inner class.
     */
    private OrderDetailActivity instance=this;

    private RelativeLayout rl_shop;
    private LinearLayout ll_btn, ll_status_and_address, ll_phone;
    private TextView tv_shop_name;
    private ListViewForScrollView lv_goods;
    private TextView tv_phone;
    private TextView tv_key1, tv_value1;
    private Button btn_evaluation, btn_confirm_receive, btn_application_refund, btn_pay, btn_delete, btn_refund_detail, btn_check_orddet_logis, btn_buy_again, btn_go_mine;
    private TextView tv_money, tv_status, tv_name, tv_phone_number, tv_address;

    private String orderDetailUrl = "";// 请求订单详情url
    /**
     * One map per element of the response's "detail" array, keyed id, imgUrl, goodsId, goodsName,
     * price, number and goodsDesc. The adapter, the list item click and buyAgain all index this
     * same list.
     */
    private ArrayList<HashMap<String, String>> detailData = new ArrayList<HashMap<String, String>>();
    private String orderCode;// 订单编号
    private String orderTradeNo;// 订单号
    private String shopId = "";
    private String shopName = "";
    /**
     * Stays null unless the response carries "shopTel". The dial handler reads only this field,
     * not the text shown in tv_phone.
     */
    private String shopTelephone = null;
    private String shopCode;// 店铺code
    private String goodsCategory; // 订单商品类型
    private String currentStatus;// 订单全局状态
    /**
     * Stays 0.0 when the response has no "cashPayMoney". It is passed unchanged to PayServ when
     * paying.
     */
    private double cashPayMoney;// 待支付金额

    /**
     * Together with transferNum and goodsAmount this decides whether a non-physical order can
     * still be refunded; see the check in handleData.
     */
    private int refundNum;// 退款商品数量

    private int transferNum;// 转赠数量

    private String refundOrderIds;// 退货订单编号

    private int goodsAmount;// 商品数量

    /**
     * Replaced by a fresh instance in initListeners before it is set on the list, so this first
     * instance is never attached.
     */
    private DetailAdapter adapter = new DetailAdapter();

    /**
     * Caller identifier from the Intent extras; only the value "FragmentTabSellerOrders" changes
     * behaviour, in onCreate and at the end of handleData.
     */
    private String tag = "";

    /**
     * Sent with the extra delete=yes through setResult after a successful delete, so the opening
     * screen can tell that the order is gone.
     */
    private static final int RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Expects the keys url, orderTradeNo, shopCode and tag. A missing key leaves the matching
        // field null.
        Bundle bundle = this.getIntent().getExtras();
        orderDetailUrl = bundle.getString("url");
        orderTradeNo = bundle.getString("orderTradeNo");
        shopCode = bundle.getString("shopCode");
        tag = bundle.getString("tag");

        TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("订单详情");

        // initViews must run before initListeners, because the listeners are attached to fields
        // that initViews assigns.
        initViews();

        initListeners();

        if ("FragmentTabSellerOrders".equals(tag)) {
            ll_phone.setVisibility(View.GONE);
        }

        // The request starts last, so every view field is already bound when the callback writes
        // to it.
        initData();
    }

    private void initViews() {
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        lv_goods = (ListViewForScrollView) findViewById(R.id.lv_goods);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_key1 = (TextView) findViewById(R.id.tv_key1);
        tv_value1 = (TextView) findViewById(R.id.tv_value1);
        btn_evaluation = (Button) findViewById(R.id.btn_evaluation);
        btn_confirm_receive = (Button) findViewById(R.id.btn_confirm_receive);
        btn_application_refund = (Button) findViewById(R.id.btn_application_refund);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_refund_detail = (Button) findViewById(R.id.btn_refund_detail);
        btn_check_orddet_logis = (Button) findViewById(R.id.btn_check_orddet_logis);
        btn_buy_again = (Button) findViewById(R.id.btn_buy_again);
        btn_go_mine = (Button) findViewById(R.id.btn_go_mine);
        tv_money = (TextView) findViewById(R.id.tv_money);
        ll_status_and_address = (LinearLayout) findViewById(R.id.ll_status_and_address);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_address = (TextView) findViewById(R.id.tv_address);
    }

    private void initListeners() {
        rl_shop.setOnClickListener(this);

        adapter = new DetailAdapter();
        lv_goods.setAdapter(adapter);
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes detailData directly, which holds because the adapter's
                // count is detailData's size.
                String goodsId = detailData.get(position).get("goodsId");
                Intent intent = new Intent(instance, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", goodsId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ll_phone.setOnClickListener(this);
        btn_evaluation.setOnClickListener(this);
        btn_confirm_receive.setOnClickListener(this);
        btn_application_refund.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_refund_detail.setOnClickListener(this);
        btn_check_orddet_logis.setOnClickListener(this);
        btn_buy_again.setOnClickListener(this);
        btn_go_mine.setOnClickListener(this);
    }

    private void initData() {
        HttpServ http = new HttpServ(instance);
        // 取订单详情
        http.getHttp2(orderDetailUrl, true, new HttpResponse() {

            @Override
            public void success(int what, JSONObject data) {
                try {
                    // If getJSONObject throws partway through the item loop, the exception lands
                    // here. Views set before that point stay updated, while the phone text, the
                    // info columns and the button visibility after it are left untouched.
                    OrderDetailActivity.this.handleData(data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.testShow(instance, e.toString());
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                // Errors are left to HttpResponse's own error handling; nothing on this screen
                // changes.
                super.error(what, errorCode, msg);
            }
        });
    }

    private void handleData(JSONObject jsonObj) throws JSONException {
        JSONArray jsonArray = jsonObj.optJSONArray("detail");
        goodsCategory = jsonObj.optString("goodsCategory");
        currentStatus = jsonObj.optString("currentStatus");
        // The has() check leaves refundOrderIds null when the key is absent. That null is then
        // concatenated into the refund-detail URL.
        if (jsonObj.has("refundOrderIds")) {
            refundOrderIds = jsonObj.optString("refundOrderIds");
        }

        if ("01".equals(goodsCategory)) {// 如果是实物订单，则显示订单状态和收货地址
            ll_status_and_address.setVisibility(View.VISIBLE);
            String statusDescribe = "";
            // user comes from BaseActivity. The buyer-specific wording applies only to statuses 02
            // and 03; every other case shows the server's currentStatusValue.
            if ("01".equals(user.userType)) {// 如果是普通用户（买家）
                if ("02".equals(currentStatus)) {// 02：已支付
                    statusDescribe = "等待商家发货";
                } else if ("03".equals(currentStatus)) {// 03：已发货
                    statusDescribe = "卖家已发货";
                } else {// 其他情况，显示服务器返回的文字
                    statusDescribe = jsonObj.optString("currentStatusValue");
                }
            } else {
                statusDescribe = jsonObj.optString("currentStatusValue");
            }
            tv_status.setText(statusDescribe);
            if (jsonObj.has("contact")) {
                tv_name.setText(jsonObj.optString("contact"));
            }
            if (jsonObj.has("telephone")) {
                tv_phone_number.setText(jsonObj.optString("telephone"));
            }
            if (jsonObj.has("address")) {
                tv_address.setText(jsonObj.optString("address"));
            }
        }

        // 商品数量
        goodsAmount = jsonObj.optInt("goodsAmount");
        // 退款数量
        refundNum = jsonObj.optInt("refundNum");
        // 订单编号
        orderCode = jsonObj.optString("code");
        // 转赠数量
        if (jsonObj.has("transferNum")) {
            transferNum = jsonObj.optInt("transferNum");
        }

        // 待支付金额
        if (jsonObj.has("cashPayMoney")) {
            cashPayMoney = jsonObj.optDouble("cashPayMoney");
        }

        // 查出当前订单是否可评论
        boolean needComment = false;
        // Accepts a JSON boolean, or a string that equals "true" or "1". Any other type, such as
        // the number 1, leaves needComment false.
        if (jsonObj.has("needComment")) {
            Object obj = jsonObj.opt("needComment");
            if (obj instanceof Boolean) {
                needComment = (Boolean) obj;
            } else if (obj instanceof String) {
                if (obj.equals("true") || obj.equals("1")) {
                    needComment = true;
                } else {
                    needComment = false;
                }
            }
        }

        shopId = jsonObj.optString("shopId");
        shopName = jsonObj.optString("shopName");
        tv_shop_name.setText(shopName);

        // The null check sits in the loop condition, so a response without a "detail" array adds
        // no rows. Rows are appended to whatever detailData already holds.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("id", HttpResponse.getValue(obj, "id"));
            String url = null;
            try {
                // The image URL is imgDir, a slash and goodsImg. If building it throws, the row
                // stores an empty imgUrl instead of failing the whole loop.
                url = HttpResponse.getValue(obj, "imgDir") + "/" + HttpResponse.getValue(obj, "goodsImg");
                item.put("imgUrl", url);
            } catch (Exception e) {
                item.put("imgUrl", "");
            }
            item.put("goodsId", HttpResponse.getValue(obj, "goodsId"));
            item.put("goodsName", HttpResponse.getValue(obj, "goodsName"));
            item.put("price", HttpResponse.getValue(obj, "price"));
            item.put("number", HttpResponse.getValue(obj, "number"));
            item.put("goodsDesc", HttpResponse.getValue(obj, "goodsDesc"));
            detailData.add(item);
        }
        // shopTel takes precedence. With only "telephone", the number is displayed, but
        // shopTelephone stays null, so a tap on the phone row shows the empty-number toast.
        if (jsonObj.has("shopTel")) {
            shopTelephone = jsonObj.optString("shopTel");
            tv_phone.setText(shopTelephone);
        } else if (jsonObj.has("telephone")) {
            tv_phone.setText(jsonObj.optString("telephone"));
        }

        String payTime = "";
        if (jsonObj.has("payTime")) {
            payTime = jsonObj.optString("payTime");
        }

        String value = "";
        // Uses the same five status codes as the refund-detail button check below. These statuses
        // add a 退款数量 row, so both columns have eleven lines instead of ten.
        if ("07".equalsIgnoreCase(currentStatus) || "08".equalsIgnoreCase(currentStatus) || "09".equalsIgnoreCase(currentStatus)
                || "10".equalsIgnoreCase(currentStatus) || "11".equalsIgnoreCase(currentStatus)) {

            // tv_key1 and tv_value1 form two parallel columns matched line by line. Adding or
            // removing a label means doing the same to the value string in the same position, or
            // every row below shifts.
            tv_key1.setText("订单号：\n订单状态：\n" + "购买手机号：\n" + "购买数量：\n" + "退款数量：\n" + "订单总价：\n" + "付款时间：\n" + "现金支付：\n"
                    + "电子钱包付款：\n" + "红包抵扣：\n" + "积分抵扣：");

            value += jsonObj.optString("code") + "\n";
            value += jsonObj.optString("currentStatusValue") + "\n";
            value += jsonObj.optString("telephone") + "\n";
            value += jsonObj.optString("goodsAmount") + "\n";
            value += refundNum + "\n";
            // Each amount is the raw JSON string passed through f, so a missing key hands f an
            // empty string.
            value += "¥" + f(jsonObj.optString("money")) + "\n";
            value += payTime + "\n";
            value += "¥" + f(jsonObj.optString("cashPayMoney")) + "\n";
            value += "¥" + f(jsonObj.optString("virtualPayMoney")) + "\n";
            value += "¥" + f(jsonObj.optString("bonusPayMoney")) + "\n";
            value += "¥" + f(jsonObj.optString("scorePayMoney"));

            tv_value1.setText(value);
        } else {
            tv_key1.setText("订单号：\n订单状态：\n" + "购买手机号：\n" + "购买数量：\n" + "订单总价：\n" + "付款时间：\n" + "现金支付：\n"
                    + "电子钱包付款：\n" + "红包抵扣：\n" + "积分抵扣：");

            value += jsonObj.optString("code") + "\n";
            value += jsonObj.optString("currentStatusValue") + "\n";
            value += jsonObj.optString("telephone") + "\n";
            value += jsonObj.optString("goodsAmount") + "\n";
            value += "¥" + f(jsonObj.optString("money")) + "\n";
            value += payTime + "\n";
            value += "¥" + f(jsonObj.optString("cashPayMoney")) + "\n";
            value += "¥" + f(jsonObj.optString("virtualPayMoney")) + "\n";
            value += "¥" + f(jsonObj.optString("bonusPayMoney")) + "\n";
            value += "¥" + f(jsonObj.optString("scorePayMoney"));

            tv_value1.setText(value);
        }

        // 判断当前订单可以进行的操作
        if ("01".equals(user.userType)) {// 如果是当前用户是买家
            if (needComment) {// 如果可以评论，则显示评论按钮
                btn_evaluation.setVisibility(View.VISIBLE);
                ll_btn.setVisibility(View.VISIBLE);
            }
            // For a shipped physical order, both logistics and confirm-receive appear. The
            // logistics check further down shows the same button again for status 03.
            if ("01".equalsIgnoreCase(goodsCategory) && "03".equals(currentStatus)) {// 实物商品，并且状态为03（已发货）
                btn_check_orddet_logis.setVisibility(View.VISIBLE);
                btn_confirm_receive.setVisibility(View.VISIBLE);
                ll_btn.setVisibility(View.VISIBLE);
            }
            // A non-physical order in status 04 is refundable while units remain: goodsAmount 5,
            // transferNum 2, refundNum 1 gives 5 > 3, so the button shows. With 3, 1 and 2 it
            // gives 3 > 3, which is false. A physical order qualifies only in status 02.
            if (("04".equals(currentStatus) && !"01".equals(goodsCategory) && goodsAmount > transferNum + refundNum)
                    || ("01".equals(goodsCategory) && "02".equals(currentStatus))) {
                btn_application_refund.setVisibility(View.VISIBLE);// 申请退款（电子券有可退数量 或者 实物订单已支付）
                ll_btn.setVisibility(View.VISIBLE);
            }
            if ("07".equalsIgnoreCase(currentStatus) || "08".equalsIgnoreCase(currentStatus) || "09".equalsIgnoreCase(currentStatus)
                    || "10".equalsIgnoreCase(currentStatus) || "11".equalsIgnoreCase(currentStatus)) {
                btn_refund_detail.setVisibility(View.VISIBLE);// 退款详情
                btn_buy_again.setVisibility(View.VISIBLE);// 再次购买
                ll_btn.setVisibility(View.VISIBLE);
            }
            // Physical orders get logistics for every status except 01 and 02, which includes the
            // refund statuses 07 to 11.
            if ("01".equalsIgnoreCase(goodsCategory) && !"01".equals(currentStatus) && !"02".equals(currentStatus)) {// status等于01代表未付款
                btn_check_orddet_logis.setVisibility(View.VISIBLE);// 查看物流
                ll_btn.setVisibility(View.VISIBLE);
            }
            if ("01".equals(currentStatus)/* 订单状态为未付款 */) {
                btn_pay.setVisibility(View.VISIBLE);// 支付
                btn_delete.setVisibility(View.VISIBLE);// 删除
                ll_btn.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-buyers see only the button that goes to the "mine" page, and ll_btn is not made
            // visible here.
            btn_go_mine.setVisibility(View.VISIBLE);
        }

        // Runs after all the button logic, so the seller view hides the whole action bar no matter
        // which buttons were enabled.
        if ("FragmentTabSellerOrders".equals(tag)) {
            ll_btn.setVisibility(View.GONE);
        }

        tv_money.setText(f(jsonObj.optString("money")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_pay:// 支付
            Intent it1 = new Intent(instance, PayActivity.class);
            PayServ ps = new PayServ(instance);
            // PayServ builds the payment Bundle from the trade number, the pending cash amount and
            // the order code. Before the response arrives, orderCode is null and cashPayMoney is
            // 0.0.
            Bundle bundle = ps.getTicketPayNeedData(orderTradeNo, cashPayMoney, orderCode);
            it1.putExtras(bundle);
            startActivity(it1);
            break;
        case R.id.rl_shop:// 查看店铺
            // optString sets shopId to "" when the key is missing, so this both blocks taps before
            // the response and ignores orders without a shop. The page it opens uses shopCode from
            // the Intent, not shopId.
            if (shopId.length() != 0) {
                Intent it = new Intent(instance, ShopDetailActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("shopCode", shopCode);
                it.putExtras(bundle1);
                startActivity(it);
            }
            break;
        case R.id.ll_phone:// 拨打电话
            // A number that is only whitespace counts as empty and gets the toast instead of the
            // dialer.
            if (shopTelephone != null && !"".equals(shopTelephone.trim())) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + shopTelephone));
                startActivity(intent);
            } else {
                Toast.makeText(instance, "电话号码为空", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.btn_buy_again:// 再次购买
            buyAgain();
            break;
        case R.id.btn_check_orddet_logis:// 查看物流（仅仅由实物订单才有）
            seeLogistics();
            break;
        case R.id.btn_refund_detail:// 退款详情
            gotoRefundDetail();
            break;
        case R.id.btn_delete:// 删除订单
            deleteOrder();
            break;
        case R.id.btn_application_refund:// 申请退款
            Intent it;
            // The choice of refund screen follows the same "01" category test used in handleData.
            // Both screens receive the category and order code.
            if ("01".equals(goodsCategory)) {// 实物商品的退款页面
                it = new Intent(instance, ApplicationForRefundEntityActivity.class);
            } else {// 电子票券的退款页面
                it = new Intent(instance, ApplicationForRefundTicketActivity.class);
            }
            Bundle bundle2 = new Bundle();
            bundle2.putString("goodsCategory", goodsCategory);
            bundle2.putString("orderCode", orderCode);
            it.putExtras(bundle2);
            startActivity(it);
            break;
        case R.id.btn_confirm_receive:// 确认收货
            confirmReceive();
            break;
        case R.id.btn_evaluation:// 评价
            Intent it2 = new Intent(instance, EvaluationOrdersActivity.class);
            Bundle bundle3 = new Bundle();
            bundle3.putString("orderTradeNo", orderTradeNo);
            it2.putExtras(bundle3);
            startActivity(it2);
            break;
        case R.id.btn_go_mine:// 跳转我的页面
            Intent it3 = new Intent(instance, MainActivity.class);
            Bundle bundle4 = new Bundle();
            // MainActivity receives the int extra "sign" set to 5.
            bundle4.putInt("sign", 5);
            it3.putExtras(bundle4);
            startActivity(it3);
            break;
        default:
            break;
        }
    }

    /** 确认收货（暂无操作） */
    private void confirmReceive() {
    }

    /** 再次购买 */
    private void buyAgain() {
        /* 如果再次购买里有多个商品，就跳转到店铺页面去 ，如果只有一个商品，就跳转到商品详情界面 */
        if (detailData != null && detailData.size() == 1) {
            // Exactly one row opens that goods' detail page. Zero or several rows go to the shop
            // page by the shopCode from the Intent, since detailData is never null.
            String id = detailData.get(0).get("goodsId");
            Intent intent = new Intent(instance, GoodsDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("goodsId", id);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (detailData != null) {
            new StartAtyServ(instance).goShopDetail(shopCode);
        }
    }

    /** 查看物流 */
    private void seeLogistics() {
        // orderCode is appended as the only query parameter after "?", unencoded.
        String url = UrlUtils.getInstance().getLogisticsByOrderCode() + "?orderCode=" + orderCode;
        Intent intent = new Intent(this, UrlJumpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "物流信息");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** 退款详情 */
    private void gotoRefundDetail() {
        // Uses refundOrderIds exactly as the response gave it, or null if the key was absent.
        String url = UrlUtils.getInstance().refundDetail() + "?refundOrderIds=" + refundOrderIds;
        Intent intent = new Intent(this, UrlJumpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "退款详情");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** 删除订单 */
    private void deleteOrder() {
        // Only asks for confirmation; the request itself is made by deleteOrder(String).
        showNoticeDialog();
    }

    /** 提示弹窗 */
    private void showNoticeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(instance);
        builder.setTitle("删除订单");
        String message = "确定删除吗？";
        builder.setMessage(message);
        // The listener set through setNegativeButton, labelled 确 定, runs the deletion. The one set
        // through setPositiveButton, labelled 取 消, only dismisses.
        builder.setNegativeButton("确 定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(orderCode);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /** 删除当前订单 */
    private void deleteOrder(String orderCode) {
        // The order code is joined with "&", unlike the "?" used by the logistics and refund URLs.
        String url = UrlUtils.getInstance().deleteUserOrder() + "&orderCodes=" + orderCode;
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                // The reply is a plain string. "OK" means success; a value starting with "ERROR_"
                // carries its message after that prefix, for example "ERROR_xyz" shows "xyz".
                // Anything else, null included, shows the generic failure toast.
                if ("OK".equals(response)) {
                    // The result is set before finish so the caller receives RESULT_CODE with
                    // delete=yes.
                    OrderDetailActivity.this.setResult(RESULT_CODE, new Intent().putExtra("delete", "yes"));
                    instance.finish();
                    T.showShort(instance, "删除成功");
                } else if (response != null && response.startsWith("ERROR_")) {
                    T.showShort(instance, response.replaceFirst("ERROR_", ""));
                } else {
                    T.showShort(instance, "删除失败");
                }
            }
        });
    }

    /**
     * Caches each row's child views in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView iv_goods;
        TextView tv_goods_name;
        TextView tv_goods_info;
        TextView tv_price;
        TextView tv_quantity;
    }

    private class DetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return detailData != null ? detailData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map; callers use detailData
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row is inflated and its holder stored in the tag.
            // Otherwise the recycled row's holder is reused and every field is overwritten below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_order_detail, null);
                holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
                holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tv_goods_info = (TextView) convertView.findViewById(R.id.tv_goods_info);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, String> item = detailData.get(position);
            String urlStr = item.get("imgUrl");
            holder.iv_goods.setTag(urlStr);
            ImageUtils.imgLoader(urlStr, holder.iv_goods);
            holder.tv_goods_name.setText(item.get("goodsName"));
            holder.tv_goods_info.setText(item.get("goodsDesc"));
            // Price goes through the activity's f, the same as the order amounts.
            holder.tv_price.setText("¥ " + OrderDetailActivity.this.f(item.get("price")));
            holder.tv_quantity.setText(item.get("number"));

            return convertView;
        }
    }

    /**
     * The public signature taking a View matches what an android:onClick layout attribute
     * requires.
     */
    public void back(View v) {
        instance.finish();
    }

    /** 格式化金额 */
    public String f(Object str) {
        // Passes the value straight to MathUtils.f. Callers hand it raw JSON strings, including
        // empty ones for missing keys.
        return MathUtils.f(str);
    }
}
