/*
 * Shows a payment confirmation popup. The constructor inflates the layout, finds the cancel area,
 * the two text views and the next button, and routes both clicks to the caller's listener.
 * setValue fills in the amounts. The window spans the full width, is focusable, animated and
 * white. A release above the top of the invest_pop container closes it.
 */
package com.galnovia.guyang.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;

public class InvestPayPop extends PopupWindow {
    /**
     * totalValue and offsetValue go into the formatted sentence in bank_balance_tv, and needValue
     * goes alone into total_tv. This needs the two-argument constructor, since only it finds the
     * views.
     */
    public void setValue(String totalValue,String needValue,String offsetValue){
        bank_balance_tv.setText(String.format(" 其中总投资金额%s元，抵扣共计%s元", totalValue,offsetValue));
        total_tv.setText(needValue);
    }
private RelativeLayout cancel_rl;
private TextView   bank_balance_tv;
private TextView   total_tv;
private Button   invest_next_btn;

	/**
	 * This constructor inflates and finds nothing, so setValue cannot be used with it.
	 */
	public InvestPayPop(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	public InvestPayPop(Context context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_pay_invest, null);
		
		cancel_rl      = (RelativeLayout) mMenuView.findViewById(R.id.cancel_rl);
		bank_balance_tv= (TextView) mMenuView.findViewById(R.id.bank_balance_tv);
		total_tv 	   = (TextView) mMenuView.findViewById(R.id.total_tv);
		invest_next_btn= (Button) mMenuView.findViewById(R.id.invest_next_btn);
		cancel_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A View keeps one click listener, so this replaces the dismiss listener set just above.
		// Cancel taps reach only itemsOnClick, which has to close the popup itself.
		cancel_rl.setOnClickListener(itemsOnClick);
		invest_next_btn.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		setContentView(mMenuView);
		// 设置弹出窗体的宽
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.popwin_anim_style);
		// 实例化一个白色的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The container's top and the touch y are both measured from mMenuView's top edge.
				// With a top of 600, a release at y=400 closes the popup and one at 700 does not.
				// Returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.invest_pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	private View mMenuView;
}
