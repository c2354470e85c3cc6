/*
 * Shows a grid of life-service entries that is reloaded from the server on every resume. Each
 * tile's image comes from imgUrl, with a placeholder icon picked from the Life icon maps by
 * paymentType and enable state. A tap first checks User.isLogin, then rejects disabled entries,
 * then routes by paymentType to mobile recharge, a live list screen or a city-service web page.
 */
package com.galnovia.guyang.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.live.LiveMainListAty;
import com.galnovia.guyang.live.MobileRechargeAty;
import com.galnovia.guyang.model.live.LiveFristFloorBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.constant.Life;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyLive extends Fragment {
    private StartAtyServ sas;
    private GridView gv;
    private Context context;
    private HttpServ hs;
    private BaseAdapter<LiveFristFloorBean> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_mylive, container, false);
        sas = new StartAtyServ(getActivity());
        context = getActivity();
        gv = (GridView) v.findViewById(R.id.gv);
        // The adapter is built once here with an empty list; initData fills it on each resume.
        adapter = new BaseAdapter<LiveFristFloorBean>(context, R.layout.mylive_gv_item) {
            @Override
            public void getItemView(View v, final List<LiveFristFloorBean> list, final int position) {
                ImageView iv = (ImageView) findView(v, R.id.iv);
                TextView tv = (TextView) findView(v, R.id.tv);
                LinearLayout ll = (LinearLayout) findView(v, R.id.ll);
                // The light map is used for enabled tiles and the dark map for disabled ones. A
                // paymentType missing from the chosen map gives a null placeholder.
                Integer ico = (list.get(position).enable ? Life.ICO_MAP_LIGHT : Life.ICO_MAP_DARK)
                        .get(list.get(position).paymentType);
                ImageUtils.imgLoader(list.get(position).imgUrl, iv, ico);
                tv.setText(list.get(position).name);
                // Tile height is a third of Utils.screenWidth, so a 1080-pixel-wide screen gives
                // 360-pixel tiles.
                ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.screenWidth / 3));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Users who are not logged in are sent to login, and nothing else happens
                        // on that tap.
                        if (!User.isLogin) {
                            sas.goLogin("01");
                        } else {
                            if (!list.get(position).enable) {
                                T.showShort(context, "该功能暂未开放");
                            } else {
                                Intent i = new Intent();
                                i.putExtra("paymentType", list.get(position).paymentType);
                                // paymentType "01" passes the whole bean as a Serializable extra,
                                // "02" opens the list screen, and "03" opens the city-service
                                // page. Any other value does nothing on tap.
                                if ("01".equals(list.get(position).paymentType)) {
                                    i.putExtra("LiveFristFloorBean", (Serializable) list.get(position));
                                    i.setClass(context, MobileRechargeAty.class);
                                    startActivity(i);
                                } else if ("02".equals(list.get(position).paymentType)) {
                                    i.setClass(context, LiveMainListAty.class);
                                    startActivity(i);
                                } else if ("03".equals(list.get(position).paymentType)) {
                                    String url = UrlUtils.getInstance().cityService();
                                    sas.goWebView(url, "城市服务");
                                }
                            }
                        }
                    }
                });
            }
        };
        gv.setAdapter(adapter);
        // hs must exist before onResume, because initData uses it.
        hs = new HttpServ(context);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        String url = UrlUtils.getInstance().getAvailableFun();
        hs.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    // A missing dataList yields an empty array, which leaves the grid empty.
                    JSONArray jsa = getValue(new JSONArray(), data, "dataList");
                    List<LiveFristFloorBean> list = new ArrayList<LiveFristFloorBean>();
                    for (int i = 0; i < jsa.length(); i++) {
                        JSONObject itemjso = jsa.getJSONObject(i);
                        String imgURL = getValue(itemjso, "imgURL");
                        String typeName = getValue(itemjso, "typeName");
                        String isPutAway = getValue(itemjso, "isPutAway");// 是否下架，"01" 表示不可用
                        String paymentType = getValue(itemjso, "paymentType");// 订购类型
                        LiveFristFloorBean b = new LiveFristFloorBean();
                        b.paymentType = paymentType;
                        b.imgUrl = imgURL;
                        b.name = typeName;
                        // A tile is disabled only when isPutAway is exactly "01"; a missing or any
                        // other value leaves it enabled.
                        b.enable = "01".equals(isPutAway) ? false : true;
                        list.add(b);
                    }
                    // Each load replaces the whole list rather than merging with the previous one.
                    adapter.setList(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
