/*
 * Shows the goods evaluation screen under a fixed header title and passes the launching intent's
 * extras to the fragment declared in the layout.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.goods.GoodsEvalutionFrgm;

/**
 * 商品评价页面
 */
public class ShopEvaluationActivity extends BaseFragmentActivity{
	private FragmentManager fm;
	private GoodsEvalutionFrgm gef;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_evaluation);
		((TextView)findViewById(R.id.tv_head_title)).setText("评价");
		Bundle bundle = getIntent().getExtras();
		/**获取Fragment**/
		fm = getSupportFragmentManager();
		// The fragment is found by id in the inflated layout, so setContentView must run first;
		// the extras are handed over as they are and may be null.
		gef = (GoodsEvalutionFrgm)fm.findFragmentById(R.id.f_evalution);
		gef.onReceiveValue(bundle);
	}
	
	public void back(View v){
		finish();
	}
}
