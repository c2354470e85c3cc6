/*
 * Shows a list of orders, one map per order, where each row has a shop header, a nested list of
 * goods drawn by an inner adapter, totals, and up to three action buttons. The needComment,
 * currentStatus and goodsCategory fields of the order decide which buttons are shown and what they
 * do. getItemView finds the row's views and passes them to setMadapterData, which wires the click
 * listeners first and then fills in texts and visibility. Clicks open other screens or a delete
 * dialog, and a confirmed delete sends an HTTP request that ends in deleteOK. The shared
 * current_position field carries the chosen row index into deleteOK, and -1 means no row is
 * pending.
 */
package com.galnovia.guyang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.EvaluationOrdersActivity;
import com.galnovia.guyang.activity.GoodsDetailActivity;
import com.galnovia.guyang.activity.OrderDetailActivity;
import com.galnovia.guyang.activity.OrdersActivity;
import com.galnovia.guyang.activity.PayActivity;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.action.pay.PayServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are HashMap<String, Object> entries. The context is cast to Activity when starting
 * activities for a result or finishing, and to OrdersActivity when the shop header is clicked, so
 * it must be one of those at click time.
 */
public class FrgmOrderAdapter extends BaseAdapter<HashMap<String, Object>> {

    public final static int RESULT_CODE = 1;
    /**
     * Request codes passed to startActivityForResult for the order-detail screen (REQUEST_CODE)
     * and the evaluation screen (REQUEST_EVALUATION_CODE). The results arrive in the host
     * activity's onActivityResult.
     */
    public final static int REQUEST_CODE = 2;
    public final static int REQUEST_EVALUATION_CODE = 1000;
    private Context context;
    /**
     * Only read after a successful delete, when OrdersActivity is reopened with the extra "tag"
     * set to sign - 1. For example, sign 3 reopens it with tag 2.
     */
    private int sign;
    /**
     * Index of the row targeted by the next deleteOK call. It is set when the order detail or the
     * delete dialog is opened, and reset to -1 after removal.
     */
    private int current_position = -1;

    /**
     * Each order row is inflated from item_orders_tab_level1. The goods inside it use
     * item_orders_tab_level2 in initListeners.
     */
    public FrgmOrderAdapter(Context context, int sign) {
        super(context, R.layout.item_orders_tab_level1);
        this.context = context;
        this.sign = sign;
    }

    @Override
    public void getItemView(View v, List<HashMap<String, Object>> list, int position) {
        ViewHolder holder = new ViewHolder();
        holder.rl_ordertitle = findView(v, R.id.item_orderstab_level1_ordertitle);
        holder.tv_shopname = findView(v, R.id.item_orderstab_level1_shopname);
        holder.tv_orderstate = findView(v, R.id.item_orderstab_level1_orderstate);
        holder.lv = findView(v, R.id.item_orderstab_level1_lv);

        holder.ll = findView(v, R.id.ll_freight);
        holder.tv_ordercount = findView(v, R.id.item_orderstab_level1_ordercount);
        holder.tv_orderprice = findView(v, R.id.item_orderstab_level1_orderprice);
        holder.tv_orderfreight = findView(v, R.id.item_orderstab_level1_orderfreight);
        holder.ivDivider = findView(v, R.id.ivDivider);

        holder.rl_orderlayout3 = findView(v, R.id.item_orderstab_level1_orderlayout3);

        holder.tv_orderDelete = findView(v, R.id.item_orderstab_level1_orderDelete);
        holder.tv_orderLogistics = findView(v, R.id.item_orderstab_level1_orderLogistics);
        holder.tv_evaluation= findView(v, R.id.item_orderstab_level1_order_pay_evaluation);

        holder.tv_orderstab_time= findView(v, R.id.item_orderstab_time);
        setMadapterData(holder, v, list, position);
    }

