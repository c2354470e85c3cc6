/*
 * Shows a fixed about screen: a title, the bank name read from C.info.bankName and the app version
 * name with a "V" in front, plus a back row that closes the screen.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.C;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.tv_head_title)).setText("关于我们");
		((TextView) findViewById(R.id.tv_about_bank_name)).setText(C.info.bankName);
		((TextView) findViewById(R.id.tv_about_version)).setText("V" + AppManagerUtil.getVersionName(this));
		// The back row only finishes this activity and sets no result for the caller.
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
