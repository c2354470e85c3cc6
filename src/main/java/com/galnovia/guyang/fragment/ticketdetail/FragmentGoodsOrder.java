/*
 * Shows the order part of a ticket detail as two aligned text columns, with labels on the left and
 * values on the right, plus the order total. Like the goods page, it is filled only when the host
 * passes a Bundle to onReceiveValue after the view exists. The Bundle's tag decides what the
 * second button does. For 0 or 2 it opens the refund application with the order code; otherwise it
 * returns to the main screen and closes the host activity.
 */
package com.galnovia.guyang.fragment.ticketdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.ApplicationForRefundTicketActivity;
import com.galnovia.guyang.model.TicketDetailBeans;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.MathUtils;

public class FragmentGoodsOrder extends Fragment implements View.OnClickListener,
		ValueCallback<Bundle> {
	/**
	 * Status value from the Bundle's tag; 0 or 2 makes the second button a refund request, and any
	 * other value makes it a return to the personal centre.
	 */
	private int stateTag;
	private Context mContext;
	private RelativeLayout mRlBtn;
	private Button mBtn1, mBtn2;
	private TextView mTvKey1, mTvValue1, mTvMoney;
	private String orderCode;// 申请退款票用

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_goods_order, null);
		initView(view);
		addEvent();
		return view;
	}

	private void initView(View v) {
		mTvKey1 = (TextView) v.findViewById(R.id.tv_key1);
		mTvValue1 = (TextView) v.findViewById(R.id.tv_value1);
		mTvMoney = (TextView) v.findViewById(R.id.tv_money);
		mRlBtn = (RelativeLayout) v.findViewById(R.id.rl_btn);
		mBtn1 = (Button) v.findViewById(R.id.btn_1);
		mBtn2 = (Button) v.findViewById(R.id.btn_2);
	}

	private void initData(Bundle b) {
		// getInt gives 0 when tag is absent, which selects the refund branch.
		stateTag = b.getInt("tag");
		if(stateTag==0||stateTag==2){
			mBtn2.setText("申请退款");
		}else{
			mBtn2.setText("返回个人中心");
		}
		String orderJsonStr = b.getString("order");
		Gson gson = new Gson();
		TicketDetailBeans.TDOrder order = gson.fromJson(orderJsonStr, TicketDetailBeans.TDOrder.class);
		orderCode = order.code;
		// A null or empty order code hides the whole button row.
		if(orderCode==null||orderCode.equals("")){
			mRlBtn.setVisibility(View.GONE);
		}
		// The ten labels here and the ten values below are matched line by line, so adding or
		// reordering an entry on one side needs the same change on the other; neither column ends
		// with a trailing newline.
		String key = "";
		key += "订单号：" + "\n";
		key += "订单状态：" + "\n";
		key += "购买手机号：" + "\n";
		key += "购买数量：" + "\n";
		key += "订单总价：" + "\n";
		key += "付款时间：" + "\n";
		key += "现金支付：" + "\n";
		key += "电子钱包付款：" + "\n";
		key += "红包抵扣：" + "\n";
		key += "积分抵扣：";
		mTvKey1.setText(key);

		String value = "";
		value += order.code + "\n";
		value += order.currentStatusValue + "\n";
		value += order.telephone + "\n";
		value += order.goodsAmount + "\n";
		value += "¥" + MathUtils.f(Double.valueOf(order.money))
				+ "\n";
		value += order.payTime + "\n";
		value += "¥"
				+ MathUtils.f(Double
						.valueOf(order.cashPayMoney)) + "\n";
		value += "¥"
				+ MathUtils.f(Double
						.valueOf(order.virtualPayMoney)) + "\n";
		value += "¥"
				+ MathUtils.f(Double
						.valueOf(order.bonusPayMoney)) + "\n";
		value += "¥"
				+ MathUtils.f(Double
						.valueOf(order.scorePayMoney));
		mTvValue1.setText(value);

		// The total is shown again on its own, formatted without the currency sign.
		mTvMoney
				.setText(MathUtils.f(Double.valueOf(order.money)));
	}

	private void addEvent() {
		mBtn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_2:
			if(stateTag==0||stateTag==2){
				Intent i = new Intent();
				i.putExtra("orderCode", orderCode);
				i.setClass(mContext,
						com.galnovia.guyang.activity.ApplicationForRefundTicketActivity.class);
				mContext.startActivity(i);
			}else{
				// Opens the main screen through goMain(5), then finishes the host activity; the
				// cast relies on mContext being the value getActivity returned.
				new StartAtyServ(mContext).goMain(5);
				((Activity) mContext).finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiveValue(Bundle b) {
		initData(b);
	}
}
