/*
 * Shows the result of a bill reconciliation, choosing its title and description from the "type"
 * argument, and closes when the back button is tapped.
 */
package com.galnovia.guyang.shopper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.base.BaseFragment;

public class ReconcileResultFrgm extends BaseFragment implements View.OnClickListener{
	private TextView						tv_result ;//对账结果
	private TextView						tv_desc ;
	private TextView						tbtn_left ;//返回
	
	/**
	 * Read from the arguments. getInt gives 0 when the key is missing, and any value other than 1
	 * or 2 leaves both texts as the layout sets them.
	 */
	private int								type ;//类型，1，完成对账，2，提交成功
	
	@Override
	public int getLayoutResID() {	
		return R.layout.frgm_reconcileresult;
	}

	@Override
	public void onCreate() {
		initView() ;
		initdata() ;
		addEvent() ;
	}
	
	private void initView(){
		tv_result = (TextView)findView(R.id.tv_result);
		tv_desc =  (TextView)findView(R.id.tv_desc);
		tbtn_left = (TextView) findView(R.id.tbtn_left) ;
	}
	
	private void initdata(){
		// Arguments must be supplied when the fragment is created, because the bundle is used
		// without a null check. Type 1 also needs a "date" string, which is placed inside the
		// sentence.
		Bundle bundle = getArguments() ;
		type = bundle.getInt("type") ;
		if (type == 1){
			tv_result.setText("完成对账") ;
			String date = bundle.getString("date");
			tv_desc.setText("您已完成"+date+"日账单的核对！") ;
		}else if(type == 2){
			tv_result.setText("提交成功") ;
			tv_desc.setText("我行会尽快与您联系，完成差错账单核对！") ;
		}
	}
	
	
	private void addEvent(){
		//返回
		tbtn_left.setOnClickListener(this) ;
	}

	@Override
	public void onClick(View v) {
		finish() ;
	}
}
