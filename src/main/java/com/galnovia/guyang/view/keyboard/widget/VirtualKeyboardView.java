/*
 * Lays out a keypad: a white bar with a centred down arrow, and below it a three-column grid whose
 * cells come from KEYS through KeyAdapter. The view handles no clicks itself. Callers attach their
 * own listeners to the grid and the bar through the two getters, and a grid position equals its
 * index into KEYS.
 */
package com.galnovia.guyang.view.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.view.MyGridView;

/**
 * 支付密码数字键盘
 * <p>On top a bar (R.id.layoutBack, with a down arrow) that closes the keyboard's pop, below a
 * 3 x 4 key grid. Positions 0-8 are "1"-"9", 9 is delete, 10 is "0" and 11 is "确定"; the user of
 * {@link #getGridView()} handles them through its OnItemClickListener.
 */
public class VirtualKeyboardView extends RelativeLayout {

	/**
	 * This order defines the positions click handlers rely on: 0-8 are digits 1-9, 9 is delete, 10
	 * is zero and 11 is confirm. Reordering changes what each position means to them.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定" };

	private RelativeLayout layoutBack;
	private GridView gridView;

	public VirtualKeyboardView(Context context) {
		this(context, null);
	}

	public VirtualKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#e8ecf0"));

		layoutBack = new RelativeLayout(context);
		// The bar needs an id so the grid's BELOW rule can place the grid under it.
		layoutBack.setId(R.id.layoutBack);
		layoutBack.setBackgroundColor(Color.WHITE);
		ImageView ivArrow = new ImageView(context);
		ivArrow.setImageResource(android.R.drawable.arrow_down_float);
		LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowLp.addRule(CENTER_IN_PARENT);
		layoutBack.addView(ivArrow, arrowLp);
		addView(layoutBack, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 36)));

		// Full height even inside a ScrollView.
		gridView = new MyGridView(context);
		gridView.setNumColumns(3);
		// With 1 px spacing, the grey background of this container shows through as thin lines
		// between the white keys.
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new KeyAdapter());
		LayoutParams gridLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gridLp.addRule(BELOW, R.id.layoutBack);
		addView(gridView, gridLp);
	}

	public GridView getGridView() {
		return gridView;
	}

	public RelativeLayout getLayoutBack() {
		return layoutBack;
	}

	private class KeyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return KEYS.length;
		}

		@Override
		public Object getItem(int position) {
			return KEYS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are the TextViews made below, so the cast holds. A new cell gets its
			// style and a fixed 50 dp height once. Text and size are set on every bind, because a
			// recycled cell may have shown another key.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(Color.parseColor("#222222"));
				tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						Utils.dip2px(getContext(), 50)));
			}
			tv.setText(KEYS[position]);
			// Digits big, the two command keys smaller.
			tv.setTextSize(position == 9 || position == 11 ? 16 : 24);
			return tv;
		}
	}
}
