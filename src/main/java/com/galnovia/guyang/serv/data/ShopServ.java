/*
 * Fetches shop data over HTTP through the inherited mHttpServ and hands the parsed result to a
 * ValueCallback through setReceiveValue. getShopInfo copies four text fields of one shop's detail
 * response into a Bundle. getShopListData turns the "dataList" array of a response into
 * FavorableShopBean objects. Both methods return at once, and their results arrive later inside
 * the anonymous response handlers.
 */
package com.galnovia.guyang.serv.data;

import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.model.FavorableShopBean;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServ extends BaseServ {

    public ShopServ(Context context) {
        super(context);

    }
    public void checkQRCode(String shopCode, ValueCallback<Bundle> back) {}


    public void getShopInfo(String shopCode, final ValueCallback<Bundle> back) {
        // The shop code is joined with "&" rather than "?", so the shopDetail() URL must already
        // contain a query string.
        String url = UrlUtils.getInstance().shopDetail() + "&shopCode=" + shopCode;
        mHttpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    final Bundle data = new Bundle();
                    // Each value is stored under the same key the server uses, so callers read the
                    // Bundle with the server's field names.
                    data.putString("shopDesc", HttpResponse.getValue(json, "shopDesc"));
                    data.putString("trafficGuide", HttpResponse.getValue(json, "trafficGuide"));
                    data.putString("topService", HttpResponse.getValue(json, "topService"));
                    data.putString("openTime", HttpResponse.getValue(json, "openTime"));
                    setReceiveValue(back, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the response text cannot be parsed, only a test toast with the
                    // exception text is shown and back is never called.
                    T.testShow(mContext, e.toString());
                }

            }
        });
    }


    /**
     * 获取商户店铺相关数据
     */
    public void getShopListData(String sendUrl,final ValueCallback<List<FavorableShopBean>> back){
        // sendUrl is used exactly as given, so the caller must build the full request URL, query
        // included.
        String url = sendUrl;
        mHttpServ.getHttp2(url,false,new HttpResponse() {
            @Override
            public void start(int what) {
                super.start(what);
            }

            @Override
            public void success(int what, JSONObject data) {

                try {
                    // The "dataList" array is read from the parsed response object that
                    // HttpResponse passes to success.
                    JSONArray ary = getJArray(data, "dataList");
                    List<FavorableShopBean> dataList = new ArrayList<FavorableShopBean>();

                    // Each array element becomes one bean in the same order, and an empty array
                    // yields an empty list rather than null.
                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject jb = ary.getJSONObject(i);
                        FavorableShopBean b = new FavorableShopBean();
                        b.setId(jb.optString("id"));
                        b.setCode(jb.optString("code"));
                        b.setName(jb.optString("name"));
                        b.setArea_name(jb.optString("area_name"));
                        // The image path is built from the shop code and file name, e.g. code
                        // "S01" and img_name "a.jpg" give Config.fileUrl +
                        // "/upload/bank/shop/S01/a.jpg".
                        b.setImg_name(Config.fileUrl + "/upload/bank/shop/" + jb.optString("code") + "/" + jb.optString("img_name"));

                        b.setConsume_count(jb.optString("consume_count"));
                        b.setMark_count(jb.optString("mark_count"));
                        b.setLatitude(jb.optString("latitude"));
                        b.setLongitude(jb.optString("longitude"));
                        b.setDistance(jb.optString("distance"));
                        b.setMark(jb.optString("mark"));
                        b.setCard_code(jb.optString("card_code"));
                        b.setHold_num(jb.optString("hold_num"));
                        b.setVip_discount_rate(jb.optString("vip_discount_rate"));
                        b.setDiscount_info(jb.optString("discount_info"));
                        b.setBill_rate(jb.optString("bill_rate"));
                        b.abbreviation = jb.optString("abbreviation");
                        // On Android, optString returns the text "null" for a JSON null value, so
                        // that text is replaced with an empty abbreviation.
                        if (b.abbreviation.equals("null")) {
                            b.abbreviation = "";
                        }
                        dataList.add(b);
                    }
                    setReceiveValue(back, dataList);

                } catch (JSONException e) {
                    // A malformed element stops the whole loop, and back is not called at all, not
                    // even with a partial list.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, int errCode, String errStr) {
                super.error(what, errCode, errStr);
                // After a request error, back receives null, so callers must treat a null list as
                // failure and an empty list as no shops.
                setReceiveValue( back, null);
            }
        });
    }
}
