/*
 * Binds one bill row, showing the date, time, amount and description exactly as the activity
 * parsed them, plus an icon loaded from the bill's image URL.
 */
package com.galnovia.guyang.live;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.model.live.PayFeeRecordSubBean;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.constant.Life;

import java.util.List;

/*
 * 交费记录子内容
 */
public class PayFeeRecordSubAdapter extends BaseAdapter<PayFeeRecordSubBean> {

	public PayFeeRecordSubAdapter(Context context) {
		super(context, R.layout.payfee_record_subitem);
	}
	@Override
	public void getItemView(View v, List<PayFeeRecordSubBean> list, int position) {
		TextView tv_date = findView(v, R.id.tv_date);
		TextView tv_time = findView(v, R.id.tv_time);
		ImageView iv_ico = findView(v, R.id.iv_ico);
		TextView tv_money = findView(v, R.id.tv_money);
		TextView tv_desc = findView(v, R.id.tv_desc);
		// Every field arrives preformatted from the activity's parsing, including the currency
		// prefix on money.
		PayFeeRecordSubBean item = list.get(position);
		tv_date.setText(item.date);
		tv_time.setText(item.time);
		// The third argument is looked up in Life.ICO_MAP_LIGHT by the bill's payment_type and is
		// passed alongside imgUrl to the loader.
		ImageUtils.imgLoader(item.imgUrl, iv_ico, Life.ICO_MAP_LIGHT.get(item.paymentType));
		tv_money.setText(item.money);
		tv_desc.setText(item.desc);
	}
}
