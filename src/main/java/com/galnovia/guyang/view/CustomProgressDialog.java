/*
 * A loading dialog built in code: a translucent black rounded card with a spinner and an optional
 * white message below it. It can only be made through createDialog. The message stays hidden until
 * setMessage gets non-empty text. Touches outside don't close it, while the back key keeps
 * Dialog's default.
 */
package com.galnovia.guyang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovia.guyang.utils.Utils;

/**
 * 加载中对话框：转圈 + 提示文字
 */
public class CustomProgressDialog extends Dialog {

	private TextView tvMsg;

	private CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window lets only the rounded dark card show, not a default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int pad = Utils.dip2px(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// ARGB with alpha 0xcc, about 80% opaque black.
		bg.setColor(0xcc000000);
		bg.setCornerRadius(Utils.dip2px(context, 8));
		layout.setBackground(bg);
		layout.addView(new ProgressBar(context));
		tvMsg = new TextView(context);
		tvMsg.setTextColor(Color.WHITE);
		// Half the card padding serves as the gap between the spinner and the text.
		tvMsg.setPadding(0, pad / 2, 0, 0);
		tvMsg.setVisibility(View.GONE);
		layout.addView(tvMsg);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * 设置提示文字（空则只转圈）
	 */
	public CustomProgressDialog setMessage(String message) {
		tvMsg.setText(message);
		// A null or empty message hides the TextView, so the spinner stays centred alone.
		tvMsg.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}
}
