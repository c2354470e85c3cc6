/*
 * Pop-up with cancel and confirm text buttons over three wheels for year, month and day, each
 * backed by a NumberAdapter. The wheels start at today's date, and the years run from ten back to
 * the current one. Changing the year or month rebuilds the day wheel's adapter for that month's
 * length. Confirm turns the three current indexes into a yyyy-MM-dd string for the target TextView
 * and the callback; cancel sends "cancel". In both cases the pop is dismissed before the callback
 * runs.
 */
package com.galnovia.guyang.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.view.datewidget.OnWheelChangedListener;
import com.galnovia.guyang.view.datewidget.WheelAdapter;
import com.galnovia.guyang.view.datewidget.WheelView;

import java.util.Calendar;

/**
 * 下拉日期选择（年、月、日三个滚轮）
 * <p>"确定" writes the date as yyyy-MM-dd into the target (if any) and then passes it to the
 * callback; "取消" passes "cancel". Both close the pop. It opens on today; years go back ten
 * years.
 */
public class DatePickPop extends PopupWindow {

	private TextView target;
	private ValueCallback<String> back;
	private WheelView wvYear, wvMonth, wvDay;
	private int minYear;

	public DatePickPop(Context context, TextView target) {
		super(context);
		this.target = target;
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		// Year wheel index 0 stands for minYear, so minYear plus the index gives the year.
		minYear = year - 10;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.addView(button(context, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (back != null) {
					back.onReceiveValue("cancel");
				}
			}
		}));
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(button(context, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indexes are zero-based. With minYear Y, year index 3 gives Y+3, month index 1
				// gives 02 and day index 0 gives 01.
				String date = String.format("%04d-%02d-%02d", minYear + wvYear.getCurrentItem(),
						wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
				if (DatePickPop.this.target != null) {
					DatePickPop.this.target.setText(date);
				}
				dismiss();
				if (back != null) {
					back.onReceiveValue(date);
				}
			}
		}));
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		wvYear = wheel(context, wheels, new NumberAdapter(minYear, year, "年"));
		wvMonth = wheel(context, wheels, new NumberAdapter(1, 12, "月"));
		// The day wheel starts with the length of the current month.
		wvDay = wheel(context, wheels, new NumberAdapter(1, now.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
		// These are set before the listeners are added, so setting today's date does not rebuild
		// the day adapter.
		wvYear.setCurrentItem(year - minYear);
		// Calendar.MONTH counts from 0, the same as the month wheel's index.
		wvMonth.setCurrentItem(now.get(Calendar.MONTH));
		wvDay.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		// The day wheel follows the number of days of the chosen month.
		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar c = Calendar.getInstance();
				c.clear();
				// clear() resets the other fields, and day 1 keeps the chosen month from rolling
				// over while its maximum is read.
				c.set(minYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
				// setAdapter pulls the day back when it lies past the new end. Going from a 31-day
				// month to a 28-day one, day index 30 becomes 27 (day 28); earlier days are kept.
				wvDay.setAdapter(new NumberAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
			}
		};
		wvYear.addChangingListener(monthListener);
		wvMonth.addChangingListener(monthListener);
		root.addView(wheels);

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 设置选择结果回调：日期(yyyy-MM-dd)或"cancel"
	 */
	public void setBack(ValueCallback<String> back) {
		this.back = back;
	}

	private TextView button(Context context, String text, View.OnClickListener listener) {
		int pad = Utils.dip2px(context, 12);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#ff4600"));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		tv.setOnClickListener(listener);
		return tv;
	}

	private WheelView wheel(Context context, LinearLayout parent, WheelAdapter adapter) {
		WheelView wv = new WheelView(context);
		wv.setAdapter(adapter);
		parent.addView(wv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wv;
	}

	/**
	 * min..max 的数字，后面加单位
	 */
	private static class NumberAdapter implements WheelAdapter {
		private final int min, max;
		private final String unit;

		NumberAdapter(int min, int max, String unit) {
			this.min = min;
			this.max = max;
			this.unit = unit;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive, so 1..12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return (min + index) + unit;
		}

		@Override
		public int getMaximumLength() {
			// Characters of the largest value plus the unit; for example "12月" gives 3. WheelView
			// uses this to measure its width.
			return String.valueOf(max).length() + unit.length();
		}
	}
}
