/*
 * Restyles a label and arrow icon supplied by the caller as the popup opens and closes.
 * showAsDropDown sets the label to mainColor with an up arrow, and dismiss sets it to nearby_line2
 * with a downward arrow. setArg must be called first, because both overrides use the stored views
 * without a null check.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovia.guyang.R;

/**
 * 列表中筛选功能弹出框（修饰 设置与取消选中状态）
 */
public class CustomPopupWindow extends PopupWindow {

	/**
	 * Used only to resolve colors from resources when the label is restyled.
	 */
	private Context context;
	@SuppressWarnings("unused")
	private TextView filter_name, classification_name, sort_name;
	@SuppressWarnings("unused")
	private ImageView filter_img, classification_img, sort_img;

	public CustomPopupWindow(Context context, View contentView, int matchParent, int wrapContent) {
		super(contentView, matchParent, wrapContent);
		this.context = context;
	}

	/**
	 * Passes no content view or size to the superclass, so these must be set on the popup before
	 * it is shown.
	 */
	public CustomPopupWindow(Context context) {
		this.context = context;
	}

	/**
	 * Stores the views that showAsDropDown and dismiss restyle. Calling it again moves the styling
	 * to the new views.
	 */
	public void setArg(TextView classificationName, ImageView classificationImg) {
		classification_name = classificationName;
		classification_img = classificationImg;
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);

		classification_name.setTextColor(context.getResources().getColor(R.color.mainColor));
		classification_img.setImageResource(R.drawable.up_arrow);

	}

	/**
	 * The superclass closes the popup first, and then the label and arrow go back to their closed
	 * look.
	 */
	@Override
	public void dismiss() {
		super.dismiss();

		classification_name.setTextColor(context.getResources().getColor(R.color.nearby_line2));
		classification_img.setImageResource(R.drawable.downward_arrow);

	}
}
