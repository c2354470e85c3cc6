package com.galnovia.guyang.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框工具类
 */
public class EditTextUtils {

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 获取焦点时不弹出系统软键盘（使用自定义键盘的输入框）
	 */
	public static void disableShowSoftInput(EditText editText) {
		if (Build.VERSION.SDK_INT >= 21) {
			editText.setShowSoftInputOnFocus(false);
		} else {
			editText.setInputType(InputType.TYPE_NULL);
		}
	}

	/**
	 * 限制输入的数值在[min, max]之间，超出时改为边界值
	 */
	public static void setRegion(final EditText editText, final double min, final double max) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				double value;
				try {
					value = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					return;
				}
				if (value > max) {
					setValue(editText, max);
				} else if (value < min) {
					setValue(editText, min);
				}
			}
		});
	}

	private static void setValue(EditText editText, double value) {
		String text = value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
		editText.setText(text);
		editText.setSelection(text.length());
	}
}
