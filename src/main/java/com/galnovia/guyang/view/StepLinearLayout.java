/*
 * Vertical LinearLayout that draws a step indicator in its enlarged left padding: one circle per
 * visible child, joined by vertical segments. The current step is drawn in colorA and the rest in
 * colorB. Steps before the current one show a tick bitmap, and the others show their number. On
 * every dispatchDraw the paints are rebuilt from the setter fields and the visible children's
 * measured heights and margins are collected again. Setters therefore take effect at the next
 * draw, and the indicator follows visibility changes.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovia.guyang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用第一个视图的marginTop作为线的起点，最后一个视图的marginBottom作为线的终点。异常情况自行考虑。
 */
public class StepLinearLayout extends LinearLayout {
	public StepLinearLayout(Context context) {
		this(context, null);
	}

	public StepLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Widens the left padding to fit the circle and its side gaps: with the defaults and no
		// XML padding this is 10 + 18 + 50 = 78 pixels. The fields already hold their values here
		// because instance initializers run before the constructor body. Later radius or circle
		// padding changes move the circle but do not recompute this padding.
		paddingLeft = (int) (circlePaddingLeft + circlePaddingRight + (radius * 2) + getPaddingLeft());
		paddingTop = getPaddingTop();
		// Circles start below the XML top padding.
		circlePaddingTop += paddingTop;
		setPadding(paddingLeft, paddingTop, getPaddingRight(), getPaddingBottom());
		setOrientation(LinearLayout.VERTICAL);