    /**
     * Listeners are wired before the data is set. The keys shopName, goodsCategory, currentStatus,
     * needComment, currentStatusValue, goodsAmount and money must be present and non-null, because
     * toString or unboxing is called on each of them. Only "time" may be missing.
     */
    private void setMadapterData(ViewHolder holder, View v, List<HashMap<String, Object>> list, int position) {

        initListeners(holder, list, position);

        HashMap<String, Object> item = list.get(position);
        holder.tv_shopname.setText(item.get("shopName").toString());
        String goodsCategory =item.get("goodsCategory").toString();
        String status = item.get("currentStatus").toString();
        // needComment must hold a Boolean for this cast. The branches below are tested in order,
        // so an order needing a comment always gets the evaluate action, whatever its status.
        boolean needComm = (boolean)item.get("needComment");
        // The tag on tv_evaluation selects its click action: 104 evaluate, 108 pay, 103 confirm receipt, 107 buy again
        if(needComm){
            holder.tv_orderLogistics.setVisibility(View.GONE);
            holder.tv_orderDelete.setVisibility(View.GONE);
            holder.tv_evaluation.setText("评价");
            holder.tv_evaluation.setTag("104");
            holder.tv_evaluation.setVisibility(View.VISIBLE);

            holder.rl_orderlayout3.setVisibility(View.VISIBLE);

        }else if("01".equalsIgnoreCase(status)) {
            holder.tv_orderLogistics.setVisibility(View.GONE);
            holder.tv_orderDelete.setVisibility(View.VISIBLE);
            holder.tv_evaluation.setTag("108");
            holder.tv_evaluation.setText("付款");
            holder.tv_evaluation.setVisibility(View.VISIBLE);

            holder.rl_orderlayout3.setVisibility(View.VISIBLE);

        }else if ("01".equalsIgnoreCase(goodsCategory) && "03".equals(status)) {
            holder.tv_orderLogistics.setVisibility(View.VISIBLE);
            holder.tv_evaluation.setText("确认收货");
            holder.tv_evaluation.setTag("103");
            holder.tv_evaluation.setVisibility(View.VISIBLE);

            holder.rl_orderlayout3.setVisibility(View.VISIBLE);

            holder.tv_orderDelete.setVisibility(View.GONE);
        }else if("09".equalsIgnoreCase(status)){
            holder.tv_orderLogistics.setVisibility(View.GONE);
            holder.tv_orderDelete.setVisibility(View.GONE);
            holder.tv_evaluation.setText("再次购买");
            holder.tv_evaluation.setTag("107");
            holder.tv_evaluation.setVisibility(View.VISIBLE);

            holder.rl_orderlayout3.setVisibility(View.VISIBLE);
        }else if("07".equalsIgnoreCase(status) || "08".equalsIgnoreCase(status)
                || "10".equalsIgnoreCase(status) || "11".equalsIgnoreCase(status) ){
            holder.tv_orderDelete.setVisibility(View.GONE);

            if("01".equalsIgnoreCase(goodsCategory)) {
                holder.tv_orderLogistics.setVisibility(View.VISIBLE);
                holder.rl_orderlayout3.setVisibility(View.VISIBLE);
            }

            holder.tv_orderLogistics.setVisibility(View.GONE);
            holder.tv_orderDelete.setVisibility(View.GONE);
            holder.rl_orderlayout3.setVisibility(View.VISIBLE);
        }else if ("01".equalsIgnoreCase(goodsCategory) && !"01".equals(status) && !"02".equals(status)) {
            holder.tv_orderLogistics.setVisibility(View.VISIBLE);
            holder.rl_orderlayout3.setVisibility(View.VISIBLE);

            holder.tv_orderDelete.setVisibility(View.GONE);
        }else {
            holder.tv_orderLogistics.setVisibility(View.GONE);
            holder.tv_orderDelete.setVisibility(View.GONE);
            holder.tv_evaluation.setVisibility(View.GONE);

            holder.rl_orderlayout3.setVisibility(View.GONE);
            holder.ivDivider.setVisibility(View.GONE);
        }

        // The divider follows the action bar: it is shown here whenever the bar is visible.
        if(holder.rl_orderlayout3.getVisibility()==View.VISIBLE){
            holder.ivDivider.setVisibility(View.VISIBLE);
        }

        // The freight row appears only for goods category "01", and its value is always set to the
        // text "0".
        if("01".equals(goodsCategory)){
            holder.ll.setVisibility(View.VISIBLE);
            holder.tv_orderfreight.setText("0");
        }else{
            holder.ll.setVisibility(View.GONE);
        }

        holder.tv_orderstate.setText(item.get("currentStatusValue").toString());

        // "time" is optional. When it is absent, the time view keeps whatever text it already had.
        boolean hasTime = item.containsKey("time");
        if (hasTime){
            holder.tv_orderstab_time.setText(item.get("time").toString());
        }
        holder.tv_ordercount.setText(item.get("goodsAmount").toString());
        // The money value is formatted by MathUtils.f and shown after a "¥ " prefix.
        holder.tv_orderprice.setText("¥ " + MathUtils.f(item.get("money").toString()));

    }

    /**
     * Holds the views of one order row for a single bind. It is not kept between binds.
     */
    private class ViewHolder {
        RelativeLayout rl_ordertitle;
        RelativeLayout rl_orderlayout3;

        TextView tv_shopname;
        TextView tv_orderstate;
        ListView lv;

        LinearLayout ll;
        TextView tv_ordercount;
        TextView tv_orderprice;
        TextView tv_orderfreight;
        ImageView ivDivider;

