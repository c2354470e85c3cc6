/*
 * Shows a seller the voucher that matches a use password and redeems a chosen number of its uses.
 * onCreate reads the "password" extra, then initViews shows it, initListeners disables both
 * quantity buttons, and initData fetches the voucher. On a parsed lookup, the name, price,
 * validity and usable count are filled in, and the add button is enabled when more than one use is
 * left. Confirm sends the quantity with the serial number and orderGoodsAll from that lookup. A
 * reply of exactly "OK" shows a summary dialog; any other reply or a failed request closes the
 * screen.
 */
package com.galnovia.guyang.activity.seller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerVerifyCodeCheckActivity extends BaseActivity implements View.OnClickListener {
	private SellerVerifyCodeCheckActivity instance=this;
	private TextView name,price,password,cancel,expiredate,can_use_quantity,quantity;
	private ImageView subtract,add;
	private LinearLayout confirm;
	/**
	 * Upper bound for quantityNum, taken from the lookup's "num"; quantityNum itself starts at 1
	 * and stays within 1..canbeUse through the button enabling.
	 */
	private int canbeUse=1;
	private int quantityNum=1;
	private String passwordStr,orderGoodsAll,orderGoodsCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code_check);

		// Must run before initViews, which reads passwordStr's length to format it.
		passwordStr=getIntent().getExtras().getString("password");
		initViews();
		initListeners();
		initData();
	}


	private void initData() {
		String url=UrlUtils.getInstance().shopConsumption()+"?usePassword="+passwordStr;
		
		HttpServ httpServ=new HttpServ(instance);
		HttpServ.HttpCallBack httpCallBack=httpServ.new HttpCallBack();
		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String response) {
				// A failed lookup leaves nothing to redeem, so the screen closes.
				instance.finish();
			}
		});
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
			@Override
			public void onSuccessPlain(int statusCode, String response) {
				try {
					JSONObject jObj = new JSONObject(response);
					JSONObject jObjorderGoods=jObj.getJSONObject("orderGoods");
					name.setText(jObjorderGoods.getString("goodsName"));
					price.setText("\u00a5 "+ MathUtils.f(jObjorderGoods.getString("discountPrice")));
					orderGoodsCode=jObjorderGoods.getString("serialNo");
					// Kept as a string and passed back unchanged in the confirm request.
					orderGoodsAll=jObj.getString("orderGoodsAll");

					expiredate.setText("有效期："+jObj.getString("start")+" 至 "+jObj.getString("end"));
					can_use_quantity.setText(jObj.getInt("num")+"");
					canbeUse=jObj.getInt("num");
					// With num of 1 or less, add stays disabled as initListeners left it, so the
					// quantity remains 1.
					if (canbeUse>1){add.setImageResource(R.drawable.shoppingcart_plus_enable);add.setClickable(true);}
					subtract.setImageResource(R.drawable.shoppingcart_shear_unable);subtract.setClickable(false);
				} catch (JSONException e) {
					e.printStackTrace();
					T.testShow(instance, e.toString());
					instance.finish();
				}

			}
		});
		httpServ.getHttpPlain(url, true, httpCallBack);
		
		
	}
	private void initViews() {
		name=(TextView) findViewById(R.id.name);
		cancel=(TextView) findViewById(R.id.cancel);
		password=(TextView)findViewById(R.id.password);
		price=(TextView)findViewById(R.id.price);
		expiredate=(TextView)findViewById(R.id.expiredate);
		can_use_quantity=(TextView)findViewById(R.id.can_use_quantity);
		quantity=(TextView)findViewById(R.id.quantity);
		subtract=(ImageView)findViewById(R.id.subtract);
		add=(ImageView)findViewById(R.id.add);
		confirm=(LinearLayout)findViewById(R.id.confirm);
		
		// A 12-character password is grouped in fours for reading, e.g. "123456789012" becomes
		// "1234 5678 9012"; any other length is shown as is.
		if (passwordStr.length()==12){
			String str=passwordStr.substring(0,4)+" "+passwordStr.substring(4,8)+" "+passwordStr.substring(8);
			password.setText(str);
		} else {
			password.setText(passwordStr);
		}
		
	}
	private void initListeners() {
		subtract.setOnClickListener(this);
		add.setOnClickListener(this);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		// Both stepper buttons start disabled until the lookup reports how many uses are
		// available.
		subtract.setImageResource(R.drawable.shoppingcart_shear_unable);
		subtract.setClickable(false);
		add.setImageResource(R.drawable.shoppingcart_plus_unable);
		add.setClickable(false);
	}
	 public void back(View view) {this.finish();}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
			
		case R.id.subtract:
			// Example with canbeUse 3 and quantity 2: subtract gives 1, which disables subtract;
			// add is re-enabled because the count is now below the maximum.
			quantityNum--;
			if (quantityNum<=1){
				subtract.setImageResource(R.drawable.shoppingcart_shear_unable);
				subtract.setClickable(false);
				}
			add.setImageResource(R.drawable.shoppingcart_plus_enable);
			add.setClickable(true);
			quantity.setText(quantityNum+"");
			break;
		
		case R.id.add:
			quantityNum++;
			// Example with canbeUse 3 and quantity 2: add gives 3, which reaches the maximum and
			// disables add, while subtract becomes usable.
			if (quantityNum>=canbeUse){
				add.setImageResource(R.drawable.shoppingcart_plus_unable);
				add.setClickable(false);
			}
			subtract.setImageResource(R.drawable.shoppingcart_shear_enable);
			subtract.setClickable(true);
			quantity.setText(quantityNum+"");
			break;

		case R.id.confirm:
			// Redeems quantityNum uses of the voucher identified by the serial number and
			// orderGoodsAll stored from the lookup response.
			String url = UrlUtils.getInstance().newTicketUse() +"?goodsGoodsNumber="+quantityNum+
					"&orderGoodsCode="+orderGoodsCode+"&orderGoodsAll="+orderGoodsAll;
			HttpServ httpServ = new HttpServ(instance);
			HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
			httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
				@Override
				public void onFailurePlain(int statusCode, String response) {
					instance.finish();
				}
			});
			httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
				@Override
				public void onSuccessPlain(int statusCode, String response) {
					// Only the exact body "OK" counts as success; any other text is treated as a
					// failed verification.
					if ("OK".equals(response)) {
						Toast.makeText(instance, "验证成功", Toast.LENGTH_LONG).show();
						showNoticeDialog();
					} else {
						T.showShort(instance, "验证失败");
						instance.finish();
					}
				}
			});
			httpServ.getHttpPlain(url, true, httpCallBack);
			break;
		}
	}
	private void showNoticeDialog(){
		// The message reports how many vouchers were redeemed, using the quantity that was sent.
		String text="成功验证 "+quantityNum+" 张券并消费";
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setMessage(text);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				// The screen closes only after the seller acknowledges the dialog.
				instance.finish();
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
