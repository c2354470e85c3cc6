package com.galnovia.guyang.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码的倒计时按钮
 * <p>A click first runs the listener given to setOnClickListener, then, unless that listener
 * called cancle() or remove(), disables the button and counts 60 seconds down as "seconds + textAfter". At
 * the end, or on remove(), the button shows textBefore again and is enabled.
 */
public class TimeButton extends Button implements View.OnClickListener {

	private static final long LENGTH = 60 * 1000;// 倒计时长度

	private String textAfter = "秒后重新获取";
	private String textBefore;
	private OnClickListener mOnClickListener;
	private CountDownTimer timer;
	private boolean cancel = false;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout's text is what the button shows when idle, until setTextBefore.
		textBefore = getText().toString();
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	/**
	 * 设置计时时候显示的文本（跟在秒数后）
	 */
	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	/**
	 * 设置点击之前的文本
	 */
	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		if (timer == null) {
			setText(textBefore);
		}
		return this;
	}

	/**
	 * 在点击回调中调用：本次点击不开始倒计时
	 */
	public void cancle() {
		cancel = true;
	}

	@Override
	public void onClick(View v) {
		cancel = false;
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
		if (cancel) {
			cancel = false;
			return;
		}
		stop();
		setEnabled(false);
		setText(LENGTH / 1000 + textAfter);
		timer = new CountDownTimer(LENGTH, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounded up, so the first tick still shows the full length.
				setText((millisUntilFinished + 999) / 1000 + textAfter);
			}

			@Override
			public void onFinish() {
				remove();
			}
		};
		timer.start();
	}

	/**
	 * 停止倒计时并恢复按钮（在点击回调中调用时也不开始倒计时）
	 */
	public void remove() {
		cancel = true;
		stop();
		setText(textBefore);
		setEnabled(true);
	}

	/**
	 * 在Activity的onDestroy中调用，停止计时
	 */
	public void onDestroy() {
		stop();
	}

	private void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
