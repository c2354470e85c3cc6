/*
 * Implements the member-card top-up screen. It starts three asynchronous requests: one for the
 * card's annual rate, one for the account's balance, level and deposit type, and one for the
 * recharge packages. The packages, plus an appended custom-amount entry, are shown in a
 * single-choice list. `isSelected` and `inputAmt`, shared by the adapter and the click handler,
 * record the chosen row and the typed amount. The next button checks the amount against the range
 * limits. For a custom amount it copies terms from the highest package the amount reaches, then
 * starts the order-confirmation screen.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.vip.CardRechargeBean;
import com.galnovia.guyang.serv.data.VIPServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardRechargeAty extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initData and used there only to fetch the recharge packages.
     */
    private VIPServ vipServ;
    /**
     * Server packages followed by one custom-amount entry; stays null until the package callback
     * runs.
     */
    private List<CardRechargeBean> mList;

    private ListView package_lv;
    private MyAdapter adapter;
    private Button recharge_next_btn;

    private EditText recharge_amout;
    private String accountNo;
    private String inputAmt;
	/**
	 * Set once the account request succeeds; nothing in this class reads it back.
	 */
	private boolean getTotalAmtAgain= false;
	private double totalAmt;

	protected int cardLevel;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is preselected. The last
	 * index means the custom-amount row.
	 */
	private  int isSelected = 0;
	private String depositTypeValue = "";  //存款类型
	private double yearRate = 0.00;  //年化收益率
	/**
	 * Never assigned here, so it keeps the default 0 and the minimum-amount check only fails for
	 * negative amounts.
	 */
	protected double minChargeAmt;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_membership_card_recharge_1);
        initViews();
        initData();
        addEvent();
    }


    private void addEvent() {
	}


	private void initViews() {

        package_lv = (ListView) findViewById(R.id.package_lv);
        recharge_next_btn = (Button) findViewById(R.id.recharge_next_btn);
        recharge_next_btn.setOnClickListener(this);
    }

    private void initData() {
        vipServ = new VIPServ(this);
        accountNo = getIntent().getExtras().getString("accountNo");
		String shopCode = getIntent().getStringExtra("shopCode");
		String cardCode = getIntent().getStringExtra("cardCode");
		
		//年化率
		String url1 = UrlUtils.getInstance().getMemberCardDiscount() + "?cardCode=" + cardCode;
		HttpServ mHttpServ = new HttpServ(mContext);
		// Stores interestRate into yearRate, which is the fallback rate for a custom amount below
		// every package and is always passed on as yearRate.
		mHttpServ.getHttp2(url1, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					yearRate = getValue(0.00, data, "interestRate");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// 本金
		totalAmt = getIntent().getDoubleExtra("totalAmt", 0);
		// 卡等级
		cardLevel = getIntent().getIntExtra("cardLevel", -1);
		
    	//存入本金
        String url = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo=" + accountNo;
		HttpServ httpServ = new HttpServ(this);
		httpServ.getHttp2(url, false, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				// Overrides the balance, deposit type and level from the caller with server
				// values, then redraws the list so row descriptions use the new level.
				getTotalAmtAgain= true;
				totalAmt = data.optDouble("availAmt");
				depositTypeValue = data.optString("depositTypeValue");
				cardLevel = Integer.valueOf(data.optString("cardLevel"));
				if(mList != null && mList.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			}
			
			
		});
		
		// Each time packages arrive, a custom entry is appended and a new adapter is attached.
		vipServ.getVipChargeRuleInfo(shopCode, cardCode, new ValueCallback<List<CardRechargeBean>>() {
			
			@Override
			public void onReceiveValue(List<CardRechargeBean> list) {
				mList = list;
				initRecharePackage();
			}
		});

    }

    private void initRecharePackage() {
    	if(mList != null && mList.size() > 0) {
    		//自定义
    		CardRechargeBean bean = new CardRechargeBean();
			// charge_amt -1 marks the custom entry. The adapter treats the last row as custom, and
			// onClick tests for -1 to run the upgrade search.
			bean.charge_amt = -1;
			mList.add(bean);
			
    		adapter = new MyAdapter(CardRechargeAty.this,mList);
            package_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    		package_lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    		package_lv.setAdapter(adapter);
    	} else {
			//长度为0，说明是最低等级
			CardRechargeBean bean = new CardRechargeBean();
			bean.charge_amt = -1;
			mList.add(bean);
    		adapter = new MyAdapter(this,mList);
            package_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    		package_lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    		package_lv.setAdapter(adapter);
    	}
    	
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			case R.id.surrounding_back:
				finish();
				break;
	   case R.id.recharge_next_btn:
				// isSelected only changes through row taps, so this mainly fires when the packages
				// have not arrived yet.
				if (isSelected == -1 || mList == null) {
					T.showShort(this, "请选择充值套餐");
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					boolean isOpen = imm.isActive();
					//isOpen若返回true，则表示输入法打开
					if(isOpen){
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}

					String amount = "";
					amount = inputAmt;
					// Package rows supply their own amount; the last (custom) row keeps the typed
					// inputAmt.
					if (isSelected < mList.size() - 1) {
						CardRechargeBean bean = mList.get(isSelected);
						amount = MathUtils.f(bean.charge_amt);
					}

					double param = MathUtils.str2dou(amount);
					
					// Rejects zero or negative amounts, then anything over 2000, before the
					// minimum check.
					if (param <= 0) {
						T.showShort(this, "请输入正确金额");
						return;
					}
					if (param > 2000) {
						T.showShort(this, "充值金额不能高于2000元");
						return ;
					}
					// An empty string would make Double.valueOf throw NumberFormatException, so it
					// is replaced by "0".
					String str = amount;
					if(str == null || str.length() == 0) {
						str = "0";
					}
					if(minChargeAmt > Double.valueOf(str)) {
						T.showShort(this, "充值金额不能小于" + minChargeAmt + "元");
						return ;
					}
					
					if(isSelected >= 0 && mList != null && isSelected < mList.size()) {
						Intent intent = new Intent(CardRechargeAty.this,ConfirmOrderForMemberCardAty.class);
						// Every request from this screen is tagged vip_type 1.
						intent.putExtra("vip_type", 1);
						intent.putExtra("amount", param);
						intent.putExtra("totalAmt", totalAmt);
						
						//套餐信息
						CardRechargeBean bean = mList.get(isSelected);
						//当是最后一项（自定义金额时），找到能兑换的最高等级
						double reward_amt = bean.reward_amt;
						//充值套餐卡面额为-1时表明是自定义额度，需要找到能兑换的最高等级
						boolean isChange = false;
						/**
						 * 1.需要找到能兑换的等级
						 * 2.找到兑换等级后，
						 * 	1)按最高兑换等级来重设赠送金额
						 * 	2)按最高兑换等级的年化率来重设年化率
						 * 	3)按最高兑换等级的存款锁定时间来重设存款锁定时间
						 */
						int indexMeal = 0;
						if(bean.charge_amt == -1) {
							double chargeMoney = Double.valueOf(str);
							// Walks back from the end, comparing mList[index-1] and skipping the
							// -1 entry, and stops at the first package whose amount the entered
							// sum reaches. Example: amounts [100, 500, 1000, -1] and 600 entered.
							// index 3 tests 1000 (no), index 2 tests 500 (yes), so indexMeal is 2
							// and package mList[1] is used.
							for(int index = mList.size()-1; index > 0; index --) {
								if(chargeMoney >= mList.get(index-1).charge_amt && mList.get(index-1).charge_amt != -1) {
									indexMeal = index;
									isChange = true;
									break;
								}
							}
							if(isChange) {  //能升级
								// Writes the matched package's rate, lock period, code, name and
								// level into the custom entry itself, so these values stay in
								// mList for later taps.
								bean.interest_rate = mList.get(indexMeal-1).interest_rate;
								bean.deposit_type_value = mList.get(indexMeal-1).deposit_type_value;
								bean.card_code = mList.get(indexMeal-1).card_code;
								bean.card_name = mList.get(indexMeal-1).card_name;
								bean.card_level= mList.get(indexMeal-1).card_level;
								reward_amt = mList.get(indexMeal-1).reward_amt;
							} else {
								// Below every package: the current card's rate, deposit type, code
								// and level are kept, and reward -1 signals no reward.
								bean.interest_rate = yearRate;
								bean.deposit_type_value = depositTypeValue;
								bean.card_code = getIntent().getExtras().getString("cardCode");
								bean.card_level = cardLevel;
								reward_amt = -1;
							}
						}
						
						intent.putExtra("shopName", getIntent().getExtras().getString("shopName"));
						intent.putExtra("cardName", getIntent().getExtras().getString("cardName"));
						intent.putExtra("shopCode", getIntent().getExtras().getString("shopCode"));
						intent.putExtra("accountNo", accountNo);
						// An unmatched custom amount keeps the caller's card code and name;
						// otherwise the package's or the upgraded values are sent.
						if(!isChange && bean.charge_amt == -1) {
							intent.putExtra("cardCode", getIntent().getExtras().getString("cardCode"));
							intent.putExtra("cardName", getIntent().getExtras().getString("cardName"));
						} else {
							intent.putExtra("cardCode", bean.card_code);
							intent.putExtra("cardName", bean.card_name);
						}
						
						//当购买金额大于兑换金额时，应该按持有的会员卡的折扣率消费
						if (cardLevel != 99 && cardLevel > (bean.card_level == 99 ? 0 : bean.card_level)) {
							intent.putExtra("cardCode", getIntent().getExtras().getString("cardCode"));
							bean.card_code = getIntent().getExtras().getString("cardCode"); 
						}
						

						intent.putExtra("cardRechargeBean", bean);
						intent.putExtra("yearRate", yearRate);
						intent.putExtra("reward_amt", reward_amt);

						startActivity(intent);
					}


				}break;
			default:
				break;
		}
		
    }



    /**
     * Serializable holder for one package's amount, bonus, rate, deadline and last-row flag; this
     * class never creates one.
     */
    public class PackageBean implements Serializable {
        private static final long serialVersionUID = 2339916759153576820L;
        double amount;
        String deadline;
        double rate;
        double bonus;
        boolean isLast;

        public PackageBean(double amount, double bonus, double rate, String deadline, boolean isLast) {
            super();
            this.amount = amount;
            this.deadline = deadline;
            this.rate = rate;
            this.bonus = bonus;
            this.isLast = isLast;
        }
    }

    /**
     * Draws each package row from the shared isSelected and cardLevel; taps on a row move the
     * selection.
     */
    private class MyAdapter extends BaseAdapter<CardRechargeBean> {

    	
        public MyAdapter(Context context, List<CardRechargeBean> data) {
            super(data, context, R.layout.item_choosepackage);

        }

        @Override
        public void getItemView(final View convertView, final List<CardRechargeBean> list, final int position) {
            final ImageView icon_orange = findView(convertView, R.id.icon_orange);
            final EditText etMoneyAmt = findView(convertView, R.id.etMoneyAmt);
            TextView tvMoneyAmt = findView(convertView, R.id.tvMoneyAmt);
            TextView tvPackageDesc = findView(convertView, R.id.tvPackageDesc);
            RelativeLayout rlPackage = findView(convertView, R.id.rlPackage);
            View vEditLine = findView(convertView, R.id.vEditLine);
            
			CardRechargeBean bean = list.get(position);
			// The selected row gets the orange border and selected icon, every other row the
			// normal ones.
			if (isSelected == position) {
				rlPackage.setBackgroundResource(R.drawable.boder4_vip_deposit_orange);
				icon_orange.setImageResource(R.drawable.mc_package_selected);
			} else {
				rlPackage.setBackgroundResource(R.drawable.boder4_vip_deposit_normal);
				icon_orange.setImageResource(R.drawable.mc_package_unselected);
			}
			
			
			
			// The last row is always the custom row, matching the -1 entry appended in
			// initRecharePackage.
			if(position == getCount()-1) { //自定义额度
				tvMoneyAmt.setVisibility(View.GONE);
				etMoneyAmt.setVisibility(View.VISIBLE);


				etMoneyAmt.setClickable(false);
				// The amount field accepts input only while its row is selected.
				if(isSelected == position) {
					etMoneyAmt.setEnabled(true);
				} else {
					etMoneyAmt.setEnabled(false);
				}
				etMoneyAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
					}
				});
				etMoneyAmt.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String money = s.toString();
						money = removeFristZero(money);
						// Allows at most two decimals by dropping the last character. Example:
						// "1.234" has its dot at 1, which is below length-3 = 2, so it becomes
						// "1.23".
						if (money.indexOf(".") != -1 && money.indexOf(".") < money.length() - 3) {
							money = money.substring(0, money.length() - 1);
						}
						// setText fires this watcher again. The cleaned text then equals the
						// field's text, so the re-entry does not loop.
						if(!money.equals(etMoneyAmt.getText().toString().trim())) {
							etMoneyAmt.setText(money);// 设置截取后的字符
							Editable etext = etMoneyAmt.getText();
							Selection.setSelection(etext, etext.length());// 光标至尾部
						}
						
						// Keeps the formatted typed value for onClick to read when the custom row
						// is chosen.
						inputAmt = MathUtils.f(MathUtils.parse(0d, money));
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						String money = s.toString();
						Log.i("tag", money);

					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
					
					// Drops a leading zero not followed by a dot and prefixes a lone dot with a
					// zero. Example: "05" becomes "5", "." becomes "0.", and "0.5" is unchanged.
					private String removeFristZero(String money) {
						if (money.length() > 1) {
							if (money.charAt(0) == '0' && money.charAt(1) != '.') {
								money = money.substring(1);
							}
						} else if (money.length() > 0 && money.charAt(0) == '.') {
							money = "0" + money;
						}
						return money;
					}

				});

				tvPackageDesc.setText("其他金额");
				vEditLine.setVisibility(View.VISIBLE);
			} else {
				tvMoneyAmt.setText(MathUtils.f(bean.charge_amt));
				tvMoneyAmt.setVisibility(View.VISIBLE);
				etMoneyAmt.setVisibility(View.GONE);
				
				// Level 99 is compared as level 0 on both sides.
				int myLevel = cardLevel;
				if(myLevel == 99) {
					myLevel = 0;
				}
				int beanLevel = bean.card_level;
				if(beanLevel == 99) {
					beanLevel = 0;
				}
				tvPackageDesc.setText("");
				String strCardLevelDesc = "";
				if(myLevel != -1) {
					switch (beanLevel) {
					case 0:
						strCardLevelDesc = "普通卡";
						break;
					case 1:
						strCardLevelDesc = "黄金卡";
						break;
					case 2:
						strCardLevelDesc = "铂金卡";
						break;
					case 3:
						strCardLevelDesc = "钻石卡";
						break;

					default:
						break;
					}
					//套餐描述
					switch (position) {
					case 0:
						tvPackageDesc.setText("套餐一");
						break;
					case 1:
						tvPackageDesc.setText("套餐二");
						break;
					case 2:
						tvPackageDesc.setText("套餐三");
						break;
					case 3:
						tvPackageDesc.setText("套餐四");
						break;
					default:
						break;
					}

					// At or above the package's level, only a reward is mentioned. A lower level
					// gets the upgrade text with level name, discount, lock period, rate and
					// reward.
					if(myLevel >= beanLevel) {
						if(bean.reward_amt > 0) {
							tvPackageDesc.append("，商户奖励");
							String str = "¥" + MathUtils.f(bean.reward_amt);
							tvPackageDesc.append(TextUtil.getText(str, DensityUtil.sp2px(mContext, 12f), ResourcesUtils.getColor(R.color.mainColor)));
						}
					} else {
						tvPackageDesc.append("，充值完成后，您将升级为");
						tvPackageDesc.append(TextUtil.getText(strCardLevelDesc, DensityUtil.sp2px(mContext, 12f), ResourcesUtils.getColor(R.color.mainColor)));
						tvPackageDesc.append("会员，消费打");
						// Discount rate times ten, formatted "0.0#". Example: 0.85 shows as 8.5.
						tvPackageDesc.append(TextUtil.getText(MathUtils.f(bean.discount_rate * 10, "0.0#"), DensityUtil.sp2px(mContext, 12f), ResourcesUtils.getColor(R.color.mainColor)));
						tvPackageDesc.append("折，资金锁定期");
						tvPackageDesc.append(TextUtil.getText(bean.deposit_type_value, DensityUtil.sp2px(mContext, 12f), ResourcesUtils.getColor(R.color.mainColor)));
						tvPackageDesc.append("，资金年化收益率提升到");
						tvPackageDesc.append(TextUtil.getText(MathUtils.f(bean.interest_rate) + "%", DensityUtil.sp2px(mContext, 12f), ResourcesUtils.getColor(R.color.mainColor)));
						if(bean.reward_amt > 0) {
							tvPackageDesc.append("，商户奖励");
							String str = "¥" + MathUtils.f(bean.reward_amt);
							tvPackageDesc.append(TextUtil.getText(str, DensityUtil.sp2px(mContext, 12f), ResourcesUtils.getColor(R.color.mainColor)));
						}
					}
				}
				
				vEditLine.setVisibility(View.INVISIBLE);
			}
			
			//绑定Click监听器
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the selection and redraws every row, which also switches which amount
                    // field is enabled.
                    isSelected = position;
					if(position == getCount()-1) {
					}
					
					
                    MyAdapter.this.notifyDataSetChanged();
                }
            });

        }
    }


}
