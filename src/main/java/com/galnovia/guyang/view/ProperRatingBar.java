/*
 * A row of tick ImageViews built once in the constructor from styled attributes, so the tick count
 * is fixed afterwards. rating is a plain int, and redraw gives the first rating ticks the selected
 * image and the rest the normal one. Click listeners are attached only when prb_clickable is set;
 * they call setRating and then notify the listener.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovia.guyang.R;

/**
 * 星级评分条
 * <p>A row of prb_totalTicks ticks (default 5); the first getRating() of them show the selected
 * drawable. With prb_clickable a tap on a tick sets the rating to that tick and notifies the
 * listener; setRating never notifies.
 */
public class ProperRatingBar extends LinearLayout {

	/**
	 * 评分改变监听（只在点击改变时回调）
	 */
	public interface OnRatingBarChangeListener {
		void onRatingChanged();
	}

	private int rating;
	private int tickNormalRes;
	private int tickSelectedRes;
	private OnRatingBarChangeListener listener;

	public ProperRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProperRatingBar);
		// Defaults when attributes are absent: 5 ticks, rating 0, not clickable, no spacing, and
		// the platform star drawables.
		int totalTicks = a.getInt(R.styleable.ProperRatingBar_prb_totalTicks, 5);
		rating = a.getInt(R.styleable.ProperRatingBar_prb_defaultRating, 0);
		boolean tickClickable = a.getBoolean(R.styleable.ProperRatingBar_prb_clickable, false);
		int tickSpacing = a.getDimensionPixelSize(R.styleable.ProperRatingBar_prb_tickSpacing, 0);
		tickNormalRes = a.getResourceId(R.styleable.ProperRatingBar_prb_tickNormalDrawable,
				android.R.drawable.btn_star_big_off);
		tickSelectedRes = a.getResourceId(R.styleable.ProperRatingBar_prb_tickSelectedDrawable,
				android.R.drawable.btn_star_big_on);
		a.recycle();

		for (int i = 0; i < totalTicks; i++) {
			ImageView tick = new ImageView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				// Spacing goes only between ticks, as the left margin of every tick after the
				// first.
				lp.leftMargin = tickSpacing;
			}
			// Ratings count from 1, so tapping the third tick sets 3. Tapping the current value
			// again still notifies the listener.
			final int value = i + 1;
			if (tickClickable) {
				tick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setRating(value);
						if (listener != null) {
							listener.onRatingChanged();
						}
					}
				});
			}
			addView(tick, lp);
		}
		redraw();
	}

	public int getRating() {
		return rating;
	}

	/**
	 * The value is not checked against the range. With 5 ticks, 7 selects all five, and 0 or a
	 * negative value selects none.
	 */
	public void setRating(int rating) {
		this.rating = rating;
		redraw();
	}

	public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Example: rating 3 gives indices 0, 1 and 2 the selected image and the rest the normal one.
	 */
	private void redraw() {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i < rating ? tickSelectedRes : tickNormalRes);
		}
	}
}
