/*
 * Lets a seller type a 12-character verification code and passes it to TicketServ.checkQRCode.
 * initViews must run before initListener, since the listeners use the views and the mContext it
 * sets. A delete icon appears while the field has text and clears it when tapped, and the back
 * area closes the screen.
 */
package com.galnovia.guyang.activity.seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.serv.data.TicketServ;

public class SellerVerifyActivity extends BaseActivity {

	private Context mContext;
	TextView title;
	LinearLayout surrounding_back;
	EditText et_code;

	Button btn_ok;
	ImageView iv_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_verify);
		initViews();
		initListener();
	}

	private void initListener() {
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = et_code.getText().toString().trim();
				// The length is checked after trim, so surrounding spaces do not count. Any other
				// length shows a toast and sends nothing.
				if (code.length() != 12) {
					Toast.makeText(mContext, "请输入12位的验证码", Toast.LENGTH_LONG)
							.show();
					return;
				}
				TicketServ ts = new TicketServ(mContext);
				ts.checkQRCode(code, null);

			}
		});
		surrounding_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The icon is visible only while the field is non-empty, so clearing the field
				// through iv_delete also hides it.
				boolean isClean = !"".equals(et_code.getText().toString());
				iv_delete.setVisibility(isClean ? View.VISIBLE : View.GONE);
			}
		});
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_code.setText("");
			}
		});
	}

	private void initViews() {
		mContext = this;
		btn_ok = (Button) findViewById(R.id.btn_ok);
		title = (TextView) findViewById(R.id.title);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		et_code = (EditText) findViewById(R.id.et_code);
		surrounding_back = (LinearLayout) findViewById(R.id.surrounding_back);
		title.setText("输码验证");
	}

	/**
	 * 启动本Activity的方法
	 */
	public static void actionStart(Activity activity) {
		// Starts this screen from the given activity with no extras.
		Intent intent = new Intent(activity, SellerVerifyActivity.class);
		activity.startActivity(intent);
	}

}
