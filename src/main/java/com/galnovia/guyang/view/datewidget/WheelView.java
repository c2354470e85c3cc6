/*
 * Draws a vertical wheel of adapter strings and lets a drag change the selected index. setAdapter
 * moves currentItem back when it lies past the new end and requests a new layout. onMeasure sizes
 * the view from the adapter's widest item and visibleItems rows. onDraw paints the rows around
 * currentItem, shifted by scrollOffset. onTouchEvent adds the drag distance to scrollOffset and
 * turns each half item of overshoot into a one-step setCurrentItem, which notifies the change
 * listeners. Scroll listeners hear only when a drag starts and ends.
 */
package com.galnovia.guyang.view.datewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件
 * <p>Shows visibleItems items of its {@link WheelAdapter} with the current one in the middle
 * band. Dragging up or down moves the current item one step per item height; on release the
 * wheel snaps to it. Item changes reach the OnWheelChangedListeners, drag start and end the
 * OnWheelScrollListeners.
 */
public class WheelView extends View {

	private static final int ITEM_HEIGHT_DP = 36;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;

	/** 拖动中未满一格的偏移 */
	private float scrollOffset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Row height in pixels, for example 72 at density 2. It sets the row spacing, the measured
		// height and the half-row snapping threshold.
		itemHeight = (int) (ITEM_HEIGHT_DP * density);
		itemPaint.setTextSize(16 * density);
		itemPaint.setColor(Color.parseColor("#999999"));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(18 * density);
		valuePaint.setColor(Color.parseColor("#222222"));
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#dddddd"));
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// When the item count shrinks, for example current 30 with a 28-item adapter, the index
		// moves to 27 and the change listeners fire. With an empty adapter the -1 is rejected and
		// currentItem keeps its old value.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项（超出范围的忽略）
	 */
	public void setCurrentItem(int index) {
		// Ignores indexes out of range and the current index, so listeners fire only on a real
		// change and receive the old and new index.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (adapter != null) {
			// Width is the widest item in digit widths, at least two, plus one row height of
			// margin. For example, length 5 with a 20 px "0" and a 72 px row gives 5*20+72 = 172.
			width = (int) (Math.max(adapter.getMaximumLength(), 2) * valuePaint.measureText("0"))
					+ itemHeight;
		}
		// Wants visibleItems rows, for example 5*72 = 360 px; resolveSize lets an exact or tighter
		// parent spec override both sizes.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null) {
			return;
		}
		// For 5 visible items half is 3, so 7 rows are drawn; the extra row on each side is
		// already painted when a drag slides it in.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			// The larger dark paint is used only while the wheel rests; during a drag every row is
			// grey.
			Paint p = i == 0 && scrollOffset == 0 ? valuePaint : itemPaint;
			float y = centerY + i * itemHeight + scrollOffset;
			// Subtracting half of descent+ascent centres the glyphs vertically on y instead of on
			// the baseline.
			canvas.drawText(text, getWidth() / 2f, y - (p.descent() + p.ascent()) / 2, p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings earlier items to the middle, dragging up later ones.
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// currentItem already moved during the drag, so release only clears the leftover
			// offset to snap the rows into place.
			scrollOffset = 0;
			invalidate();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
