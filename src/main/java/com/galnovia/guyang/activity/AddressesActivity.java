/*
 * Lists the user's delivery addresses from the server and works in two modes chosen by the static
 * ConfirmOrderActivity.requestCode and the mark flag. When requestCode is 1 and mark is 0, the
 * page picks an address: tapping a row returns its id, name, phone and joined address as the
 * result and closes the page, and the row edit controls are hidden. Otherwise rows show
 * set-default, edit and delete controls, and each successful server call reloads the list through
 * initDatas. Adding and editing happen in AddAddressActivity, which is given callBack so that its
 * change() also reloads this list. The default address is kept at index 0, and the adapter treats
 * position 0 as the default.
 */
package com.galnovia.guyang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.DataChangeCallBack;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressesActivity extends BaseActivity {
    /**
     * Values for the "tag" extra that tell AddAddressActivity whether to create an address or edit
     * the one passed in.
     */
    public static final int ADD_ADDRESS = 1;
    public static final int Edit_ADDRESS = 2;

    /**
     * The same list object is handed to MyAdapter, so clearing and refilling it followed by
     * notifyDataSetChanged updates the rows in place.
     */
    private ArrayList<HashMap<String, String>> data;
    private ListView addresses_lv;
    private BaseAdapter adapter;
    private LinearLayout addresses_add;
    private TextView addresses_add0;
    private RelativeLayout addresses_head;
    private TextView tv_manage,tv_title;
    /**
     * 0 is the normal view and 1 is management mode; management mode only matters when requestCode
     * is 1. Both back handlers return it to 0 before they would leave the page.
     */
    private int mark = 0;
    //判断页面来源，取自ConfirmOrderActivity.requestCode，为1时从确认订单页面进来选地址
    private int requestCode;


    /**********************************
     * Create
     ****************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);


        initViews();
        initDatas();
        initListeners();
    }


    private void initListeners() {
        // Registers the reload callback with AddAddressActivity before either add button can open
        // it, so an address saved there refreshes this list.
        AddAddressActivity.setCallBack(callBack);
        addresses_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddressesActivity.this,
                        AddAddressActivity.class);
                i.putExtra("tag", ADD_ADDRESS);
                startActivity(i);
            }
        });

        addresses_add0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddressesActivity.this,
                        AddAddressActivity.class);
                i.putExtra("tag", ADD_ADDRESS);
                startActivity(i);
            }
        });
    }

    /**
     * Reloads the whole list from the server rather than patching data, so defaults and ordering
     * always come from the server's response.
     */
    private DataChangeCallBack callBack = new DataChangeCallBack() {

        @Override
        public void change() {
            initDatas();
        }
    };

    private void initViews() {
        data = new ArrayList<HashMap<String, String>>();
        addresses_lv = (ListView) findViewById(R.id.addresses_lv);

        adapter = new MyAdapter(data);
        addresses_lv.setAdapter(adapter);
        addresses_head = (RelativeLayout) findViewById(R.id.addresses_head);
        addresses_add = (LinearLayout) findViewById(R.id.addresses_add);
        addresses_add0 = (TextView) findViewById(R.id.addresses_add0);
        tv_title = (TextView) findViewById(R.id.tv_update);
        tv_manage = (TextView) findViewById(R.id.tv_manage);

    }

    /**
     * Resets the header for the current mode and then requests the list again, so calling it is
     * both a mode switch and a refresh. In picking mode it attaches the manage listener again,
     * which sets mark to 1 and re-enters this method to show the management header.
     */
    private void initDatas() {
        requestCode=ConfirmOrderActivity.requestCode;
        if(requestCode==1&&mark==0){
            tv_title.setText("收货地址管理");
            tv_manage.setVisibility(View.VISIBLE);
            addresses_add.setVisibility(View.GONE);
            tv_manage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mark=1;
                    initDatas();

                }
            });
        }else if(requestCode==1&&mark==1){
            tv_title.setText("管理收货地址");
            tv_manage.setVisibility(View.GONE);
            addresses_add.setVisibility(View.VISIBLE);

        }else{
            tv_manage.setVisibility(View.GONE);
            addresses_add.setVisibility(View.VISIBLE);
        }

        String url = UrlUtils.getInstance().ListAddress();
        HttpServ hs = new HttpServ(this);
        HttpServ.HttpCallBack callBack = hs.new HttpCallBack();
        callBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
            @Override
            public void onFailurePlain(int statusCode, String response) {
            }
        });
        callBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
            @Override
            public void onSuccessPlain(int statusCode, String response) {
                JSONObject jsonOBJ;
                try {
                    jsonOBJ = new JSONObject(response);
                    // data is cleared only on result 0, so a failed or non-zero response leaves
                    // the previous rows on screen.
                    if (Integer.parseInt(jsonOBJ
                            .getString("result")) == 0) {
                        data.clear();
                        JSONArray jsonARR = jsonOBJ
                                .getJSONArray("receiveAddressList");
                        for (int i = 0; i < jsonARR.length(); i++) {
                            JSONObject jsonItem = jsonARR.getJSONObject(i);
                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put("name", jsonItem.getString("name"));
                            item.put("phone",
                                    jsonItem.getString("contactTelephone"));
                            item.put("province",
                                    jsonItem.getString("province"));
                            item.put("provinceCode",
                                    jsonItem.getString("provinceCode"));
                            item.put("city", jsonItem.getString("city"));
                            item.put("cityCode", jsonItem.getString("cityCode"));
                            item.put("area", jsonItem.getString("area"));
                            item.put("areaCode", jsonItem.getString("areaCode"));
                            item.put("address", jsonItem.getString("address"));
                            item.put("zipcode", jsonItem.getString("zipcode"));
                            item.put("id", jsonItem.getString("id"));
                            item.put("userCode", jsonItem.getString("userCode"));
                            // Moving the default entry to the front is what lets the adapter treat
                            // position 0 as the default. If two entries were flagged, the later
                            // one would end up first.
                            if (jsonItem.getBoolean("isDefault"))
                                data.add(0, item);
                            else
                                data.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        // Runs after the refill, so an empty response hides the list and switches
                        // the header to white.
                        judgeEmpty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        hs.getHttpPlain(url, true, callBack);
    }

    /**
     * Layout click handler for the back control. In management mode it only leaves that mode.
     * Otherwise an empty list is reported with empty=true before finishing, so the caller can tell
     * that no address remains.
     */
    public void back(View v) {
        if(mark==1){
            mark=0;
            initDatas();
        }
        else{
            if (adapter.getCount() == 0) {
                Intent i = new Intent();
                i.putExtra("empty", true);
                setResult(Activity.RESULT_OK, i);
            }
            finish();
        }

    }

    /**
     * With no rows the list view is hidden and the header background turns white; with at least
     * one row it gets backgroundColor.
     */
    private void judgeEmpty() {
        if (data.size() < 1) {
            addresses_head.setBackgroundColor(getResources().getColor(
                    R.color.white));
            addresses_lv.setVisibility(View.GONE);
        } else {
            addresses_head.setBackgroundColor(getResources().getColor(
                    R.color.backgroundColor));
            addresses_lv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped for the back key in management mode, so the key leaves that mode
        // without closing the page.
        if(keyCode==KeyEvent.KEYCODE_BACK&&mark==1){
            mark=0;
            initDatas();
        }
        else{
            // This runs for any key when management mode is off, not only the back key, so an
            // empty list sets the empty=true result before super handles the key.
            if (adapter.getCount() == 0) {
                Intent i = new Intent();
                i.putExtra("empty", true);
                setResult(Activity.RESULT_OK, i);
            }
            return super.onKeyDown(keyCode, event);
        }

        // Returning false after leaving management mode keeps the page open.
        return false;
    }

    /******************************
     * Adapter&listener & other class
     *************************************/
    private class MyAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> data;

        public MyAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the map; rows read their data straight from
            // data.get(position).
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AddressesActivity.this)
                        .inflate(R.layout.item_address, null);
                holder.item_address_name = (TextView) convertView
                        .findViewById(R.id.item_address_name);
                holder.item_address_phone = (TextView) convertView
                        .findViewById(R.id.item_address_phone);
                holder.item_address_address = (TextView) convertView
                        .findViewById(R.id.item_address_address);
                holder.item_address_select = (LinearLayout) convertView
                        .findViewById(R.id.item_address_select);
                holder.item_address_edit = (LinearLayout) convertView
                        .findViewById(R.id.item_address_edit);
                holder.item_address_delete = (LinearLayout) convertView
                        .findViewById(R.id.item_address_delete);
                holder.item_address_selectimg = (ImageView) convertView
                        .findViewById(R.id.item_address_selectimg);
                holder.item_address_selectstate = (TextView) convertView
                        .findViewById(R.id.item_address_selectstate);
                holder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HashMap<String, String> item = data.get(position);

            holder.item_address_name.setText(item.get("name"));
            holder.item_address_phone.setText(item.get("phone"));
            // The displayed address is province, city, area and street joined without separators.
            holder.item_address_address.setText(item.get("province")
                    + item.get("city") + item.get("area")
                    + item.get("address"));

            //首页确认订单时添加点击事件传递地址
            if(requestCode==1&&mark==0){
                // A recycled row keeps this listener after switching to management mode, which is
                // why onClick checks requestCode and mark again before returning an address.
                final HashMap<String, String> clickedItem = item;
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(requestCode==1&&mark!=1){
                            Intent i = new Intent();
                            i.putExtra("id", clickedItem.get("id"));
                            i.putExtra("name", clickedItem.get("name"));
                            i.putExtra("contactTelephone",clickedItem.get("phone"));
                            i.putExtra("completeAddress",clickedItem.get("province")
                                    + clickedItem.get("city") + clickedItem.get("area")
                                            + clickedItem.get("address"));
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        }
                    }
                });
                holder.rl_edit.setVisibility(View.GONE);
            }else{
                holder.rl_edit.setVisibility(View.VISIBLE);
                initListeners(holder, position, item);
                // Position 0 is shown as the default because the loader put the isDefault entry
                // first. Every other row gets the "set as default" label.
                if (position == 0) {
                    holder.item_address_selectimg
                            .setImageResource(R.drawable.address_selected);
                    holder.item_address_selectstate.setText("默认地址");
                } else {
                    holder.item_address_selectimg
                            .setImageResource(R.drawable.address_unselect);
                    holder.item_address_selectstate.setText("设为默认");
                }
            }


            return convertView;
        }

        private class ViewHolder {
            TextView item_address_name, item_address_phone,
                    item_address_address;
            LinearLayout item_address_select, item_address_edit,
                    item_address_delete;
            ImageView item_address_selectimg;
            TextView item_address_selectstate;
            RelativeLayout rl_edit;
        }

        /**
         * Wires the set-default, edit and delete controls for one row. The position and item
         * captured here are the ones bound at this getView call.
         */
        private void initListeners(final ViewHolder holder, final int position,
                                   final HashMap<String, String> item) {
            holder.item_address_select.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the first row does nothing, since it is already the default. Any
                    // other row sends its id, and a zero result reloads the list so that row moves
                    // to the front.
                    if (position != 0) {
                        String url = UrlUtils.getInstance()
                                .SetDefaultAddress() + "?addressId=" + item.get("id");
                        HttpServ hs = new HttpServ(AddressesActivity.this);
                        hs.getHttp2(url, new HttpResponseOld() {
                            @Override
                            public void successOld(int what, String response) {
                                JSONObject jsonOBJ;
                                try {
                                    jsonOBJ = new JSONObject(response);
                                    int result = Integer.parseInt(jsonOBJ
                                            .getString("result"));
                                    if (result == 0) {
                                        initDatas();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(int what, int errorCode, String msg) {
                                super.error(what, errorCode, msg);
                            }

                        });
                    }
                }
            });
            holder.item_address_edit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AddressesActivity.this,
                            AddAddressActivity.class);
                    // Sends every stored field so the edit screen can fill its form. location
                    // joins province, city and area with spaces, and default is true only for
                    // position 0.
                    i.putExtra("tag", Edit_ADDRESS);
                    i.putExtra("name", item.get("name"));
                    i.putExtra("phone", item.get("phone"));
                    i.putExtra("province", item.get("province"));
                    i.putExtra("provinceCode", item.get("provinceCode"));
                    i.putExtra("city", item.get("city"));
                    i.putExtra("cityCode", item.get("cityCode"));
                    i.putExtra("area", item.get("area"));
                    i.putExtra("areaCode", item.get("areaCode"));
                    i.putExtra("location", item.get("province") + " "
                            + item.get("city") + " " + item.get("area"));
                    i.putExtra("address", item.get("address"));
                    i.putExtra("zipcode", item.get("zipcode"));
                    i.putExtra("id", item.get("id"));
                    i.putExtra("default", position == 0);
                    startActivity(i);
                }
            });
            holder.item_address_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The negative button carries the confirm label and performs the delete, while
                    // the positive button carries the cancel label and only dismisses the dialog.
                    new AlertDialog.Builder(AddressesActivity.this,
                            R.style.Dialog).setMessage("你确定要删除？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    String url = UrlUtils.getInstance()
                                            .DeltAddress() + "?addressId=" + item.get("id");
                                    HttpServ hs = new HttpServ(
                                            AddressesActivity.this);
                                    HttpServ.HttpCallBack callBack = hs.new HttpCallBack();
                                    callBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
                                        @Override
                                        public void onSuccessPlain(int statusCode,
                                                                   String response) {
                                            JSONObject jsonOBJ;
                                            try {
                                                jsonOBJ = new JSONObject(
                                                        response);
                                                int result = Integer
                                                        .parseInt(jsonOBJ
                                                                .getString("result"));
                                                if (result == 0) {
                                                    // After a successful delete the list is reloaded, so
                                                    // the row order and the default at index 0 are
                                                    // rebuilt from the server's response.
                                                    initDatas();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    hs.getHttpPlain(url, true, callBack);
                                }
                            })
                            .setPositiveButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            });
        }
    }
}
