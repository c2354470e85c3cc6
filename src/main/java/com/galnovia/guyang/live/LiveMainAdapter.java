/*
 * Renders each row of a payment-account list in one of three forms: a fixed service entry
 * (foreverItem) that offers to add an account or says the service is not yet open, a saved account
 * in normal mode, or a saved account in edit mode with modify and delete actions. The shared
 * editType flag decides which form a saved account takes. The host sets that flag through
 * setEditType and must then refresh the list. Tapping a row picks the next screen from the same
 * flags plus paymentType. Deleting asks for confirmation, calls the server, and removes the row
 * only once the call succeeds.
 */
package com.galnovia.guyang.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.live.LivePayFeeBean;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.constant.Life;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;

import java.util.List;

import org.json.JSONObject;

public class LiveMainAdapter extends BaseAdapter<LivePayFeeBean> {

    /**
     * Starts false, so saved accounts render in normal mode until the host turns edit mode on.
     */
    private boolean editType;

    public LiveMainAdapter(Context context) {
        super(context, R.layout.live_pay_fee_item);
    }

    @Override
    public void getItemView(View v, final List<LivePayFeeBean> list, final int position) {
        // Views are looked up again on every bind, because visibility and listeners must be reset
        // for whichever row this recycled view now shows.
        ImageView iv_ico = (ImageView) findView(v, R.id.iv_ico);
        TextView tv_name = (TextView) findView(v, R.id.tv_name);
        TextView tv_number = (TextView) findView(v, R.id.tv_number);
        LinearLayout ll_action = (LinearLayout) findView(v, R.id.ll_action);
        TextView tv_modify = (TextView) findView(v, R.id.tv_modify);
        TextView tv_delete = (TextView) findView(v, R.id.tv_delete);
        LinearLayout ll_normal = (LinearLayout) findView(v, R.id.ll_normal);
        TextView tv_add = (TextView) findView(v, R.id.tv_add);
        final LivePayFeeBean item = list.get(position);

        // Fixed service entries never show an account number or the edit actions, whatever the
        // edit mode.
        if (item.foreverItem) {
            ll_normal.setVisibility(View.VISIBLE);
            ll_action.setVisibility(View.GONE);
            tv_add.setVisibility(View.VISIBLE);
            // The label depends on whether the service is open.
            tv_add.setText(item.open ? "添加帐户" : "暂未开通");
            tv_number.setVisibility(View.GONE);

        } else {
            // Edit mode swaps the normal block for the modify and delete actions, but only on
            // saved accounts.
            if (editType) {
                ll_normal.setVisibility(View.GONE);
                ll_action.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.VISIBLE);

                // The result-returning launch casts the context, so this adapter must be built
                // with an Activity.
                tv_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, LiveMyAccountEditAty.class);
                        i.putExtra("editType", 2);
                        // editType 2 opens the edit screen for an existing account, while the row
                        // tap on a fixed entry uses 1 to add one. A paymentType of "0204" maps to
                        // payFeeType 2 and any other value to 1.
                        i.putExtra("payFeeType", "0204".equals(item.paymentType) ? 2 : 1);
                        i.putExtra("LivePayFeeBean", item);
                        ((Activity) mContext).startActivityForResult(i, 0);
                    }
                });


                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is the row removed later if the
                        // server accepts the delete.
                        delete(list, position);
                    }
                });
            } else {
                ll_normal.setVisibility(View.VISIBLE);
                ll_action.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the label's space, so normal rows stay aligned
                // with the fixed entries.
                tv_add.setVisibility(View.INVISIBLE);
            }

            tv_number.setVisibility(View.VISIBLE);
            tv_number.setText(item.number);


        }

        tv_name.setText(item.name);

        // Open items take their icon from the light map and closed ones from the dark map, both
        // keyed by paymentType. The looked-up value goes to the image loader together with the
        // row's imgUrl.
        Integer paymentType = (list.get(position).open ? Life.ICO_MAP_LIGHT : Life.ICO_MAP_DARK).get(list.get(position).paymentType);
        ImageUtils.imgLoader(list.get(position).imgUrl, iv_ico, paymentType);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open fixed entry adds an account (editType 1). A closed one only shows a
                // toast.
                if (item.foreverItem && item.open) {
                    T.showShort(mContext, "添加帐户");
                    Intent i = new Intent(mContext, LiveMyAccountEditAty.class);
                    i.putExtra("editType", 1);
                    i.putExtra("payFeeType", "0204".equals(item.paymentType) ? 2 : 1);
                    i.putExtra("LivePayFeeBean", item);
                    mContext.startActivity(i);
                } else if (item.foreverItem && !item.open) {
                    T.showShort(mContext, "暂未开通");
                } else if (!editType) {
                    // Accounts of type "0204" go to the recharge-plan screen. Every other type
                    // goes to the payment-method screen with payFeeType 1.
                    if (!"0204".equals(item.paymentType)) {
                        Intent i = new Intent(mContext, PayFeeSelectWayAty.class);
                        i.putExtra("LivePayFeeBean", item);
                        i.putExtra("payFeeType", 1);
                        mContext.startActivity(i);
                    }else {
                        Intent i = new Intent(mContext, SelectRechargeMealAty.class);
                        i.putExtra("LivePayFeeBean", item);
                        mContext.startActivity(i);
                    }

                }
            }
        });


    }

    /**
     * Only stores the flag. Rows redraw with it once the caller calls notifyDataSetChanged.
     */
    public void setEditType(boolean editType) {
        this.editType = editType;
    }

    /**
     * The message shows the account's name and number. The confirm label sits on the negative
     * button and the cancel label on the positive one.
     */
    private void delete(final List<LivePayFeeBean> list, final int position) {
        new CustomDialog.Builder(mContext).setMessage("您确定要删除" + list.get(position).name + "帐户" + list.get(position).number + "吗？")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, int which) {
                        // The account to delete is identified only by its accountCode, sent as a
                        // query parameter.
                        String url = UrlUtils.getInstance().deletePaymentAccount()
                                + "?accountCode=" + list.get(position).accountCode;
                        new HttpServ(mContext).getHttp2(url
                                , new HttpResponse() {
                                    @Override
                                    public void success(int what, JSONObject data) {
                                        T.showShort(mContext, "删除成功");
                                        // The row is removed and the dialog closed only in the
                                        // success callback. No failure handler is given here, so
                                        // on failure the list and dialog stay as they were.
                                        list.remove(position);
                                        LiveMainAdapter.this.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                });
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


}
