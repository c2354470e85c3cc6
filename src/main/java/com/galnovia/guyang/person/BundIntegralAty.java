/*
 * Shows a form for binding a points account with name, ID number, card number and phone fields.
 * The int extra "type" chooses the mode: with 0 the fields are disabled, the button is hidden and
 * the stored binding is fetched and filled in. With any other value the fields start blank except
 * the phone, which comes from the inherited user. A button click copies the four fields into the
 * shared name/idNo/cardNo/telephone fields and sends them as query parameters. On result 0 it
 * opens CommonFrgmAty page 7 with the returned score and closes itself.
 */
package com.galnovia.guyang.person;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分账户  设置  绑定积分
 * 
 */
public class BundIntegralAty extends BaseActivity implements View.OnClickListener{
	private FormView fv_name,fv_phone,fv_cardnumber,fv_id_number;
	private Button btn;
	private int type;//0：已绑定，只读 其他：设置
	private String name,idNo,cardNo,telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_bundintegral);
		// initView must run first, because initData and addEvent both use the views it looks up.
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		fv_cardnumber=(FormView)findViewById(R.id.fv_cardnumber);
		fv_id_number=(FormView)findViewById(R.id.fv_id_number);
		fv_name=(FormView)findViewById(R.id.fv_name);
		fv_phone=(FormView)findViewById(R.id.fv_phone);
		btn=(Button)findViewById(R.id.btn);		
	}

	private void initData() {
		// A missing extra yields 0, so a launch without "type" opens the read-only bound view.
		type=getIntent().getIntExtra("type", 0);//0：已绑定，只读 其他：设置
		if(type==0){//已经绑定
			fv_cardnumber.setEnabled(false);
			fv_id_number.setEnabled(false);
			fv_name.setEnabled(false);
			fv_phone.setEnabled(false);
			// With the button gone onClick can't fire, so the read-only view never sends a bind
			// request.
			btn.setVisibility(View.GONE);
			getBundData();
		}else{//未绑定
			fv_cardnumber.setText("");
			fv_id_number.setText("");
			fv_name.setText("");
			fv_phone.setText(user.telephone);
		}		
	}
	//获取已经设置的绑定数据
	private void getBundData() {
		String url=UrlUtils.getInstance().getBindSaCombineUserInfo();
		hs.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					// The reads and setText calls run in order inside one try, so a JSONException
					// on one key leaves that key and every later one unfilled.
					cardNo=getValue(data, "cardNo");
					idNo=getValue(data, "idNo");
					name=getValue(data, "name");
					telephone=getValue(data, "telephone");
					fv_cardnumber.setText(cardNo);
					fv_id_number.setText(idNo);
					fv_name.setText(name);
					fv_phone.setText(telephone);
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		});
	}

	private void addEvent() {
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		name=fv_name.getText();
		idNo=fv_id_number.getText();
		cardNo=fv_cardnumber.getText();
		telephone=fv_phone.getText();
		StringBuffer url=new StringBuffer();
		url.append(UrlUtils.getInstance().bindSaCombineUser());
		url.append("?name=").append(ParamUtils.asIs(name));
		url.append("&idNo=").append(ParamUtils.asIs(idNo));
		url.append("&cardNo=").append(ParamUtils.asIs(cardNo));
		url.append("&telephone=").append(ParamUtils.asIs(telephone));
		hs.getHttp2(url.toString(), new HttpResponseOld(){
			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject data=new JSONObject(response);
					// Only result 0 is treated as success; every other value shows the failure
					// toast and leaves the form open for another try.
					if(HttpResponse.getValue(1, data, "result")==0){//绑定成功
						Bundle bundle=new Bundle();
						String score=HttpResponse.getValue(data, "score");
						bundle.putString("score", score);
						// The score is passed under "score", the key BundIntegralResultFrgm reads
						// from its arguments.
						CommonFrgmAty.startAty(BundIntegralAty.this, 7,bundle);
						// finish runs after startAty, so going back from the result page skips
						// this form.
						finish();
					}else{
						T.showShort(mContext, "绑定失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			}
		});				
	}	





}
