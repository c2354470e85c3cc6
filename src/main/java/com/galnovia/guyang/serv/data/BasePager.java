/*
 * One tab page of a marketing list: it inflates a ListView with an empty-state view, loads a JSON
 * array from mUrl with the page's type, and binds it to an adapter. mPosition chooses the bean
 * class and adapter: 0 is deposits, 1 is loans, and 4 to 9 use the net bank type. A tapped row
 * opens MarketingSubmitOkActivity with a tag derived from mPosition and a detail URL from
 * getTitle. The constructor builds the view, and initData must be called afterwards to fetch.
 */
package com.galnovia.guyang.serv.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.marketing.MarketingSubmitOkActivity;
import com.galnovia.guyang.adapter.MarketingDepositDetailAdapter;
import com.galnovia.guyang.adapter.MarketingLoanDetailAdapter;
import com.galnovia.guyang.adapter.MarketingNetBankDetailAdapter;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.MKDepositDetailBean;
import com.galnovia.guyang.model.MKLoanDetailBean;
import com.galnovia.guyang.model.MKNetBankDetailBean;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 营销作战
 */
@SuppressLint("NewApi")
public class BasePager {
    public Activity mActivity;
    public View mRootView;// 视图对象
    public ListView mListView;
    private String mUrl;
    public String mType;
    /**
     * This is the tab index, and it drives the adapter choice, the tag and the detail URL.
     */
    private int mPosition;
    private LinearLayout nodata_ll;

    public BasePager(String type, String url, Activity activity, int position) {
        this.mActivity = activity;
        mUrl = url;// 记录网络地址
        // initView runs before mType and mPosition are assigned, so it must not read them.
        mRootView = initView();// 初始化布局
        mType = type;
        mPosition = position;

    }

    /*
     * 初始化视图
     */
    public View initView() {

        View view = View.inflate(mActivity, R.layout.base_pager, null);

        mListView = (ListView) view.findViewById(R.id.lv_marketing_content);
        nodata_ll = (LinearLayout) view.findViewById(R.id.nodata_ll);
        return view;
    }

    /*
     * 给当前页面填充数据
     */
    public void initData() {
        // mType is sent unencoded as the type query parameter.
        String url = mUrl + "?type=" + mType;
        getDataFromNet(url);
    }

