/*
 * Fills one row per marketing deposit record. Each row shows the creation time, the contact and
 * phone, the actual amount, a received amount scaled down by 10000, and the status text. It then
 * shows either the reward amount or a no-reward view, and a feedback line that adds the feedback
 * time when one is present. Every branch sets the views it governs, so recycled rows keep no stale
 * state.
 */
package com.galnovia.guyang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.model.CreateTimeEntity;
import com.galnovia.guyang.model.MKDepositDetailBean;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.Time;

import java.util.ArrayList;

public class MarketingDepositDetailAdapter extends BaseAdapter {
	/**
	 * The list is read by position only, and getItem returns its element with the bean type.
	 */
	private ArrayList<MKDepositDetailBean> arraylist;
	private Activity mActivity;

	public MarketingDepositDetailAdapter(
			ArrayList<MKDepositDetailBean> arraylist, Activity activity) {
		super();
		this.arraylist = arraylist;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public MKDepositDetailBean getItem(int position) {
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity,
					R.layout.marketing_deposit_item, null);
			holder.tv_mk_contact = (TextView) convertView
					.findViewById(R.id.tv_mk_contact);
			holder.tv_mk_phone = (TextView) convertView
					.findViewById(R.id.tv_mk_phone);
			holder.tv_mk_time = (TextView) convertView
					.findViewById(R.id.tv_mk_time);
			holder.tv_mk_state = (TextView) convertView
					.findViewById(R.id.tv_mk_state);
			holder.tv_mk_realyuan = (TextView) convertView
					.findViewById(R.id.tv_mk_realyuan);
			holder.tv_mk_rec = (TextView) convertView
					.findViewById(R.id.tv_mk_rec);
			holder.tv_reward_yuan = (TextView) convertView
					.findViewById(R.id.tv_reward_yuan);
			holder.tv_mk_real = (TextView) convertView
					.findViewById(R.id.tv_mk_real);
			holder.tv_reward_no = (TextView) convertView
					.findViewById(R.id.tv_reward_no);
			holder.tv_reward_num = (TextView) convertView
					.findViewById(R.id.tv_reward_num);
			holder.tv_amount_no = (TextView) convertView
					.findViewById(R.id.tv_amount_no);
			holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// createTime must be non-null; its long value is formatted by Time.f.
		CreateTimeEntity time = getItem(position).getCreateTime();
		long data = time.getTime();
		holder.tv_mk_time.setText(Time.f(data));
		holder.tv_mk_contact.setText(getItem(position).getContact());
		// Two leading spaces separate the phone from the contact shown beside it.
		holder.tv_mk_phone.setText("  " + getItem(position).getTelephone());

		holder.tv_mk_realyuan.setText(""
				+ MathUtils.f(Double.valueOf(getItem(position)
						.getActualAmount())));

		// A reward above zero shows the amount and its unit and hides the no-reward view. Zero or
		// negative reverses all three, so a recycled row never keeps the previous record's
		// visibility.
		if (getItem(position).getAwardMoney() > 0) {
			holder.tv_reward_num.setText(""
					+ MathUtils.f(Double.valueOf(getItem(position)
							.getAwardMoney())));
			holder.tv_reward_no.setVisibility(View.GONE);
			holder.tv_reward_num.setVisibility(View.VISIBLE);
			holder.tv_reward_yuan.setVisibility(View.VISIBLE);
		} else {
			holder.tv_reward_no.setVisibility(View.VISIBLE);
			holder.tv_reward_num.setVisibility(View.GONE);
			holder.tv_reward_yuan.setVisibility(View.GONE);
		}

		double actualAmount = getItem(position).getActualAmount();
		holder.tv_mk_realyuan.setText("" + MathUtils.f(Double.valueOf(actualAmount)));
		// The received amount is divided by 10000.0 in floating point before formatting, so 25000
		// becomes 2.5.
		holder.tv_mk_rec.setText(MathUtils.f(Double.valueOf(getItem(position).getRecAmount() / 10000.0)));
		String statusValue = getItem(position).getCurrentStatusValue();
		// A null status shows a fallback label instead of an empty cell.
		if (statusValue == null) {
			statusValue = "未知";// 有null的情况
		}
		holder.tv_mk_state.setText(statusValue);

		// Three cases apply. Feedback that is null or the literal string "null" shows a
		// placeholder. Feedback whose time is null or "0" shows the feedback alone. Otherwise it
		// shows "feedback(time)".
		if (getItem(position).getFeedback() == null
				|| getItem(position).getFeedback().equals("null")) {
			holder.tv_tips.setText("暂无内容");
		} else if (getItem(position).getFeedbackTime() == null
				|| getItem(position).getFeedbackTime().equals("0")) {
			holder.tv_tips.setText(getItem(position).getFeedback());
		} else {
			holder.tv_tips.setText(getItem(position).getFeedback() + "("
					+ getItem(position).getFeedbackTime() + ")");
		}
		return convertView;
	}

	/**
	 * Caches the row's text views; it is created once per inflated row and stored in the view tag.
	 */
	static class ViewHolder {
		TextView tv_mk_contact;
		TextView tv_mk_phone;
		TextView tv_mk_time;
		TextView tv_mk_state;
		TextView tv_mk_rec;
		TextView tv_mk_realyuan;// 实收资金
		TextView tv_tips;
		TextView tv_mk_real;
		TextView tv_reward_yuan;
		TextView tv_reward_no;
		TextView tv_reward_num;
		TextView tv_amount_no;
	}

}
