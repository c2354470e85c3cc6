/*
 * Fetches a list of bank entries, each reduced to a bankName and a code, and delivers it through
 * setReceiveValue. It also holds two index-aligned arrays that pair ID document labels with their
 * codes.
 */
package com.galnovia.guyang.serv.data;

import android.content.Context;
import android.webkit.ValueCallback;

import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * marketing business service
 */
public class MarketingServ extends BaseServ {

	public MarketingServ(Context context) {
		super(context);
	}

	/**
	 * IDTYPE_VALUES and IDTYPE_IDS must keep the same length and order, because index i of one
	 * matches index i of the other; for example, index 1 pairs the second label with 101.
	 */
	public final String[] IDTYPE_VALUES = { "身份证", "营业执照", "组织机构代码证", "军官证", "(外国)护照", "(中国)护照" };
	public final String[] IDTYPE_IDS = { "001", "101", "102", "002", "006", "007" };

	/**
	 * 获取网点信息
	 */
	public void getWebSite(final ValueCallback<ArrayList<HashMap<String, String>>> back) {

		String url = UrlUtils.getInstance().WebsiteSelect();
		mHttpServ.getHttp2(url, false, new HttpResponseOld() {

			public void successOld(int what, String value) {
				// A null reply, or one of a single character or less, is not parsed.
				if (value != null && value.length() > 1) {
					try {
						// Drops the first and last character, so a reply such as [{...}] becomes
						// {...} before parsing. The object is then parsed a second time from its
						// own toString.
						value = value.substring(1, value.length() - 1);
						JSONObject objT = new JSONObject((new JSONObject(value)).toString());
						// The array is read under the Chinese key shown, and each item's bankName
						// and code are taken with HttpResponse.getValue.
						JSONArray j = objT.getJSONArray("网点选择");
						ArrayList<HashMap<String, String>> value2 = new ArrayList<HashMap<String, String>>();

						for (int i = 0; i < j.length(); i++) {
							JSONObject o = (JSONObject) j.get(i);
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("bankName", HttpResponse.getValue(o, "bankName"));
							hm.put("code", HttpResponse.getValue(o, "code"));

							value2.add(hm);
						}

						setReceiveValue(back, value2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(int what, int code, String msg) {
				super.error(what, code, msg);
			}

		});
	}
}
