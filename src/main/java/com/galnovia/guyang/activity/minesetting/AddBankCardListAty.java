/*
 * Shows the user's bound bank cards as a list and reloads that list from the server each time the
 * screen resumes. The title bar's right action opens AddCardAty. onResume clears the adapter,
 * fetches the cards, turns each JSON card into a string map under fixed keys, and hands the list
 * to the adapter. The adapter's row binder reads those same keys back. Each row works out a
 * background colour and an icon URL from the card's fields, and tapping a row passes the row's
 * display values to BankCardDetailAty as intent extras.
 */
package com.galnovia.guyang.activity.minesetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.TitleView;
import com.galnovia.guyang.view.drawable.BankCardBgDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardListAty extends BaseActivity {
	private Context context;
	private HttpServ hs;
	private TitleView tit;
	private ListView list;
	private BaseAdapter<HashMap<String, String>> adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_bankcard_list);

		context = this;

		hs = new HttpServ(context);

		tit = (TitleView) this.findViewById(R.id.tit);
		list = (ListView) this.findViewById(R.id.list);

		// The right title action only opens AddCardAty; a newly bound card appears because
		// onResume reloads the list when this screen comes back to the foreground.
		tit.setListener(new TitleView.OnClickListener() {
			public void onClickRight(Context context) {
				startActivity(new Intent(context, AddCardAty.class));
			}
		});

		// This must run in onCreate, before the first onResume, because onResume calls
		// adapter.clear() and would fail on a null adapter.
		initData();
	}

	// 按银行编码取卡片背景色
	private String RGBWithCardBank(String cardBank) {
		// Maps a bank code to a "#RRGGBB" colour, used only when the card has no varBgG value.
		// Several codes share a colour, such as 01040000 and 03080000. Any code not listed falls
		// through to "#1bb291", the same colour as the 01030000/03050000 branch. cardBank must be
		// non-null, since equals is called on it.
		if (cardBank.equals("01040000")) {
			return "#e75b65"; 

		} else if (cardBank.equals("03080000")) {
			return "#e75b65"; 

		} else if (cardBank.equals("01030000") || cardBank.equals("03050000")) {
			return "#1bb291"; 

		} else if (cardBank.equals("01000000")) {
			return "#2e5d53"; 

		} else if (cardBank.equals("01020000")) {
			return "#e00024"; 

		} else if (cardBank.equals("01050000")) {
			return "#0054a5"; 

		} else if (cardBank.equals("03010000")) {
			return "#003267"; 

		} else if (cardBank.equals("03020000")) {
			return "#d7000f"; 

		} else if (cardBank.equals("03030000")) {
			return "#6a1686"; 

		} else if (cardBank.equals("03040000")) {
			return "#c52620"; 

		} else if (cardBank.equals("03060000")) {
			return "#c00010"; 

		} else if (cardBank.equals("03070000")) {
			return "#006baf"; 

		} else if (cardBank.equals("03090000")) {
			return "#0c4ca3"; 

		} else if (cardBank.equals("03100000")) {
			return "#08315d"; 

		} else if (cardBank.equals("04105840")) {
			return "#ff3301"; 

		} else {
			return "#1bb291";
		}
	}

	private void initData() {
		// Each row is bound from a map built in onResume, so the keys read here must match the
		// keys put there.
		adapter = new BaseAdapter<HashMap<String, String>>(context, R.layout.setting_bankcard_list_item) {
			@Override
			public void getItemView(View v, List<HashMap<String, String>> list, int position) {
				ImageView iv_bank_bg = (ImageView) findView(v, R.id.iv_bank_bg);
				ImageView iv_bank_icon = (ImageView) findView(v, R.id.iv_bank_icon);
				TextView tv_bank_name = (TextView) findView(v, R.id.tv_bank_name);
				TextView tv_bankcard_type = (TextView) findView(v, R.id.tv_bankcard_type);
				TextView tv_bankcard_number = (TextView) findView(v, R.id.tv_bankcard_number);

				String cardBank = list.get(position).get("cardBank");
				final String bank_name = list.get(position).get("bank_name");
				String bankcard_type = list.get(position).get("bankcard_type");
				final String bankcard_number = list.get(position).get("bankcard_number");
				String cardLogo = list.get(position).get("cardLogo");
				String cardBgColor = list.get(position).get("varBgG");

				final String bgcolor;
				// Example: varBgG "0054a5" gives "#0054a5". An empty or null varBgG uses the
				// bank-code lookup instead, so an unlisted code ends up as "#1bb291".
				if (cardBgColor != null && cardBgColor.length() > 0) {
					bgcolor = "#" + cardBgColor;
				} else {
					bgcolor = RGBWithCardBank(cardBank);
				}
				// varBgG arrives without a leading '#', which Color.parseColor needs, so the
				// prefix is added above.
				iv_bank_bg.setImageDrawable(new BankCardBgDrawable(context, Color.parseColor(bgcolor)));

				//默认取预存的银行图标地址
				String urlbehind = Config.subUrl + "/css/html5/style_2016/imgs/bank/bank-" + cardBank + "-icon.png";
				//有cardLogo时优先取上传的图片
				if (cardLogo != null && cardLogo.length() > 0) {
					// A non-empty cardLogo replaces the default icon path. For example, cardBank
					// "B" with cardLogo "x.png" loads fileUrl +
					// "/upload//bank/bank/banklogo/B//x.png".
					urlbehind = Config.fileUrl + "/upload//bank/bank/banklogo/" + cardBank + "//" + cardLogo;
				}
				
				// Copied into a final local so the click listener below can capture it and send
				// the same URL to the detail screen.
				final String url = urlbehind;
				
				ImageUtils.imgLoader(url, iv_bank_icon,R.drawable.bank_default_icon);
				
				
				tv_bank_name.setText(bank_name);
				// Type codes 01, 02 and 03 are swapped for display labels. Any other value is
				// shown as it is, including the savings-card label that onResume puts in for an
				// empty type.
				if ("03".equals(bankcard_type)) {
					bankcard_type = "贷记卡";
				} else if ("02".equals(bankcard_type)) {
					bankcard_type = "信用卡";
				} else if ("01".equals(bankcard_type)) {
					bankcard_type = "借记卡";
				}
				tv_bankcard_type.setText(bankcard_type);
				// Only the displayed number goes through encryptBankCard; the click handler passes
				// the raw bankcard_number on.
				tv_bankcard_number.setText(ParamUtils.encryptBankCard(bankcard_number));

				
				final String cardType = bankcard_type;
				final String mBgcolor = bgcolor;

				
				
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						goBankCardDetail();
					}

					private void goBankCardDetail() {

						// These extra keys must match the keys that BankCardDetailAty.initData
						// reads. cardType carries the converted label, not the raw code.
						Intent i = new Intent();
						i.putExtra("bankName", bank_name);
						i.putExtra("cardType", cardType);
						i.putExtra("cardNo", bankcard_number);
						i.putExtra("bgColor",mBgcolor);
						i.putExtra("icoUrl",url);

						i.setClass(context, BankCardDetailAty.class);
						startActivity(i);
					}
				});
			}
		};

		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list is emptied before the request, so it stays blank until a successful response
		// arrives. If the response fails to parse, it stays blank.
		adapter.clear();

		String url = UrlUtils.getInstance().bankCardList();
		hs.getHttp2(url, new HttpResponseOld() {
			public void successOld(int what, String response) {

				try {
					JSONObject object = new JSONObject(response);
					// The response must hold a top-level "cards" array. If it is missing or
					// malformed, a JSONException is thrown and caught below, and the adapter is
					// left empty.
					JSONArray array = object.getJSONArray("cards");

					List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

					for (int i = 0; i < array.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();

						String bank_name = HttpResponse.getValue(array.getJSONObject(i), "cardBankName");
						String bankcard_type = HttpResponse.getValue(array.getJSONObject(i), "cardType");
						String cardBank = HttpResponse.getValue(array.getJSONObject(i), "cardBank");
						String bankcard_number = HttpResponse.getValue(array.getJSONObject(i), "cardNo");
						String cardLogo = HttpResponse.getValue(array.getJSONObject(i), "cardLogo");
						String isMainCard = HttpResponse.getValue("Y", array.getJSONObject(i), "isMainCard");
						String cardBgColor = HttpResponse.getValue(array.getJSONObject(i), "varBgG");

						map.put("cardBank", cardBank);
						map.put("bank_name", bank_name);

						// An empty type is replaced by the savings-card label. That label is not
						// one of the 01/02/03 codes, so getItemView displays it unchanged.
						if ("".equals(bankcard_type)) {
							bankcard_type = "储蓄卡";
						}

						map.put("bankcard_type", bankcard_type);
						map.put("bankcard_number", bankcard_number);
						map.put("cardLogo", cardLogo);
						map.put("isMainCard", isMainCard);
						map.put("varBgG", cardBgColor);

						data.add(map);
					}

					// The adapter gets the data only after the whole array has been parsed, so a
					// bad element leaves no partial list.
					adapter.setList(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
