/*
 * Edits the user's nickname or shows the bound ID number, depending on the "tag" extra, "uname" or
 * "upid". In uname mode the field is prefilled with the current name and is editable. In upid mode
 * the field is read-only and the confirm button is hidden. On confirm, the trimmed input is
 * compared with the current name and checked by ParamUtils and Utils.isEmoji, then sent as the
 * nickName query parameter. On result 0 the new name is broadcast and the screen closes; back()
 * and the back key report RESULT_CANCELED.
 */
package com.galnovia.guyang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户名/身份证
 */
public class UpdateUnamePidActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvHeadTitle;
	private TextView mTvNameKey;
	private EditText mEtName;
	private Button mBtnTrue;

	// 上一个界面传递来的数据
	private String tag = "";
	/**
	 * Taken from the "uname" extra and compared against the input, so an unchanged name is never
	 * submitted.
	 */
	private String currentName;// 现在使用的名字

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_uname_or_upid);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		mTvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
		mTvNameKey = (TextView) findViewById(R.id.tv_name_key);
		mEtName = (EditText) findViewById(R.id.et_name);
		mBtnTrue = (Button) findViewById(R.id.btn_true);
	}

	private void initData() {
		tag = getIntent().getStringExtra("tag");
		if (tag.equals("uname")) {
			mTvHeadTitle.setText("修改用户名");
			mTvNameKey.setText("用户名");
			currentName = getIntent().getStringExtra("uname");
			mEtName.setText(currentName);
			mEtName.setHint("以中文或英文字母开头，需2-14个字符");
			mEtName.setEnabled(true);
			mBtnTrue.setVisibility(View.VISIBLE);
		} else if (tag.equals("upid")) {
			mTvHeadTitle.setText("绑定身份证");
			mTvNameKey.setText("身份证");
			mEtName.setText(getIntent().getStringExtra("upid"));
			// With the field disabled and the button gone, upid mode only displays the value.
			mEtName.setEnabled(false);
			mBtnTrue.setVisibility(View.GONE);
		}
	}

	private void addEvent() {
		mBtnTrue.setOnClickListener(this);
	}

	/**
	 * Takes a View and is public, the signature Android requires for an android:onClick handler.
	 */
	public void back(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) sets the result; super still handles the key
		// itself.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_true:
			String lastName = mEtName.getText().toString().trim();
			// The input is trimmed first, so adding or removing surrounding spaces alone counts as
			// no change.
			if (currentName.equals(lastName)) {
				T.showShort(context, "未做任何修改");
				break;
			}
			if (ParamUtils.isMatched(lastName, 12)) {
			} else {
				T.showShort(context, "以中文或英文字母开头，需2-14个字符");
				break;
			}
			if (Utils.isEmoji(lastName)) {
				T.showShort(context, "用户名中不能含有表情哦");
				break;
			}
			String url = "";
			if (tag.equals("uname")) {
				url = UrlUtils.getInstance().updateNickName() + "?nickName=" + lastName;
			} else if (tag.equals("upid")) {
				url = "修改身份证";
			}
			HttpServ httpServ = new HttpServ(this);
			HttpResponseOld httpResponse = new HttpResponseOld() {
				public void error(int what, int errorCode, String msg) {
					super.error(what, errorCode, msg);
					T.showShort(context, "网络不给力");
				}

				public void successOld(int what, String response) {
					try {
						int result = new JSONObject(response).getInt("result");
						if (result == 0) {
							if (tag.equals("uname")) {
								// The field is read again when the response arrives, and the value
								// is broadcast under "name" with the CommonFrgmAty action string.
								String lastName = mEtName.getText().toString().trim();
								sendBroadcast(new Intent("com.galnovia.guyang.activity.CommonFrgmAty")
										.putExtra("name", lastName));
								T.showShort(context, "操作成功");
								finish();
							}
						} else {
							T.showShort(context, "操作失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						T.showShort(context, "网络不给力");
					}
				}
			};
			httpServ.getHttp2(url, httpResponse);
			break;
		}
	}

}
