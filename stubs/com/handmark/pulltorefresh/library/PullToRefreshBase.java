// Stand-in for PullToRefreshBase of the Android-PullToRefresh library (the app's modified copy),
// which no registry serves. A small working widget without header or animation: a drag down at
// the top of the refreshable view refreshes, a drag up at its bottom loads more, as far as the
// mode allows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 可刷新的方向 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** 刷新回调 (both directions) */
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 分方向的刷新回调 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Distance in dp a drag must cover before its release starts a refresh. */
	private static final int REFRESH_DISTANCE_DP = 60;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mRefreshDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private Mode mPullMode;
	private float mInitialY;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
		// The library's XML attribute ptrMode (disabled, pullFromStart, pullFromEnd, both, in Mode's order).
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("ptrMode".equals(attrs.getAttributeName(i))) {
				setMode(Mode.values()[attrs.getAttributeIntValue(i, 1)]);
			}
		}
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Creates the view that scrolls and is refreshed (called once, from the constructor). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/** Children declared inside the widget in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(mRefreshableView instanceof ViewGroup)) {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
	}

	/** The edge of the last pull (PULL_FROM_START before any pull in BOTH mode); kept after onRefreshComplete. */
	public Mode getCurrentMode() {
		return mCurrentMode;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackPull(ev);
		return mMode != Mode.DISABLED;
	}

	/** Follows a drag; returns whether it has become a pull at an edge. */
	private boolean trackPull(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && !mRefreshing) {
				float dy = ev.getY() - mInitialY;
				if (dy > mTouchSlop && mMode.permitsPullFromStart() && !mRefreshableView.canScrollVertically(-1)) {
					mPullMode = Mode.PULL_FROM_START;
					mBeingDragged = true;
				} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && !mRefreshableView.canScrollVertically(1)) {
					mPullMode = Mode.PULL_FROM_END;
					mBeingDragged = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged && Math.abs(ev.getY() - mInitialY) >= mRefreshDistance) {
				mBeingDragged = false;
				startRefresh(mPullMode);
			}
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	private void startRefresh(Mode pulled) {
		mCurrentMode = pulled;
		mRefreshing = true;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (pulled == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
