/*
 * Shows the user's saved payment accounts followed by the services they may add, refreshing both
 * each time the screen resumes. Saved accounts come from the server and are turned into beans
 * marked as non-fixed. Then LifeServ supplies the available services for the paymentType this
 * screen was opened with. Those are appended after the saved accounts and the combined list goes
 * to LiveMainAdapter. The edit button toggles the adapter's edit mode, the help link opens a web
 * page, and the title's right action opens the payment-record screen. Reloading in onResume means
 * the list reflects changes made in screens launched from here.
 */
package com.galnovia.guyang.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.live.LivePayFeeBean;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.LifeServ;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMainListAty extends BaseActivity implements View.OnClickListener {

    // class
    private Context context;
    /**
     * Created in initData, so initView must run first for the adapter to have a ListView to attach
     * to.
     */
    private HttpServ hs;
    private LifeServ ls;
    private LiveMainAdapter adapter;

    // view
    private TitleView tit;
    private RelativeLayout rl_edit;
    private TextView tv_edit;
    private TextView tv_help;
    private ListView lv;


    // data
    private boolean isEdit = false;
    /**
     * Read once from the launching Intent. It is reused both to filter available services and as
     * the fatherPaymentType passed to the record screen.
     */
    private String paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_livemainlist);

        context = this;

        initView();

        initData();

        addEvent();


    }

    private void initView() {
        tit = (TitleView) findViewById(R.id.tit);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        lv = (ListView) findViewById(R.id.lv);
        tv_help = (TextView) findViewById(R.id.tv_help);
    }

    private void initData() {
        hs = new HttpServ(context);
        ls = new LifeServ(context);
        adapter = new LiveMainAdapter(context);
        lv.setAdapter(adapter);
        paymentType = getIntent().getStringExtra("paymentType");
    }

    private void addEvent() {
        tit.setListener(new TitleView.OnClickListener() {
            @Override
            public void onClickRight(Context context) {
                startActivity(new Intent(context, PayFeeRecordAty.class).putExtra("fatherPaymentType", paymentType));
            }
        });
        tv_edit.setOnClickListener(this);
        tv_help.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list after returning from the add,
        // edit or payment screens.
        getData();
    }

    private void getData() {
        String url = UrlUtils.getInstance().getPaymentAccount();
        hs.getHttp2(url, new HttpResponse() {

            @Override
            public void success(int what, JSONObject data) {
                // Final so the nested LifeServ callback can append to the same list after the
                // accounts are parsed.
                final List<LivePayFeeBean> list = new ArrayList<LivePayFeeBean>();
                try {
                    JSONArray array = getValue(new JSONArray(), data, "dataList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        String paymentname = getValue(j, "paymentname");
                        String shopName = getValue(j, "shopName");
                        String paymentno = getValue(j, "paymentno");
                        String imgURL = getValue(j, "imgURL");
                        String paymentTypeValue = getValue(j, "paymentTypeValue");
                        String paymentType = getValue(j, "paymentType");
                        String accountCode = getValue(j, "accountCode");
                        LivePayFeeBean bean = new LivePayFeeBean();
                        bean.paymentname = paymentname;
                        // Server field names differ from bean fields: shopName fills unit,
                        // paymentno fills number and paymentTypeValue fills the display name.
                        bean.unit = shopName;
                        bean.number = paymentno;
                        bean.paymentType = paymentType;
                        bean.imgUrl = imgURL;
                        bean.name = paymentTypeValue;
                        // false marks a saved account, so the adapter shows its number and allows
                        // edit actions and payment.
                        bean.foreverItem = false;
                        bean.accountCode = accountCode;
                        list.add(bean);
                    }
                    // The edit bar is only ever shown here, never hidden, so it stays visible once
                    // any account has loaded.
                    if (array.length() > 0) {
                        rl_edit.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 获取所有可用业务
                ls.getAvailableFun(paymentType, new ValueCallback<List<LivePayFeeBean>>() {
                    @Override
                    public void onReceiveValue(List<LivePayFeeBean> data) {
                        list.addAll(data);
                        adapter.setList(list);
                    }
                });

            }


        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Each tap flips between edit and normal mode and sets the button text to the
                // action the next tap will take.
                if (isEdit) {
                    isEdit = false;
                    tv_edit.setText("编辑");
                } else {
                    isEdit = true;
                    tv_edit.setText("取消编辑");
                }
                adapter.setEditType(isEdit);
                // Required because setEditType only stores the flag. Without this call the visible
                // rows keep their old layout.
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_help:
                String url = UrlUtils.getInstance().liveServiceHelper();
                // Opens the help URL in the app's web view with the help-center title.
                new StartAtyServ(context).goWebView(url, "帮助中心");
                break;
            default:
                break;
        }
    }
}
