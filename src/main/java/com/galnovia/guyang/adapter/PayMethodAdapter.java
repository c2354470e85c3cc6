/*
 * Binds payment-method maps to item_paymentmethod rows through the project's generic BaseAdapter.
 * That class takes the data, context and layout and calls getItemView to fill each row. One
 * position at a time, tracked in selected, gets the checked image, and setSelected moves it and
 * redraws the rows.
 */
package com.galnovia.guyang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayMethodAdapter extends BaseAdapter<HashMap<String, Object>> {

	/**
	 * Starts at 0, so the first method shows as chosen until setSelected is called.
	 */
	private int selected = 0;

	public PayMethodAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		super(data, context, R.layout.item_paymentmethod);

	}

	@Override
	public void getItemView(View v, List<HashMap<String, Object>> list,
			final int position) {
		ImageView payicon = (ImageView) findView(v, R.id.payicon);
		TextView paymethodname = (TextView) findView(v, R.id.paymethodname);
		TextView paymethoddescriptiuon = (TextView) findView(v,
				R.id.paymethoddescriptiuon);
		ImageView payMethodIsChosed = (ImageView) findView(v,
				R.id.payMethodIsChosed);
		HashMap<String, Object> item = list.get(position);
		// The icon value is converted to a string and parsed as an int resource id, so it may be
		// stored as an Integer or as a numeric string.
		payicon.setImageResource(Integer.valueOf(item.get("payicon")
				.toString()));
		paymethodname.setText(item.get("paymethodname").toString());
		paymethoddescriptiuon.setText(item.get("paymethoddescriptiuon")
				.toString());

		// Every bind sets one of the two images, so a recycled row never keeps the previous row's
		// checked state.
		if (selected == position) {
			payMethodIsChosed.setImageResource(R.drawable.redpackage_checked);
		} else {
			payMethodIsChosed.setImageResource(R.drawable.redpackage_unchecked);
		}
	}

	public void setSelected(int position) {
		// A negative position, or one greater than getCount, falls back to 0. With 3 methods,
		// setSelected(-1) and setSelected(5) both select 0, while setSelected(2) selects 2. The
		// notify call then redraws the checked images.
		selected = position < 0 || position > this.getCount() ? 0 : position;
		notifyDataSetChanged();
	}

}
