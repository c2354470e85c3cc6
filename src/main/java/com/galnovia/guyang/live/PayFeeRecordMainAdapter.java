/*
 * Binds one month row by setting its month text and giving the row's nested ListView its own sub
 * adapter filled with that month's bills, so each month shows its bill list inside the outer list.
 */
package com.galnovia.guyang.live;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.model.live.PayFeeRecordMainBean;

import java.util.List;

/*
 * 交费记录主内容
 */
public class PayFeeRecordMainAdapter extends BaseAdapter<PayFeeRecordMainBean> {

	public PayFeeRecordMainAdapter(Context context) {
		super(context, R.layout.payfee_record_mainitem);
	}

	@Override
	public void getItemView(View v, List<PayFeeRecordMainBean> list, int position) {
		TextView tv_month = findView(v, R.id.tv_month);
		ListView lv_sub_floor = findView(v, R.id.lv_sub_floor);
		// 添加父数据
		tv_month.setText(list.get(position).month);
		// 添加子adapter
		PayFeeRecordSubAdapter adapter = new PayFeeRecordSubAdapter(mContext);
		adapter.setList(list.get(position).subList);
		lv_sub_floor.setAdapter(adapter);
	}
}
