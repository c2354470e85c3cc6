/*
 * Collects a marketing lead (contact, shop, ID type and number, phone, organisation, address,
 * recommender) and sends it to the server as a GET query, either as a new record or as an edit of
 * an existing one. onCreate binds the views, then initData reads the "tag" and "update" extras,
 * prefills the fields and starts loading the reward rule text and the organisation list, and
 * addEvent wires the watchers and clicks. The tag string ("6" for POS, "7" for KFT) and updateTag,
 * both set in initData, choose the title, reward code, save URL and result screen. A text watcher
 * keeps the submit button enabled only while five required fields hold text. submit builds the
 * URL, and forGetResult opens MarketingSubmitOkActivity when the reply starts with "OK".
 */
package com.galnovia.guyang.activity.marketing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.db.QueryDataDic;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.MarketingServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingPosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the decimal text of the int "tag" extra, so forGetResult can turn it back into an int
     * with Integer.valueOf.
     */
    private String tag = "-1";//记录标签（POS/KFT）
    private EditText customername_marketing;
    private EditText shop_name_marketing;
    private RadioButton mRbLeft;
    private RadioButton mRbRight;
    private TextView mTvTypeKey;
    private EditText idnumber_marketing;
    private EditText phonenumber_marketing;
    private EditText et_orgCode_marketing;
    private EditText address_marketing_pos;
    private Context context;
    private EditText name_recommended_marketing;
    private EditText phone_recommended_marketing;
    private Button submit_marketing;
    private MarketingServ ms;
    private TextView rewardrule_tv;//奖励规则
    private QueryDataDic qdd;
    private MarketingPosActivity instance = this;
    /**
     * strIdType's initial "001" is never sent: submit always sets it to "101" or "102" before
     * building the URL.
     */
    private String strContact, strShopName, strIdType = "001", strIdNum, strTelephone, strOrgCode, strOpAddress, strUsername, strUserMobile;
    private ArrayAdapter<String> adapter;
    private boolean updateTag = false;//是否是修改操作
    /**
     * Set only when editing, and it already carries a query string, since submit adds further
     * parameters after "&" rather than "?".
     */
    private String updateUrl;
    private TextWatcher watcher;
    private UserServ us;
    /**
     * Its entries share index order with the adapter's labels, so a dialog position picks the
     * matching entry here.
     */
    private List<HashMap<String, String>> webSiteDatas = new ArrayList<>();
    private TextView marketing_title;

    /**
     * A reply counts as success only if it starts with "OK" and has at least 3 characters; the
     * record id is everything from index 3 on, so "OK:42" gives id "42". Passes way 1 for a new
     * record and 3 for an edit, plus a detail URL for tag 6 or 7.
     */
    private void forGetResult(String result) {
        if (result.length() < 3 || !result.startsWith("OK")) {
            T.showShort(context, "提交失败，请稍后重试");
        } else {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putInt("tag", Integer.valueOf(tag));
            b.putString("id", result.substring(3));
            if (!updateTag) {
                b.putInt("way", 1);
            } else {
                b.putInt("way", 3);
            }
            if (tag.equals("6")) {
                b.putString("url", UrlUtils.getInstance().PosApply() + "?id=" + result.substring(3));
            } else if (tag.equals("7")) {
                b.putString("url", UrlUtils.getInstance().KftApply() + "?id=" + result.substring(3));
            }
            intent.putExtras(b);
            intent.setClass(this, MarketingSubmitOkActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound in initView before initData writes text into them. The watchers
        // in addEvent are added afterwards, so the prefill setText calls do not run the enable
        // check.
        setContentView(R.layout.activity_marketing_pos);
        context = this;
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        marketing_title = (TextView) findViewById(R.id.marketing_title);
        customername_marketing = (EditText) findViewById(R.id.customername_marketing);
        shop_name_marketing = (EditText) findViewById(R.id.shop_name_marketing);
        mTvTypeKey = (TextView) findViewById(R.id.tv_type_key);
        mRbLeft = (RadioButton) findViewById(R.id.rb_left);
        mRbRight = (RadioButton) findViewById(R.id.rb_right);
        idnumber_marketing = (EditText) findViewById(R.id.idnumber_marketing);
        phonenumber_marketing = (EditText) findViewById(R.id.phonenumber_marketing);
        et_orgCode_marketing = (EditText) findViewById(R.id.et_orgCode_marketing);
        address_marketing_pos = (EditText) findViewById(R.id.address_marketing_pos);
        name_recommended_marketing = (EditText) findViewById(R.id.name_recommended_marketing);
        phone_recommended_marketing = (EditText) findViewById(R.id.phone_recommended_marketing);
        submit_marketing = (Button) findViewById(R.id.submit_marketing);
        rewardrule_tv = (TextView) findViewById(R.id.rewardrule_tv);
    }

    private void initData() {
        ms = new MarketingServ(context);
        qdd = new QueryDataDic(context);
        us = new UserServ(context);
        Bundle bundle = getIntent().getExtras();
        // If the "tag" extra is missing it falls back to 6, the POS branch.
        updateTag = bundle.getBoolean("update", false);
        tag = "" + bundle.getInt("tag", 6);
        if (updateTag) {
            updateUrl = bundle.getString("url");
            submit_marketing.setText("修改");
        } else {
            submit_marketing.setText("确认");
        }
        if (tag.equals("6")) {
            getRewardRule(6);
            marketing_title.setText("POS机营销");
        } else if (tag.equals("7")) {
            getRewardRule(7);
            marketing_title.setText("快付通营销");
        }
        mTvTypeKey.setText("证件类型");
        mRbLeft.setText("营业执照");
        mRbRight.setText("组织机构代码证");
        if (updateTag) {
            // Edit mode: the record arrives as a serialisable map. An idType of "101" selects the
            // left radio button and any other value selects the right one. orgCode is kept only in
            // strOrgCode and is not written into its text field.
            HashMap<String, String> map = (HashMap<String, String>) bundle.getSerializable("map");
            customername_marketing.setText(map.get("contact"));
            if ("101".equals(map.get("idType"))) {
                mRbLeft.setChecked(true);
            } else {
                mRbRight.setChecked(true);
            }
            idnumber_marketing.setText(map.get("idNum"));
            phonenumber_marketing.setText(map.get("telephone"));
            strOrgCode = map.get("orgCode");
            shop_name_marketing.setText(map.get("shopName"));
            address_marketing_pos.setText(map.get("opAddress"));
            name_recommended_marketing.setText(map.get("userName"));
            phone_recommended_marketing.setText(map.get("userMobile"));
        } else {
            // New record: uses the user's name and telephone if both are non-empty; otherwise it
            // fills the recommender fields once UserServ returns the user data asynchronously.
            mRbLeft.setChecked(true);
            if (user.userName.length() > 0 && user.telephone.length() > 0) {
                name_recommended_marketing.setText(user.userName);
                phone_recommended_marketing.setText(user.telephone);
            } else {
                us.getUserData(new ValueCallback<User>() {
                    @Override
                    public void onReceiveValue(User user) {
                        name_recommended_marketing.setText(user.userName);
                        phone_recommended_marketing.setText(user.telephone);
                    }
                });
            }
        }
        getWebSite();
    }

    /**
     * Loads the organisation entries asynchronously; each entry supplies a "bankName" display
     * label and a "code" that is sent as orgCode.
     */
    private void getWebSite() {
        ms.getWebSite(new ValueCallback<ArrayList<HashMap<String, String>>>() {

            @Override
            public void onReceiveValue(ArrayList<HashMap<String, String>> value) {
                // For a new record with at least one entry, the first site is preselected so
                // orgCode has a value without opening the dialog.
                if (value.size() > 0 && !updateTag) {
                    et_orgCode_marketing.setText(value.get(0).get("bankName"));
                    strOrgCode = value.get(0).get("code");
                }
                webSiteDatas = value;
                // Builds one label per entry, in the same order as webSiteDatas, to back the
                // selection dialog.
                List<String> lists = new ArrayList<String>();
                for (HashMap<String, String> hashMap : value) {
                    lists.add(hashMap.get("bankName"));
                }
                adapter = new ArrayAdapter<String>(context, R.layout.dialog_text_item, lists);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void addEvent() {
        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit in any of the six watched fields. The orgCode and
                // recommender fields are watched or filled but are not among the required ones.
                judgeSubmitBtnEnable();
            }
        };
        customername_marketing.addTextChangedListener(watcher);
        shop_name_marketing.addTextChangedListener(watcher);
        idnumber_marketing.addTextChangedListener(watcher);
        phonenumber_marketing.addTextChangedListener(watcher);
        et_orgCode_marketing.addTextChangedListener(watcher);
        address_marketing_pos.addTextChangedListener(watcher);
        et_orgCode_marketing.setOnClickListener(this);
        submit_marketing.setOnClickListener(this);
    }

    public void back(View v) {
        finish();
    }

    private void judgeSubmitBtnEnable() {
        // The enabled state is recomputed from the five required fields; a single blank field
        // (after trimming) disables the button.
        submit_marketing.setEnabled(false);
        submit_marketing.setEnabled(judgeNotNull(customername_marketing) && judgeNotNull(idnumber_marketing) &&
                judgeNotNull(phonenumber_marketing) && judgeNotNull(shop_name_marketing) && judgeNotNull(address_marketing_pos));
    }

    private boolean judgeNotNull(EditText et) {
        boolean sign = false;
        String str = et.getText().toString().trim();
        // Returns true only when the trimmed text is non-empty, so input made only of spaces
        // counts as empty.
        if (str != null && str != "" && !str.equals(null) && !str.equals("")) {
            sign = true;
        }
        return sign;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_marketing:
                // 提交
                submit();
                break;
            case R.id.et_orgCode_marketing:
                // 组织机构
                if (webSiteDatas.size() == 0) {
                    getWebSite();
                }
                new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes webSiteDatas directly, which relies on the adapter having
                        // been built from that same list.
                        et_orgCode_marketing.setText(webSiteDatas.get(which).get("bankName"));
                        strOrgCode = webSiteDatas.get(which).get("code");
                        dialog.dismiss();
                    }
                }).show();
                break;

            default:
                break;
        }
    }

    private void submit() {
        strContact = ParamUtils.urlEncode(customername_marketing.getText().toString().trim());
        strShopName = ParamUtils.urlEncode(shop_name_marketing.getText().toString().trim());
        // Maps the radio choice to an idType code: left gives "101", right gives "102".
        strIdType = mRbLeft.isChecked() ? "101" : "102";
        strIdNum = idnumber_marketing.getText().toString();
        // Stops the whole submission with a toast if the phone number fails ParamUtils.isMatched
        // with pattern id 1; nothing is sent.
        if (ParamUtils.isMatched(phonenumber_marketing.getText().toString(), 1)) {
            strTelephone = phonenumber_marketing.getText().toString();
        } else {
            T.showShort(this, "手机号码输入有误！");
            return;
        }
        strOpAddress = ParamUtils.urlEncode(address_marketing_pos.getText().toString().trim());
        strUsername = ParamUtils.urlEncode(name_recommended_marketing.getText().toString().trim());
        strUserMobile = phone_recommended_marketing.getText().toString().trim();
        StringBuffer url = new StringBuffer();
        // An edit appends to updateUrl with "&". A new record starts from the save URL for tag 6
        // or 7 followed by "?", and any other tag returns without sending. Example: a new tag-7
        // lead gives SaveKft() + "?opType=02&contact=...".
        if (updateTag) {
            url.append(updateUrl + "&");
        } else {
            if (tag.equals("6")) {
                url.append(UrlUtils.getInstance().SavePos() + "?");
            } else if (tag.equals("7")) {
                url.append(UrlUtils.getInstance().SaveKft() + "?");
            } else {
                return;
            }
        }
        url.append("opType=02&");
        // Only contact, shopName, opAddress and the recommender name are URL-encoded
        // (ParamUtils.urlEncode). The id number and phone numbers go into the URL as typed.
        String u1 = "contact=" + strContact + "&shopName=" + strShopName + "&idType=" + strIdType + "&idNum=" + strIdNum + "&"
                + "telephone=" + strTelephone + "&orgCode=" + strOrgCode + "&username=" + strUsername + "&userMobile=" + strUserMobile + "&opAddress=" + strOpAddress;
        url.append(u1);
        if (url != null) {
            HttpServ httpServ = new HttpServ(this);
            httpServ.getHttp2(url.toString(), new HttpResponseOld() {

                // While the request runs, the root view and the submit button are disabled so the
                // user cannot send it twice.
                @Override
                public void start(int what) {
                    findViewById(R.id.all_view).setEnabled(false);
                    submit_marketing.setEnabled(false);
                }

                @Override
                public void successOld(int what, String response) {
                    // The exact reply "ERROR_REPEATED" means the customer was marketed to
                    // recently; the form stays open with a toast.
                    if ("ERROR_REPEATED".equals(response)) {
                        T.showShort(context, "该客户在近期内已被营销过");
                    } else {
                        forGetResult(response);
                    }
                }

                @Override
                public void error(int what, int errorCode, String msg) {
                    T.showShort(context, "提交失败，请稍后重试");
                }

                @Override
                public void end(int what) {
                    findViewById(R.id.all_view).setEnabled(true);
                    submit_marketing.setEnabled(true);
                }
            });
        }
    }

    /**
     * 查询奖励规则
     *
     * @param tag
     */
    private void getRewardRule(int tag) {
        // Tag 6 maps to code "POS" and tag 7 to "KFT"; any other tag sends an empty code.
        String code = "";
        switch (tag) {
            case 6:
                code = "POS";
                break;
            case 7:
                code = "KFT";
                break;
        }
        String requestUrl = UrlUtils.getInstance().getWardRule() + "?code=" + code;
        new HttpServ(context).getHttp2(requestUrl, false, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int result = jo.optInt("result");
                    // The rule text is read only when "result" is not 1, and it is shown only when
                    // non-empty; otherwise the layout's default text stays.
                    if (result != 1) {
                        String reward_rule = jo.optJSONObject("data").optString("reward_rule");
                        if (!ParamUtils.isEmpty(reward_rule)) {
                            rewardrule_tv.setText(reward_rule);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
