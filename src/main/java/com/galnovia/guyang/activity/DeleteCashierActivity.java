/*
 * Shows one cashier's name and phone from the launching intent and deletes that cashier after a
 * confirmation dialog. Confirming sends the cashier's code to the delete endpoint. The numeric
 * "result" in the JSON reply picks a success or failure toast, and then the screen closes.
 */
package com.galnovia.guyang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCashierActivity extends BaseActivity {
	private TextView mTvHeadTitle, mTvName, mTvPhone;
	private Button mBtnDelete;
	private String userCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_my_cashier);
		initView();
		initData();
		addEvent();
		
	}

	private void initView() {
		mTvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
		
		mTvName = (TextView) findViewById(R.id.tv_name);
		
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
	}

	private void initData() {
		Intent i = getIntent();
		// The "code" extra is the only value sent to the server; the name and phone are for
		// display only.
		userCode =  i.getStringExtra("code");
		mTvHeadTitle.setText("我的收银员");
		mTvName.setText(i.getStringExtra("userName"));
		mTvPhone.setText(i.getStringExtra("telephone"));
		
	}

	private void addEvent() {
		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The negative button carries the confirm label and runs the delete, while the
				// positive button carries the cancel label and only dismisses the dialog.
				new AlertDialog.Builder(DeleteCashierActivity.this,R.style.Dialog)
				.setMessage("你确定要删除？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						String url = UrlUtils.getInstance().shopCashierDelete()
										+ "?userCode=" + userCode;
						HttpServ httpServ = new HttpServ(DeleteCashierActivity.this);
						httpServ.getHttp2(url, false, new HttpResponseOld() {
							
							@Override
							public void successOld(int what, String response) {
								try {
									JSONObject jObject = new JSONObject(response);
									deleteOnClick(jObject);
								} catch (JSONException e) {
									e.printStackTrace();
									T.testShow(DeleteCashierActivity.this, e.toString());
								}
							}
						});
						
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).show();
				
			}
		});	
	}
	
	/**
	 * A "result" of 0 means the deletion succeeded and any other number means it failed; the
	 * screen finishes in both cases.
	 */
	private void deleteOnClick(JSONObject jObject) throws NumberFormatException, JSONException {
		int result = Integer.valueOf(jObject.getString("result"));
		if (result == 0) {
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			
		} else {
			Toast.makeText(this, "未能删除，请重试", Toast.LENGTH_SHORT).show();
		}	
		finish();
	}
	
	/**
	 * Takes a View so it matches the signature of an android:onClick layout handler; it simply
	 * closes the screen.
	 */
	public void back(View v) {
		finish();
	}
}
