/*
 * Requests the payment items for one paymentType and turns each entry of the reply's dataList into
 * a LivePayFeeBean, delivered as a list through setReceiveValue.
 */
package com.galnovia.guyang.serv.data;

import android.content.Context;
import android.webkit.ValueCallback;

import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.model.live.LivePayFeeBean;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeServ extends BaseServ {

	public LifeServ(Context context) {
		super(context);
	}
	
	public void getAvailableFun(String paymentType, final ValueCallback<List<LivePayFeeBean>> back){
		String url = UrlUtils.getInstance().getAvailableFun();
		// paymentType is appended as a query parameter without encoding.
		url = url + "?paymentType=" + paymentType;
		mHttpServ.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject json) {
				try {
					// dataList is read through getValue, with a new empty JSONArray passed as the
					// default argument.
					JSONArray dataList = getValue(new JSONArray(), json, "dataList");
					List<LivePayFeeBean> list = new ArrayList<LivePayFeeBean>();
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject j = dataList.getJSONObject(i);
						
						String imgURL = getValue(j, "imgURL");
						String typeName = getValue(j, "typeName");
						String isPutAway = getValue(j, "isPutAway");
						// This local shadows the method parameter, so each bean takes the
						// paymentType of its own item.
						String paymentType = getValue(j, "paymentType");
						
						LivePayFeeBean bean = new LivePayFeeBean();
						bean.paymentType = paymentType;
						bean.imgUrl = imgURL;
						bean.name = typeName;
						bean.foreverItem = true;
						// foreverItem is always true. open is false only when isPutAway is exactly
						// 01, so a missing or different value leaves the item open.
						bean.open = !"01".equals(isPutAway);
						
						list.add(bean);
					}
					
					setReceiveValue(back, list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
