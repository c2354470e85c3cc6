/*
 * Shows a success screen whose title and next step come from the launching Intent. A non-empty
 * "tv_head_title" extra replaces the header text, and a "class" extra names the Activity to open
 * when the success area is tapped.
 */
package com.galnovia.guyang.activity.minesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;

/**
 * @title 操作成功页面
 */
public class StepSuccessAty extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_step_success);
		String tv_head_title = getIntent().getStringExtra("tv_head_title");
		if (tv_head_title != null && !tv_head_title.equals("")) {
			((TextView) findViewById(R.id.tv_head_title)).setText(tv_head_title);
		}

		// Declared final so the click listener can capture it; when the extra is absent it is null
		// and the tap only closes this screen.
		final Class<? extends Activity> lastCls = (Class<? extends Activity>) getIntent()
				.getSerializableExtra("class");

		findViewById(R.id.ll_success).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (lastCls != null) {
							startActivity(new Intent(StepSuccessAty.this, lastCls));
						}
						// Runs on every tap, with or without a next Activity, so this screen is
						// always removed from the back stack.
						finish();
					}
				});
	}



}
