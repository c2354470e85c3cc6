/*
 * Shows one purchased ticket: its use state, expiry, verify code and, for unused tickets, a QR
 * code. onCreate binds the views. initData sets the state label from the "tag" extra and requests
 * the order details by code. The success callback fills the header views and forwards parts of the
 * response as Bundles to three fragments found in the layout by id. stateTag is read both when the
 * request is sent and inside the callback.
 */
package com.galnovia.guyang.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.ticketdetail.FragmentGoodsInfo;
import com.galnovia.guyang.fragment.ticketdetail.FragmentGoodsOrder;
import com.galnovia.guyang.fragment.ticketdetail.FragmentGoodsPicText;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketDetailActivity extends BaseFragmentActivity{

	private Context context;
	private HttpServ hs;
	private FragmentManager fm;
	
	private TextView mTvTicketTime;
	private TextView mTvUseState;
	private TextView mTvVerifyCode;
	private ImageView mImgVerifyCode;
	
	/**
	 * 0 means unused and 1 means used; any other value, including the default -1, means expired.
	 */
	private int stateTag;//记录使用状态
	private String endTime;
	private String usePasswords;
	private String imgUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_detail);
		context = this;
		
		initView();
		initData();
		addEvent();
	}
	
	private void initView() {
		mTvTicketTime = (TextView) findViewById(R.id.tv_ticket_time);
		mTvUseState = (TextView) findViewById(R.id.tv_use_state);
		mTvVerifyCode = (TextView) findViewById(R.id.tv_verify_code);
		mImgVerifyCode = (ImageView) findViewById(R.id.img_verify_code);
	}

	private void initData() {
		fm = getSupportFragmentManager();
		String orderCode = getIntent().getStringExtra("orderCode");
		// A missing "tag" extra yields -1, which takes the expired branch below.
		stateTag = getIntent().getIntExtra("tag", -1);
		
		if(stateTag == 0){
			mTvUseState.setText("未使用");
			mImgVerifyCode.setVisibility(View.VISIBLE);
		}else if(stateTag == 1){
			mTvUseState.setText("已使用");
			mImgVerifyCode.setVisibility(View.GONE);
		}else{
			mTvUseState.setText("已过期");
			mImgVerifyCode.setVisibility(View.GONE);
		}
		
		// 获取详情
		String url = UrlUtils.getInstance().orderGoodsView() + "&code=" + orderCode;
		hs = new HttpServ(context);
		hs.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					// Both values come from the "goods" object. If either key is missing,
					// getString throws JSONException, which is caught and printed; the rest of the
					// callback is skipped, so no fragment receives data.
					endTime = data.getJSONObject("goods").getString("endTime");
					usePasswords = data.getJSONObject("goods").getString("usePasswords");
					
					if(stateTag == 0){
						// For an unused ticket, the QR code encodes the shopConsumption2 URL, with
						// the password formatted by desFormatTicket as the usePassword parameter.
						String url = UrlUtils.getInstance().shopConsumption2()+"?usePassword="+ParamUtils.desFormatTicket(usePasswords);
						try {
							// The QR bitmap is sized to the ImageView's width and height at the
							// moment the response arrives.
							mImgVerifyCode.setImageBitmap(CodeCreator.createQRCode(url, mImgVerifyCode.getWidth(), mImgVerifyCode.getHeight()));
						} catch (WriterException e) {
							e.printStackTrace();
						}
					}
					
					// Keeps only the first ten characters of endTime.
					mTvTicketTime.setText(endTime.substring(0, 10));
					mTvVerifyCode.setText(usePasswords);
					// When the server supplies currentStatusValue, it replaces the label chosen
					// from the tag.
					if (data.getJSONObject("goods").has("currentStatusValue"))
						mTvUseState.setText(data.getJSONObject("goods").getString("currentStatusValue"));
					
					// The info fragment receives the goods JSON plus the shop code and phone, read
					// via HttpResponse.getValue.
					Bundle infobundle = new Bundle();
					infobundle.putString("goods", data.getJSONObject("goods").toString());
					infobundle.putString("shopCode", HttpResponse.getValue(data, "shop", "code"));
					infobundle.putString("telephone", HttpResponse.getValue(data, "shop", "phone"));
					((FragmentGoodsInfo)fm.findFragmentById(R.id.f_info)).onReceiveValue(infobundle);
					
					Bundle pictextbundle = new Bundle();
					// The picture-and-text fragment receives only the goodsId.
					pictextbundle.putString("goodsId", data.getJSONObject("goods").getString("goodsId"));
					((FragmentGoodsPicText)fm.findFragmentById(R.id.f_pictext)).onReceiveValue(pictextbundle);
					
					Bundle orderbundle = new Bundle();
					// The order fragment receives the order JSON and the same tag used for the
					// state label.
					orderbundle.putString("order", data.getJSONObject("order").toString());
					orderbundle.putInt("tag", stateTag);
					((FragmentGoodsOrder)fm.findFragmentById(R.id.f_order)).onReceiveValue(orderbundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void addEvent() {
		
	}

}
