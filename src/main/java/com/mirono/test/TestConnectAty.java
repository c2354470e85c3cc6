/*
 * Debug screen that points the app at another server, either from a typed host:port and path or
 * from a preset in the bundled debugconfig.json asset, then logs out and restarts the app. Typed
 * host and name values are kept as newest-first histories, stored as JSON arrays in the "TEST"
 * preferences. Each history backs a Pop drop-down attached to its input field. Both paths write
 * subUrl, fileUrl and wxAppId into the "DEBUG" preferences before the restart. Each Pop holds the
 * same list object as the activity, so a removal in the drop-down is seen by onClick's duplicate
 * check.
 */
package com.mirono.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TestConnectAty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	
	private Context context = this;
	private EditText et_ip_port, et_name;
	private Button btn;
	
	private ArrayList<String> ipPortArray;
	private ArrayList<String> nameArray;
	// 默认配置参数
	private ArrayList<String> defConfig;
	private Pop pop1;
	private Pop pop2;
	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_testconnect);
		et_ip_port = (EditText) findViewById(R.id.et_ip_port);
		et_name = (EditText) findViewById(R.id.et_name);
		btn = (Button) findViewById(R.id.btn);
		lv = (ListView) findViewById(R.id.lv);
		btn.setOnClickListener(this);
		// Histories are loaded before the Pop instances are built, because each Pop wraps the same
		// list object rather than a separate one.
		ipPortArray = getData("ipport");
		nameArray = getData("name");
		pop1 = new Pop(context, "ipport", ipPortArray, et_ip_port);
		pop2 = new Pop(context, "name", nameArray, et_name);
		
		// Each field is prefilled with index 0, the newest entry, because onClick inserts new
		// values at the front.
		if (ipPortArray.size() > 0) {
			et_ip_port.setText(ipPortArray.get(0));
		}
		if (nameArray.size() > 0) {
			et_name.setText(nameArray.get(0));
		}
		// Each row shows only a preset's subUrl, in asset order, so the clicked position is the
		// JSON array index that setDefSetting reads back.
		lv.setAdapter(new ArrayAdapter<String>(context, R.layout.spinner_search_way_text, getDefSetting()));
		lv.setOnItemClickListener(this);
		EditTextUtils.hideKeyBoard(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any open drop-down is closed before the click is handled.
		pop1.dismiss();
		pop2.dismiss();
		
		if (v.getId() == R.id.btn) {
			String idport = et_ip_port.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			
			String subUrl = "http://" + idport + "/" + name;
			String fileUrl = "http://" + idport + "/weicore";
			
			String wxAppId = "YOUR_WX_APP_ID";
			getDefSetting(subUrl, fileUrl, wxAppId);
			// A value is added only if it is non-empty and not already stored. An existing value
			// keeps its old position and is not moved to the front.
			if (!"".equals(idport) && !ipPortArray.contains(idport)) {
				ipPortArray.add(0, idport);
				saveData("ipport", ipPortArray);
			}
			if (!"".equals(name) && !nameArray.contains(name)) {
				nameArray.add(0, name);
				saveData("name", nameArray);
			}
			// The DEBUG values were saved with commit(), which writes synchronously, so they are
			// stored before the logout and restart.
			Utils.loginOut(context);
			AppManagerUtil.restartApp();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg, View v, int position, long id) {
		T.showLong(context, "配置完成准备重启！！");
		setDefSetting(position);
		Utils.loginOut(context);
		AppManagerUtil.restartApp();
	}
	
	/**
	 * The asset is reread and parsed on every call. An IOException or JSONException, such as an
	 * index past the end of the array, is only logged. Nothing is stored then, but onItemClick
	 * still restarts the app.
	 */
	private void setDefSetting(int index) {
		try {
			InputStream in = getAssets().open("debugconfig.json");
			String str = Utils.convertStreamToString(in);
			JSONArray array = new JSONArray(str);
			JSONObject jo = array.getJSONObject(index);
			String subUrl = HttpResponse.getValue(jo, "subUrl");
			String fileUrl = HttpResponse.getValue(jo, "fileUrl");
			String wxAppId = HttpResponse.getValue(jo, "wxAppId");
			
			getDefSetting(subUrl, fileUrl, wxAppId);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If the asset cannot be read or parsed, an empty list is returned and the preset list stays
	 * blank.
	 */
	private List<String> getDefSetting() {
		List<String> list = new ArrayList<String>();
		try {
			InputStream in = getAssets().open("debugconfig.json");
			String str = Utils.convertStreamToString(in);
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				String str2 = HttpResponse.getValue(jo, "subUrl");
				list.add(str2);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	// Stores the chosen connection settings in the "DEBUG" preferences
	private void getDefSetting(String subUrl, String fileUrl, String wxAppId) {
		SharedPreferences sp = context.getSharedPreferences("DEBUG", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("subUrl", subUrl);
		editor.putString("fileUrl", fileUrl);
		editor.putString("wxAppId", wxAppId);
		editor.commit();
	}
	
	/**
	 * The whole list is serialized as one JSON array string under key. Despite the parameter name,
	 * this is used for both the "ipport" and "name" histories.
	 */
	private void saveData(String key, ArrayList<String> ipPortArray) {
		SharedPreferences sp = getSharedPreferences("TEST", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		JSONArray array = new JSONArray(ipPortArray);
		String data = array.toString();
		editor.putString(key, data);
		editor.commit();
	}
	
	/**
	 * If the stored value does not parse as a JSON array, the exception is logged and an empty
	 * list is returned.
	 */
	private ArrayList<String> getData(String key) {
		SharedPreferences sp = getSharedPreferences("TEST", Context.MODE_PRIVATE);
		String data = sp.getString(key, "");
		ArrayList<String> ipPortArray = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				ipPortArray.add(array.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ipPortArray;
	}
	
	/**
	 * Drop-down of previously entered values for an input field; a long press removes an entry.
	 */
	private class Pop extends PopupWindow
			implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener, View.OnClickListener {
		
		/**
		 * This is the activity's own history list, not a copy made here, so edits here change what
		 * onClick checks against.
		 */
		private ArrayList<String> data;
		private ArrayAdapter<String> adapter;
		private ListView lv;
		private EditText et;
		private String key;
		
		public Pop(Context context, String key, ArrayList<String> data, EditText et) {
			super(context);
			this.key = key;
			this.data = data;
			this.et = et;
			lv = new ListView(context);
			adapter = new ArrayAdapter<String>(context, R.layout.spinner_search_way_text, this.data);
			lv.setAdapter(adapter);
			setContentView(lv);
			setTouchable(true);
			setOutsideTouchable(true);
			lv.setBackgroundResource(R.drawable.spinner_bg);
			// A non-null background is set so that touches outside the popup can dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			// This takes over the field's click listener, so tapping the field opens the
			// drop-down.
			et.setOnClickListener(this);
			et.setOnTouchListener(this);
			lv.setOnItemClickListener(this);
			lv.setOnItemLongClickListener(this);
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The removal is saved at once and the adapter refreshed. Returning true consumes the
			// long press, so onItemClick does not also fire.
			data.remove(position);
			saveData(key, data);
			adapter.notifyDataSetChanged();
			return true;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only positions inside the current list fill the field.
			if (position < data.size()) {
				et.setText(data.get(position));
				this.dismiss();
			}
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch to the field's normal handling, so focus and the
			// click listener still work.
			return false;
		}
		
		public void show() {
			// The popup opens only when it is closed and has entries. At most three rows are
			// shown: 5 entries give 0.5 + 36.5 × 3 = 110 dp, and 1 entry gives 37 dp, which
			// DensityUtil.dip2px converts.
			if (!isShowing() && data.size() > 0) {
				setWidth(et.getWidth());
				int dip2px = DensityUtil.dip2px(0.5f + 36.5f * Math.min(3, data.size()));
				setHeight(dip2px);
				showAsDropDown(et);
			}
		}
		@Override
		public void onClick(View v) {
			show();
		}
	}
}
