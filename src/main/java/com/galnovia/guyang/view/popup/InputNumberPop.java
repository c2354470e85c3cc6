/*
 * Shows a popup keyboard that types into a bound TextView. The Context constructor inflates the
 * layout, finds the keyboard and dismiss area, sets up the window with keyboard type 1, and then
 * wires the events. By default the popup is the keyboard's own listener and edits the view given
 * to setTv. Until setTv is called, key taps change nothing. The three-argument constructor
 * inflates nothing.
 */
package com.galnovia.guyang.view.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.view.KeyboardGridView;
import com.galnovia.guyang.view.KeyboardGridView.OnItemClickListener;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class InputNumberPop extends PopupWindow implements KeyboardGridView.OnItemClickListener {

	public InputNumberPop(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	public InputNumberPop(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_input_number, null);
		initView(mMenuView);
		// initView must run first, because initData's setType call uses kgv_keyboard.
		initData();
		addEvent();
	}

	private void addEvent() {
		ll_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The listener field is still null at this point, so the keyboard is given this popup as
		// its listener.
		setOnItemClickListener(listener);
	}

	private void initData() {

		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(false);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popwin_anim_style);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		setBackgroundDrawable(dw);
		setType(1);
	}

	private void initView(View v) {
		kgv_keyboard = (KeyboardGridView) v.findViewById(R.id.kgv_keyboard);
		ll_dismiss = (LinearLayout) v.findViewById(R.id.ll_dismiss);
	}

	private KeyboardGridView kgv_keyboard;
	private LinearLayout ll_dismiss;
	private View mMenuView;
	private OnItemClickListener listener;

	/**
	 * 这是为KeyboardGridView设置点击事件
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		// With null the keyboard falls back to this popup's onItemClick, and the stored field is
		// left as it was.
		if (listener == null) {
			listener = this;
		} else {
			this.listener = listener;
		}
		kgv_keyboard.setOnItemClickListener(listener);
	}
	/**
	 * 这是为kgv_Keyboard设置跟哪个控件绑定
	 */
	private TextView tv;

	public void setTv(TextView tv) {
		this.tv = tv;
	}
	/**
	 * 设置键盘类型
	 * @param keyboardType
	 */
	public void setType(int keyboardType) {
		kgv_keyboard.selectType(keyboardType);
	}
	/**
	 * 为控件增加输入以及删除功能
	 */
	@Override
	public void onItemClick(int position, String value) {
		if (tv != null) {
			if (value == "gridview_delete") {
				// Delete works on the trimmed text, so "12 " becomes "1". For an EditText the
				// cursor moves to the new end.
				String str = tv.getText().toString().trim();
				int len = str.length();
				if (len > 0) {
					tv.setText(str.subSequence(0, len - 1));
					if (tv instanceof EditText) {
						((EditText) tv).setSelection(len-1);
					}
				}
			} else if (value == "gridview_space") {

			} else {
				// Any other key's value is appended as given.
				tv.append(value);
			}
		}
	}

}
