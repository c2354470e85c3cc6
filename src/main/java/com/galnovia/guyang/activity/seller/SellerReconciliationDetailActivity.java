/*
 * Hosts two fragments in one container and switches between them with two tab labels, showing one
 * and hiding the other. Both fragments are added once, tagged "A" and "BC", and both receive the
 * statement id, while only the left one also gets the type. When the activity is recreated, the
 * fragments are looked up by tag instead of being added again.
 */
package com.galnovia.guyang.activity.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.FragmentTabSellerReconciliationA;
import com.galnovia.guyang.fragment.FragmentTabSellerReconciliationBC;

/**
 * 对账单详情：左标签为对账单（FragmentTabSellerReconciliationA），右标签为交易流水
 * （FragmentTabSellerReconciliationBC）。extra "id" 对账单id，"type" 0 未对账（显示操作按钮）/1 历史。
 */
public class SellerReconciliationDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView tab_left, tab_right;
	private Fragment tabA, tabBC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_reconciliation);
		((TextView) findViewById(R.id.tv_head_title)).setText("对账详情");
		tab_left = (TextView) findViewById(R.id.seller_reconciliation_tab_left);
		tab_right = (TextView) findViewById(R.id.seller_reconciliation_tab_right);
		tab_left.setText("对账单");
		tab_right.setText("交易流水");
		findViewById(R.id.ll_back).setOnClickListener(this);
		tab_left.setOnClickListener(this);
		tab_right.setOnClickListener(this);

		// After recreation the fragment manager has already restored both fragments, so adding
		// them again would stack duplicates in the container; the left tab is shown whichever tab
		// was selected before.
		if (savedInstanceState != null) {
			tabA = getSupportFragmentManager().findFragmentByTag("A");
			tabBC = getSupportFragmentManager().findFragmentByTag("BC");
			showTab(true);
			return;
		}
		String id = getIntent().getStringExtra("id");
		Bundle a = new Bundle();
		a.putString("id", id);
		a.putInt("type", getIntent().getIntExtra("type", 0));
		tabA = new FragmentTabSellerReconciliationA();
		tabA.setArguments(a);
		Bundle bc = new Bundle();
		bc.putString("id", id);
		tabBC = new FragmentTabSellerReconciliationBC();
		tabBC.setArguments(bc);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.seller_reconciliation_content, tabA, "A")
				.add(R.id.seller_reconciliation_content, tabBC, "BC")
				.commit();
		showTab(true);
	}

	/**
	 * The label selection and the fragment visibility change together: left=true highlights the
	 * left label and shows tabA while hiding tabBC.
	 */
	private void showTab(boolean left) {
		tab_left.setSelected(left);
		tab_right.setSelected(!left);
		getSupportFragmentManager().beginTransaction()
				.show(left ? tabA : tabBC)
				.hide(left ? tabBC : tabA)
				.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.seller_reconciliation_tab_left:
			showTab(true);
			break;
		case R.id.seller_reconciliation_tab_right:
			showTab(false);
			break;
		}
	}
}
