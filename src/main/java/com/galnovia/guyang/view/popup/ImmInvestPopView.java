/*
 * Pops up an amount entry panel with an on-screen KeyboardGridView. Each key tap edits the
 * investMoney string, and updateData copies it into the FormView and caps its length. The invest
 * button passes the amount to CallBack, clears it and closes the popup. The start and increase
 * amounts are for display only and are set by the caller. The views exist only when the context is
 * an Activity, and the setters that write to views depend on that.
 */
package com.galnovia.guyang.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.KeyboardGridView;

public class ImmInvestPopView extends PopupWindow {
	private CallBack back;
	private Context context;
	private TextView tv_start_money;
	private TextView tv_increase_money;
	private FormView fv_invest_money;
	private Button btn_invest;
	private View v_dimiss;
	private String startMoney = "";
	private String increaseMoney = "";
	private String investMoney = "";
	private KeyboardGridView kgv_keyboard;
	public ImmInvestPopView(Context context){
		super(context);
		this.context = context;
		// With a null or non-Activity context no views are inflated or wired, so view fields stay
		// null.
		if (context!=null&&context instanceof Activity) {
			init();
			addEvent();
		}
	}
	private void addEvent() {
		btn_invest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(back!=null){
					back.resultData(investMoney);
				}
				// The amount is cleared whether or not a callback is set, so the next opening
				// starts empty.
				investMoney = "";
				updateData();
				dismiss();
			}
		});
		v_dimiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		kgv_keyboard.setOnItemClickListener(new KeyboardGridView.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position, String value) {
				// Zero keys are ignored while the amount is empty, so it cannot start with zero.
				// Tapping "0" then "5" gives "5", and "00" after that gives "500". The delete key
				// drops the last character and the space key does nothing.
				int len = investMoney.length();
				if("gridview_delete".equals(value)){
					if(len>0){
						investMoney = investMoney.substring(0, len-1);
					}
				}else if("gridview_space".equals(value)){
					
				}else if("00".equals(value)){
					if(len!=0){
						investMoney += value;
					}
				}else if("0".equals(value)){
					if(len!=0){
						investMoney += value;
					}
				}else{
					investMoney += value;
				}
				updateData();
			}
		});
	}
	private void updateData() {
		// Text under 10 characters is shown. Anything longer is cut back to its first 9
		// characters and shown, so the field and the amount agree.
		if(investMoney.length()<10){
			fv_invest_money.setText(investMoney);
		}else{
			// For example, a tenth digit typed onto "123456789" makes "1234567890", which is cut
			// back to "123456789", so the tenth key has no effect.
			investMoney = investMoney.substring(0,9);
			fv_invest_money.setText(investMoney);
		}
	}
	private void init() {
		View view = View.inflate(context, R.layout.imm_invest_pop, null);
		v_dimiss = view.findViewById(R.id.v_dimiss);
		tv_start_money = (TextView)view.findViewById(R.id.tv_start_money);
		tv_increase_money = (TextView)view.findViewById(R.id.tv_increase_money);
		fv_invest_money = (FormView)view.findViewById(R.id.fv_invest_money);
		btn_invest = (Button)view.findViewById(R.id.btn_invest);
		kgv_keyboard = (KeyboardGridView) view.findViewById(R.id.kgv_keyboard);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		// Focusable and outside-touchable together let a touch outside the window close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		
		setContentView(view);
	}
	public String getStartMoney() {
		return startMoney;
	}
	public void setStartMoney(String startMoney) {
		// Null is ignored and the earlier value and text are kept.
		if(startMoney!=null){
			this.startMoney = startMoney;
			tv_start_money.setText(startMoney);
		}
	}
	public String getIncreaseMoney() {
		return increaseMoney;
	}
	public void setIncreaseMoney(String increaseMoney) {
		if(increaseMoney!=null){
			this.increaseMoney = increaseMoney;
			tv_increase_money.setText(increaseMoney);
		}
	}
	public String getInvestMoney() {
		return investMoney;
	}
	/**
	 * The field is written directly, so the nine-character cap applies only from the next key tap.
	 */
	public void setInvestMoney(String investMoney) {
		if(investMoney!=null){
			this.investMoney = investMoney;
			fv_invest_money.setText(investMoney);
		}
	}
	public void setBack(CallBack back) {
		this.back = back;
	}
	public interface CallBack{
		public void resultData(String investMoney);
	}
}