		onCreate();
	}

	/**
	 * Parallel lists with one entry per visible child, filled by init() in child order.
	 */
	private List<View> childViews;
	private List<Integer> itemViewHeights;
	private List<Integer> itemViewMarginTop;
	private List<Integer> itemViewMarginBottom;
	private Paint activePaint = new Paint();
	private Paint inactivePaint = new Paint();
	private Paint textPaint = new Paint();

	/**
	 * Number of visible children after init(); drawing uses it as the circle count.
	 */
	private int count;
	private int paddingLeft = 0;
	private int paddingTop = 0;

	private int circlePaddingTop = 10;
	private int circlePaddingLeft = 10;
	private int circlePaddingRight = 18;

	/**
	 * Current step, counted from 1; both its circle and the segment below that circle use the
	 * active paint.
	 */
	private int step = 1;
	private float radius = 25;
	private float lineWidth = 2;
	private float textSize = 26;

	private int colorA = Color.parseColor("#fe4d3d");
	private int colorB = Color.parseColor("#cccccc");
	private int colorText = Color.WHITE;

	private Bitmap bitmap;

	/**
	 * Set the current step.
	 * 
	 * @param value
	 *            1(first) to the number of visible children(last).
	 */
	public void setStep(int value) {
		// Values outside 1..count are ignored. count is refreshed here from the visible children
		// first, so it is valid before the first draw as well.
		init();
		if (value > 0 && value <= count) {
			this.step = value;
			invalidate();
		}
	}

	public int getStep() {
		return step;
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Set circle radius.
	 */
	public void setRadius(float radius) {
		if (radius > 0)
			this.radius = radius;
	}

	/**
	 * @param textSize
	 *            文字大小
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * @param colorA
	 *            当前步骤的颜色
	 */
	public void setColorA(int colorA) {
		this.colorA = colorA;
	}

	/**
	 * @param colorB
	 *            灰色
	 */
	public void setColorB(int colorB) {
		this.colorB = colorB;
	}

	/**
	 * @param colorText
	 *            文字颜色
	 */
	public void setColorText(int colorText) {
		this.colorText = colorText;
	}

	/**
	 * 设置圆形图标的上边距
	 */
	public void setCirclePaddingTop(int value) {
		circlePaddingTop = value;
	}

	/**
	 * 设置圆形图标的左边距
	 */
	public void setCirclePaddingLeft(int value) {
		circlePaddingLeft = value;
	}

	/**
	 * 设置圆形图标的右边距
	 */
	public void setCirclePaddingRight(int value) {
		circlePaddingRight = value;
	}

	/**
	 * Creates the lists and decodes the tick bitmap once, so each draw only refills them.
	 */
	private void onCreate() {
		childViews = new ArrayList<View>();
		itemViewHeights = new ArrayList<Integer>();
		itemViewMarginTop = new ArrayList<Integer>();
		itemViewMarginBottom = new ArrayList<Integer>();

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tick_white);
	}

	/**
	 * With two or more children, rebuilds the lists from VISIBLE children only, dropping both GONE
	 * and INVISIBLE ones, and sets count to how many remain; measured heights are read, so they
	 * are 0 before the first layout pass.
	 */
	private void init() {
		count = getChildCount();
		if (count > 1) {
			childViews.clear();
			itemViewHeights.clear();
			itemViewMarginTop.clear();
			itemViewMarginBottom.clear();

			int c = count;
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				if (v.getVisibility() != View.VISIBLE) {
					c -= 1;
				} else {
					childViews.add(v);
					itemViewHeights.add(v.getMeasuredHeight());
					// The cast needs each child to carry LinearLayout parameters, which hold the
					// margins.
					LayoutParams lp = (LayoutParams) v.getLayoutParams();
					itemViewMarginTop.add(lp.topMargin);
					itemViewMarginBottom.add(lp.bottomMargin);
				}
			}
			count = c;
		}
	}

	private void setPaint() {
		activePaint.setColor(colorA);
		activePaint.setStrokeWidth(lineWidth);
		activePaint.setAntiAlias(true);

		inactivePaint.setColor(colorB);
		inactivePaint.setStrokeWidth(lineWidth);
		inactivePaint.setAntiAlias(true);

		textPaint.setColor(colorText);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The indicator is drawn after the children.
		super.dispatchDraw(canvas);

		setPaint();
		init();
		drawLine(canvas);
		drawCircle(canvas);
	}

	private void drawLine(Canvas canvas) {
		// 少于两个可见子视图时没有可画的连线
		if (count <= 1)
			return;
		// The x of every circle center: with the defaults and no XML padding, 78 - (10 + 25) = 43.
		float startX = paddingLeft - (circlePaddingLeft + radius);
		float startY = circlePaddingTop + radius;
		// Segment i begins at circle i's center and stops after child i and its bottom margin;
		// e.g. with heights of 100, zero margins, circlePaddingTop 10 and radius 25, the first
		// segment runs from 35 to 135, which is the second circle's center.
		float stopY = startY + itemViewHeights.get(0) + itemViewMarginTop.get(0);

		if (count > 1) {
			for (int i = 0; i < count - 1; i++) {
				startY += itemViewMarginTop.get(i);
				stopY += itemViewMarginBottom.get(i);

				canvas.drawLine(startX, startY, startX, stopY,
						(i + 1) == step ? activePaint : inactivePaint);

				startY = stopY;
				stopY = startY + itemViewHeights.get(i + 1) + itemViewMarginTop.get(i + 1);
			}
		}
	}

	private void drawCircle(Canvas canvas) {
		float startX = paddingLeft - (circlePaddingLeft + radius);
		float startY = circlePaddingTop + radius;

		if (count > 1) {
			for (int i = 0; i < count; i++) {
				startY += itemViewMarginTop.get(i);
				canvas.drawCircle(startX, startY, radius, (i + 1) == step ? activePaint : inactivePaint);

				// The current step and later ones show their number, and earlier steps show the
				// tick.
				if (i + 1 >= step) {
					String str = "" + (i + 1);
					float w = textPaint.measureText(str);
					Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
					// ascent is negative, so subtracting half of ascent + descent centers the
					// digits vertically; ascent -24 and descent 6 put the baseline 9 pixels below
					// the center.
					float baseline = fontMetrics.descent + fontMetrics.ascent;
					canvas.drawText(str, startX - (w / 2) - .5f, startY - (baseline / 2), textPaint);
				} else {
					Rect src = new Rect();
					// The tick is scaled into a box 1.4 radius wide and 1 radius tall around the
					// center.
					src.left = (int) (startX - (radius * 0.7));
					src.top = (int) (startY - (radius * 0.5));
					src.right = (int) (startX + (radius * 0.7));
					src.bottom = (int) (startY + (radius * 0.5));
					canvas.drawBitmap(bitmap, null, src, null);
				}

				// Advances past the child and its bottom margin; the next child's top margin is
				// added at the top of the loop.
				startY += itemViewHeights.get(i);
				startY += itemViewMarginBottom.get(i);
			}
		}
	}

}
