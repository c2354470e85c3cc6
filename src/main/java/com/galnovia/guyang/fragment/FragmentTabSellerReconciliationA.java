/*
 * Shows one reconciliation bill's date and eight amounts and lets the seller either report an
 * error or confirm the bill. initData reads "id" and "type" from the arguments and fetches the
 * bill by id. handleDatas then fills the fields, formatting each amount with value2show. The
 * buttons show only when type is 0. The first opens SellerReconcileErrorDealActivity with the same
 * id. The second sends a confirm request, whose handler opens CommonFrgmAty with type 1 and the
 * bill date and then finishes the host activity.
 */
package com.galnovia.guyang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.seller.SellerReconcileErrorDealActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabSellerReconciliationA extends Fragment implements
		android.view.View.OnClickListener {
	private Context context;
	private TextView tab_seller_reconciliation_a_date, 
			tab_seller_reconcilization_a_num1, tab_seller_reconcilization_a_num2,
			tab_seller_reconcilization_a_num3, tab_seller_reconcilization_a_num4,
			tab_seller_reconcilization_a_num5, tab_seller_reconcilization_a_num6,
			tab_seller_reconcilization_a_num7, tab_seller_reconcilization_a_num8;
	private Button tab_seller_reconciliation_a_btn1, tab_seller_reconciliation_a_btn2;
	/**
	 * Filled by handleDatas and forwarded after a confirm; it stays empty if confirm is pressed
	 * before the bill has been shown.
	 */
	private String date = "";
	private RelativeLayout buttonLayout;
	
	private HttpServ hs;
	/**
	 * Bill id taken from the arguments and reused for the fetch, the error-handling screen and the
	 * confirm request.
	 */
	private String _id;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View v = inflater.inflate(R.layout.tab_seller_reconciliation_a, null);
		// initViews must come first, because initListeners and initData use the views it looks up,
		// buttonLayout included.
		initViews(v);
		initListeners();
		initData();
		return v;
	}

	private void initData() {
		// The arguments must carry a string "id". "type" defaults to 0, which shows the buttons.
		Bundle b = this.getArguments();
		_id = b.getString("id");
		String url = UrlUtils.getInstance().basicMess()+"?id="+_id;
		hs = new HttpServ(getActivity());
		HttpResponseOld hr = new HttpResponseOld(){
			@Override
			public void successOld(int what, String result) {
				handleDatas(result);
			}
			
		};
		hs.getHttp2(url, true,hr);
		int type = b.getInt("type", 0);
		if(type == 0)
			buttonLayout.setVisibility(View.VISIBLE);
		else		
			buttonLayout.setVisibility(View.GONE);
	}
	
	private void handleDatas(String result){
		 try {
			JSONObject jObj = new JSONObject(result);
			 // billDate is parsed by Time.str2Date and reformatted as yyyy-MM-dd; the result is
			 // kept in date for the confirm step.
			 date = Time.f(Time.str2Date(HttpResponse.getValue(jObj, "billDate")),"yyyy-MM-dd");
			 tab_seller_reconciliation_a_date.setText(date);
			 tab_seller_reconcilization_a_num1.setText(value2show(HttpResponse.getValue(jObj, "arrivedAmount")));
			 tab_seller_reconcilization_a_num2.setText(value2show(HttpResponse.getValue(jObj, "transingAmount")));
			 tab_seller_reconcilization_a_num3.setText(value2show(HttpResponse.getValue(jObj, "tradeAmount")));
			 tab_seller_reconcilization_a_num4.setText(value2show(HttpResponse.getValue(jObj, "sevfeeAmount")));
			 tab_seller_reconcilization_a_num5.setText(value2show(HttpResponse.getValue(jObj, "notArriveAmount")));
			 tab_seller_reconcilization_a_num6.setText(value2show(HttpResponse.getValue(jObj, "ecAmount")));
			 tab_seller_reconcilization_a_num7.setText(value2show(HttpResponse.getValue(jObj, "lastAmount")));
			 tab_seller_reconcilization_a_num8.setText(value2show(HttpResponse.getValue(jObj, "lastEcAmount")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts the yuan sign after any leading sign: "-12.50" becomes "-¥12.50", "+8" becomes "¥8",
	 * and "30" becomes "¥30". An empty string is returned unchanged. The plus is escaped because
	 * replaceFirst takes a regular expression.
	 */
	private String value2show(String value){
		if(value.length()>0){
			if (value.charAt(0) == ('-'))	
				value = value.replaceFirst("-", "-¥");
			else if(value.charAt(0) == ('+'))
				value = value.replaceFirst("\\+", "¥");
			else
				value = "¥" + value;
		}
		return value;
	}

	private void initListeners() {
		tab_seller_reconciliation_a_btn1.setOnClickListener(this);
		tab_seller_reconciliation_a_btn2.setOnClickListener(this);

	}

	private void initViews(View v) {
		tab_seller_reconciliation_a_date = (TextView) v
				.findViewById(R.id.tab_seller_reconciliation_a_date);
		tab_seller_reconcilization_a_num1 = (TextView) v
				.findViewById(R.id.tab_seller_reconcilization_a_num1);
		tab_seller_reconcilization_a_num2 = (TextView) v
				.findViewById(R.id.tab_seller_reconcilization_a_num2);
		tab_seller_reconcilization_a_num3 = (TextView) v
				.findViewById(R.id.tab_seller_reconcilization_a_num3);
		tab_seller_reconcilization_a_num4 = (TextView) v
				.findViewById(R.id.tab_seller_reconcilization_a_num4);
		tab_seller_reconcilization_a_num5 = (TextView) v
				.findViewById(R.id.tab_seller_reconcilization_a_num5);
		tab_seller_reconcilization_a_num6 = (TextView) v
				.findViewById(R.id.tab_seller_reconcilization_a_num6);
		tab_seller_reconcilization_a_num7 = (TextView) v
				.findViewById(R.id.tab_seller_reconcilization_a_num7);
		tab_seller_reconcilization_a_num8 = (TextView) v
				.findViewById(R.id.tab_seller_reconcilization_a_num8);
		tab_seller_reconciliation_a_btn1 = (Button) v
				.findViewById(R.id.tab_seller_reconciliation_a_btn1);
		tab_seller_reconciliation_a_btn2 = (Button) v
				.findViewById(R.id.tab_seller_reconciliation_a_btn2);
		buttonLayout = (RelativeLayout) v.findViewById(R.id.button);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_seller_reconciliation_a_btn1:
			// 跳转到错帐处理
			Intent intent = new Intent(getActivity(),
					SellerReconcileErrorDealActivity.class);
			Bundle b  = new Bundle();
			b.putString("id", _id); 
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.tab_seller_reconciliation_a_btn2:
			// 确认处理
			confirmHandle();
			break;
		}
	}

	private void confirmHandle(){
		// The confirm request carries the same bill id as the fetch.
		String url = UrlUtils.getInstance().confirmHandle() + "?id="+ _id;
		HttpResponseOld hr = new HttpResponseOld(){

			@Override
			public void successOld(int what, String result) {
				// Success means a body of "OK" in any letter case. In both branches the host
				// activity is finished after the toast.
				if("OK".equalsIgnoreCase(result)){
					Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
					Bundle b1 = new Bundle();
					b1.putInt("type", 1);
					b1.putString("date",date);
					// Passes 6 to CommonFrgmAty.startAty with a bundle holding type 1 and the
					// formatted bill date.
					CommonFrgmAty.startAty(getActivity(), 6, b1);
				}else
					Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
				((Activity) context).finish();
			}
			
		};
		hs.getHttp2(url, true,hr);
	}
	
}
