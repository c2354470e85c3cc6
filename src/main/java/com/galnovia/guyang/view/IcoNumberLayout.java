/*
 * Draws a badge in the top-right corner of a LinearLayout, on top of its children after they are
 * drawn. The value comes from the XML attribute or setNumber: GONE and 0 draw nothing, POINT draws
 * a filled dot, MORE draws "99+" and any other value is drawn as its number inside a rounded
 * outline. All sizes are fixed pixel values.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galnovia.guyang.R;

/**
 * 气泡消息动态显示控件，包含以下类型：
 * {@link IcoNumberLayout#GONE} 隐藏
 * {@link IcoNumberLayout#POINT} 圆点
 * {@link IcoNumberLayout#MORE} 显示"99+"
 * 其他正数：显示该数量
 */
public class IcoNumberLayout extends LinearLayout {
	public static final int GONE = -3;// 隐藏
	public static final int POINT = -2;// 圆点
	public static final int MORE = -1;// 99+

	private int color = Color.RED;
	private int number = GONE;
	private float strokeWidth = 2;
	private float right;
	private float textSize = 18f;
	private float pointR = 12f;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public IcoNumberLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 初始化
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.iconumber);

		// Without the attribute the badge starts hidden.
		number = ta
				.getInt(R.styleable.iconumber_iconumber_number_param, GONE);

		ta.recycle();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public IcoNumberLayout(Context context) {
		this(context, null);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Width is read on each draw, so nothing is drawn before layout gives a non-zero width.
		right = getWidth();
		if (right > 0) {
			switch (number) {
			case POINT:
				drawPoint(canvas);
				break;
			case GONE:
			case 0:
				break;
			case MORE:
				drawNumber(canvas, "99+");
				break;
			default:
				// Any other value, negative ones included, is shown as plain text, e.g. -5 draws
				// "-5".
				drawNumber(canvas, number + "");
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 画圆点
	 * 
	 * @param canvas
	 */
	private void drawPoint(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		// A circle of radius 12 centred 12 px in from the right and top edges, so it touches that
		// corner.
		canvas.drawCircle(right - pointR, pointR, pointR, paint);
	}

	/**
	 * 画数字
	 * 
	 * @param canvas
	 * @param s
	 */
	private void drawNumber(Canvas canvas, String s) {
		// With textSize 18, textR is 27: the outline is 54 px wide and 27 px tall, inset 1.5 px
		// for the stroke, and the corner radius 27 turns its ends round. Text is centred at right
		// - 28.5, the outline's middle, with its baseline at 22.5.
		float textR = textSize * 1.5f;
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		float tw = paint.measureText(s);
		canvas.drawText(s, right - textR - tw / 2f - (strokeWidth + 1) / 2f,
				textSize * 1.25f, paint);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		RectF rectF = new RectF(right - textR * 2 - (strokeWidth + 1) / 2f,
				(strokeWidth + 1) / 2f, right - (strokeWidth + 1) / 2f,
				(strokeWidth + 1) / 2f + textR);
		canvas.drawRoundRect(rectF, textR, textR, paint);
	}

	/**
	 * 获取显示信息
	 * 
	 * @return
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * 设置显示信息
	 * 
	 * @param number
	 */
	public void setNumber(int number) {
		this.number = number;
		// invalidate makes the new value show on the next draw.
		invalidate();
	}

	/**
	 * 获取颜色
	 * 
	 * @return
	 */
	public int getColor() {
		return color;
	}

	/**
	 * 设置颜色
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		// No redraw is requested here, so the colour shows on the next draw.
		this.color = color;
	}
}
