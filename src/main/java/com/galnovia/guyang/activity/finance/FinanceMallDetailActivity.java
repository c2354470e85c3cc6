/*
 * Shows the detail screen for one finance product, chosen by the integer "tag" intent extra (1 to
 * 6), by reading the matching Serializable product from the extras. It fills the header, image,
 * name and brief text, then appends titled text sections to mLlDetail. onCreate runs initView,
 * initData and addEvent in that order, because each step needs fields the one before it sets. The
 * submit button sends a logged-out user to login. Otherwise it opens an apply screen with the tag
 * and the same product object, except that loans of mortgageType "02" go to EhouseLoanApplyAty
 * instead.
 */
package com.galnovia.guyang.activity.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.db.QueryDataDic;
import com.galnovia.guyang.finance.EhouseLoanApplyAty;
import com.galnovia.guyang.model.FinanceMallBeans;
import com.galnovia.guyang.model.MyDateBean;
import com.galnovia.guyang.model.finance.MoneyProduct;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.FinanceServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.Time;

import java.util.HashMap;

public class FinanceMallDetailActivity extends BaseActivity {

	private TextView mTvHeadTitle;
	private ImageView mImage;
	private TextView mTvName;
	private TextView mTvBriefDesc;
	private LinearLayout mLlDetail;
	private Button mBtnSubmit;

	/**
	 * Stays -1 until initData reads the extra; after that it decides which one of the product
	 * fields below is assigned.
	 */
	private int tag = -1;

	/**
	 * Only the field matching tag is set by initData and the rest stay null, so any code reading
	 * them must branch on tag first.
	 */
	private FinanceMallBeans.Loans loans;
	private MoneyProduct moneys;
	private FinanceMallBeans.Cards cards;
	private FinanceMallBeans.EcBankList ecBank;
	private FinanceMallBeans.Deposits deposits;
	private FinanceMallBeans.Insurances insurances;
	
	private Context context;
	
