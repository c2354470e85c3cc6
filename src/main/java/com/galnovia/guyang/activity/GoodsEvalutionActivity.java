/*
 * Hosts a goods evaluation fragment declared in the layout and hands it the launching intent's
 * extras; back(View) closes the screen.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.goods.GoodsEvalutionFrgm;

public class GoodsEvalutionActivity extends BaseFragmentActivity{
	private FragmentManager fm;
	private GoodsEvalutionFrgm gef;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_evalution);
		Bundle bundle = getIntent().getExtras();
		fm = getSupportFragmentManager();
		// The fragment comes from the layout, so it exists once setContentView returns; extras are
		// null when the intent carries none.
		gef = (GoodsEvalutionFrgm) fm.findFragmentById(R.id.f_evalution);
		gef.onReceiveValue(bundle);
	}
	public void back(View v){
		finish();
	}
}
