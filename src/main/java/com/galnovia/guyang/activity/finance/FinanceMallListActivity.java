/*
 * Shows one category of finance products in a list, chosen by the integer "tag" extra and loaded
 * as JSON from the "url" extra. onCreate calls initView and then initDatas; initDatas shows one of
 * two ListViews with its adapter and sends the request, whose response goes to forGetResult.
 * forGetResult parses the array for the current tag into the matching list field and notifies the
 * adapter. Both adapters read the shared tag and list fields, and their getCount also shows or
 * hides the "sorry" empty view. Tapping a row opens a detail screen, and the row button in
 * OneAdapter opens login or an apply screen.
 */
package com.galnovia.guyang.activity.finance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.finance.invest.FinanceProjectDetailActivity;
import com.galnovia.guyang.db.QueryDataDic;
import com.galnovia.guyang.finance.EhouseLoanApplyAty;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FinanceMallBeans;
import com.galnovia.guyang.model.finance.MoneyProduct;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.FinanceServ;
import com.galnovia.guyang.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("InflateParams")
public class FinanceMallListActivity extends BaseActivity {

    private HttpServ    hs;
    /**
     * Stays -1 until initDatas reads the extra. Tags 1 (loans) and 3 (moneys) use mLvList1 and
     * OneAdapter. Tags 2 (cards), 4 (ecbanks), 5 (deposits) and 6 (insurances) use mLvList2 and
     * TwoAdapter. Tag 7 also picks mLvList1, but forGetResult has no case for it, so its count
     * stays 0 and the sorry view shows.
     */
    private int         tag         = -1;

    /**
     * Each list stays null until forGetResult fills it for its tag, and a later response replaces
     * it outright; the adapters count a null list as empty.
     */
    private List<FinanceMallBeans.Cards>            listCards;
    private List<FinanceMallBeans.Deposits>         listDeposits;
    private List<FinanceMallBeans.EcBankList>       listEcBankList;
    private List<FinanceMallBeans.Insurances>       listInsurances;
    private List<FinanceMallBeans.Loans>            listLoans;
    private List<MoneyProduct>           listMoneys;

    private TextView            mTvTitle;
    private ListView            mLvList1;
    private ListView            mLvList2;

    /**
     * initDatas creates only the adapter for the current tag, and the other stays null;
     * forGetResult only notifies the adapter that belongs to the same tag group.
     */
    private OneAdapter          oneAdapter;
    private TwoAdapter          twoAdapter;
    private QueryDataDic        qdd;
    /**
     * Empty-state view; each adapter's getCount shows it when the count is 0 and hides it
     * otherwise.
     */
    private RelativeLayout      sorry;
    private Context context;