	/**
	 * Created in initData and used only for tag 6, where it turns stored code values into display
	 * text by category key.
	 */
	private QueryDataDic qdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financemall_detail);
		// Assigned before initData and addEvent, because QueryDataDic and the click handler both
		// take this context.
		context = this;
		// initData writes into the bound views and addEvent reads tag and moneys, so changing this
		// order would hit null fields.
		initView();
		initData();
		addEvent();
	}

	private void addEvent() {
		// For tag 3 the button follows the product's isApply flag; every other tag enables it,
		// though for tag 5 it is already hidden by initData.
		if (tag == 3) {
			mBtnSubmit.setEnabled(moneys.isApply);
		} else {
			mBtnSubmit.setEnabled(true);
		}
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login state is checked at each tap, not when the screen opens, so a user who
				// logs in and comes back can then apply.
				if (!User.isLogin) {
					startActivity(new Intent(FinanceMallDetailActivity.this, LoginActivity.class));
				} else {
					Intent intent = new Intent();
					Bundle b = new Bundle();
					// The tag always travels with the bundle, so the apply screen can tell which
					// key holds the product.
					b.putInt("tag", tag);
					switch (tag) {
					case 1 :
						// Loans with this mortgage type skip the shared apply screen: the return
						// stops the common startActivity below, and only editType 1 and the loan
						// code are passed.
						if("02".equals(loans.mortgageType)) {
							Intent i = new Intent(context,EhouseLoanApplyAty.class);
							i.putExtra("editType", 1);
							i.putExtra("pdtCode", loans.code);
							startActivity(i);
							return;
						}else{
							b.putSerializable("loans", loans);
						}
						
						break;
					case 2 :
						b.putSerializable("cards", cards);
						break;
					case 3 :
						b.putSerializable("moneys", moneys);
						break;
					case 4 :
						b.putSerializable("ecBankList", ecBank);
						break;
					case 5 :
						b.putSerializable("deposits", deposits);
						break;
					// A tag outside 1 to 6 matches no case, and the apply screen then receives
					// only the tag.
					case 6 :
						b.putSerializable("insurances", insurances);
					}
					intent.putExtras(b);
					intent.setClass(FinanceMallDetailActivity.this, FinanceMallApplyActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		qdd = new QueryDataDic(context);
		// If the extra is absent, getInt returns 0, which matches no case below, so the screen
		// keeps its empty layout.
		tag = getIntent().getExtras().getInt("tag");
		// Deposits get no apply action here, because their submit button is removed from the
		// layout.
		if (tag == 5) {
			mBtnSubmit.setVisibility(View.GONE);
		} else {
			mBtnSubmit.setVisibility(View.VISIBLE);
		}
		String content;
		switch (tag) {
			case 1 : // 贷款
				loans = (FinanceMallBeans.Loans) getIntent().getExtras().getSerializable("loans");
				mTvHeadTitle.setText("贷款详情");
				FinanceServ.setImage(loans.imgPaths, loans.imgName, mImage);
				mTvName.setText("【" + loans.name + "】");
				mTvBriefDesc.setText(loans.briefDesc);
				content = getContent(loans.loanCondition);
				mLlDetail.addView(getItemView("贷款条件", content));
				// Amount and term use the one-line form, while the rate uses the label-then-bullet
				// form; any null or empty value drops its line.
				content = getCont("・ 贷款金额", loans.loanMoney)
						+ getCont("・ 贷款期限", loans.timeLimit)
						+ getContP("・ 贷款利率", loans.loanRate);
				mLlDetail.addView(getItemView("贷款金额和利率", content));
				content = getContent(loans.loanFlow);
				mLlDetail.addView(getItemView("贷款程序", content));
				content = getContent(loans.docs);
				mLlDetail.addView(getItemView("需提交的材料凭证", content));
				break;
			case 2 : // 银行卡
				cards = (FinanceMallBeans.Cards) getIntent().getExtras().getSerializable("cards");
				mTvHeadTitle.setText("银行卡详情");
				FinanceServ.setImage(cards.imgPaths, cards.imgName, mImage);
				mTvName.setText("【" + cards.name + "】");
				mTvBriefDesc.setText(cards.briefDesc);
				content = getContent(cards.featureDes);
				mLlDetail.addView(getItemView("特色功能", content));
				content = getContent(cards.applyCondition);
				mLlDetail.addView(getItemView("申请条件", content));
				content = getContent(cards.fees);
				mLlDetail.addView(getItemView("服务收费", content));
				break;
			case 3 : // 理财产品
				mBtnSubmit.setText("立即申购");
				moneys = (MoneyProduct) getIntent().getExtras().getSerializable("moneys");
				mTvHeadTitle.setText("理财产品详情");
				FinanceServ.setImage(moneys.getImgPaths(), moneys.getImgName(), mImage);
				mTvName.setText("【" + moneys.getName() + "】");
				// The brief text for this tag is built inline rather than taken from a briefDesc
				// field.
				content = "产品代码：" + moneys.getCode()
						+ "\n产品发行日期：" + Time.f(moneys.getCollectStartDate().getTime(), "yyyy-MM-dd")
						+ "\n预期年化收益率：" + moneys.getProfitRateInYear() + "%";
				mTvBriefDesc.setText(content);
				content = getContP("产品代码", moneys.getCode())
						+ getContP("产品名称", moneys.getName())
						+ getContP("产品简介", moneys.getDescription());
				content += getContP("币种", "");
				content += getContP("风险等级", "");
				content += getContP("产品状态", "");
				content += getContP("管理机构", "");
				// Prepending "" turns the int period into a String; the unit is appended only when
				// the value is non-empty.
				content += getContP("产品期限", "" + moneys.getPeriod(), "天");
				// minLimit is parsed as an int before formatting, so a non-numeric value throws
				// NumberFormatException here.
				content += getContP("首次购买起点", MathUtils.f(Integer.valueOf(moneys.getMinLimit())), "元");
				// Start and end dates may be null; passing "" makes getContP drop the row instead
				// of showing a blank date.
				MyDateBean date = moneys.getStartDate();
				if (date != null)
					content += getContP("起息日", Time.f(date.getTime(), "yyyy-MM-dd"));
				else
					content += getContP("起息日", "");
				date = moneys.getEndDate();
				if (date != null)
					content += getContP("到期日", Time.f(date.getTime(), "yyyy-MM-dd"));
				else
					content += getContP("到期日", "");

				content += getContP("符合条件的预期年化收益率", moneys.getProfitRateInYear() + "%");
				content += getContP("产品累计净值", "");
				content += getContP("认购价格", "");
				content += getContP("认购基数", "");
				content += getContP("赎回单笔上限", "");
				content += getContP("赎回单笔下限", "");
				content += getContP("认购单笔上限", "");
				content += getContP("认购单笔下限", "");
				content += getContP("申购单笔上限", "");
				content += getContP("申购单笔下限", "");
				content += getContP("赎回基数", "");
				content += getContP("申购基数", "");
				content += getContP("是否允许赎回", "");
				content += getContP("是否允许预约赎回", "");
				content += getContP("是否允许实时赎回", "");
				content += getContP("产品面向客户群", moneys.getUserGroup());
				content += getContP("销售区域", "");

				mLlDetail.addView(getItemView("基本信息", content));
				break;
			case 4 : // 产品详情
				ecBank = (FinanceMallBeans.EcBankList) getIntent().getExtras().getSerializable("ecBankList");
				mTvHeadTitle.setText("产品详情");
				FinanceServ.setImage(ecBank.imgPaths, ecBank.imgName, mImage);
				mTvName.setText("【" + ecBank.name + "】");
				mTvBriefDesc.setText(ecBank.briefDesc);
				content = getContent(ecBank.featureDesc);
				mLlDetail.addView(getItemView("特色功能", content));
				content = getContent(ecBank.applyCondition);
				mLlDetail.addView(getItemView("申请条件", content));
				content = getContent(ecBank.fees);
				mLlDetail.addView(getItemView("服务收费", content));
				break;
			case 5 : // 存款
				deposits = (FinanceMallBeans.Deposits) getIntent().getExtras().getSerializable("deposits");
				mTvHeadTitle.setText("存款详情");
				FinanceServ.setImage(deposits.imgPaths, deposits.imgName, mImage);
				mTvName.setText("【" + deposits.name + "】");
				mTvBriefDesc.setText(deposits.briefDesc);
				content = getContP("名称", deposits.name) + getContP("产品代码", deposits.code) + getContP("产品简介", deposits.briefDesc);
				mLlDetail.addView(getItemView("基本信息", content));
				content = getContP("起点金额与期限", deposits.amountDeadline) + getContP("利率", deposits.interestRate);
				mLlDetail.addView(getItemView("起点金额与期限利率", content));
				content = getContent(deposits.featureDesc);
				mLlDetail.addView(getItemView("产品特色", content));
				break;
			case 6 : // 保险
				mBtnSubmit.setText("立即申购");
				insurances = (FinanceMallBeans.Insurances) getIntent().getExtras().getSerializable("insurances");
				mTvHeadTitle.setText("保险详情");
				FinanceServ.setImage(insurances.imgPaths, insurances.imgName, mImage);
				// Unlike the other tags, the insurance name is shown without the bracket wrapping.
				mTvName.setText(insurances.name);
				mTvBriefDesc.setText(getCont("保险公司",insurances.insureCompanyName));
				content = getContP("名称", insurances.name);
				HashMap<String,String> map = new HashMap<String, String>();
				// The type, target and customer codes are shown as dictionary text looked up under
				// their own category keys.
				content += getContP("类型", qdd.getStatusValue("insurType", insurances.pdtType));
				content += getContP("上架时间", Time.f(insurances.publishTime.time, "yyyy-MM-dd"));
				content += getContP("保险公司", insurances.insureCompanyName);
				content += getContP("购买渠道", insurances.buyChannel);
				content += getContP("保障目的", qdd.getStatusValue("insurTarget", insurances.pdtTarget));
				map = new HashMap<String, String>();
				content += getContP("适用客户", qdd.getStatusValue("insurCust", insurances.forCust));
				mLlDetail.addView(getItemView("基本信息", content));
				content = getContent(insurances.lightSpot);
				mLlDetail.addView(getItemView("产品特色", content));
				break;
		}
	}

	// ex:+-=报销预付款->+-=很方便
	private String getContent(String s) {
		// Text is used only when it is longer than 3 chars: the first 3 chars are dropped, and
		// each further "+-=" starts a new bullet line. For example, "+-=A+-=B" becomes "・ A\n・ B".
		// A null or short input returns "", and getItemView then hides the section.
		String content = "";
		if (s != null && s.length() > 3) {
			content = "・ " + s.substring(3).replace("+-=", "\n・ ");
		}
		return content;
	}

	/**
	 * Puts the label on its own line and the value on an indented bullet line; for example,
	 * ("X","5") gives "X： \n   ・ 5\n". A null or empty value returns "", so the row vanishes from
	 * the concatenation.
	 */
	private String getContP(String t, String c) {
		String content = "";
		if (c != null && !c.equals("")) {
			content = t + "： \n   ・ " + c + "\n";
		}
		return content;
	}

	/**
	 * Same as the two-argument form, but with suffix d written right after the value; d is never
	 * shown when the value is empty.
	 */
	private String getContP(String t, String c, String d) {
		String content = "";
		if (c != null && !c.equals("")) {
			content = t + "： \n   ・ " + c + d + "\n";
		}
		return content;
	}

	/**
	 * One-line form "label： value\n", with the same rule that a null or empty value yields "".
	 */
	private String getCont(String t, String c) {
		String content = "";
		if (c != null && !c.equals("")) {
			content = t + "： " + c + "\n";
		}
		return content;
	}

	/**
	 * The view is inflated with no parent, and the caller adds it to mLlDetail; an empty section
	 * is still added but set to GONE, so no bare heading shows.
	 */
	private View getItemView(String title, String content) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_finance_detail_text, null);
		TextView tvSmallTitle = (TextView) v.findViewById(R.id.tv_small_title);
		TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
		tvSmallTitle.setText(title);
		tvContent.setText(content);
		if (content==null || content.equals("")) {
			v.setVisibility(View.GONE);
		}
		return v;
	}

	private void initView() {
		mTvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
		mImage = (ImageView) findViewById(R.id.image);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvBriefDesc = (TextView) findViewById(R.id.tv_brief_desc);
		mLlDetail = (LinearLayout) findViewById(R.id.ll_detail);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	/**
	 * Closes this screen; its public View-parameter signature matches what Android needs for a
	 * click handler named in layout XML.
	 */
	public void back(View source) {
		finish();
	}

}
