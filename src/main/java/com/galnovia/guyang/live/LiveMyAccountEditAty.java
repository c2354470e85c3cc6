/*
 * Lets the user add a payment account (editType 1) or change one (editType 2) for the
 * LivePayFeeBean passed in the intent. On start it either loads the shop list for the payment type
 * or loads the existing account with its shops. It fills the unit field with the first or matching
 * shop and builds a drop-down popup for choosing another; currentShopCode and mData hold the
 * choice for later requests. Submitting sends the number and shop code. In add mode with
 * payFeeType 2 a second request books the selected recharge meal before PayFeeSelectWayAty opens,
 * while edit mode simply finishes.
 */
package com.galnovia.guyang.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.live.LivePayFeeBean;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.constant.Life;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.FormView;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMyAccountEditAty extends BaseActivity implements View.OnClickListener {
	private TitleView tit;
	private HttpServ hs;
	private Context context;
	private ImageView iv_ico;
	private TextView tv_name, tv_type, tv_agreement;
	private FormView fv_unit, fv_number;
	private Button btn;
	private LivePayFeeBean mData;
	private PopupWindow popupWindow;
	private String currentShopCode;
	/**
	 * Both values come from the intent and default to 1. editType 1 adds and 2 edits. payFeeType 2
	 * in add mode shows the meal grid, and payFeeType 1 drives the button from the empty check.
	 */
	private int editType = 1, payFeeType = 1;
	private LinearLayout ll_meal;
	private GridView gv_meal;
	private ReChargeMealAdapter adapter;
	/**
	 * Last result of the number-field pattern check. Only a change in this value updates the meal
	 * adapter and the button, so it starts false to make the first typed text count as a change.
	 */
	private boolean matched = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_live_myaccount_edit);
		context = this;
		initView();
		initData();
		addEvent();
	}
	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		iv_ico = (ImageView) findViewById(R.id.iv_ico);
		tv_name = (TextView) findViewById(R.id.tv_name);
		fv_unit = (FormView) findViewById(R.id.fv_unit);
		fv_number = (FormView) findViewById(R.id.fv_number);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		btn = (Button) findViewById(R.id.btn);
		ll_meal = (LinearLayout) findViewById(R.id.ll_meal);
		tv_type = (TextView) findViewById(R.id.tv_type);
		gv_meal = (GridView) findViewById(R.id.gv_meal);
	}
	private void initData() {
		hs = new HttpServ(context);
		editType = getIntent().getIntExtra("editType", 1);
		payFeeType = getIntent().getIntExtra("payFeeType", 1);
		mData = (LivePayFeeBean) getIntent().getSerializableExtra("LivePayFeeBean");
		// The payment type picks a fallback icon from Life.ICO_MAP_LIGHT. The intent must carry
		// LivePayFeeBean, because mData is dereferenced at once.
		Integer drawable = Life.ICO_MAP_LIGHT.get(mData.paymentType);
		ImageUtils.imgLoader(mData.imgUrl, iv_ico, drawable);
		tv_name.setText(mData.name);
		// The meal grid and its adapter exist only for a recharge type (payFeeType 2) in add mode;
		// in every other case the adapter field stays null.
		if (payFeeType == 2 && editType == 1) {
			ll_meal.setVisibility(View.VISIBLE);
			initCharge();
		} else {
			ll_meal.setVisibility(View.GONE);
		}
		if ("0204".equals(mData.paymentType)) {
			tv_agreement.setText("《服务条款》");
		}
		if (editType == 1) {
			tit.setName("新增缴费帐户");
			// The button starts disabled in add mode; the number field's listeners enable it once
			// input is present.
			btn.setEnabled(false);
			getUnitList();
		} else if (editType == 2) {
			tit.setName("修改缴费帐户");
			btn.setText("确认修改");
			btn.setEnabled(true);
			getModifyData();
		}
	}
	private void initCharge() {
		// The adapter loads the meals for this payment type itself. Tapping a cell only marks it
		// selected; paymentInfoByCharge and gotoNextPage read that selection later.
		adapter = new ReChargeMealAdapter(context);
		adapter.getData(mData.paymentType);
		gv_meal.setAdapter(adapter);
		gv_meal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelected(position);
			}
		});
	}
	// 缴费单位
	private void getUnitList() {
		// The first returned shop becomes the default unit and shop code, so submit has a shopCode
		// even if the popup is never opened. If the list comes back empty, currentShopCode stays
		// null and no default is shown.
		String url = UrlUtils.getInstance().getShopListsByType() + "?paymentType=" + mData.paymentType;
		hs.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject date) {
				try {
					JSONArray paymentShops = getValue(new JSONArray(), date, "dataList");
					List<String> data = new ArrayList<String>();
					List<String> codes = new ArrayList<String>();
					for (int i = 0; i < paymentShops.length(); i++) {
						JSONObject json = paymentShops.getJSONObject(i);
						data.add(getValue(json, "shopName"));
						codes.add(getValue(json, "shopCode"));
						if (i == 0) {
							fv_unit.setText(data.get(i));
							currentShopCode = codes.get(i);
							mData.unit = data.get(i);
						}
					}
					initPop(data, codes);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	// 修改页数据
	private void getModifyData() {
		// The server returns the current number, the current shop name and every selectable shop;
		// the account code in the reply replaces the one sent.
		String url = UrlUtils.getInstance().getPaymentAccountByCode() + "?paymentType=" + mData.paymentType + "&accountCode="
				+ mData.accountCode;
		hs.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject date) {
				try {
					mData.number = getValue(date, "currentPaymentNo");
					String unit = getValue(date, "currentShopName");
					mData.accountCode = getValue(date, "accountCode");
					fv_number.setText(mData.number);
					JSONArray paymentShops = getValue(new JSONArray(), date, "paymentShops");
					List<String> data = new ArrayList<String>();
					List<String> codes = new ArrayList<String>();
					for (int i = 0; i < paymentShops.length(); i++) {
						JSONObject json = paymentShops.getJSONObject(i);
						String shopName = getValue(json, "shopName");
						String shopCode = getValue(json, "shopCode");
						data.add(shopName);
						codes.add(shopCode);
						// The current shop is found by comparing names, not codes. If no name
						// matches, the field keeps its text and currentShopCode stays as before.
						if (shopName.equals(unit)) {
							fv_unit.setText(unit);
							currentShopCode = shopCode;
						}
					}
					initPop(data, codes);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void addEvent() {
		tv_agreement.setOnClickListener(this);
		btn.setOnClickListener(this);
		fv_unit.setOnClickListener(this);
		fv_number.setEmptyListener(new FormView.OnEmptyListener() {
			@Override
			public void cleckEmpty(boolean isEmpty) {
				// Applies only when payFeeType is 1. isEmpty equal to isEnabled means the button
				// disagrees with the field (for example, empty but enabled), so it is flipped to
				// !isEmpty; otherwise nothing is called.
				if (payFeeType == 1 && isEmpty == btn.isEnabled()) {
					btn.setEnabled(!isEmpty);
				}
			}
		});
		fv_number.setChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean m = matched;
				// The text is checked against a pattern of one or more of any character. The
				// adapter and button change only when the result flips and the meal grid is
				// visible, that is, payFeeType 2 in add mode.
				matched = ParamUtils.isMatched(fv_number.getText(), "[\\s\\S]+");
				if (m != matched && ll_meal.getVisibility() == View.VISIBLE) {
					adapter.setMatched(matched);
					btn.setEnabled(matched);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			submit();
			break;
		case R.id.fv_unit:
			if (popupWindow != null) {
				// The popup exists only after a shop list has arrived. It drops below the inner
				// et_content view, shifted up one pixel.
				popupWindow.showAsDropDown(fv_unit.findViewById(R.id.et_content), 0, -1);
			}
			break;
		case R.id.tv_agreement:
			String url = "";
			String title = "";
			// The payment type decides which agreement page and title open in the web view.
			if ("0204".equals(mData.paymentType)) {
				url = UrlUtils.getInstance().serviceAgreement();
				title = "服务条款";
			} else {
				url = UrlUtils.getInstance().bankSelfServiceAgreement();
				title = "自助缴费服务协议";
			}
			new StartAtyServ(context).goWebView(url, title);
			break;
		}
	}
	// 确认发起充值请求
	private void paymentInfoByCharge() {
		// The charge request carries the selected meal id and the URL-encoded number as
		// fuelCardNo. It needs the meal adapter, so it is reached only from submit in add mode
		// with payFeeType 2.
		String url = UrlUtils.getInstance().paymentInfoByCharge() + "?paymentType=" + mData.paymentType + "&chargeID="
				+ adapter.getItem(adapter.getSelected()).id + "&fuelCardNo=" + Uri.encode(String.valueOf(fv_number.getText()));
		hs.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject date) {
				try {
					mData.unit = getValue(date, "shopName");
					mData.paymentname = getValue(date, "paymentname");
					mData.number = getValue(date, "paymentno");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The toast and navigation sit outside the try, so they run even if reading a
				// reply field throws.
				T.showShort(context, "添加成功");
				gotoNextPage();
			}
		});
	}
	// 提交缴费账户
	private void submit() {
		// paymentno is always sent, accountCode only when editing, and shopCode always, taken from
		// the default or the popup choice.
		String url = UrlUtils.getInstance().dealPaymentAccount();
		url += "?paymentno=" + Uri.encode(String.valueOf(fv_number.getText()));
		if (editType == 2) {
			url += "&accountCode=" + mData.accountCode;
		}
		url += "&shopCode=" + currentShopCode;
		hs.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject date) {
				try {
					// The returned accountCode is stored before branching, so the charge request
					// and the next page carry it. payFeeType 2 in add mode goes on to charge;
					// payFeeType 1 in add mode goes to the next page; edit mode just closes.
					mData.accountCode = getValue(date, "accountCode");
					if (payFeeType == 2 && editType == 1) {
						paymentInfoByCharge();
					} else if (editType == 1) {
						T.showShort(context, "添加成功");
						gotoNextPage();
					} else {
						T.showShort(context, "修改成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	// 跳转第二页
	private void gotoNextPage() {
		// The screen finishes after starting the next page, so going back skips it. The selected
		// meal is attached only for payFeeType 2, where the adapter exists.
		Intent intent = new Intent(context, PayFeeSelectWayAty.class);
		intent.putExtra("LivePayFeeBean", mData);
		intent.putExtra("payFeeType", payFeeType);
		if (payFeeType == 2) {
			intent.putExtra("MobileRechargeMeal", adapter.getItem(adapter.getSelected()));
		}
		startActivity(intent);
		finish();
	}
	// 缴费单位选择列表
	private void initPop(final List<String> data, final List<String> codes) {
		// The popup width is read from et_content when this runs, after the shop request returns,
		// and the window is focusable.
		ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.pop_marketing_switch, null);
		listView.setAlpha(0.8f);
		popupWindow = new PopupWindow(listView, fv_unit.findViewById(R.id.et_content).getWidth(), LayoutParams.WRAP_CONTENT, true);
		BaseAdapter<String> adapter = new BaseAdapter<String>(data, context, R.layout.payfee_unit_item) {
			@Override
			public void getItemView(View v, List<String> list, int position) {
				// The row icon is enabled only for the row whose code equals currentShopCode,
				// which marks the current choice each time rows are drawn.
				if (currentShopCode != null && currentShopCode.equals(codes.get(position))) {
					findView(v, R.id.iv).setEnabled(true);
				} else {
					findView(v, R.id.iv).setEnabled(false);
				}
				TextView tv = (TextView) findView(v, R.id.tv);
				tv.setText(list.get(position));
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a row updates the field, the shop code and mData.unit together, so
				// submit and the next page agree.
				fv_unit.setText(data.get(position));
				currentShopCode = codes.get(position);
				mData.unit = data.get(position);
				popupWindow.dismiss();
			}
		});
		// Android popups need a background drawable to close on outside touches or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
	}
}
