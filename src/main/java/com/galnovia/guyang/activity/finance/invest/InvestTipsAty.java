/*
 * Confirms a submitted investment. It shows the amount with a 元 suffix and the product name plus
 * code from the launching intent's extras, and draws a vertical step timeline with the first step
 * marked. It then offers three buttons, and each one closes this screen, two of them after opening
 * another. onCreate must call initView before initData, because initData configures the step view
 * that initView looks up.
 */
package com.galnovia.guyang.activity.finance.invest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.finance.FinanceMallListActivity;
import com.galnovia.guyang.activity.finance.mineinvest.InvestProductListAty;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.timeline.VerticalStepView;

import java.util.ArrayList;
import java.util.List;

public class InvestTipsAty extends BaseActivity implements View.OnClickListener {
	private VerticalStepView mSetpview;
	private Context context;
	private Bundle data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_tips_aty);
		context = this;
		initView();
		initData();
		initListeners();
	}
	
	private void initView() {
		// The extras must exist and should hold investMoney, pdtName and pdtCode; a missing key is
		// concatenated as the text null.
		data=getIntent().getExtras();
		mSetpview = (VerticalStepView) findViewById(R.id.step_view);
		((TextView)findViewById(R.id.money)).setText(data.getString("investMoney")+"元");
		((TextView)findViewById(R.id.product)).setText(data.getString("pdtName")+" "+data.getString("pdtCode"));
	}

	private void initData() {
		/**
		 * steps:设置每一个步骤的描述
		 */
		List<String> list = new ArrayList<>();
		list.add("您已提交申请，正在从银行卡扣款");
		list.add("起息日(短信通知)");
		list.add("起息日(短信通知)");
		list.add("起息日(短信通知)");
		// Completing position 0 points the indicator at the first description in the list.
		mSetpview.setStepsViewIndicatorComplectingPosition(0).reverseDraw(false)//is reverse
		.setTextSize(13)
		.setStepViewTexts(list);//传入描述
	}
	
	private void initListeners() {
		findViewById(R.id.ok_tv).setOnClickListener(this);
		findViewById(R.id.scan_other).setOnClickListener(this);
		findViewById(R.id.scan_detail).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// finish runs after each navigation, so pressing back from the opened screen skips this
		// page.
		switch (v.getId()) {
		case R.id.ok_tv:
			finish();
			break;
		case R.id.scan_other:
			gotoList(UrlUtils.getInstance().Moneys(),"理财专场", 3);
			finish();
			break;
		case R.id.scan_detail:
			startActivity(new Intent(context, InvestProductListAty.class));
			finish();
			break;
		}
	}
	
	/**
	 * Packs tag, url and title as extras under those exact keys for FinanceMallListActivity to
	 * read.
	 */
	private void gotoList(String url, String title, int tag) {
		Intent intent = new Intent(context, FinanceMallListActivity.class);
		Bundle b = new Bundle();
		b.putInt("tag", tag);
		b.putString("url", url);
		b.putString("title", title);
		intent.putExtras(b);
		startActivity(intent);
	}
}
