/*
 * Builds a white vertical panel for six-digit PIN entry and wires the embedded keypad's grid
 * clicks to a digit string. Each key click edits pwd, and showPwd redraws one dot per entered
 * digit in the six boxes. The digits go to SureBtnObserver's observable when the sixth digit is
 * typed or the confirm key is pressed. The cancel image and the keypad are only exposed through
 * getters, so closing the panel is up to the caller.
 */
package com.galnovia.guyang.view.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.view.keyboard.SureBtnObserver;

/**
 * 支付密码输入框 + 数字键盘
 * <p>Top down: a title bar with the cancel image, a points line (hidden by setScoreLayoutGone),
 * six boxes showing a dot per digit, and a {@link VirtualKeyboardView}. The sixth digit and the
 * "确定" key send the password through {@link SureBtnObserver}.
 */
public class PasswordView extends RelativeLayout {

	private static final int LENGTH = 6;

	/**
	 * Digits entered so far; never longer than LENGTH, because digit keys are ignored once it is
	 * full.
	 */
	private String pwd = "";
	private ImageView imgCancel;
	private TextView tvScore;
	private TextView[] tvPass = new TextView[LENGTH];
	private VirtualKeyboardView virtualKeyboardView;

	public PasswordView(Context context) {
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp in pixels, the base unit for the paddings below.
		int pad = Utils.dip2px(context, 12);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		RelativeLayout title = new RelativeLayout(context);
		imgCancel = new ImageView(context);
		imgCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		imgCancel.setPadding(pad, pad, pad, pad);
		title.addView(imgCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView tvTitle = new TextView(context);
		tvTitle.setText("请输入支付密码");
		tvTitle.setTextSize(17);
		tvTitle.setTextColor(Color.parseColor("#222222"));
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(CENTER_IN_PARENT);
		title.addView(tvTitle, titleLp);
		layout.addView(title);

		tvScore = new TextView(context);
		tvScore.setText("本次支付将使用积分");
		tvScore.setTextColor(Color.parseColor("#999999"));
		tvScore.setGravity(Gravity.CENTER);
		layout.addView(tvScore);

		LinearLayout boxes = new LinearLayout(context);
		boxes.setPadding(pad * 2, pad, pad * 2, pad * 2);
		int boxHeight = Utils.dip2px(context, 45);
		for (int i = 0; i < LENGTH; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(20);
			tv.setTextColor(Color.BLACK);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(1, Color.parseColor("#cccccc"));
			tv.setBackground(border);
			// Width 0 with weight 1 gives the six boxes equal shares of the row.
			boxes.addView(tv, new LinearLayout.LayoutParams(0, boxHeight, 1));
			tvPass[i] = tv;
		}
		layout.addView(boxes);

		virtualKeyboardView = new VirtualKeyboardView(context);
		layout.addView(virtualKeyboardView);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		virtualKeyboardView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the keypad's key order. 11 is confirm and sends the current
				// digits even when fewer than six; 9 deletes the last digit and does nothing on an
				// empty string.
				if (position == 11) {
					SureBtnObserver.getObserverable().setMessage(pwd);
				} else if (position == 9) {
					if (pwd.length() > 0) {
						pwd = pwd.substring(0, pwd.length() - 1);
						showPwd();
					}
				} else if (pwd.length() < LENGTH) {
					// Positions 0 to 8 give digits 1 to 9 and position 10 gives 0, so position 4
					// appends "5".
					pwd += position == 10 ? "0" : String.valueOf(position + 1);
					showPwd();
					// The sixth digit sends at once, without waiting for confirm. Later digit
					// clicks are ignored, though confirm can send the same string again.
					if (pwd.length() == LENGTH) {
						SureBtnObserver.getObserverable().setMessage(pwd);
					}
				}
			}
		});
	}

	private void showPwd() {
		for (int i = 0; i < LENGTH; i++) {
			// Only a dot per entered digit is shown, never the digit itself.
			tvPass[i].setText(i < pwd.length() ? "●" : "");
		}
	}

	public String getPwd() {
		return pwd;
	}

	public ImageView getImgCancel() {
		return imgCancel;
	}

	public VirtualKeyboardView getVirtualKeyboardView() {
		return virtualKeyboardView;
	}

	/**
	 * 隐藏积分一栏
	 */
	public void setScoreLayoutGone() {
		tvScore.setVisibility(View.GONE);
	}
}
