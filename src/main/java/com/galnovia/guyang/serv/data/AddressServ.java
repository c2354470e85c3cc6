/*
 * Loads the province, city and district tree from the app's area.json asset on a worker thread and
 * delivers it to a callback. The thread builds nested HashMaps with keys add and code, and keeps
 * children under include; districts, the third level, have no include. A Handler created on the
 * calling thread receives the result, so the callback runs on that thread.
 */
package com.galnovia.guyang.serv.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;

import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddressServ extends BaseServ {

    public AddressServ(Context context) {
        super(context);
    }

    @SuppressLint("HandlerLeak")
    public void getProvinceCity(final ValueCallback<ArrayList<HashMap<String, Object>>> back) {
        // This Handler is created inside the method, so the method must be called on a thread with
        // a Looper; without one the constructor throws.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // what stays -1 when reading or parsing fails, and in that case back is never
                // called.
                if (msg.what != -1) {
                    setReceiveValue(
                            back,
                            (ArrayList<HashMap<String, Object>>) msg.getData()
                                    .getSerializable("data"));

                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                // -1 marks failure until the whole tree is built.
                msg.what = -1;
                try {
                    // area.json must be a JSON array of objects, each with string fields add and
                    // code and an array subadd, nested three levels deep.
                    InputStream in = mContext.getAssets().open("area.json");
                    JSONArray projsJSON = new JSONArray(
                            Utils.convertStreamToString(in));
                    ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < projsJSON.length(); i++) {
                        HashMap<String, Object> province = new HashMap<String, Object>();
                        province.put("add", projsJSON.getJSONObject(i)
                                .getString("add"));
                        province.put("code", projsJSON.getJSONObject(i)
                                .getString("code"));
                        List<HashMap<String, Object>> cityList = new ArrayList<HashMap<String, Object>>();
                        JSONArray cities = projsJSON.getJSONObject(i)
                                .getJSONArray("subadd");
                        for (int j = 0; j < cities.length(); j++) {
                            HashMap<String, Object> city = new HashMap<String, Object>();
                            city.put("add", cities.getJSONObject(j)
                                    .getString("add"));
                            city.put("code", cities.getJSONObject(j)
                                    .getString("code"));

                            List<HashMap<String, Object>> districtList = new ArrayList<HashMap<String, Object>>();
                            JSONArray districts = cities.getJSONObject(j)
                                    .getJSONArray("subadd");
                            for (int k = 0; k < districts.length(); k++) {
                                HashMap<String, Object> district = new HashMap<String, Object>();
                                district.put("add", districts.getJSONObject(k)
                                        .getString("add"));
                                district.put("code", districts.getJSONObject(k)
                                        .getString("code"));

                                districtList.add(district);
                            }
                            city.put("include", districtList);
                            cityList.add(city);
                        }
                        province.put("include", cityList);
                        datas.add(province);
                    }
                    Bundle b = new Bundle();
                    b.putSerializable("data", datas);
                    msg.setData(b);
                    // what becomes 1 only after the full tree is in the bundle, so a half-built
                    // list is never delivered.
                    msg.what = 1;

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The message is sent from finally so the handler always gets a reply, whether
                    // it carries data or the -1 marker.
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }
}
