/*
 * Confirms a submitted redemption using the amount and arrival time passed from ProductRedeemAty,
 * with the product name in the title and button. The button reopens ProductDetailAty for the same
 * product and closes this screen.
 */
package com.galnovia.guyang.activity.finance.mineinvest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.utils.T;

/**
 * 赎回申请成功
 *
 */
public class RedeemApplyokAty extends BaseActivity {

	private String pdtCode;//产品代码
	private String pdtName;//产品名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_redeem_applyok);

		pdtName = getIntent().getStringExtra("pdtName");
		pdtCode = getIntent().getStringExtra("pdtCode");

		((TextView)findViewById(R.id.tv_head_title)).setText(pdtName+"赎回");
		((TextView)findViewById(R.id.tv_money)).setText("您已申请赎回"+getIntent().getStringExtra("transVol")+"元！");
		((TextView)findViewById(R.id.tv_time)).setText("预计到账时间："+getIntent().getStringExtra("tv_time"));
		((TextView)findViewById(R.id.tvbtn_goto_product)).setText("查看我的"+pdtName);
		findViewById(R.id.tvbtn_goto_product).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoProduct(v);
			}
		});

	}

	/**
	 * Starts ProductDetailAty as a new screen with the same name and code, so the product's
	 * details are requested again, then finishes so Back does not return here.
	 */
	private void gotoProduct(View v) {
		T.testShow(this,"返回我的项目");
		Bundle bundle = new Bundle();
		bundle.putString("pdtName", pdtName);
		bundle.putString("pdtCode", pdtCode);
		startActivity(new Intent(this, ProductDetailAty.class).putExtras(bundle));
		finish();
	}

	public void back(View v) {
		finish();
	}
}
