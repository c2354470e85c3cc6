/*
 * Marketing performance screen for one business type, an integer 0 to 9 taken first from the
 * launching intent and later from a popup list. For the chosen type, getTitleData fetches summary
 * counts into the upper row of four columns (all, track, success, overdue), and getDatasFromNet
 * rebuilds a four-page ViewPager whose pages are BasePager objects that share one list URL and
 * type. Swiping updates the column highlight and slides an indicator one quarter of the screen
 * wide, and tapping a column moves the pager. Business type 3 has no endpoints and only shows a
 * notice. The current type is also passed to the search screen.
 */
package com.galnovia.guyang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.data.BasePager;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMarketingPerformance extends BaseActivity implements View.OnClickListener {
    //viewpager滑块的宽度
    private int indicatorWidth;
    //投资理财TextView
    private TextView mUpAll, mUpTrack, mUpSuccess, mUpOverdue, mLowAll, mLowTrack, mLowSuccess, mLowOverdue;
    //导航线
    private LinearLayout mViewLine;
    //viewpager
    private ViewPager mViewPager;
    //弹出窗口的textview
    private TextView mNearbyTv;
    //弹出窗口的打开弹窗控件及其他布局
    private LinearLayout mRlPopup, mLinearLayoutTitle01, mLinearLayoutTitle02, mLinearLayoutTitle03, mLinearLayoutTitle04, mLinearLayoutSearch;
    //返回
    private LinearLayout mBack;
    /**
     * Labels for the popup list and the title text, indexed by business type; getTitleData reads
     * up to index 9, so type 9 needs the array resource to hold at least ten entries.
     */
    private String[] items;

    /**
     * Business type passed to the search screen; it starts as the intent value and changes only
     * when a popup row other than 3 is picked.
     */
    private int mSearchType = 0;//搜索业务类型

    /**
     * Intent extra key carrying the business type; when the extra is absent the value defaults to
     * -1.
     */
    private static final String MARKETING_DETAIL_POSITION = "MARKETING_DETAIL_POSITION";
    //后退页面的position
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketingperformance);

        //获取后退页面position
        position = getIntent().getIntExtra(MARKETING_DETAIL_POSITION, -1);
        // The same intent value picks the business type for the first load and seeds the search
        // type.
        mSearchType = position;
        //弹出窗口所显示的内容
        items = getResources().getStringArray(R.array.selected_dialog_items);
        // initViews must run before initDatas, because getTitleData writes into the views and
        // indexes items, and both are set up just above.
        initViews();
        initDatas();
        // Listeners are attached after initDatas, so the scroll callbacks that use indicatorWidth
        // arrive only after initIndicatorWith has set it.
        initListeners();

    }

    //初始化View
    private void initViews() {
        mUpAll = (TextView) findViewById(R.id.tv_uptitle_all);
        mUpTrack = (TextView) findViewById(R.id.tv_uptitle_track);
        mUpSuccess = (TextView) findViewById(R.id.tv_uptitle_success);
        mUpOverdue = (TextView) findViewById(R.id.tv_uptitle_overdue);

        mLowAll = (TextView) findViewById(R.id.tv_lowtitle_all);
        mLowTrack = (TextView) findViewById(R.id.tv_lowtitle_track);
        mLowSuccess = (TextView) findViewById(R.id.tv_lowtitle_success);
        mLowOverdue = (TextView) findViewById(R.id.tv_lowtitle_overdue);

        mViewLine = (LinearLayout) findViewById(R.id.view_indicator);
        mViewPager = (ViewPager) findViewById(R.id.vp_marketing);

        mLinearLayoutTitle01 = (LinearLayout) findViewById(R.id.ll_title_all);
        mLinearLayoutTitle02 = (LinearLayout) findViewById(R.id.ll_title_track);
        mLinearLayoutTitle03 = (LinearLayout) findViewById(R.id.ll_title_success);
        mLinearLayoutTitle04 = (LinearLayout) findViewById(R.id.ll_title_overdue);

        mRlPopup = (LinearLayout) findViewById(R.id.ll_nearby);
        mNearbyTv = (TextView) findViewById(R.id.nearby_tv);

        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mLinearLayoutSearch = (LinearLayout) findViewById(R.id.search_button);//搜索
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Title clicks only move the pager; the column highlight follows from this
                // callback.
                changeTitleState(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollIndicator(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLinearLayoutTitle01.setOnClickListener(this);
        mLinearLayoutTitle02.setOnClickListener(this);
        mLinearLayoutTitle03.setOnClickListener(this);
        mLinearLayoutTitle04.setOnClickListener(this);
        mLinearLayoutSearch.setOnClickListener(this);
        mRlPopup.setOnClickListener(this);
    }

    /**
     * 滑动indicator
     *
     * @param position 页面位置
     * @param offset   偏移量
     */
    protected void scrollIndicator(int position, float offset) {
        // The indicator moves one column width per page plus the partial scroll: with a 1080 px
        // screen the width is 270, and position 1 at offset 0.5 gives 270 + 135 = 405 px.
        float translationX = indicatorWidth * position + indicatorWidth * offset;
        mViewLine.setTranslationX(translationX);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // initTitle requests the summary counts and highlights column 0 before the pager exists.
        initTitle();
        getDatasFromNet(position); //初始化ViewPager 并传递初始化时onClick的position
        initIndicatorWith();
    }

    /**
     * 网络获取viewPager数据
     *
     * @param position 在pagerList的位置
     */
    private void getDatasFromNet(int position) {
        // Each type from 0 to 9 picks its own list endpoint and also refreshes the summary counts;
        // when no case matches, as with the default -1, the pager is built with an empty URL and
        // type -1.
        String mainUrl = "";
        int type = -1;
        switch (position) {
            case 0:
                mainUrl = UrlUtils.getInstance().marketingDepositList();
                getTitleData(position);//title的数据
                type = 0;
                break;
            case 1:
                mainUrl = UrlUtils.getInstance().marketingLoanList();
                getTitleData(position);//title的数据
                type = 1;
                break;
            case 2:
                mainUrl = UrlUtils.getInstance().marketingFinanceList();
                getTitleData(position);//title的数据
                type = 2;
                break;
            case 3:
                // Type 3 returns before the pager is rebuilt, so the pages already shown stay in
                // place.
                T.showShort(this, "敬请期待");
                return;
            case 4:
                mainUrl = UrlUtils.getInstance().marketingCardList();
                getTitleData(position);//title的数据
                type = 4;
                break;
            case 5:
                mainUrl = UrlUtils.getInstance().marketingAssuranceList(0);
                getTitleData(position);//title的数据
                type = 5;
                break;
            case 6:
                mainUrl = UrlUtils.getInstance().marketingMobileList();
                getTitleData(position);//title的数据
                type = 6;
                break;
            case 7:
                mainUrl = UrlUtils.getInstance().marketingOnLineBankingList();
                getTitleData(position);//title的数据
                type = 7;
                break;
            case 8:
                mainUrl = UrlUtils.getInstance().marketingPosList();
                getTitleData(position);//title的数据
                type = 8;
                break;
            case 9:
                mainUrl = UrlUtils.getInstance().marketingKuaiList();
                getTitleData(position);//title的数据
                type = 9;
                break;
        }
        initViewPager(mainUrl, type);
    }

    /**
     * 初始化指示器
     */
    private void initIndicatorWith() {
        int screenWidth = Utils.getScreenWidth(this);
        // Four columns share the screen width equally, so 1080 px gives 270 px; integer division
        // drops any remainder.
        indicatorWidth = screenWidth / 4;
        mViewLine.getLayoutParams().width = indicatorWidth;
        mViewLine.requestLayout();
    }

    /**
     * 初始化ViewPager及数据
     */
    private void initViewPager(String mainUrl, int type) {
        // List order sets the page order and must match the columns 0 to 3 used by
        // changeTitleState and onClick: all, track, success, overdue.
        ArrayList<BasePager> pagerList = new ArrayList<>();
        BasePager trackBelow = new BasePager("all", mainUrl, this, type);
        BasePager trackWithin = new BasePager("track", mainUrl, this, type);
        BasePager billTracking = new BasePager("success", mainUrl, this, type);
        BasePager datailTracking = new BasePager("overdue", mainUrl, this, type);
        pagerList.add(trackBelow);
        pagerList.add(trackWithin);
        pagerList.add(billTracking);
        pagerList.add(datailTracking);

        MPAdapter mpAdapter = new MPAdapter(pagerList);
        // Setting a new adapter replaces every page left from a previous business type.
        mViewPager.setAdapter(mpAdapter);
        //回退按钮
        mBack.setOnClickListener(this);

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        //获取Title数据
        getTitleData(position);
        //初始化标题
        changeTitleState(0);
    }

    /**
     * 得到Title的数据
     *
     * @param p 后退页面点击的position
     */
    private void getTitleData(int p) {
        // Each business type maps to a summary endpoint, a popup label and the JSON key under
        // which the server nests its counts; type 3 returns before any view or request is touched,
        // and values outside 0 to 9 leave all three empty.
        String mainUrl = "";
        String type = "";
        String popupWindowTitle = "";
        switch (p) {
            case 0:
                mainUrl = UrlUtils.getInstance().marketingDeposit();
                popupWindowTitle = items[0];
                type = "deposit";
                break;
            case 1:
                mainUrl = UrlUtils.getInstance().marketingLoan();
                popupWindowTitle = items[1];
                type = "loan";
                break;
            case 2:
                mainUrl = UrlUtils.getInstance().marketingFinance();
                popupWindowTitle = items[2];
                type = "money";
                break;
            case 3:
                return;
            case 4:
                mainUrl = UrlUtils.getInstance().marketingCard();
                popupWindowTitle = items[4];
                type = "card";
                break;
            case 5:
                mainUrl = UrlUtils.getInstance().marketingAssurance();
                popupWindowTitle = items[5];
                type = "insurance";
                break;
            case 6:
                mainUrl = UrlUtils.getInstance().marketingMobile();
                popupWindowTitle = items[6];
                type = "mb";
                break;
            case 7:
                mainUrl = UrlUtils.getInstance().marketingOnLineBanking();
                popupWindowTitle = items[7];
                type = "nb";
                break;
            case 8:
                mainUrl = UrlUtils.getInstance().marketingPos();
                popupWindowTitle = items[8];
                type = "pos";
                break;
            case 9:
                mainUrl = UrlUtils.getInstance().marketingKuai();
                popupWindowTitle = items[9];
                type = "kft";
                break;
        }
        // The label is set and the counts are reset to 0 before the request, so values from the
        // previous business type are not shown while the request is pending.
        mNearbyTv.setText(popupWindowTitle);
        //初始化数据
        mUpAll.setText("0");
        mUpTrack.setText("0");
        mUpSuccess.setText("0");
        mUpOverdue.setText("0");
        //初始化请求网络
        requestNet(mainUrl, type);
    }

    /**
     * 向服务器请求数据
     *
     * @param url  url
     * @param type json解析type
     */
    private void requestNet(String url, final String type) {
        HttpServ httpServ = new HttpServ(this);
        // type is final because the anonymous callback reads it; it names the nested JSON object
        // that holds the four counts.
        HttpResponseOld httpResponse = new HttpResponseOld() {

            @Override
            public void successOld(int resultCode, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The response must contain an object under the type key with allNum,
                    // trackNum, successNum and overdueNum; a missing key throws JSONException,
                    // which is printed and shown through T.testShow, and the zeros set earlier
                    // remain.
                    JSONObject object = jsonObject.getJSONObject(type);
                    mUpAll.setText(object.getString("allNum"));
                    mUpTrack.setText(object.getString("trackNum"));
                    mUpSuccess.setText(object.getString("successNum"));
                    mUpOverdue.setText(object.getString("overdueNum"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.testShow(MyMarketingPerformance.this, e.toString());
                }
            }
        };
        httpServ.getHttp2(url, httpResponse);
    }

    /**
     * 改变TextView状态
     *
     * @param position 页面位置
     */
    private void changeTitleState(int position) {
        // Each case selects the upper and lower text of one column and deselects the other three;
        // values outside 0 to 3 leave every state unchanged.
        switch (position) {
            case 0:
                mUpAll.setSelected(true);
                mLowAll.setSelected(true);

                mUpTrack.setSelected(false);
                mLowTrack.setSelected(false);
                mUpSuccess.setSelected(false);
                mLowSuccess.setSelected(false);
                mUpOverdue.setSelected(false);
                mLowOverdue.setSelected(false);
                break;
            case 1:
                mUpAll.setSelected(false);
                mLowAll.setSelected(false);
                mUpTrack.setSelected(true);
                mLowTrack.setSelected(true);

                mUpSuccess.setSelected(false);
                mLowSuccess.setSelected(false);
                mUpOverdue.setSelected(false);
                mLowOverdue.setSelected(false);
                break;
            case 2:
                mUpAll.setSelected(false);
                mLowAll.setSelected(false);
                mUpTrack.setSelected(false);
                mLowTrack.setSelected(false);

                mUpSuccess.setSelected(true);
                mLowSuccess.setSelected(true);
                mUpOverdue.setSelected(false);
                mLowOverdue.setSelected(false);
                break;
            case 3:
                mUpAll.setSelected(false);
                mLowAll.setSelected(false);
                mUpTrack.setSelected(false);
                mLowTrack.setSelected(false);
                mUpSuccess.setSelected(false);
                mLowSuccess.setSelected(false);

                mUpOverdue.setSelected(true);
                mLowOverdue.setSelected(true);
                break;
        }

    }

    /**
     * Pager adapter over prebuilt BasePager objects; each page's root view serves as its own page
     * key.
     */
    class MPAdapter extends PagerAdapter {
        /**
         * ViewPager适配器
         */
        private ArrayList<BasePager> pagerList;

        public MPAdapter(ArrayList<BasePager> myPagerList) {
            pagerList = myPagerList;
        }

        @Override
        public int getCount() {
            return pagerList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The identity check works because instantiateItem returns the root view itself as the
            // key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // initData runs each time a page is instantiated, so a page the pager destroys and
            // later recreates loads its data again.
            BasePager basePager = pagerList.get(position);
            View rootView = basePager.mRootView;
            basePager.initData();
            container.addView(rootView);
            return rootView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //标题被点击
            case R.id.ll_title_all:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_title_track:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.ll_title_success:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.ll_title_overdue:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.ll_back:
                finish();
                break;
            //搜索被点击
            case R.id.search_button:
                Intent i = new Intent(this, SearchMarketingActivity.class);
                // The search screen receives the current business type under the "type" extra.
                i.putExtra("type", mSearchType);
                startActivity(i);
                break;
            case R.id.ll_nearby:
                showSwitchPopupWindow(v);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出pop
     *
     * @param v mRlPop
     */
    public void showSwitchPopupWindow(View v) {
        //打开一个简单弹窗
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_marketing_switch, null);
        // The popup is 300 px wide, wraps its content in height, and is focusable, so it takes key
        // and touch input while it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, 300, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //展示item  弹窗
        ListView lv_pop = (ListView) contentView.findViewById(R.id.marketing_switch_pop_item);
        PopAdapter adapter = new PopAdapter();
        lv_pop.setAdapter(adapter);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The summary and pages for the picked type are rebuilt first; for type 3 that
                // only shows the notice, and the guard below keeps the label, search type and
                // highlight unchanged.
                getDatasFromNet(position);
                if (position != 3) {
                    mNearbyTv.setText(items[position]);
                    mSearchType = position;
                    // The new pager starts on page 0 and no page-selected callback fires for it,
                    // so column 0 is highlighted directly.
                    changeTitleState(0);
                }
                popupWindow.dismiss();
            }
        });
        // On older platform versions, a background drawable is what lets touches outside the
        // window dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(v);
    }

    private class PopAdapter extends BaseAdapter {

        private TextView tv_type;

        @Override
        public int getCount() {
            // There is one row per label, so picking row n selects business type n.
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            View view = getLayoutInflater().inflate(
                    R.layout.item_switch_pop, null);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_ll);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            ViewGroup.LayoutParams linearParams = ll.getLayoutParams();
            // Each row is forced to a height of 44 dp, converted to pixels for the current
            // display.
            linearParams.height = Utils.dip2px(
                    MyMarketingPerformance.this, 44.0F);
            ll.setLayoutParams(linearParams);
            tv_type.setText(items[position]);
            return view;
        }
    }
}
