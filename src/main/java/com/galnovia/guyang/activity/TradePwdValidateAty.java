/*
 * Collects a six-digit payment password from an on-screen keypad and mirrors its length as a row
 * of six dots. Each keypad tap edits the pwd string, then setBlackCirleView redraws the dots from
 * that length; reaching six digits only shows a verifying toast.
 */
package com.galnovia.guyang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.view.keyboard.widget.VirtualKeyboardView;

import java.util.ArrayList;

public class TradePwdValidateAty extends BaseActivity {
	private GridView gridView;
	private VirtualKeyboardView virtualKeyboardView;
	private RelativeLayout layoutBack;
	private TradePwdValidateAty instance = this;
	private ImageView iv1, iv2, iv3, iv4, iv5, iv6;
	/**
	 * Digits typed so far, kept between 0 and 6 characters by the keypad handler.
	 */
	private String pwd = "";
	private String nextUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		initViews();
		initListeners();
	}

	private ArrayList<ImageView> arrIv = new ArrayList<ImageView>();

	private void initViews() {
		virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.virtualKeyboardView);
		layoutBack = (RelativeLayout)virtualKeyboardView.findViewById(R.id.layoutBack);
		layoutBack.setVisibility(View.GONE);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		iv5 = (ImageView) findViewById(R.id.iv5);
		iv6 = (ImageView) findViewById(R.id.iv6);
		arrIv.add(iv1);
		arrIv.add(iv2);
		arrIv.add(iv3);
		arrIv.add(iv4);
		arrIv.add(iv5);
		arrIv.add(iv6);
		setBlackCirleView();
	}

	private void initListeners() {
		// 设置键盘
		gridView = virtualKeyboardView.getGridView();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Keypad positions: 9 deletes the last digit, 10 adds 0, 0 to 8 add pos+1 (pos 4
				// adds "5"), and any higher position only shows a toast while fewer than six
				// digits are entered.
				if (pos == 9) {
					if (pwd.length() > 0) {
						pwd = pwd.substring(0, pwd.length() - 1);
					}
				} else if (pos == 10) {
					if (pwd.length() < 6) {
						pwd += 0;
					}
				} else if (pos < 10) {
					if (pwd.length() < 6) {
						pwd += (pos + 1) + "";
					}
				} else {
					if (pwd.length() < 6) {
						T.showShort(instance, "请输入6位支付密码");
					}
				}
				setBlackCirleView();
				if (pwd.length() == 6) {
					T.showShort(instance, "验证中...");
				}
			}
		});

	}

	/**
	 * Hides all six dots, then shows the first pwd.length() of them; with pwd "123", dots 1 to 3
	 * show. The six-digit cap keeps the index inside arrIv.
	 */
	protected void setBlackCirleView() {
		int i;
		for (i = 0; i < arrIv.size(); i++) {
			arrIv.get(i).setVisibility(View.INVISIBLE);
		}
		for (i = 0; i < pwd.length(); i++) {
			arrIv.get(i).setVisibility(View.VISIBLE);
		}
		
	}

	public void back(View v) {
		instance.finish();
	}
}
