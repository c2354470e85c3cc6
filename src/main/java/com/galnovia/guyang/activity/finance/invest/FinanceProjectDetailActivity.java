/*
 * Shows the details of one investment product and collects the amount to invest before passing
 * both on to InvestDetailAty. The product arrives as a MoneyProduct under the intent extra
 * "moneys", and initData copies its fields into the labels. Three rows fold and unfold their text
 * through setOpenState. The amount is entered in an ImmInvestPopView. Its dismiss listener and its
 * result callback both write investMoney, and onClick reads that field to choose between opening
 * the popup and starting the next screen.
 */
package com.galnovia.guyang.activity.finance.invest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.model.finance.MoneyProduct;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.view.ProperRatingBar;
import com.galnovia.guyang.view.popup.ImmInvestPopView;

public class FinanceProjectDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private Context context;
    /**
     * Kept because it is the anchor view that the amount popup is shown over.
     */
    private View contentView;
    // 填写投资金额
    private String investMoney = "";
    // 周收益率
    private TextView return_num;
    // 万元收益
    private TextView per_wanyuan;
    // 代币名称
    private TextView name;
    // 代币编码
    private TextView code;
    // 起投金额
    private TextView min_invest;
    // 起息时间
    private TextView start_return;
    // 收益方式
    private TextView return_way;
    // 锁定期
    private TextView lock_time;
    // 投资人要求
    private TextView investor_requirement;
    // 安全等级
    private ProperRatingBar safe_rating;
    /**
     * Read from the intent in initData and forwarded as the "money" extra when the next screen
     * starts.
     */
    private MoneyProduct money;
    //项目描述
    private RelativeLayout rl_project_desc;
    //收益起算日
    private RelativeLayout rl_income_startdate;
    //提取账户
    private RelativeLayout rl_extraction_account;
    //项目描述
    private ImageView iv_project_desc;
    //收益起算日
    private ImageView iv_income_startdate;
    //提取账户
    private ImageView iv_extraction_account;
    //项目描述
    private TextView tv_project_desc;
    //收益起算日
    private TextView tv_income_startdate;
    //提取账户
    private TextView tv_extraction_account;
    /**
     * Created in initData; initListeners attaches listeners to it, so initData has to run first.
     */
    private ImmInvestPopView iipv;

    //填写金额
    private EditText invest_amout;
    //立即投资
    private Button invest_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand rather than by resource id, so the root view can be kept
        // in contentView.
        contentView = getLayoutInflater().inflate(R.layout.referrals_details_aty, null);
        setContentView(contentView);
        context = this;
        initView();
        // Order matters: initData needs the views found by initView, and initListeners needs the
        // iipv that initData creates.
        initData();
        initListeners();
    }

    private void initView() {
        return_num = (TextView) findViewById(R.id.return_num);
        per_wanyuan = (TextView) findViewById(R.id.per_wanyuan);
        name = (TextView) findViewById(R.id.name);
        code = (TextView) findViewById(R.id.code);
        min_invest = (TextView) findViewById(R.id.min_invest);
        start_return = (TextView) findViewById(R.id.start_return);
        return_way = (TextView) findViewById(R.id.return_way);
        lock_time = (TextView) findViewById(R.id.lock_time);
        investor_requirement = (TextView) findViewById(R.id.investor_requirement);
        invest_amout = (EditText) findViewById(R.id.invest_amout);
        safe_rating = (ProperRatingBar) findViewById(R.id.safe_rating);
        rl_project_desc = (RelativeLayout) findViewById(R.id.rl_project_desc);
        rl_income_startdate = (RelativeLayout) findViewById(R.id.rl_income_startdate);
        rl_extraction_account = (RelativeLayout) findViewById(R.id.rl_extraction_account);
        iv_project_desc = (ImageView) findViewById(R.id.iv_project_desc);
        iv_income_startdate = (ImageView) findViewById(R.id.iv_income_startdate);
        iv_extraction_account = (ImageView) findViewById(R.id.iv_extraction_account);
        tv_project_desc = (TextView) findViewById(R.id.tv_project_desc);
        tv_income_startdate = (TextView) findViewById(R.id.tv_income_startdate);
        tv_extraction_account = (TextView) findViewById(R.id.tv_extraction_account);
        iv_income_startdate = (ImageView) findViewById(R.id.iv_income_startdate);
        invest_btn = (Button) findViewById(R.id.invest_btn);
        ((TextView) findViewById(R.id.tv_head_title)).setText("项目详情");
    }

    public void back(View v) {
        finish();
    }

    private void initData() {
        iipv = new ImmInvestPopView(context);
        // The incoming key is "moneys", but the product is forwarded under "money"; the two keys
        // must stay as they are for each screen to find the product.
        money = (MoneyProduct) getIntent().getSerializableExtra("moneys");
        return_num.setText(money.getProfitRateInWeek());
        per_wanyuan.setText(money.getProfitInTenthousand());
        name.setText(money.getName());
        code.setText(money.getPdtCode());
        min_invest.setText(MathUtils.f(money.getMinLimit()) + "元");
        // The popup receives the same formatted minimum that min_invest shows.
        iipv.setStartMoney("" + MathUtils.f(money.getMinLimit()));
        start_return.setText(money.getProfitTypeValue() + "(工作日)");
        return_way.setText(money.getProfitTypeSummary());
        lock_time.setText(money.getLockedDays()
                + "天(锁定期内该项目的投投资金额不可赎回)");
        // Integer.valueOf turns the risk level into the whole-number rating the bar displays.
        safe_rating.setRating(Integer.valueOf(money.getRiskLevel()));
        investor_requirement.setText(money.getUserGroup());
        tv_project_desc.setText(money.getDescription());
        tv_income_startdate.setText(money.getProfitTypeSummary());
        tv_extraction_account.setText(money.getDescription());
        // All three fold-out rows start collapsed.
        setOpenState(1, false);
        setOpenState(2, false);
        setOpenState(3, false);
    }

    /**
     * 展开收起
     *
     * @param tag    1.项目描述 2.收益起算日 3.提取账户
     * @param isOpen 是否展开
     */
    private void setOpenState(int tag, boolean isOpen) {
        // The sign carries the state and the magnitude picks the row. For example, tag 2 with
        // isOpen false gives -2, which hides tv_income_startdate and shows the down_pull arrow.
        int opernTag = tag * (isOpen ? 1 : -1);
        // A value that matches no case, such as a tag outside 1 to 3, changes nothing.
        switch (opernTag) {
            case 1: // 展开项目描述
                tv_project_desc.setVisibility(TextView.VISIBLE);
                iv_project_desc.setImageResource(R.drawable.up_pull);
                break;
            case -1: // 收起项目描述
                tv_project_desc.setVisibility(TextView.GONE);
                iv_project_desc.setImageResource(R.drawable.down_pull);
                break;
            case 2: // 展开收益起算日
                tv_income_startdate.setVisibility(TextView.VISIBLE);
                iv_income_startdate.setImageResource(R.drawable.up_pull);
                break;
            case -2: // 收起收益起算日
                tv_income_startdate.setVisibility(TextView.GONE);
                iv_income_startdate.setImageResource(R.drawable.down_pull);
                break;
            case 3: // 展开提取账户
                tv_extraction_account.setVisibility(TextView.VISIBLE);
                iv_extraction_account.setImageResource(R.drawable.up_pull);
                break;
            case -3: // 收起提取账户
                tv_extraction_account.setVisibility(TextView.GONE);
                iv_extraction_account.setImageResource(R.drawable.down_pull);
                break;
        }
    }

    private void initListeners() {
        invest_btn.setOnClickListener(this);
        rl_project_desc.setOnClickListener(this);
        rl_income_startdate.setOnClickListener(this);
        rl_extraction_account.setOnClickListener(this);
        findViewById(R.id.rl_invest_amout).setOnClickListener(this);
        // Closing the popup by any route copies its current amount back into the field and the
        // on-screen box.
        iipv.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                investMoney = iipv.getInvestMoney();
                invest_amout.setText(investMoney);
            }
        });
        // The popup's confirm result is the only path in this screen that both stores the amount
        // and goes straight to InvestDetailAty.
        iipv.setBack(new ImmInvestPopView.CallBack() {
            @Override
            public void resultData(String data) {
                investMoney = data;
                invest_amout.setText(investMoney);
                // An empty result only shows a toast; the user stays on this screen with the popup
                // already closed.
                if (investMoney == null || investMoney.equals("")) {
                    T.showShort(context, "请填写投资金额");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("investMoney", investMoney);
                bundle.putSerializable("money", money);
                // The amount is sent as the raw popup string; InvestDetailAty parses it with
                // Double.valueOf.
                startActivity(new Intent(context, InvestDetailAty.class).putExtras(bundle));

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_project_desc:
                // The desired state is the opposite of the current visibility, so each tap on the
                // row toggles it.
                setOpenState(1, tv_project_desc.getVisibility() != View.VISIBLE);
                break;
            case R.id.rl_income_startdate:
                setOpenState(2, tv_income_startdate.getVisibility() != View.VISIBLE);
                break;
            case R.id.rl_extraction_account:
                setOpenState(3, tv_extraction_account.getVisibility() != View.VISIBLE);
                break;
            case R.id.invest_btn:
                // With an amount already entered, the button skips the popup and moves to the next
                // screen.
                if (investMoney != null && !investMoney.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("investMoney", investMoney);
                    bundle.putSerializable("money", money);
                    startActivity(new Intent(context, InvestDetailAty.class).putExtras(bundle));
                    break;
                }
                // 未填写金额时继续弹出金额输入框
            case R.id.rl_invest_amout:
                // Reached from the amount row, and also by fall-through from the invest button
                // when no amount is set. The popup is preloaded with the current amount so the
                // earlier entry reappears.
                iipv.setInvestMoney(investMoney);
                iipv.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }
}
