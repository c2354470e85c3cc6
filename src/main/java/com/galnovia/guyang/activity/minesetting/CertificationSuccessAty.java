/*
 * Shows the screen that follows a completed bank card certification: onCreate loads the stored
 * user through UserServ, then initView, initData and addEvent run in that order, because the last
 * two use the views initView assigns. The bank name and logo are read from C.info, and tapping the
 * back text calls StartAtyServ.goMain(5).
 */
package com.galnovia.guyang.activity.minesetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.ImageUtils;

/**
 * 认证成功
 */
public class CertificationSuccessAty extends BaseActivity implements
		View.OnClickListener {

	private CertificationSuccessAty instance = this;
	private TextView tvBack;// 认证成功后返回的页面
	private TextView tvBankName;// 银行卡名称
	private ImageView ivBankLogo;// 银行图标

	private UserServ us;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_success);
		us = new UserServ(instance);
		// The user is read once here and used only by initData, so it must be non-null with a
		// non-null userType before initData runs.
		user = us.getUser();
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tvBack = (TextView) findViewById(R.id.tvBack);
		tvBankName = (TextView) findViewById(R.id.tvBankName);
		ivBankLogo = (ImageView) findViewById(R.id.ivBankLogo);
	}

	private void initData() {
		// The type is compared case-insensitively against "01"; only that type gets the
		// replacement back text, and any other type keeps the text set in the layout.
		if (user.userType.equalsIgnoreCase("01")) {
			tvBack.setText("返回个人中心");
		}
		tvBankName.setText(C.info.bankName);
		ImageUtils.imgLoader(C.info.bankLogoUrl, ivBankLogo);
	}

	private void addEvent() {
		// The back text has its own anonymous listener, so the Activity's own onClick below is
		// never reached from this view.
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new StartAtyServ(instance).goMain(5);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

}