        TextView tv_orderDelete;
        TextView tv_orderLogistics;
        TextView tv_evaluation;
        TextView tv_orderstab_time;

    }

    /**
     * The position and list captured here are used later, when a listener fires. "goodsList" must
     * be an ArrayList of maps, or this cast throws.
     */
    private void initListeners(final ViewHolder holder, final List<HashMap<String, Object>> arrayList,
                               final int position) {

        ArrayList<HashMap<String, Object>> list =
                (ArrayList<HashMap<String, Object>>) arrayList.get(position).get("goodsList");

        // A fresh inner adapter is created on every bind. Each goods map must contain imgURL,
        // goodsName, goodsContent, price and number, all non-null.
        final BaseAdapter<HashMap<String, Object>> nAdapter
                = new BaseAdapter<HashMap<String, Object>>(context, R.layout.item_orders_tab_level2) {

            @Override
            public void getItemView(View v, List<HashMap<String, Object>> list, final int position) {

                HashMap<String, Object> map = list.get(position);

                String urlStr = map.get("imgURL").toString();
                ImageUtils.imgLoader(urlStr, (ImageView) findView(v, R.id.item_orderstab_level2_img));
                ((TextView) findView(v, R.id.item_orderstab_level2_tradename)).setText(map.get("goodsName").toString());
                ((TextView) findView(v, R.id.item_orderstab_level2_tradecontent)).setText(map.get("goodsContent").toString());
                ((TextView) findView(v, R.id.item_orderstab_level2_tradeprice)).setText(MathUtils.f(map.get("price").toString()));
                ((TextView) findView(v, R.id.item_orderstab_level2_tradecount)).setText(map.get("number").toString());

            }
        };

        holder.lv.setAdapter(nAdapter);
        // The adapter is attached to the ListView before its list is set. setList on the same
        // adapter then supplies the rows.
        nAdapter.setList(list);

        holder.rl_ordertitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shop code comes from the order, not from the goods item. A context that is
                // not an OrdersActivity makes this cast throw.
                ShopDetailActivity.actionStart((OrdersActivity) context, null, (String) arrayList.get(position).get("shopCode"));
            }

        });

        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                // Only the exact String "true" counts as valid. A missing key or any other value
                // shows the expired-goods toast and stops here.
                boolean isAllEffective = "true".equals(arrayList.get(position).get("isAllEffective"));
                if(!isAllEffective){
                    T.showShort(mContext, "订单中存在已过有效期商品！");
                    return;
                }

                // The order-detail URL gets orderTradeNo appended as its only query parameter. The
                // same value is also passed in the bundle together with shopCode.
                String url = UrlUtils.getInstance().getOrderByTradeNo() +
                        "?orderTradeNo=" + arrayList.get(position).get("orderTradeNo");
                Intent intent = new Intent(context, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("shopCode", (String) arrayList.get(position).get("shopCode"));
                bundle.putString("orderTradeNo", (String) arrayList.get(position).get("orderTradeNo"));
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);

                // Records this row so that a later call to the public deleteOK removes it.
                current_position = position;

            }

        });


        holder.tv_orderDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the bound list and position. The actual deletion happens
                // only when the confirm button is pressed.
                showNoticeDialog(arrayList, position);
            }
        });


        holder.tv_orderLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // seeLogistics reads the order from getList() by position, not from the list
                // captured here.
                seeLogistics(position);
            }
        });

        holder.tv_evaluation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The tag is read at click time, so it reflects the last setMadapterData call for
                // this view. Integer.valueOf parses the String tags "104", "107", "103" and "108".
                Object tag = holder.tv_evaluation.getTag();
                if(tag != null && Integer.valueOf((String)tag) == 104) {

                    boolean isAllEffective = "true".equals(arrayList.get(position).get("isAllEffective"));
                    if(!isAllEffective){
                        T.showShort(mContext, "订单中存在已过有效期商品！");
                        return;
                    }

                    Intent intent = new Intent(context, EvaluationOrdersActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderTradeNo", (String) arrayList.get(position).get("orderTradeNo"));
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, REQUEST_EVALUATION_CODE);

                }else if(tag != null && Integer.valueOf((String)tag) == 107){

                    boolean isAllEffective = "true".equals(arrayList.get(position).get("isAllEffective"));
                    if(!isAllEffective){
                        T.showShort(mContext, "订单中存在已过有效期商品！");
                        return;
                    }

                    // An order with exactly one goods item opens that item's detail by goodsId.
                    // Any other size, including zero, opens the shop page through StartAtyServ. A
                    // null list does nothing.
                    ArrayList<HashMap<String,String>> goods_list = (ArrayList<HashMap<String, String>>) arrayList.get(position).get("goodsList");
                    if(goods_list != null && goods_list.size() == 1){
                        String goods_id = goods_list.get(0).get("goodsId");
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("goodsId", goods_id);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else if(goods_list != null){
                        String shopCode = (String) arrayList.get(position).get("shopCode");
                        new StartAtyServ(context).goShopDetail(shopCode);
                    }

                }else if(tag != null && Integer.valueOf((String)tag) == 103){

                    // Confirm receipt only shows a toast. No request is sent.
                    T.showShort(context, "确认收货");
                }else if(tag != null && Integer.valueOf((String)tag) == 108){
                    Intent it = new Intent();
                    HashMap<String, Object> data = arrayList.get(position);

                    boolean isAllEffective = "true".equals(data.get("isAllEffective"));
                    if(!isAllEffective){
                        T.showShort(mContext, "订单中存在已过有效期商品！");
                        return;
                    }

                    // The pay extras are built from orderTradeNo, the parsed cashPayMoney and
                    // code. The "" + concatenation turns a missing value into the text "null"
                    // instead of throwing.
                    PayServ ps = new PayServ(mContext);
                    Bundle extras = ps.getTicketPayNeedData("" + data.get("orderTradeNo"),
                            MathUtils.parse(99999.9d, "" + data.get("cashPayMoney")).doubleValue(),
                            "" + data.get("code")
                    );
                    it.putExtras(extras);
                    it.setClass(context, PayActivity.class);
                    context.startActivity(it);

                }
            }
        });

    }

    /**
     * Opens a web page titled with the logistics label. The order's "code" is appended as the
     * orderCode query parameter.
     */
    private void seeLogistics(int position) {
        String orderCode = (String) getList().get(position).get("code");

        String url = UrlUtils.getInstance().getLogisticsByOrderCode() + "?orderCode=" + orderCode;

        Intent intent = new Intent(context, UrlJumpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "物流信息");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * current_position is set when the dialog opens, and the confirm click reads it again when it
     * fires. The confirm action is attached to the negative button and cancel to the positive one.
     */
    private void showNoticeDialog(final List<HashMap<String, Object>> arrayList, final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        current_position = position;
        builder.setTitle("删除订单");
        String message = "确定删除吗？";
        builder.setMessage(message);
        builder.setNegativeButton("确 定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The order code is looked up through current_position, not the position
                        // parameter, so it follows whichever row last set that field.
                        String orderCode = (String) arrayList.get(current_position).get("code");
                        deleteOrder(orderCode);

                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton("取 消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * The "&" means the base delete URL already carries a query string. The order code is added as
     * orderCodes.
     */
    private void deleteOrder(String orderCode) {
        String url = UrlUtils.getInstance().deleteUserOrder();
        url = url + "&orderCodes=" + orderCode;

        HttpServ httpServ = new HttpServ(context);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                // A response of exactly "OK" counts as success. A response starting with "ERROR_"
                // shows the rest of its text, so "ERROR_busy" shows "busy". Anything else,
                // including null, shows a generic failure.
                if ("OK".equals(response)) {
                    deleteOK();
                    T.showShort(mContext, "删除成功");
                }else {
                    if (response != null && response.startsWith("ERROR_"))
                        T.showShort(mContext, response.replaceFirst("ERROR_", ""));
                    else T.showShort(mContext, "删除失败");
                }
            }
        });
    }


    /**
     * Completes a delete. It broadcasts through OrdersActivity, removes the row at
     * current_position, resets the field and refreshes the list. It then starts a new
     * OrdersActivity with the extra "tag" set to sign - 1 and finishes the current activity.
     */
    public void deleteOK() {
        HashMap<String, Object> item = getList().get(current_position);
        if (current_position != -1) {
            String currentStatus = item.get("currentStatus").toString();
            if("01".equalsIgnoreCase(currentStatus)
                    || "03".equalsIgnoreCase(currentStatus)
                    || "04".equalsIgnoreCase(currentStatus)
                    || "07".equalsIgnoreCase(currentStatus)
                    || "08".equalsIgnoreCase(currentStatus)
                    || "09".equalsIgnoreCase(currentStatus)
                    || "10".equalsIgnoreCase(currentStatus)
                    || "11".equalsIgnoreCase(currentStatus)
                    ){

            }

            OrdersActivity.sendBroadcast(context);

            // current_position is reset only after the row is removed, because the removal uses it
            // as the index.
            getList().remove(current_position);
            current_position = -1;
            FrgmOrderAdapter.this.notifyDataSetChanged();
            ((Activity)context).startActivity(new Intent(context, OrdersActivity.class).putExtra("tag", sign-1));
            ((Activity)context).finish();
        }

    }

}
