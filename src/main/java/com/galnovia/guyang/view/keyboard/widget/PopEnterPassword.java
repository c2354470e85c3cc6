/*
 * Popup that holds a password view with its keypad and listens to the shared confirm-button
 * observable. On each confirm it reads the entered password and closes itself once it has six
 * characters, keeping the value for getPwd. The cancel icon and the keypad's back control also
 * close it.
 */
package com.galnovia.guyang.view.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galnovia.guyang.R;
import com.galnovia.guyang.view.keyboard.SureBtnObserver;

import java.util.Observable;
import java.util.Observer;

/**
 * 弹窗
 */
public class PopEnterPassword extends PopupWindow implements Observer {
	/**
	 * 上下文
	 */
	private Activity mContext;

	private PasswordView pwdView;

	private View mMenuView;

	private String sPassword;

	public PopEnterPassword(Activity context) {
		super(context);
		// Registration happens here and is undone in dismiss, so only popups not yet dismissed
		// receive confirm notifications.
		SureBtnObserver.getObserverable().addObserver(this);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_enter_password, null);
		pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);

		// Closing through dismiss also unregisters the popup from the observable.
		pwdView.getImgCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		pwdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(mMenuView);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.pop_add_ainm);
		// Translucent black drawn behind the popup content.
		ColorDrawable dw = new ColorDrawable(0x66000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every confirm rereads the password; any length other than 6 keeps the popup open while
		// still storing the partial value in sPassword.
		sPassword = pwdView.getPwd();
		if (sPassword.length() == 6) {
			dismiss();
		}
	}
	
	// A popup is not shown again once dismissed, so it stops listening then.
	@Override
	public void dismiss() {
		super.dismiss();
		SureBtnObserver.getObserverable().deleteObserver(this);
	}

	public void setScoreGone(){
		pwdView.setScoreLayoutGone();
	}
	
	/**
	 * A value set here is replaced on the next confirm notification, which reads it again from the
	 * password view.
	 */
	public void setPwd(String pwd) {
		this.sPassword = pwd;
	}
	
	public String getPwd() {
		return this.sPassword;
	}
}
