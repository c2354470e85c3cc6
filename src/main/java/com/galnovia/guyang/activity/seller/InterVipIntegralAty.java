/*
 * Lets a shop account add loyalty points to a customer identified by phone number. On creation it
 * loads the shop's point-price rule and shows what 100 points are worth. The submit button stays
 * disabled until both fields hold text, and a click validates them before a confirmation dialog
 * opens. Confirming sends the import request and hands off to InterVipIntegralSuccessAty, with
 * result 1 plus phone, points and the returned total on success, or result 2 on error; this screen
 * closes either way.
 */
package com.galnovia.guyang.activity.seller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.FormView;

import org.json.JSONException;
import org.json.JSONObject;

public class InterVipIntegralAty extends BaseActivity implements
		FormView.OnEmptyListener {

	private Context context;
	private FormView fv_phone;
	private FormView fv_integral;
	private Button btn;
	private HttpServ hs;
	/**
	 * Read from the stored user in initData and reused in both request URLs; the import callback
	 * reaches it through the outer instance.
	 */
	private String shopCode;
	private TextView tv_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_inter_vipintegral);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		fv_phone = (FormView) findViewById(R.id.fv_phone);
		fv_integral = (FormView) findViewById(R.id.fv_integral);

		tv_desc = (TextView) findViewById(R.id.tv_desc);
		btn = (Button) findViewById(R.id.btn);
	}

	private void initData() {
		hs = new HttpServ(context);

		User user = new UserServ(context).getUser();
		shopCode = user.shopCode;

		String url = UrlUtils.getInstance().getScoreRuleByAccountNo() + "?shopCode=" + shopCode;
		hs.getHttp2(url, false, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					double scorePrice = getValue(0d,data,"scorePrice");
					
					// With scorePrice 0.05 the amount is 100*0.05 = 5, which MathUtils.f formats
					// into the text.
					String desc = String.format("100个积分可抵%s元", MathUtils.f(100*scorePrice));
					
					tv_desc.setText(desc);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void addEvent() {

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String telephone = fv_phone.getText();
				final String integral = fv_integral.getText();

				// ParamUtils pattern selector 1 decides what counts as a valid phone number; a
				// failing number stops here with a toast.
				if (!ParamUtils.isMatched(telephone, 1)) {
					T.showShort(context, "请输入正确的手机号码");
					return;
				}

				// Only a positive parsed count passes, yet the original integral string, not num,
				// goes into the URL, the dialog and the result screen.
				int num = MathUtils.parse(0, integral);
				if (num <= 0) {
					T.showShort(context, "请输入有效的积分数量");
					return;
				}

				showRefundDialog(telephone, integral);
			}
		});
		// Both fields report text changes to cleckEmpty, which keeps the button state in step with
		// their contents.
		fv_phone.setEmptyListener(this);
		fv_integral.setEmptyListener(this);
	}

	private void showRefundDialog(final String telephone, final String integral) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);

		String msg = "您确定给<font color=\"#FF4600\">" + telephone
				+ "</font>的客户导入积分，积分数为<font color=\"#FF4600\">"
				+ integral + "</font>";
		// The confirm label is registered through setNegativeButton and cancel through
		// setPositiveButton, so the handler attached to each, not the slot name, decides which
		// click imports.
		builder.setTitle("提示")
				.setMessage(Html.fromHtml(msg))
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						StringBuffer url = new StringBuffer();
						url.append(UrlUtils.getInstance().importShopVipScore())
								.append("?phoneNo=")
								.append(telephone)
								.append("&shopCode=")
								.append(InterVipIntegralAty.this.shopCode)
								.append("&score=").append(integral);

						hs.getHttp2(url.toString(), new HttpResponse() {

							public void success(int what, JSONObject data) {
								try {
									Intent i = new Intent();
									i.setClass(context,
											InterVipIntegralSuccessAty.class);
									i.putExtra("result", 1);
									i.putExtra("telephone", telephone);
									i.putExtra("integral", integral);

									// totalScore from the response becomes the balance shown on
									// the result screen.
									String score = getValue(data, "totalScore");

									i.putExtra("score", score);

									startActivity(i);
									// Finishing closes the form, so going back from the result
									// screen does not return to it.
									finish();

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							public void error(int what, int errorCode,
									String msg) {
								// Base error handling runs first, then the result screen opens
								// with result 2 and no phone, points or score extras.
								super.error(what, errorCode, msg);

								startActivity(new Intent(context,
										InterVipIntegralSuccessAty.class).putExtra(
										"result", 2));
								finish();

							}

						});

					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * The isEmpty argument is ignored; both fields are rechecked on every callback, so the button
	 * is enabled only when neither is empty.
	 */
	@Override
	public void cleckEmpty(boolean isEmpty) {
		boolean b = FormView.hasEmpty(fv_phone, fv_integral);
		btn.setEnabled(!b);
	}
}