    /**
     * 加载网络数据
     *
     * @param url
     */
    private void getDataFromNet(String url) {
        HttpServ httpServ = new HttpServ(mActivity);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    // A reply that is not a JSON array throws here, and the empty view is shown in
                    // its place.
                    handleDatas(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    nodata_ll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                // A network error does not change the empty view or the list.
                super.error(what, errorCode, msg);
            }
        });


    }

    /**
     * @param result
     * @throws JSONException
     * @Description:  分种类解析json
     */

    protected void handleDatas(String result) throws JSONException {
        JSONArray arr = new JSONArray(result);

        // An empty array shows the empty view, but the switch below still runs and sets an empty
        // adapter.
        if (arr != null && arr.length() != 0) {
            nodata_ll.setVisibility(View.GONE);
        } else {
            nodata_ll.setVisibility(View.VISIBLE);
        }
        Gson gson = new Gson();
        // Positions 2, 3 and any value outside 0 to 9 match no case, so no adapter or click
        // listener is set.
        switch (mPosition) {
            case 0:

                ArrayList<MKDepositDetailBean> depositArraylist = new ArrayList<MKDepositDetailBean>();
                JSONArray depositArray = new JSONArray(result);
                for (int j = 0; j < depositArray.length(); j++) {
                    Object ob = depositArray.get(j);
                    // Each array element is converted back to JSON text and then mapped onto the
                    // bean class by Gson.
                    MKDepositDetailBean bean = gson.fromJson(ob.toString(),
                            MKDepositDetailBean.class);
                    depositArraylist.add(bean);
                }

                MarketingDepositDetailAdapter depositAdapter = new MarketingDepositDetailAdapter(
                        depositArraylist, mActivity);

                mListView.setAdapter(depositAdapter);
                setItemClickListener0(depositArraylist);

                break;
            case 1:
                ArrayList<MKLoanDetailBean> loanArraylist = new ArrayList<MKLoanDetailBean>();
                JSONArray loanArray = new JSONArray(result);
                for (int j = 0; j < loanArray.length(); j++) {
                    Object ob = loanArray.get(j);
                    MKLoanDetailBean bean = gson.fromJson(ob.toString(),
                            MKLoanDetailBean.class);
                    loanArraylist.add(bean);
                }

                MarketingLoanDetailAdapter loanAdapter = new MarketingLoanDetailAdapter(
                        loanArraylist, mActivity);

                mListView.setAdapter(loanAdapter);
                setItemClickListener1(loanArraylist);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                ArrayList<MKNetBankDetailBean> netBankArraylist = new ArrayList<MKNetBankDetailBean>();
                JSONArray netBankArray = new JSONArray(result);
                for (int j = 0; j < netBankArray.length(); j++) {
                    Object ob = netBankArray.get(j);
                    MKNetBankDetailBean bean = gson.fromJson(ob.toString(),
                            MKNetBankDetailBean.class);
                    netBankArraylist.add(bean);
                }

                MarketingNetBankDetailAdapter netBankAdapter = new MarketingNetBankDetailAdapter(
                        netBankArraylist, mActivity);

                mListView.setAdapter(netBankAdapter);
                setItemClickListener7(netBankArraylist);
                mListView.setAdapter(netBankAdapter);

                break;

        }

    }

    private void setItemClickListener0(final ArrayList<MKDepositDetailBean> arraylist) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mActivity, MarketingSubmitOkActivity.class);
                // The click position indexes straight into the list passed to the adapter.
                int itemId = arraylist.get(position).getId();

                jumpTo(intent, itemId);
            }
        });
    }

    private void setItemClickListener1(final ArrayList<MKLoanDetailBean> arraylist) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mActivity, MarketingSubmitOkActivity.class);
                int itemId = arraylist.get(position).getId();
                jumpTo(intent, itemId);
            }
        });
    }

    private void setItemClickListener7(final ArrayList<MKNetBankDetailBean> arraylist) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mActivity, MarketingSubmitOkActivity.class);
                int itemId = arraylist.get(position).getId();
                jumpTo(intent, itemId);
            }
        });
    }

    private void jumpTo(Intent intent, int itemId) {
        //实例化Bundle
        Bundle b = new Bundle();
        // The tag is worked out from mPosition: 0 gives 1, 1 gives 2, 4 gives 3, and 6 to 9 give 4
        // to 7. Position 5 and every other value leave it at -1.
        int tag = -1;
        if ((mPosition < 2 && mPosition > -1))
            tag = mPosition + 1;
        else if (mPosition == 4)
            tag = mPosition - 1;
        else if (mPosition > 5 && mPosition < 10)
            tag = mPosition - 2;
        b.putInt("tag", tag);
        b.putInt("way", 2);
        b.putString("id", String.valueOf(itemId));
        // Only index 1 of getTitle is read. For position 5 it is empty, so the url becomes just
        // ?id= followed by the item id.
        b.putString("url", getTitle(mPosition)[1] + "?id=" + itemId);
        intent.putExtras(b);
        mActivity.startActivity(intent);
    }


    private String[] getTitle(int position) {
        // Both entries start empty, so positions with no case (2, 3, 5 and others) return two
        // empty strings.
        String[] s = {"", ""};
        switch (position) {
            // 拉存款
            case 0:
                s[0] = "拉存款";
                s[1] = UrlUtils.getInstance().DepositDetail();
                break;
            case 1:
                s[0] = "贷款营销";
                s[1] = UrlUtils.getInstance().LoanDetail();
                break;
            case 4:
                s[0] = "银行卡营销";
                s[1] = UrlUtils.getInstance().BankCardDetail();

                break;
            case 6:
                s[0] = "手机银行营销";
                s[1] = UrlUtils.getInstance().EcbankRecommend();
                break;
            case 7:
                s[0] = "网银营销";
                s[1] = UrlUtils.getInstance().NetBankApply();
                break;
            case 8:
                s[0] = "POS机营销";
                s[1] = UrlUtils.getInstance().PosApply();
                break;
            case 9:
                s[0] = "快付通营销";
                s[1] = UrlUtils.getInstance().KftApply();
                break;
            default:
        }
        return s;
    }

}