    /**
     * Expects a JSON array whose first element is an object holding the product array under a key
     * chosen by tag; for tag 2, [{"cards":[a,b]}] gives a two-item listCards. Each element is
     * turned back into a string and read by Gson into the bean class. A body that is not an array,
     * an empty outer array, or a missing key throws JSONException before the list is replaced, so
     * the old list remains. A tag with no case parses nothing.
     */
    private void forGetResult(String result) throws JSONException{
        Gson gson   = new Gson();
        JSONArray jarray;

        jarray = new JSONArray(result);
        switch (tag){
            case 1:
                listLoans = new ArrayList<FinanceMallBeans.Loans>();
                JSONArray jsonArray1 = jarray.getJSONObject(0).getJSONArray("loans");
                for (int i = 0;i<jsonArray1.length();i++){
                    FinanceMallBeans.Loans loans = gson.fromJson(jsonArray1.get(i).toString(), FinanceMallBeans.Loans.class);
                    listLoans.add(loans);
                }
                // Notifying makes the ListView call getCount again, which reads the new list and
                // updates the sorry view.
                oneAdapter.notifyDataSetChanged();
                break;
            case 2:
                listCards = new ArrayList<FinanceMallBeans.Cards>();
                JSONArray jsonArray2 = jarray.getJSONObject(0).getJSONArray("cards");
                for (int i = 0;i<jsonArray2.length();i++){
                    FinanceMallBeans.Cards cards = gson.fromJson(jsonArray2.get(i).toString(), FinanceMallBeans.Cards.class);
                    listCards.add(cards);
                }
                twoAdapter.notifyDataSetChanged();
                break;
            case 3:
                listMoneys = new ArrayList<MoneyProduct>();
                JSONArray jsonArray3 = jarray.getJSONObject(0).getJSONArray("moneys");
                for (int i = 0;i<jsonArray3.length();i++){
                    MoneyProduct moneys = gson.fromJson(jsonArray3.get(i).toString(), MoneyProduct.class);
                    listMoneys.add(moneys);
                }
                oneAdapter.notifyDataSetChanged();
                break;
            case 4:
                listEcBankList = new ArrayList<FinanceMallBeans.EcBankList>();
                JSONArray jsonArray4 = jarray.getJSONObject(0).getJSONArray("ecbanks");
                for (int i = 0;i<jsonArray4.length();i++){
                    FinanceMallBeans.EcBankList ecBankList = gson.fromJson(jsonArray4.get(i).toString(), FinanceMallBeans.EcBankList.class);
                    listEcBankList.add(ecBankList);
                }
                twoAdapter.notifyDataSetChanged();
                break;
            case 5:
                listDeposits = new ArrayList<FinanceMallBeans.Deposits>();
                JSONArray jsonArray5 = jarray.getJSONObject(0).getJSONArray("deposits");
                for (int i = 0;i<jsonArray5.length();i++){
                    FinanceMallBeans.Deposits deposits = gson.fromJson(jsonArray5.get(i).toString(), FinanceMallBeans.Deposits.class);
                    listDeposits.add(deposits);
                }
                twoAdapter.notifyDataSetChanged();
                break;
            case 6:
                listInsurances = new ArrayList<FinanceMallBeans.Insurances>();
                JSONArray jsonArray6 = jarray.getJSONObject(0).getJSONArray("insurances");
                for (int i = 0;i<jsonArray6.length();i++){
                    FinanceMallBeans.Insurances insurances = gson.fromJson(jsonArray6.get(i).toString(), FinanceMallBeans.Insurances.class);
                    listInsurances.add(insurances);
                }
                twoAdapter.notifyDataSetChanged();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financemall_list);
        // Kept so the row click listeners inside the adapter can build intents.
        context = this ;
        hs = new HttpServ(context);
        // initView must run first, because initDatas sets visibility and adapters on the views it
        // looks up.
        initView();
        initDatas();
        // The bundle carries the tag and the tapped bean, under a key that depends on the tag. A
        // tag 3 product whose directSaleFlag is non-empty and parses to 1 goes to
        // FinanceProjectDetailActivity and returns early. For example "1" goes there, while "" or
        // "0" falls through to FinanceMallDetailActivity. The empty check runs before str2int, so
        // "" is never parsed.
        mLvList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putInt("tag", tag);
                switch (tag){
                    case 1:
                        // position indexes the list directly, because getItem returns null.
                        b.putSerializable("loans", listLoans.get(position));
                        break;
                    case 3:
                        b.putSerializable("moneys", listMoneys.get(position));
                        String directSaleFlag = listMoneys.get(position).getDirectSaleFlag();
                        if(!"".equals(directSaleFlag) && MathUtils.str2int(directSaleFlag)==1){

                            intent.putExtras(b);
                            intent.setClass(FinanceMallListActivity.this, FinanceProjectDetailActivity.class);
                            startActivity(intent);
                            return;
                        }
                        break;
                }
                intent.putExtras(b);
                intent.setClass(FinanceMallListActivity.this, FinanceMallDetailActivity.class);
                startActivity(intent);
            }
        });
        // Same flow for the card-style list, with the keys "cards", "ecBankList", "deposits" and
        // "insurances". Every tag in this group opens FinanceMallDetailActivity.
        mLvList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putInt("tag", tag);
                switch (tag){
                    case 2:
                        b.putSerializable("cards", listCards.get(position));
                        break;
                    case 4:
                        b.putSerializable("ecBankList", listEcBankList.get(position));
                        break;
                    case 5:
                        b.putSerializable("deposits", listDeposits.get(position));
                        break;
                    case 6:
                        b.putSerializable("insurances", listInsurances.get(position));
                        break;
                }
                intent.putExtras(b);
                intent.setClass(FinanceMallListActivity.this, FinanceMallDetailActivity.class);
                startActivity(intent);
            }
        });
        mLvList1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Looks up the title, both lists and the empty view; every other method assumes these are set.
     */
    private void initView(){
        mTvTitle = (TextView)findViewById(R.id.tv_head_title);
        mLvList1 = (ListView)findViewById(R.id.list_financemall);
        mLvList2 = (ListView)findViewById(R.id.list_financemall_card);
        sorry = (RelativeLayout)findViewById(R.id.sorry);
    }

    /**
     * Reads the "tag", "title" and "url" extras, so the starting intent must carry an extras
     * bundle. Setting the adapter lets the ListView call getCount right away. With the list still
     * null the count is 0, so the sorry view stays visible until the response arrives.
     */
    private void initDatas(){
        tag =getIntent().getExtras().getInt("tag");
        String strTitle=getIntent().getExtras().getString("title");
        String strUrl=getIntent().getExtras().getString("url");
        qdd = new QueryDataDic(this);

        if (tag == 1 || tag == 3 || tag == 7){
            mLvList1.setVisibility(View.VISIBLE);
            mLvList2.setVisibility(View.GONE);
            oneAdapter = new OneAdapter();
            mLvList1.setAdapter(oneAdapter);
        }else if(tag == 2 || tag == 4 || tag == 5 || tag == 6){
            mLvList1.setVisibility(View.GONE);
            mLvList2.setVisibility(View.VISIBLE);
            twoAdapter = new TwoAdapter();
            mLvList2.setAdapter(twoAdapter);
        }
        mTvTitle.setText(strTitle);
        hs = new HttpServ(this);
        // The response is parsed inside the callback. A JSONException is only printed, which
        // leaves the previous list and the current empty-state view as they are.
        hs.getHttp2(strUrl, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    forGetResult(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Its View parameter lets a layout wire it as a click handler; it closes the screen.
     */
    public void back(View source){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds rows with three value/unit/label columns for tags 1 and 3. getCount doubles as the
     * place where the empty view is updated. getItem and getItemId return placeholders, so callers
     * read the list fields by position.
     */
    public class OneAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            int count = 0;
            switch (tag){
                case 1:
                    if (listLoans != null){
                        count = listLoans.size();
                    }
                    break;
                case 3:
                    if (listMoneys != null){
                        count = listMoneys.size();
                    }
                    break;
            }
            // Runs on every count query, so the empty view tracks the current list size.
            sorry.setVisibility(count>0?View.GONE:View.VISIBLE);
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses views through a ViewHolder stored in the view's tag. The submit listener is
         * attached only when a row is first inflated, and it reads the position value from that
         * call.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder holder;
            if (v==null){
                holder = new ViewHolder();
                v = LayoutInflater.from(FinanceMallListActivity.this).inflate(R.layout.item_financemall_list,null);
                holder.tvFinanceName = (TextView)v.findViewById(R.id.tv_finance_name);
                holder.tvLeftValue = (TextView)v.findViewById(R.id.tv_left_value);
                holder.tvLeftMonad = (TextView)v.findViewById(R.id.tv_left_monad);
                holder.tvLeftKey = (TextView)v.findViewById(R.id.tv_left_key);
                holder.tvMiddleValue = (TextView)v.findViewById(R.id.tv_middle_value);
                holder.tvMiddleMonad = (TextView)v.findViewById(R.id.tv_middle_monad);
                holder.tvMiddleKey = (TextView)v.findViewById(R.id.tv_middle_key);
                holder.tvRightValue = (TextView)v.findViewById(R.id.tv_right_value);
                holder.tvRightMonad = (TextView)v.findViewById(R.id.tv_right_monad);
                holder.tvRightKey = (TextView)v.findViewById(R.id.tv_right_key);
                holder.llFinanceSubmit = (LinearLayout)v.findViewById(R.id.ll_finance_submit);
                // The row button first checks the static User.isLogin flag and sends a logged-out
                // user to LoginActivity.
                holder.llFinanceSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!User.isLogin) {
                            startActivity(new Intent(FinanceMallListActivity.this,
                                    LoginActivity.class));
                        } else {
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            b.putInt("tag", tag);
                            switch (tag) {
                                case 1:
                                    // Loans with mortgageType "02" open EhouseLoanApplyAty with
                                    // editType 1 and the product code, then return. Other loans
                                    // send the whole bean to FinanceMallApplyActivity.
                                    if ("02".equals(listLoans.get(position).mortgageType)) {
                                        Intent i = new Intent(context, EhouseLoanApplyAty.class);
                                        i.putExtra("editType", 1);
                                        i.putExtra("pdtCode", listLoans.get(position).code);
                                        startActivity(i);
                                        return;
                                    } else
                                        b.putSerializable("loans", listLoans.get(position));
                                    break;
                                case 3:
                                    b.putSerializable("moneys", listMoneys.get(position));
                                    String directSaleFlag = listMoneys.get(position).getDirectSaleFlag();
                                    // Same direct-sale rule as the row tap: a flag of 1 opens
                                    // FinanceProjectDetailActivity instead of the apply screen.
                                    if (!"".equals(directSaleFlag) && MathUtils.str2int(directSaleFlag) == 1) {

                                        intent.putExtras(b);
                                        intent.setClass(FinanceMallListActivity.this, FinanceProjectDetailActivity.class);
                                        startActivity(intent);
                                        return;
                                    }
                                    break;
                            }
                            intent.putExtras(b);
                            intent.setClass(FinanceMallListActivity.this, FinanceMallApplyActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                v.setTag(holder);
            }else {
                holder = (ViewHolder)v.getTag();
            }
            // Binds the text again on every call, recycled or new, so the labels always match the
            // current position.
            switch (tag){
                case 1:
                    holder.tvFinanceName.setText(listLoans.get(position).name);
                    String rate = listLoans.get(position).rateRange;
                    // A null or empty rateRange clears the value and puts "面议" in place of the "%"
                    // unit.
                    if (rate==null || rate.length()==0){
                        holder.tvLeftValue.setText("");
                        holder.tvLeftMonad.setText("面议");
                    }else{
                        holder.tvLeftValue.setText(rate);
                        holder.tvLeftMonad.setText("%");
                    }
                    holder.tvLeftKey.setText("利率");

                    // maxLimit is parsed with 0.0 as the default, and 0 shows a blank value. A
                    // value such as "50" is formatted by MathUtils.f and shown with the 万元 unit.
                    double maxLimit = MathUtils.parse(0.0, listLoans.get(position).maxLimit).doubleValue();
                    holder.tvMiddleValue.setText(maxLimit==0?"":MathUtils.f(Double.valueOf(maxLimit)));
                    holder.tvMiddleMonad.setText("万元");
                    holder.tvMiddleKey.setText("最高额度");

                    // The deadline is parsed as an int with 0 as the default. "12" shows as "12"
                    // with 个月, and 0 shows blank.
                    int deadline= MathUtils.parse(0, listLoans.get(position).deadline).intValue();
                    holder.tvRightValue.setText(deadline==0?"":(deadline+""));
                    holder.tvRightMonad.setText("个月");
                    holder.tvRightKey.setText("期限");
                    break;
                case 3:
                    // The button label is not held in the ViewHolder, so it is looked up on each
                    // bind to change its text for money products.
                    TextView tv_btn = (TextView) v.findViewById(R.id.tv_btn);
                    tv_btn.setText("立即申购");
                    holder.tvFinanceName.setText(listMoneys.get(position).getName());
                    holder.tvLeftValue.setText(listMoneys.get(position).getProfitRateInYear());
                    holder.tvLeftMonad.setText("%");
                    holder.tvLeftKey.setText("预期年化收益率");
                    // The minimum amount follows the same rule as maxLimit: 0 shows blank, and
                    // other values go through MathUtils.f.
                    double minLimit = MathUtils.parse(0.0, listMoneys.get(position).getMinLimit()).doubleValue();
                    holder.tvMiddleValue.setText(minLimit==0?"":MathUtils.f(Double.valueOf(minLimit)));
                    holder.tvMiddleMonad.setText("元");
                    holder.tvMiddleKey.setText("起投金额");
                    holder.tvRightValue.setText(listMoneys.get(position).getPeriod()+"");
                    holder.tvRightMonad.setText("天");
                    holder.tvRightKey.setText("产品期限");
                    // The submit area is enabled per product from isApply, so a recycled row takes
                    // the flag of the product it now shows.
                    holder.llFinanceSubmit.setEnabled(listMoneys.get(position).isApply);
                    break;
            }
            return v;
        }
        class ViewHolder{
            TextView tvFinanceName;
            TextView tvLeftValue;
            TextView tvLeftMonad;
            TextView tvLeftKey;
            TextView tvMiddleValue;
            TextView tvMiddleMonad;
            TextView tvMiddleKey;
            TextView tvRightValue;
            TextView tvRightMonad;
            TextView tvRightKey;
            LinearLayout llFinanceSubmit;
        }
    }

    /**
     * Builds image, name and description rows for tags 2, 4, 5 and 6. Its getCount updates the
     * empty view the same way as OneAdapter's.
     */
    public class TwoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            int count = 0;
            switch (tag){
                case 2:
                    if (listCards != null ){
                        count = listCards.size();
                    }
                    break;
                case 4:
                    if (listEcBankList != null){
                        count = listEcBankList.size();
                    }
                    break;
                case 5:
                    if (listDeposits != null){
                        count = listDeposits.size();
                    }
                    break;
                case 6:
                    if (listInsurances != null){
                        count = listInsurances.size();
                    }
                    break;
            }
            sorry.setVisibility(count>0?View.GONE:View.VISIBLE);
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Holder reuse works as in OneAdapter, but there is no click listener inside the row; taps
         * are handled by mLvList2's item listener.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            if (v==null){
                holder = new ViewHolder();
                v = LayoutInflater.from(FinanceMallListActivity.this).inflate(R.layout.include_finance_head,null);
                holder.image = (ImageView)v.findViewById(R.id.image);
                holder.tvName = (TextView)v.findViewById(R.id.tv_name);
                holder.tvBriefDesc = (TextView)v.findViewById(R.id.tv_brief_desc);
                v.setTag(holder);
            }else {
                holder = (ViewHolder)v.getTag();
            }
            switch (tag){
                case 2:
                    // FinanceServ.setImage gets the item's imgPaths and imgName and puts the
                    // picture into the row's ImageView.
                    FinanceServ.setImage(listCards.get(position).imgPaths,listCards.get(position).imgName,holder.image);
                    holder.tvName.setText(listCards.get(position).name);
                    holder.tvBriefDesc.setText(listCards.get(position).briefDesc);
                    break;
                case 4:
                    FinanceServ.setImage(listEcBankList.get(position).imgPaths,listEcBankList.get(position).imgName,holder.image);
                    holder.tvName.setText(listEcBankList.get(position).name);
                    holder.tvBriefDesc.setText(listEcBankList.get(position).briefDesc);
                    break;
                case 5:
                    FinanceServ.setImage(listDeposits.get(position).imgPaths,listDeposits.get(position).imgName,holder.image);
                    holder.tvName.setText(listDeposits.get(position).name);
                    holder.tvBriefDesc.setText(listDeposits.get(position).briefDesc);
                    break;
                case 6:
                    FinanceServ.setImage(listInsurances.get(position).imgPaths,listInsurances.get(position).imgName,holder.image);
                    holder.tvName.setText(listInsurances.get(position).name);
                    // Insurance rows build a four-line description instead of using briefDesc. The
                    // type, customer and target codes are turned into display text through
                    // qdd.getStatusValue with the dictionary names "insurType", "insureCust" and
                    // "insurTarget". The company name is shown as received.
                    String tvBriefDesc = "";
                    tvBriefDesc += "产品类型："+qdd.getStatusValue("insurType",listInsurances.get(position).insurType);
                    tvBriefDesc += "\n保险公司："+listInsurances.get(position).insureCompanyName;
                    tvBriefDesc += "\n适用客户："+qdd.getStatusValue("insureCust",listInsurances.get(position).insureCust);
                    tvBriefDesc += "\n保障目的："+qdd.getStatusValue("insurTarget",listInsurances.get(position).pdtTarget);
                    holder.tvBriefDesc.setText(tvBriefDesc);
                    break;
            }
            return v;
        }
        class ViewHolder{
            ImageView image;
            TextView tvName;
            TextView tvBriefDesc;
        }
    }
}
