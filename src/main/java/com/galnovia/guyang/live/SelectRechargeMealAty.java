/*
 * Lets the user pick a recharge meal for the account in the intent's LivePayFeeBean. It shows the
 * account rows, loads the meals into a grid and records the tapped one in the adapter. On submit
 * it asks the server about the chosen charge, then opens PayFeeSelectWayAty as type 2 with that
 * meal. The agreement link opens a web view whose page depends on paymentType.
 */
package com.galnovia.guyang.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.live.LivePayFeeBean;
import com.galnovia.guyang.model.live.MobileRechargeMeal;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.constant.Life;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p/>
 * 选择充值套餐界面
 */
public class SelectRechargeMealAty extends BaseActivity implements View.OnClickListener {
    private Context context;
    private HttpServ hs;
    private ImageView iv_ico;
    private TextView tv_name;
    private ListView lv;
    private ReChargeMealAdapter adapter;
    private LivePayFeeBean mData;
    private GridView gv_meal;
    private Button btn;
    private TextView tv_type;
    private TextView tv_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select_rechargemeal);
        context = this;
        initView();
        // Both steps need the views from initView. addEvent only wires clicks, so its order after
        // initData does not matter.
        initData();
        addEvent();
    }

    private void initView() {
        iv_ico = (ImageView) findViewById(R.id.iv_ico);
        tv_name = (TextView) findViewById(R.id.tv_name);
        lv = (ListView) findViewById(R.id.lv);
        tv_type = (TextView) findViewById(R.id.tv_type);
        gv_meal = (GridView) findViewById(R.id.gv_meal);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        btn = (Button) findViewById(R.id.btn);
    }

    private void initData() {
        hs = new HttpServ(context);
        mData = (LivePayFeeBean) getIntent().getSerializableExtra("LivePayFeeBean");
        ImageUtils.imgLoader(mData.imgUrl, iv_ico, Life.ICO_MAP_LIGHT.get(mData.paymentType));
        tv_name.setText(mData.name);
        // The link text and its target in onClick both switch on the same "0204" check, so the
        // label matches the page opened.
        if ("0204".equals(mData.paymentType)) {
            tv_agreement.setText("《服务条款》");
        }
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("充值单位", mData.unit));
        list.add(new KeyValue("充值户号", mData.number));
        list.add(new KeyValue("户名", mData.paymentname));
        lv.setAdapter(new KeyValueAdapter(context, list));
        adapter = new ReChargeMealAdapter(context);
        // The load is asynchronous, so the grid stays empty until the response arrives and submit
        // returns early until then.
        adapter.getData(mData.paymentType);
        gv_meal.setAdapter(adapter);
        gv_meal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only moves the highlight; nothing is sent until the button is pressed.
                adapter.setSelected(position);
            }
        });
    }

    private void addEvent() {
        btn.setEnabled(true);
        btn.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                submit();
                break;
            case R.id.tv_agreement:
                String url ;
                String title ;
                // This repeats the check from initData so the opened page matches the label shown.
                if ("0204".equals(mData.paymentType)) {
                   url = UrlUtils.getInstance().serviceAgreement();
                    title = "服务条款";
                }else{
                    url = UrlUtils.getInstance().bankSelfServiceAgreement();
                    title = "自助缴费服务协议";
                }

                new StartAtyServ(context).goWebView(url, title);
                break;
        }
    }

    private void submit() {
        // Requires the meal list to have loaded, since the selected index is looked up in it.
        if (adapter.getSelected() >= adapter.getCount()) {
            return;
        }
        // mData.number is sent as fuelCardNo.
        String url = UrlUtils.getInstance().paymentInfoByCharge() + "?paymentType=" + mData.paymentType + "&chargeID=" + adapter.getItem(adapter.getSelected()).id + "&fuelCardNo=" + mData.number;
        // The response body is not read; a successful reply just lets the flow continue.
        hs.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                Intent i = new Intent(context, PayFeeSelectWayAty.class);
                i.putExtra("LivePayFeeBean", mData);
                // Type 2 makes PayFeeSelectWayAty take the meal's discounted price as the total
                // and list the account rows.
                i.putExtra("payFeeType", 2);
                // The cast is needed to pick the Serializable overload of putExtra; it relies on
                // MobileRechargeMeal implementing Serializable.
                i.putExtra("MobileRechargeMeal", (Serializable) adapter.getItem(adapter.getSelected()));
                startActivity(i);
                // Finishing removes this screen from the back stack, so back from the payment
                // screen does not return here.
                finish();
            }
        });
    }

}
