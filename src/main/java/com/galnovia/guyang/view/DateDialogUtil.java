/*
 * Shows an alert dialog with a date picker and keeps the chosen date in the public Calendar time.
 * On confirm, it copies the picker's date into time, formats time as text and passes the string to
 * the listener. The picker opens at time's date, so a second show from the same instance starts
 * where the last one left off. The hour, minute and second in the result come from time as it
 * stands.
 */
package com.galnovia.guyang.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.galnovia.guyang.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateDialogUtil {

	private Context context;
	private AlertDialog dialog;
	private DatePicker datePicker;

	/**
	 * The pattern is case-sensitive: MM is the month and mm the minute, and HH is the 24-hour
	 * hour, so half past three in the afternoon prints as 15:30.
	 */
	public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Starts at the moment this object is built. Its time zone is the device default, and the
	 * locale affects only calendar rules. Callers can preset it before show() to pick the starting
	 * date.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);

	public DateDialogUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns a dialog that is already showing, and also keeps it in the dialog field.
	 */
	public AlertDialog dateTimePickerDialog(final DateTimeListener l) {

		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.date_and_time, null);

		// The size is in raw pixels, not density-independent units.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(200, 100);
		dateTimeLayout.setLayoutParams(params);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);

		// 赋值
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
			}
		};

		// 赋值
		DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		};

		// Registers dateListener, so scrolling the picker changes time at once, even if the user
		// then cancels.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), dateListener);

		dialog = new AlertDialog.Builder(context).setTitle("设置日期时间").setView(dateTimeLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Commits any value still being typed into a picker field, so that the getters
				// read it.
				datePicker.clearFocus();
				time.set(Calendar.YEAR, datePicker.getYear());
				// DatePicker and Calendar both count months from zero, so the value is copied
				// unchanged.
				time.set(Calendar.MONTH, datePicker.getMonth());
				time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
				// With a null listener, confirm still updates time, and the caller can read it
				// through getDateString().
				if (l != null) {
					l.getDate(getDateString());
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
		return dialog;
	}

	/**
	 * Shows the dialog and throws away the returned reference.
	 */
	public void show(DateTimeListener l) {
		dateTimePickerDialog(l);
	}

	/**
	 * Formats time as it currently stands, so it can be called at any time, not only after
	 * confirm.
	 */
	public String getDateString() {
		return format.format(time.getTime());

	}

	public interface DateTimeListener {
		void getDate(String date);
	}
}
