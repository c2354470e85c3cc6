/*
 * Shows the outcome of a point import from an integer result extra. Result 1 is success and shows
 * the added points, plus the new balance and the phone in a two-row key-value list. Result 2 is
 * failure, and result 3 is a neutral completion used when no result extra arrives. The single
 * button reopens InterVipIntegralAty and closes this screen.
 */
package com.galnovia.guyang.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class InterVipIntegralSuccessAty extends BaseActivity {

	private LinearLayout ll_info;
	private Context context;
	private int result;
	private String telephone;
	private String integral;
	private TextView tv_desc;
	private ImageView iv_result;
	private TextView tv_result;
	private TextView tv_money;
	private TextView tbtn;
	private String score;
	private ListView lv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_intervipintegral_sueess);
		context = this;
		initView();
		initData();
		addevent();
	}

	private void initView() {
		iv_result = (ImageView) findViewById(R.id.iv_result);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tbtn = (TextView) findViewById(R.id.tbtn);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		lv_info = (ListView) findViewById(R.id.lv_info);
	}

	private void initData() {
		// Defaults to 3 when the extra is absent; a value outside 1 to 3 matches no case and
		// leaves the views as the layout inflated them.
		result = getIntent().getIntExtra("result", 3);
		telephone = getIntent().getStringExtra("telephone");
		integral = getIntent().getStringExtra("integral");
		score = getIntent().getStringExtra("score");
		switch (result) {
		case 1:
			iv_result.setImageResource(R.drawable.icon_pay_success);
			tv_result.setText("导入成功");
			tbtn.setText("继续导入");
			// tv_money shows the requested points string, while the balance row below shows score.
			tv_money.setText(integral);
			tv_desc.setVisibility(View.VISIBLE);
			tv_money.setVisibility(View.VISIBLE);

			ll_info.setVisibility(View.VISIBLE);
			List<KeyValue> list = new ArrayList<KeyValue>();
			// Html.fromHtml turns the font tags into coloured spans; a null score or telephone is
			// concatenated as the text null.
			String s = "<font color='#ff9e00'>" + score + "</font>";
			String t = "<font color='#88888d'>" + telephone + "</font>";
			list.add(new KeyValue("积分余额", Html.fromHtml(s)));
			list.add(new KeyValue("手机号", Html.fromHtml(t)));

			KeyValueAdapter adapter = new KeyValueAdapter(context, list);

			// Ten dp are converted to pixels, so the list padding scales with screen density.
			int p = DensityUtil.dip2px(10);

			lv_info.setPadding(p, p, p, p);
			lv_info.setAdapter(adapter);
			break;
		// Cases 2 and 3 change only the icon and texts; tv_desc, tv_money and ll_info keep their
		// layout visibility.
		case 2:
			iv_result.setImageResource(R.drawable.icon_pay_fail);
			tv_result.setText("导入失败");
			tbtn.setText("重新导入");
			break;

		case 3:
			iv_result.setImageResource(R.drawable.icon_pay_success);
			tv_result.setText("导入完成");
			tbtn.setText("继续导入");
			break;
		}
	}

	private void addevent() {
		tbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(context, InterVipIntegralAty.class));
				// Finishing here means the import form opens fresh rather than being reached again
				// by back.
				finish();

			}
		});
	}
}
