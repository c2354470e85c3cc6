/*
 * Builds a vertical list of rows, each a narrow StepIndicator column followed by the step text.
 * The setters store options and return this for chaining, but only setStepViewTexts builds rows.
 * The completing position, the order and the text size must therefore be set before it is called.
 * A step counts as done when its index is at most the completing position; done steps get orange
 * text and a larger orange dot.
 */
package com.galnovia.guyang.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直的步骤时间轴
 * <p>One row per step text: a dot on a vertical line, then the text. Steps up to the completing
 * position are highlighted. With reverseDraw(true) the last step is on top.
 */
public class VerticalStepView extends LinearLayout {

	private static final int DONE_COLOR = Color.parseColor("#ff4600");
	private static final int TODO_COLOR = Color.parseColor("#cccccc");

	/**
	 * The default 0 marks the first step as done.
	 */
	private int complectingPosition = 0;
	private boolean reverse = false;
	private int textSize = 14;

	public VerticalStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * 设置已完成到第几步（从0开始）
	 */
	public VerticalStepView setStepsViewIndicatorComplectingPosition(int complectingPosition) {
		this.complectingPosition = complectingPosition;
		return this;
	}

	/**
	 * 是否倒序显示
	 */
	public VerticalStepView reverseDraw(boolean reverse) {
		this.reverse = reverse;
		return this;
	}

	/**
	 * 文字大小（sp）
	 */
	public VerticalStepView setTextSize(int textSize) {
		this.textSize = textSize;
		return this;
	}

	/**
	 * 设置每一步的描述并绘制
	 */
	public VerticalStepView setStepViewTexts(List<String> texts) {
		removeAllViews();
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < texts.size(); i++) {
			// Reverse inserts each index at the front, so three texts give the order 2,1,0;
			// otherwise the order is 0,1,2.
			order.add(reverse ? 0 : order.size(), i);
		}
		float density = getResources().getDisplayMetrics().density;
		for (int row = 0; row < order.size(); row++) {
			int step = order.get(row);
			// Done is decided by step index, not by row, so reversing keeps the same steps
			// highlighted.
			boolean done = step <= complectingPosition;
			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(HORIZONTAL);
			// The first row has no line above and the last has none below, so lines run only
			// between dots; a single row shows just a dot.
			StepIndicator indicator = new StepIndicator(getContext(), done, row > 0, row < order.size() - 1);
			// 24 dp wide and as tall as the row, so the dot at the indicator's centre lines up
			// with the middle of the text.
			line.addView(indicator, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT));
			TextView tv = new TextView(getContext());
			tv.setText(texts.get(step));
			tv.setTextSize(textSize);
			tv.setTextColor(done ? DONE_COLOR : Color.parseColor("#999999"));
			tv.setPadding((int) (8 * density), (int) (10 * density), 0, (int) (10 * density));
			line.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return this;
	}

	/**
	 * 每一行左侧的圆点和连接线
	 */
	private static class StepIndicator extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final boolean done, lineAbove, lineBelow;

		StepIndicator(Context context, boolean done, boolean lineAbove, boolean lineBelow) {
			super(context);
			this.done = done;
			this.lineAbove = lineAbove;
			this.lineBelow = lineBelow;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float density = getResources().getDisplayMetrics().density;
			float cx = getWidth() / 2f, cy = getHeight() / 2f;
			paint.setColor(done ? DONE_COLOR : TODO_COLOR);
			// The paint's default fill style makes the circle solid, while the 2 dp stroke width
			// sets the line thickness.
			paint.setStrokeWidth(2 * density);
			if (lineAbove) {
				canvas.drawLine(cx, 0, cx, cy, paint);
			}
			if (lineBelow) {
				canvas.drawLine(cx, cy, cx, getHeight(), paint);
			}
			canvas.drawCircle(cx, cy, (done ? 6 : 4) * density, paint);
		}
	}
}
