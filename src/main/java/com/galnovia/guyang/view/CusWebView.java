package com.galnovia.guyang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 圆角WebView（活动弹窗）
 */
public class CusWebView extends WebView {

	private Path path;

	public CusWebView(Context context) {
		super(context);
	}

	public CusWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置圆角
	 * 
	 * @param width 显示宽度
	 * @param height 显示高度
	 * @param radius 圆角半径
	 */
	public void setRadius(int width, int height, int radius) {
		path = new Path();
		path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (path == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.save();
		// The content is drawn scrolled, while the corners stay on the visible frame.
		canvas.translate(getScrollX(), getScrollY());
		canvas.clipPath(path);
		canvas.translate(-getScrollX(), -getScrollY());
		super.onDraw(canvas);
		canvas.restore();
	}
}
