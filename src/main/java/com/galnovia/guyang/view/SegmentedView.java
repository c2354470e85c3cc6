/*
 * Two-segment switch built from two equal-width TextViews whose selected state drives their text
 * colors and backgrounds; the first segment starts selected. Tapping the unselected segment, or
 * calling selectTwo(), swaps the selection and notifies the listener with position 0 or 1. It also
 * writes the matching type code into the user object loaded when the view is built. Tapping the
 * segment that is already selected does nothing.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;

import org.xmlpull.v1.XmlPullParser;

public class SegmentedView extends LinearLayout {

	private User user;

	public SegmentedView(Context context) {
		super(context);
		// The user is fetched once per view and shared by the click handlers, which change its
		// userType field.
		user = new UserServ(context).getUser();

		init();
	}

	public SegmentedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		user = new UserServ(context).getUser();

		init();
	}

	private static final int PADDINT_LEFT_AND_RIGHT = 3;
	private static final int PADDINT_TOP_AND_BOTTOM = 18;
	private static final int PADDING_LEFT = -10;
	public TextView textView1, textView2;
	private OnSegmentViewClickListener listener;

	private void init() {
		// 实例化TextView
		textView1 = new TextView(getContext());
		textView2 = new TextView(getContext());
		// Zero width with weight 1 splits the row equally between the two segments.
		textView1.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT,1));
		textView2.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT,1));
		textView1.setText("个人登录");
		textView2.setText("商户登录");
		
		// 设置字体颜色选择器
		XmlResourceParser xrp = getResources().getXml(R.drawable.segmented_text_color_selected);
		// The selector resource becomes a ColorStateList, so text color follows the selected
		// state; if parsing fails the exception is swallowed and default colors stay, and the
		// parser is closed in every case.
		try {
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			textView1.setTextColor(csl);
			textView2.setTextColor(csl);
		} catch (Exception e) {
		} finally {
			xrp.close();
		}
		
		// 设置文字内容居中
		textView1.setGravity(Gravity.CENTER);
		textView2.setGravity(Gravity.CENTER);
		// 设置间边距
		textView1.setPadding(PADDINT_LEFT_AND_RIGHT, PADDINT_TOP_AND_BOTTOM, PADDINT_LEFT_AND_RIGHT, PADDINT_TOP_AND_BOTTOM);
		textView2.setPadding(PADDINT_LEFT_AND_RIGHT, PADDINT_TOP_AND_BOTTOM, PADDINT_LEFT_AND_RIGHT, PADDINT_TOP_AND_BOTTOM);
		// 设置字体大小
		setSegmentTextSize(13);
		// 设置文字背景
		textView1.setBackgroundResource(R.drawable.segmented_left);
		textView2.setBackgroundResource(R.drawable.segmented_right);
		// 设置textView1为被选中状态
		textView1.setSelected(true);
		// 清除所有子View
		removeAllViews();
		// 添加子控件
		addView(textView1);
		addView(textView2);
		invalidate();
		// 点击textView1事件
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否被选中
				if (textView1.isSelected()) {
					// Returning early keeps repeat taps from notifying the listener again or
					// rewriting the user type.
					return;
				}
				textView1.setSelected(true);
				textView2.setSelected(false);
				if (listener != null) {
					listener.onSegmentViewClick(textView1, 0);
					// The type code is written only when a listener is set, and only after the
					// listener has run, so the listener still sees the previous value.
					user.userType = "01";
				}
			}
		});
		// 点击textView2事件
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否被选中
				if (textView2.isSelected()) {
					return;
				}
				textView2.setSelected(true);
				textView1.setSelected(false);
				if (listener != null) {
					listener.onSegmentViewClick(textView2, 1);
					user.userType = "03";
				}
			}
		});
	}

	/** 设置字体大小 */
	public void setSegmentTextSize(int spValue) {
		// Sizes are in scaled pixels, so they follow the user's font scale setting.
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, spValue);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, spValue);
	}

	/** 设置监听事件 */
	public void setOnSegmentViewClickListener(OnSegmentViewClickListener listener) {
		this.listener = listener;
	}

	/** 自定义点击事件 */
	public interface OnSegmentViewClickListener {
		public void onSegmentViewClick(View v, int postion);
	}

	/** 设置按钮文字 */
	public void setSegmentText(CharSequence text, int postion) {
		// Positions other than 0 and 1 are ignored.
		if (postion == 0) {
			textView1.setText(text);
		}
		if (postion == 1) {
			textView2.setText(text);
		}
	}

	/**
	 * Same effect as tapping the second segment, including the listener call and the user type
	 * change.
	 */
	public void selectTwo() {
		// 判断是否被选中
		if (textView2.isSelected()) {
			return;
		}
		textView2.setSelected(true);
		textView1.setSelected(false);
		if (listener != null) {
			listener.onSegmentViewClick(textView2, 1);
			user.userType = "03";
		}
	}

}
