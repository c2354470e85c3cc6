/*
 * Loads a list of name/value amount options from getNoCheckAmt and shows them in a ListView, with
 * an arrow marking the selected row. Tapping a row sends that option's value to
 * updateVipPayNoCheckAmt for the account in the accountNo extra. On success it saves the name and
 * value with SPUtils, returns the name with result code 1, and finishes. mDatas is shared by three
 * parts: the fetch callback fills it, the adapter reads it and writes each bean's selected flag,
 * and the click handler picks from it by position.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.SPUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvoidPwdPayAmountAty extends BaseActivity
{
    private AvoidPwdPayAmountAty instance = this;
    /**
     * The adapter is built on this same list object, so rows and mDatas positions line up.
     */
    private ArrayList<AmountBean> mDatas = new ArrayList<AmountBean>();
    private ListView nopsw_lv;
    private AmountAapter adpter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avoid_pwd_pay_amount);
        initViews();
        getData();
    }

    private void initViews()
    {
        nopsw_lv = (ListView) findViewById(R.id.nopsw_lv);
    }

    private void initData()
    {
        // Each call builds a fresh adapter, so selectedIndex restarts at -1 until initSelect
        // restores it from the beans' flags.
        adpter = new AmountAapter(mDatas);
        nopsw_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap commits at once: the arrow moves, then the value is sent with no further
                // confirmation.
                adpter.setSelectedIndex(position);
                adpter.notifyDataSetChanged();
                updateData(mDatas.get(position));
            }
        });
        initSelect();
        nopsw_lv.setAdapter(adpter);
        adpter.notifyDataSetChanged();
    }

    private void getData()
    {
        String url = UrlUtils.getInstance().getNoCheckAmt();
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(url, new HttpResponseOld() {

            @Override
            public void successOld(int what, String successMsg) {
                try {
                    JSONObject jsonObject = new JSONObject(successMsg);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    // optJSONObject returns null when "data" is absent; the next call would then
                    // throw a NullPointerException, which the JSONException catch does not cover.
                    JSONArray ja1 = jsonObject1.optJSONArray("dataList");
                    for (int i = 0; i < ja1.length(); i++) {
                        String name = ja1.optJSONObject(i).optString("name");
                        String value = ja1.optJSONObject(i).optString("value");
                        mDatas.add(new AmountBean(name, value));
                        // Runs once per parsed item, rebuilding the adapter each time, and the
                        // last pass sees the full list; an empty dataList leaves the ListView with
                        // no adapter.
                        initData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSelect()
    {
        // Takes the first bean marked selected; beans are created unselected and only getView
        // marks them.
        for (int i = 0; i < mDatas.size(); i++)
        {
            if (mDatas.get(i).selected)
            {
                adpter.setSelectedIndex(i);
                break;
            }
        }
    }

    public void back(View v)
    {
        instance.finish();
    }

    public class AmountAapter extends BaseAdapter
    {
        /**
         * -1 means no row is selected, so every arrow is hidden.
         */
        int selectedIndex = -1;

        private ArrayList<AmountBean> list;

        public AmountAapter(ArrayList<AmountBean> list)
        {
            super();
            this.list = list;
        }

        public void setSelectedIndex(int index)
        {
            selectedIndex = index;
        }

        @Override
        public int getCount()
        {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns null and 0 here; this class reads mDatas by position instead.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // A recycled convertView keeps its old arrow state until the selection branch
                // below resets it.
                convertView = View.inflate(instance, R.layout.item_avoid_pwd_pay_amount, null);
            }
            ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            TextView avoidpwd_tv = (TextView) convertView.findViewById(R.id.avoidpwd_tv);
            avoidpwd_tv.setText(list.get(position).name);
            final AmountBean bean = mDatas.get(position);
            if (position == 0)
            {
                ivArrow.setVisibility(View.VISIBLE);
            }
            // Only rows that are drawn get their flag rewritten; with selectedIndex 2, drawing row
            // 2 marks its bean and drawing row 0 clears it.
            if (selectedIndex == position)
            {
                ivArrow.setVisibility(View.VISIBLE);
                bean.setSelected(true);
            }
            else
            {
                ivArrow.setVisibility(View.INVISIBLE);
                bean.setSelected(false);
            }
            return convertView;
        }
    }

    public void updateData(final AmountBean bean)
    {
        HttpServ serv = new HttpServ(instance);
        String accountNo = getIntent().getExtras().getString("accountNo");
        // The bean's value string is sent as noCheckAmt; getExtras() must not be null here.
        String url = UrlUtils.getInstance().updateVipPayNoCheckAmt() + "?accountNo=" + accountNo
                + "&noCheckAmt=" + bean.value;

        serv.getHttp2(url, new HttpResponseOld()
        {

            @Override
            public void successOld(int what, String successMsg)
            {
                try
                {
                    int result = new JSONObject(successMsg).optInt("result");
                    /**
                     * 返回值result: 0-成功; 1-失败
                     */
                    if (result == 1)
                    {
                        JSONObject jsonObject = new JSONObject(successMsg);
                        // optString gives an empty string when "msg" is missing, so the toast can
                        // be blank.
                        String msg = jsonObject.optString("msg");
                        T.showShort(instance, msg);
                    }
                    if (result == 0)
                    {
                        T.showShort(instance, "设置成功");
                        // Saves the chosen option locally under avoidpassword_name and
                        // avoidpassword_value.
                        SPUtils.put(instance, "avoidpassword_name", bean.name);
                        SPUtils.put(instance, "avoidpassword_value", bean.value);
                        Intent intent = new Intent();
                        intent.putExtra("avoidpassword_name", bean.name);
                        // AvoidPwdPayAty starts this screen with request code 1 and reads only the
                        // name extra.
                        setResult(1, intent);
                        AvoidPwdPayAmountAty.this.finish();
                    }

                }
                catch (JSONException e)
                {
                    // Parse errors are only logged; the screen stays open with the arrow already
                    // moved.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * name is the display text, value is the amount sent to the server, and selected mirrors the
     * adapter's row.
     */
    public class AmountBean
    {
        String name;
        String value;
        boolean selected;

        public boolean isSelected()
        {
            return selected;
        }

        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }

        public AmountBean(String name, String value)
        {
            super();
            this.name = name;
            this.value = value;
        }
    }
}
