/*
 * A frame that switches between the children declared in the layout, an empty view and a loading
 * view, showing one group at a time. The show methods set state, and refresh applies it to each
 * group's visibility. The default empty text and spinner are made lazily on first show.
 * setEmptyView and setLoadingView swap in a given view and apply the current state at once.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载框架：内容、空数据、加载中三种状态，同一时间只显示一种
 * <p>The content is what the layout puts inside this frame. The empty and loading views are
 * replaceable; until then a "暂无数据" text and a spinner are used.
 */
public class LoadFrameLayout extends FrameLayout {

	private static final int CONTENT = 0;
	private static final int EMPTY = 1;
	private static final int LOADING = 2;

	/**
	 * Captured once after inflation. Views added in code later are not in this list, so they
	 * ignore the state.
	 */
	private final List<View> contentViews = new ArrayList<View>();
	private View emptyView;
	private View loadingView;
	private int state = CONTENT;

	public LoadFrameLayout(Context context) {
		super(context);
	}

	public LoadFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			contentViews.add(getChildAt(i));
		}
	}

	public void setEmptyView(View view) {
		// The previous view is removed from the frame before the new one is added.
		emptyView = replace(emptyView, view);
		refresh();
	}

	public void setLoadingView(View view) {
		loadingView = replace(loadingView, view);
		refresh();
	}

	public void showContentView() {
		state = CONTENT;
		refresh();
	}

	public void showEmptyView() {
		if (emptyView == null) {
			TextView tv = new TextView(getContext());
			tv.setText("暂无数据");
			tv.setTextColor(Color.parseColor("#999999"));
			tv.setGravity(Gravity.CENTER);
			// The default is only made when no empty view was set earlier.
			emptyView = replace(null, tv);
		}
		state = EMPTY;
		refresh();
	}

	public void showLoadingView() {
		if (loadingView == null) {
			loadingView = replace(null, new ProgressBar(getContext()));
		}
		state = LOADING;
		refresh();
	}

	private View replace(View old, View view) {
		if (old != null) {
			removeView(old);
		}
		// A spinner keeps its own size; anything else fills the frame.
		int size = view instanceof ProgressBar ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
		// Centred in the frame, so a wrap-size spinner sits in the middle.
		addView(view, new LayoutParams(size, size, Gravity.CENTER));
		return view;
	}

	/**
	 * Each group not matching state is GONE, so it takes no space.
	 */
	private void refresh() {
		for (View v : contentViews) {
			v.setVisibility(state == CONTENT ? VISIBLE : GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(state == EMPTY ? VISIBLE : GONE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(state == LOADING ? VISIBLE : GONE);
		}
	}
}
