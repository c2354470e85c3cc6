/*
 * Shows one saved address for editing and hands it back to the calling screen as a result. The map
 * received under "edit" fills the form. Province, city and area are kept apart in strs so that a
 * region picked in ChooseAddress can replace them. Submit, back and delete all end in backData,
 * which returns the map, its list position and a delete flag with result code 1.
 */
package com.galnovia.guyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;

import java.util.HashMap;

public class EditAddressActivity extends BaseActivity {
    /**
     * Address map from the caller. Submit edits it in place, and backData returns it under the
     * same "edit" key.
     */
    private HashMap<String, String> item;
    /**
     * Index of the address in the caller's list, defaulting to 0. It is sent back so the caller
     * can tell which entry was edited or deleted.
     */
    private int position;
    private EditText editaddress_name, editaddress_phone, editaddress_location, editaddress_address;
    private EditText editaddress_zipcode;
    private static final int resultCode = 1;
    /**
     * Province, city and area, in that order. Submit writes these into the map, not the joined
     * location text.
     */
    private String[] strs = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        item = (HashMap<String, String>) getIntent().getSerializableExtra("edit");
        position = getIntent().getIntExtra("position", 0);
        strs[0] = item.get("province");
        strs[1] = item.get("city");
        strs[2] = item.get("area");
        initViews();
    }

    private void initViews() {
        editaddress_name = (EditText) findViewById(R.id.editaddress_name);
        editaddress_phone = (EditText) findViewById(R.id.editaddress_phone);
        editaddress_location = (EditText) findViewById(R.id.editaddress_location);
        editaddress_address = (EditText) findViewById(R.id.editaddress_address);
        editaddress_zipcode = (EditText) findViewById(R.id.editaddress_zipcode);
        editaddress_name.setText(item.get("name"));
        editaddress_phone.setText(item.get("phone"));
        // Joins the three region parts with single spaces, e.g. "A", "B" and "C" give "A B C".
        editaddress_location.setText(item.get("province") + " " + item.get("city") + " " + item.get("area"));
        editaddress_address.setText(item.get("address"));
        editaddress_zipcode.setText(item.get("zipcode"));
    }

    public void submit(View v) {
        // Every field is trimmed first, so a field holding only spaces counts as empty in the
        // check below.
        String name = editaddress_name.getText().toString().trim(), phone = editaddress_phone.getText().toString().trim()
                , location = editaddress_location.getText().toString().trim()
                , address = editaddress_address.getText().toString().trim(), zipcode = editaddress_zipcode.getText().toString().trim();
        if (isNotNull(name) && isNotNull(phone) && isNotNull(location) && isNotNull(address) && isNotNull(zipcode)) {
            item.put("name", name);
            item.put("phone", phone);
            item.put("province", strs[0]);
            item.put("city", strs[1]);
            item.put("area", strs[2]);
            item.put("address", address);
            item.put("zipcode", zipcode);
            // Runs only on this branch, so an invalid form stays open for correction.
            backData(false);
        } else {
            Toast.makeText(this, "不能有任何一项为空!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the map as received, because submit changes it only after a valid form, with the
     * delete flag off.
     */
    public void back(View v) {
        backData(false);
    }

    public void delete(View v) {
        backData(true);
    }

    /**
     * Every exit goes through here, so the caller gets the same three extras whether the address
     * was saved, left as it was or deleted.
     */
    private void backData(boolean isdelete) {
        Intent intent = new Intent();
        intent.putExtra("isdelete", isdelete);
        intent.putExtra("position", position);
        intent.putExtra("edit", item);
        setResult(resultCode, intent);
        finish();
    }

    public void chooseAddress(View v) {
        Intent intent = new Intent(this, ChooseAddress.class);
        // Passes the same value 1 as the request code. onActivityResult does not check it.
        startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without change when the picker closes without sending a "location" array.
        if (data == null || data.getStringArrayExtra("location") == null) return;
        // Replaces strs wholesale and updates the text only when all three parts are non-empty.
        String[] parts = data.getStringArrayExtra("location");
        if (isNotNull(parts[0]) && isNotNull(parts[1]) && isNotNull(parts[2])) {
            strs = parts;
            String location = strs[0] + " " + strs[1] + " " + strs[2];
            editaddress_location.setText(location);
        }
    }

    /**
     * True only for a non-null, non-empty string, e.g. "" gives false and " " gives true. This is
     * why submit trims before checking.
     */
    private boolean isNotNull(String str) {
        if (str != null && str != "" && !str.equals(null) && !"".equals(str))
            return true;
        else {
            return false;
        }
    }
}
