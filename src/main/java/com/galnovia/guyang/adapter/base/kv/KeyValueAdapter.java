/*
 * Shows a list of KeyValue pairs, writing each pair's key and value into two TextViews of the row
 * layout. Constructors that take no view ids use R.id.tv_key and R.id.tv_value, and those that
 * take no layout use R.layout.pay_succ_info_item. The others let the caller supply the layout and
 * view ids.
 */
package com.galnovia.guyang.adapter.base.kv;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.utils.Log;

import java.util.List;

public final class KeyValueAdapter extends BaseAdapter<KeyValue> {
	
	/**
	 * View ids inside each row that receive the key and the value text; they are fixed at
	 * construction.
	 */
	private int key_id;
	private int value_id;
	
	public KeyValueAdapter(Context mContext) {
		super(mContext,R.layout.pay_succ_info_item);
		key_id= R.id.tv_key;
		value_id=R.id.tv_value;
	}
	
	public KeyValueAdapter(Context context,List<KeyValue> list) {
		super(list,context,R.layout.pay_succ_info_item);
		key_id= R.id.tv_key;
		value_id=R.id.tv_value;
	}
	
	public KeyValueAdapter(Context context,List<KeyValue> list,int layot_id) {
		super(list,context,layot_id);
		key_id= R.id.tv_key;
		value_id=R.id.tv_value;
	}
	
	public KeyValueAdapter(Context context,List<KeyValue> list,int layot_id,int key_id,int value_id) {
		super(list,context,layot_id);
		this.key_id=key_id;
		this.value_id=value_id;
	}
	
	public KeyValueAdapter(Context context,int layot_id,int key_id,int value_id) {
		super(context,layot_id);
		this.key_id=key_id;
		this.value_id=value_id;
	}

	@Override
	public void getItemView(View view, List<KeyValue> list, int position) {
		
		setText(view,this.key_id,list.get(position).key);
		
		setText(view,this.value_id,list.get(position).value);
	}

	private void setText(View view,int tv_id,CharSequence text) {
		// A view that is not found is skipped. A view that is not a TextView fails the cast, which
		// is caught and logged, so the other field in the row is still set.
		try{
			TextView tv_key=(TextView) findView(view,tv_id);
			if(tv_key!=null){
				tv_key.setText(text);
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.d("控件类型不匹配");
		}
	}


}
