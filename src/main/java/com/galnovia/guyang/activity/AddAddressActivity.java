/*
 * Collects a delivery address and saves it to the server, either as a new entry or as an edit of
 * an existing one, as chosen by the "tag" extra. The region is picked in ChooseAddress and comes
 * back through onActivityResult, which fills the province, city and area names and codes, while
 * the default flag is toggled locally. submit checks the fields, builds a GET query on the add or
 * update endpoint, and on success notifies the static callback and closes.
 */
package com.galnovia.guyang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.utils.DataChangeCallBack;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONObject;

/**
 * 新增/修改收货地址。extra "tag"：AddressesActivity.ADD_ADDRESS 新增，Edit_ADDRESS 修改
 * （修改时地址各项也由extra带入）。保存成功后回调DataChangeCallBack刷新地址列表。
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for ChooseAddress, checked in onActivityResult to recognise its result.
	 */
	private static final int CHOOSE_ADDRESS = 1;
	/**
	 * Static so the address list can register before this screen starts; it stays set across
	 * instances until it is replaced.
	 */
	private static DataChangeCallBack callBack;

	private int tag;
	private String id;
	/**
	 * These start empty, so a new address has no region until one is picked; submit rejects an
	 * empty or null areaCode.
	 */
	private String province = "", provinceCode = "", city = "", cityCode = "", area = "", areaCode = "";
	private boolean isDefault;

	private EditText addaddress_name, addaddress_phone, addaddress_address, addaddress_zipcode;
	private TextView addaddress_location;
	private ImageView addaddress_default;

	public static void setCallBack(DataChangeCallBack cb) {
		callBack = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		addaddress_name = (EditText) findViewById(R.id.addaddress_name);
		addaddress_phone = (EditText) findViewById(R.id.addaddress_phone);
		addaddress_location = (TextView) findViewById(R.id.addaddress_location);
		addaddress_address = (EditText) findViewById(R.id.addaddress_address);
		addaddress_zipcode = (EditText) findViewById(R.id.addaddress_zipcode);
		addaddress_default = (ImageView) findViewById(R.id.addaddress_default);
		TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);

		Intent i = getIntent();
		// A missing tag defaults to add mode, so an intent without extras opens a blank form.
		tag = i.getIntExtra("tag", AddressesActivity.ADD_ADDRESS);
		if (tag == AddressesActivity.Edit_ADDRESS) {
			tv_head_title.setText("编辑收货地址");
			// In edit mode the region fields are copied straight from the extras, and an absent
			// one becomes null; a null areaCode makes submit refuse to save until a region is
			// picked again.
			id = i.getStringExtra("id");
			province = i.getStringExtra("province");
			provinceCode = i.getStringExtra("provinceCode");
			city = i.getStringExtra("city");
			cityCode = i.getStringExtra("cityCode");
			area = i.getStringExtra("area");
			areaCode = i.getStringExtra("areaCode");
			isDefault = i.getBooleanExtra("default", false);
			addaddress_name.setText(i.getStringExtra("name"));
			addaddress_phone.setText(i.getStringExtra("phone"));
			addaddress_location.setText(i.getStringExtra("location"));
			addaddress_address.setText(i.getStringExtra("address"));
			addaddress_zipcode.setText(i.getStringExtra("zipcode"));
		} else {
			tv_head_title.setText("新增收货地址");
		}
		// Runs in both modes so the toggle icon matches isDefault, which is false unless the edit
		// extras set it.
		setDefaultView();

		findViewById(R.id.ll_back).setOnClickListener(this);
		addaddress_location.setOnClickListener(this);
		addaddress_default.setOnClickListener(this);
		findViewById(R.id.addaddress_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.addaddress_location:
			startActivityForResult(new Intent(this, ChooseAddress.class), CHOOSE_ADDRESS);
			break;
		case R.id.addaddress_default:
			// Only the local flag and its icon change here; the choice reaches the server as
			// isDefault when submit runs.
			isDefault = !isDefault;
			setDefaultView();
			break;
		case R.id.addaddress_submit:
			submit();
			break;
		}
	}

	private void setDefaultView() {
		addaddress_default.setImageResource(isDefault ? R.drawable.addaddress_selected : R.drawable.addaddress_unselect);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChooseAddress returns empty strings when the pick was cancelled; the old region is kept.
		if (requestCode == CHOOSE_ADDRESS && data != null && !"".equals(data.getStringExtra("areaCode"))) {
			province = data.getStringExtra("province");
			provinceCode = data.getStringExtra("provinceCode");
			city = data.getStringExtra("city");
			cityCode = data.getStringExtra("cityCode");
			area = data.getStringExtra("area");
			areaCode = data.getStringExtra("areaCode");
			addaddress_location.setText(province + " " + city + " " + area);
		}
	}

	private void submit() {
		String name = addaddress_name.getText().toString().trim();
		String phone = addaddress_phone.getText().toString().trim();
		String address = addaddress_address.getText().toString().trim();
		String zipcode = addaddress_zipcode.getText().toString().trim();
		// All four text fields and a picked region are required; because of the trim above, input
		// made only of whitespace counts as empty.
		if (name.equals("") || phone.equals("") || areaCode == null || areaCode.equals("")
				|| address.equals("") || zipcode.equals("")) {
			T.showShort(this, "不能有任何一项为空!");
			return;
		}
		String url;
		if (tag == AddressesActivity.Edit_ADDRESS) {
			// Edit mode targets the update endpoint with the existing addressId and ends in "&",
			// while add mode ends in "?", so the shared parameters below can follow either one.
			url = UrlUtils.getInstance().updateAddress() + "?addressId=" + id + "&";
		} else {
			url = UrlUtils.getInstance().addAddress() + "?";
		}
		// Free-text values are URI-encoded before they are joined, but the region codes are
		// appended as they are; isDefault is written as "true" or "false".
		url += "name=" + Uri.encode(name) + "&contactTelephone=" + Uri.encode(phone)
				+ "&province=" + Uri.encode(province) + "&provinceCode=" + provinceCode
				+ "&city=" + Uri.encode(city) + "&cityCode=" + cityCode
				+ "&area=" + Uri.encode(area) + "&areaCode=" + areaCode
				+ "&address=" + Uri.encode(address) + "&zipcode=" + Uri.encode(zipcode) + "&isDefault=" + isDefault;
		// The callback overrides only success, which shows a toast, refreshes the list through
		// callBack if one is set, and then closes this screen.
		hs.getHttp2(url, true, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				T.showShort(mContext, "保存成功");
				if (callBack != null) {
					callBack.change();
				}
				finish();
			}
		});
	}
}
