/*
 * Shows further marketing products. Each button opens MarketingPosActivity with tag 6 or 7 only
 * when the launching intent sets the matching boolean extra.
 */
package com.galnovia.guyang.activity.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.utils.T;

public class MarketingMoreProductAty extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_marketing_product_aty);
	}


	public void back(View v) {
		finish();
	}

	public void pos(View v) {
		// Without the "pos" extra, or when it is false, only the "敬请期待" toast is shown.
		if(getIntent().getBooleanExtra("pos",false)) {
			startActivity(new Intent(MarketingMoreProductAty.this, MarketingPosActivity.class).putExtra("tag", 6));
		}else{
			T.showShort(this,"敬请期待");
		}
	}

	public void kft(View v) {
		if(getIntent().getBooleanExtra("kft",false)){
			startActivity(new Intent(MarketingMoreProductAty.this, MarketingPosActivity.class).putExtra("tag", 7));
		}else{
			T.showShort(this,"敬请期待");
		}

	}
}
