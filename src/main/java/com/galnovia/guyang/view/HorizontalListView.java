/*
 * An adapter-backed horizontal row that creates a view for every item at once, with no recycling,
 * and scrolls it by dragging. fillViews rebuilds all children and resets the scroll when the
 * adapter is set or its data changes. onLayout records contentWidth, which scrollTo uses to clamp
 * the offset. onInterceptTouchEvent takes the touch from an item once the finger moves sideways
 * past the touch slop; onTouchEvent then scrolls by each finger step.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表
 * <p>Every item of the adapter is placed left to right; a horizontal drag
 * scrolls them. Items keep their own click listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Total child width plus padding, set in onLayout. Before the first layout it is 0, so the
	 * clamp pins the offset to 0.
	 */
	private int contentWidth;
	private float lastX;
	private boolean dragging;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Unregistering stops the old adapter's changes from rebuilding this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillViews();
	}

	private void fillViews() {
		// The InLayout variants avoid a layout pass per child; the single requestLayout below
		// covers them all.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// convertView is always null, so every item is created fresh and the cost grows
				// with the item count.
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Children without params default to wrap_content on both axes.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// There is no selection; getSelectedView returns null and setSelection ignores its
		// argument.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The unlimited width lets each child take its natural width even past the view's own
		// width. The height follows this view's spec minus padding.
		int unlimited = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(unlimited, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// This view takes the width it is given, and its height wraps the tallest child plus
		// padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x + getPaddingRight();
		// scrollBy(0, 0) goes through scrollTo, so the clamp runs again with the new contentWidth
		// and the offset stays valid after the content shrinks.
		scrollBy(0, 0);
	}

	/**
	 * Example: contentWidth 1000 and width 400 allow 0 to 600. Content narrower than the view
	 * gives a negative upper bound, and max turns it into 0.
	 */
	@Override
	public void scrollTo(int x, int y) {
		// Kept between the first and the last item.
		super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A sideways move takes the touch away from the item under the finger.
			if (Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				// Resetting lastX here makes scrolling start from this point, so the content
				// doesn't jump by the slop.
				lastX = ev.getX();
			}
			break;
		}
		// Returning true takes over the gesture; the child under the finger then gets a cancel.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Stops an enclosing scrolling parent from taking the drag away mid-gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			// A finger moving left scrolls forward. For example, lastX 200 and x 150 give
			// scrollBy(50).
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Always consuming keeps the following moves coming even when the touch began on empty
		// space.
		return true;
	}
}
