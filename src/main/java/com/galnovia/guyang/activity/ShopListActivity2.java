/*
 * Shows a paged list of nearby shops fetched from the server by category, shop-name search and the
 * device's latitude and longitude, inside a pull-to-refresh scroll view with a one-page category
 * pager above it. onCreate wires views, then listeners, issues the first request and finally
 * builds the list adapter. Every request goes through getData, whose response handler either
 * replaces or appends rows and updates the shared paging fields begin, length and pageIndex. Pull
 * gestures run GetDataTask, which after a short delay picks a fresh reload or the next page from
 * those fields. Row buttons lead to a discount-payment flow (login check, VIP account lookup, then
 * bill confirmation or card collection) or to a member card detail screen.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.membercard.MemberCardGoodsDetailAty;
import com.galnovia.guyang.activity.seller.SellerCardCollectionActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FavorableShopBean;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.SearchServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.JSONHelper;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CircleImageView;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.ProperRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商家Activity
 */
public class ShopListActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the login screen opened from verifyGotoPay; onActivityResult only reacts to
     * REQUEST_CODE, so a result under this code triggers nothing here.
     */
    private static final int REQUEST_CODE_LOGIN4BUY = 0;

    private Context mContext;
    /**
     * Reassigned from UrlUtils at the start of every getData call, so the value set here is only
     * the starting one.
     */
    private String baseUrl = UrlUtils.getInstance().shopMainList();

    //存取商铺所有图片的路径的目录
    private String imgDir = Config.fileUrl + "/upload/bank/shop/";
    /**
     * Pages shown by the category ViewPager; initView fills it, and both pager adapters read its
     * size and items by position.
     */
    ArrayList<View> pagerList;
    PagerAdapter pAdapter;
    /**
     * Offset of the next page to request; each successful response advances it by the requested
     * length, e.g. 0 to 10 after the first page of 10, then 20.
     */
    private int begin = 0;
    private int length = 10;
    /**
     * Paging state: 0 while more pages may exist, -1 once a response returned fewer rows than
     * requested; fresh loads reset it to 0.
     */
    private int pageIndex = 0;
    LinearLayout vg_EarnExtraMoney;
    private LinearLayout list_foot;
    ViewPager vp_EarnExtraMoney;
    PullToRefreshScrollView mPullRefreshScrollView;
    ListViewForScrollView lvs;
    BaseAdapter<FavorableShopBean> mAdapter;
    private ArrayList<FavorableShopBean> mData;
    /**
     * Category code of the most recent request, reused by pull-to-refresh and load-more so they
     * stay in the same category.
     */
    private String typeCode = "";
    /**
     * Read from the launching intent's "dataType" extra in onCreate and sent unchanged with every
     * list request.
     */
    private String dataType = "";
    /**
     * Search text of the current result set, set by the search button and passed by GetDataTask so
     * refreshes and next pages keep the same shop-name filter.
     */
    private String tvSearch = "";
    private EditText et_search;
    /**
     * Request code for the all-categories screen; onActivityResult loads the category code it
     * returns.
     */
    public final static int REQUEST_CODE = 100;

    private LinearLayout foods;
    private LinearLayout entertainment;
    private LinearLayout life_service;
    private LinearLayout supermarket;
    private LinearLayout nearby_trip;
    private LinearLayout furniture;
    private LinearLayout beauty;
    private LinearLayout all_shop;
    private LinearLayout city_select;
    private ImageButton nearby_button;

    //纬度
    private final double LAT = Utils.latlon[0];
    //经度
    private final double LON = Utils.latlon[1];

    /**
     * The order matters: initView sets mContext and finds every view the later steps use,
     * initListener attaches handlers to those views, initData sends the first request, and
     * initAdapter creates mData and mAdapter, which that request's response handler fills and
     * refreshes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_favorable_shop);
        dataType = getIntent().getStringExtra("dataType");
        initView();
        initListener();
        initData();
        initAdapter();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter is built over this same list, so getData's handler only has to change mData
        // and call notifyDataSetChanged.
        mData = new ArrayList<>();
        mAdapter = new BaseAdapter<FavorableShopBean>(mData, mContext, R.layout.item_favourite_shop_lv) {
            @Override
            public void getItemView(View v, List<FavorableShopBean> list, int position) {
                // The listener lambdas below capture this item, so each row's buttons act on the
                // shop that row shows.
                final FavorableShopBean item = list.get(position);
                TextView tv_shop_name = (TextView) findView(v, R.id.tv_shop_name);
                TextView tv_score = (TextView) findView(v, R.id.tv_score);
                TextView tv_member_number = (TextView) findView(v, R.id.tv_member_number);
                TextView tv_load = (TextView) findView(v, R.id.tv_load);
                TextView tv_fav_rate = (TextView) findView(v, R.id.tv_fav_rate);
                TextView tv_member_rate = (TextView) findView(v, R.id.tv_member_rate);
                ProperRatingBar ratingbar = (ProperRatingBar) findView(v, R.id.ratingbar);
                View rl_favorite = findView(v, R.id.rl_favorite);//优惠信息面板
                View rl_membercard = findView(v, R.id.rl_membercard);//会员卡信息面板
                ImageView iv_shop_image = (ImageView) findView(v, R.id.iv_shop_image);

                //商铺名称
                tv_shop_name.setText(item.getName() + "(" + item.getArea_name() + ")");

                //评分
                double mark = MathUtils.parse(5D, item.getMark()).doubleValue();
                // The score text keeps one decimal while the rating bar gets the value cast to
                // int, so a mark of 4.7 shows "4.7分" with 4 stars.
                tv_score.setText(MathUtils.f(mark, "0.0") + "分");
                ratingbar.setRating((int) mark);

                //消费人次或办卡人数
                if (MathUtils.str2dou(item.getVip_discount_rate()) >= 1) {
                    //会员折扣大于等于1时显示消费人次
                    if (!"null".equals(item.getConsume_count()) && !"".equals(item.getConsume_count())) {
                        // Rows whose parsed VIP discount rate is 1 or more show the consumption
                        // count; an empty value or the literal text "null", which optString gives
                        // for a JSON null, prints 0.
                        tv_member_number.setText("消费人次\t" + item.getConsume_count() + "人次");
                    } else {
                        tv_member_number.setText("消费人次\t" + 0 + "人次");
                    }
                } else {
                    // Rows with a VIP rate below 1 show how many people hold the shop's card,
                    // again printing 0 for empty or "null".
                    if (!"".equals(item.getHold_num()) && !"null".equals(item.getHold_num())) {
                        tv_member_number.setText("办卡人数\t" + item.getHold_num() + "人");
                    } else {
                        tv_member_number.setText("办卡人数\t" + 0 + "人");
                    }
                }
                //距离
                String distance;
                // Distances above 1000 are shown in kilometres, e.g. "2350" becomes 2350 / 1000 =
                // 2.35 before MathUtils.f formats it with "km"; exactly 1000 or less stays in
                // metres.
                if (MathUtils.str2dou(item.getDistance()) > 1000) {
                    distance = MathUtils.f((MathUtils.str2dou(item.getDistance())) / 1000) + "km";
                } else {
                    distance = MathUtils.f(MathUtils.str2dou(item.getDistance())) + "m";
                }
                tv_load.setText(item.getArea_name() + "	" + distance);

                //优惠信息相关
                double dBillRate = 10 * MathUtils.parse(1D, item.getBill_rate()).doubleValue();
                // The rate is scaled by 10 into the "折" scale, e.g. a bill_rate of "0.85" gives
                // 8.5 and the text "优惠支付，8.5折起！"; a value of 10 or more falls to the "暂无优惠" text.
                setRateText(tv_fav_rate, "优惠支付，", dBillRate, "折起！", "暂无优惠");
                // The payment panel is shown for any positive scaled rate, so a bill rate of 1.0
                // (scaled 10) shows the panel with the "暂无优惠" text.
                rl_favorite.setVisibility((dBillRate > 0) ? View.VISIBLE : View.GONE);

                //会员卡信息
                double dVipRate = 10 * MathUtils.parse(1D, item.getVip_discount_rate()).doubleValue();
                setRateText(tv_member_rate, "会员价，", dVipRate, "折起！", "暂无优惠");
                // Unlike the payment panel, the member card panel is shown only when the scaled
                // VIP rate lies strictly between 0 and 10.
                rl_membercard.setVisibility((dVipRate > 0 && dVipRate < 10) ? View.VISIBLE : View.GONE);

                //商铺logo
                ImageUtils.imgLoader(item.getImg_name(), iv_shop_image);

                //优惠支付
                findView(v, R.id.ib_goto_pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the login check and VIP account lookup chain for this row's shop.
                        verifyGotoPay(item);
                    }
                });

                //会员卡
                findView(v, R.id.ib_goto_membercard).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取会员卡的信息
                        Bundle mBundle = new Bundle();
                        // The detail screen receives the row's card code and shop code as extras
                        // under "cardCode" and "shopCode".
                        mBundle.putString("cardCode", item.getCard_code());
                        mBundle.putString("shopCode", item.getCode());
                        Intent mIntent = new Intent(mContext, MemberCardGoodsDetailAty.class);
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                    }
                });

            }

            //设置优惠支付、会员卡中折扣信息相关的显示文本
            private void setRateText(TextView tv, String before, double rate, String after, String err) {
                // Each map describes one span with "string", "size" and "color" keys, which
                // TextUtil.getSpannableStringFromList turns into styled text.
                List<HashMap<String, Object>> texts = new ArrayList<>();
                // Rates from 0 up to but not including 10 produce three spans: grey prefix at
                // 13sp, red rate at 16sp, grey suffix at 13sp.
                if (rate < 10 && rate >= 0) {
                    HashMap<String, Object> m1 = new HashMap<>();
                    m1.put("string", before);
                    m1.put("size", DensityUtil.sp2px(mContext, 13));
                    m1.put("color", getResources().getColor(R.color.text_black_light));
                    texts.add(m1);

                    HashMap<String, Object> m2 = new HashMap<>();
                    m2.put("string", MathUtils.f(rate, "#.#"));
                    m2.put("size", DensityUtil.sp2px(mContext, 16));
                    m2.put("color", Color.RED);
                    texts.add(m2);

                    HashMap<String, Object> m3 = new HashMap<>();
                    m3.put("string", after);
                    m3.put("size", DensityUtil.sp2px(mContext, 13));
                    m3.put("color", getResources().getColor(R.color.text_black_light));
                    texts.add(m3);

                } else {
                    // Negative rates or rates of 10 and above show only the error text, in red at
                    // 13sp.
                    HashMap<String, Object> m1 = new HashMap<>();
                    m1.put("string", err);
                    m1.put("size", DensityUtil.sp2px(mContext, 13));
                    m1.put("color", Color.RED);
                    texts.add(m1);
                }

                // Setting the SpannableStringBuilder keeps the per-span sizes and colours in the
                // TextView.
                SpannableStringBuilder billRate = TextUtil.getSpannableStringFromList(texts);
                tv.setText(billRate);
            }

        };
        // lvs is the list found in initView, so this must run after initView.
        lvs.setAdapter(mAdapter);
    }

    /**
     * 点击优惠支付按钮调用
     */
    private void verifyGotoPay(FavorableShopBean bean) {
        // Users who are not logged in are sent to LoginActivity instead of starting the payment
        // lookup.
        if (!User.isLogin) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN4BUY);
        } else {
            // Only user type "01" continues to the VIP account lookup; any other type gets a toast
            // saying merchant accounts cannot buy.
            if (user.userType.equals("01")) {
                getVipAccountByShopCode(bean);
            } else {
                T.showShort(mContext, "商户账户不能进行购买操作");
            }
        }
    }

    private void initData() {
        // The ViewPager keeps the adapter given to it in initView; this assignment only replaces
        // the pAdapter field.
        pAdapter = new PagerAdapter() {

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pagerList.get(position), 0);
                return pagerList.get(position);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pagerList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pagerList.size();
            }
        };
        //首次进入列表
        this.getData("", "", dataType, false, begin, length);

    }

    /**
     * 根据分类Code获取商户列表信息
     *
     * @param typeCode 对应的分类的code
     */
    private void getData(final String typeCode, final String shopName,
                         String dataType, final boolean isLoad, int begin, final int length, boolean isSearch) {
        // Stored so later refreshes and next pages request the same category.
        this.typeCode = typeCode;
        baseUrl = UrlUtils.getInstance().shopMainList();
        // Only shopName is URL-encoded; the other parts are appended as they are, e.g. begin 10
        // and length 10 end the query with "&begin=10&length=10".
        String url = baseUrl + "?" + "typeCode=" + typeCode + "&shopName=" + Uri.encode(shopName) + "&dataType=" + dataType + "&latitude=" + LAT + "&longitude" +
                "=" + LON + "&begin=" + begin + "&length=" + length;
        HttpServ serv = new HttpServ(mContext);
        // The handler below takes the raw response string and reads rows from data.dataList; the
        // final parameters it uses are captured from this call.
        serv.getHttp2(url, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response without data or dataList throws JSONException, which is caught
                    // below, leaving the list and paging fields unchanged.
                    JSONArray ary = obj.getJSONObject("data").getJSONArray("dataList");

                    // A fresh load replaces the list and resets the paging fields, while a
                    // load-more keeps existing rows and appends.
                    if (!isLoad) {
                        mData.clear();
                        ShopListActivity2.this.begin = 0;
                        ShopListActivity2.this.length = 10;
                        ShopListActivity2.this.pageIndex = 0;
                    }

                    // Any fresh request not made from the search button clears the remembered
                    // search text. Load-more requests keep it, so their pages continue the search.
                    if (!isSearch && !isLoad) {
                        tvSearch = "";
                        et_search.setText("");
                    }
                    // The parameter length, not the field, is added here, so after a fresh load of
                    // 10 the next begin is 10.
                    ShopListActivity2.this.begin += length;
                    int len = ary.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jb = ary.getJSONObject(i);
                        FavorableShopBean bean = new FavorableShopBean();
                        bean.setId(jb.optString("id"));
                        bean.setCode(jb.optString("code"));
                        bean.setName(jb.optString("name"));
                        bean.setArea_name(jb.optString("area_name"));
                        //商铺的图片
                        bean.setImg_name(imgDir + jb.optString("code") + "/" + jb.optString("img_name"));
                        bean.setConsume_count(jb.optString("consume_count"));
                        bean.setMark_count(jb.optString("mark_count"));
                        bean.setLatitude(jb.optString("latitude"));
                        bean.setLongitude(jb.optString("longitude"));
                        bean.setDistance(jb.optString("distance"));
                        bean.setMark(jb.optString("mark"));
                        bean.setCard_code(jb.optString("card_code"));
                        bean.setHold_num(jb.optString("hold_num"));
                        bean.setVip_discount_rate(jb.optString("vip_discount_rate"));
                        bean.setDiscount_info(jb.optString("discount_info"));
                        bean.setBill_rate(jb.optString("bill_rate"));

                        mData.add(bean);
                    }
                    // A short page marks the end, e.g. requesting 10 and receiving 7 sets
                    // pageIndex to -1 and stops further load-more requests.
                    if (ary.length() < length) {
                        pageIndex = -1;
                    }
                    // Redraws the list after all new rows are in mData.
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据分类Code获取商户列表信息
     *
     * @param typeCode 对应的分类的code
     */
    private void getData(String typeCode, String shopName,
                         String dataType, boolean isLoad, int begin, int length) {
        // This overload always passes isSearch false, so a successful fresh (non-load) response
        // clears the search box; load-more keeps it.
        getData(typeCode, shopName, dataType, isLoad, begin, length, false);
    }

    /**
     * 初始化监听
     */
    @SuppressLint("InflateParams")
    private void initListener() {
        //设置下拉刷新和上拉加载
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Pull-down runs GetDataTask when the view is in pull-from-start mode or more
                // pages remain; otherwise it ends the refresh and shows an "all loaded" toast.
                if (mPullRefreshScrollView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START) || pageIndex != -1) {
                    new GetDataTask().execute();
                } else {
                    mPullRefreshScrollView.onRefreshComplete();
                    T.showShort(mContext, "已经加载全部了。");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // At the end of the data a pull-up only ends the refresh and shows the footer row.
                if (pageIndex == -1) {
                    mPullRefreshScrollView.onRefreshComplete();
                    // Removing the footer before adding it keeps a single footer attached after
                    // repeated pull-ups.
                    lvs.removeFooterView(list_foot);
                    lvs.addFooterView(list_foot);
                } else {
                    // GetDataTask decides in onPostExecute whether this becomes a reload or a next
                    // page, based on the current mode.
                    new GetDataTask().execute();
                }
            }
        });
        //菜单页滑动监听
        vp_EarnExtraMoney.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the indicator dots in step with the selected pager page.
                setImageBackground(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        //以下是对分类选择的监听
        foods.setOnClickListener(this);
        // These category views live inside the first pager page, so their clicks reach onClick
        // through the activity listener.
        entertainment.setOnClickListener(this);
        life_service.setOnClickListener(this);
        supermarket.setOnClickListener(this);
        nearby_trip.setOnClickListener(this);
        furniture.setOnClickListener(this);
        beauty.setOnClickListener(this);
        all_shop.setOnClickListener(this);
        //搜索监听
        nearby_button.setOnClickListener(this);
        city_select.setOnClickListener(this);
        all_shop.setOnClickListener(this);

        lvs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mData directly, since the adapter shows that same list.
                // The footer row lies past the data and opens nothing.
                if (position < mData.size()) {
                    ShopDetailActivity.actionStart((Activity) mContext, mData.get(position));
                }
            }
        });

    }

    /**
     * 根据商铺code查询会员账户
     */
    private void getVipAccountByShopCode(final FavorableShopBean bean) {
        //获得接口地址
        String url = UrlUtils.getInstance().getVipAccountByShopCode() + "?shopCode=" + bean.getCode();
        // Asks the server whether the user has a VIP account with this shop before choosing the
        // payment screen.
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A result of 1 goes to bill confirmation, 0 leads to the card lookup, and any
                    // other value does nothing.
                    int result = obj.optInt("result");
                    if (result == 1) {
                        BillConfirmOrderActivity.actionStart((ShopListActivity2) mContext, null, bean.getCode());
                    }
                    //没有该账户
                    else if (result == 0) {
                        //如果是商家用户
                        if (user.userType.equals("03")) {
                            // With result 0, a user of type "03" only gets a toast and no card
                            // lookup.
                            T.showShort(mContext, "当前用户是商家用户!");
                        } else {
                            //获得accountNo
                            String accountNo = obj.getJSONObject("data").optString("accountNo");
                            // Other users take accountNo from the data object and fetch the joint
                            // card details for it.
                            getVipCardInfo(accountNo);
                        }
                    }
                } catch (JSONException e) {
                    // An unparseable response still opens the bill confirmation screen for this
                    // shop.
                    BillConfirmOrderActivity.actionStart((ShopListActivity2) mContext, null, bean.getCode());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取联名卡信息
     *
     * @param accountNo 用户的账户
     */
    protected void getVipCardInfo(final String accountNo) {
        //请求联名卡的信息
        String url = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo=" + accountNo;
        // This request uses the HttpResponse handler, which receives the response as a JSONObject
        // rather than a string.
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, false, new HttpResponse() {

            @Override
            public void success(int what, JSONObject data) {

                VIPCardBean bean = null;
                try {
                    // If parsing fails, bean stays null.
                    bean = JSONHelper.parseVIPCard(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(mContext,
                        SellerCardCollectionActivity.class);
                // The card collection screen gets the parsed card, state 1 and, when present, the
                // account number.
                intent.putExtra("vipCard", bean);
                intent.putExtra("state", 1);
                if (accountNo != null) {
                    intent.putExtra("accountNo", accountNo);
                }
                // A null card ends in an IllegalArgumentException here, before startActivity is
                // reached.
                if (bean == null) {
                    throw new IllegalArgumentException("联名卡为空");
                }
                mContext.startActivity(intent);

            }
        });

    }

    /**
     * 初始化View
     */
    private void initView() {
        // Set first, since every later view lookup, inflation and request in onCreate uses
        // mContext.
        mContext = this;
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mPullRefreshScrollView);
        vp_EarnExtraMoney = (ViewPager) findViewById(R.id.vp_EarnExtraMoney);
        vg_EarnExtraMoney = (LinearLayout) findViewById(R.id.vg_EarnExtraMoney);
        lvs = (ListViewForScrollView) findViewById(R.id.lvs);
        // Inflated without a parent so it can be attached to and removed from the list as a footer
        // by the pull-up handler.
        list_foot = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_listview_foot, null);
        et_search = (EditText) findViewById(R.id.et_search);
        city_select = (LinearLayout) findViewById(R.id.city_select);
        nearby_button = (ImageButton) findViewById(R.id.nearby_button);
        pagerList = new ArrayList<>();
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.main_menu1, null);
        LayoutInflater.from(mContext).inflate(R.layout.main_menu2, null);
        // Only view1 goes into pagerList, so the pager and the dot row each have one entry.
        pagerList.add(view1);

        // One indicator dot per pager page; the first starts orange and the rest grey, matching
        // the initial page 0.
        tips = new ImageView[pagerList.size()];
        for (int i = 0; i < pagerList.size(); i++) {
            CircleImageView imageView = new CircleImageView(mContext);
            imageView.setLayoutParams(new ActionBar.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.point_orange);
            } else {
                tips[i].setBackgroundResource(R.drawable.point_gray);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(12, 12));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            // The dots are added with 12x12 layout params and 5-pixel side margins, which replace
            // the params set on the view above.
            vg_EarnExtraMoney.addView(imageView, layoutParams);
        }

        // A pager adapter over pagerList: pages are added to and removed from the ViewPager by
        // position, and a page object is the view itself.
        pAdapter = new PagerAdapter() {

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pagerList.get(position), 0);
                return pagerList.get(position);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pagerList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pagerList.size();
            }
        };
        // The ViewPager is given its adapter here, before initListener adds the page-change
        // listener.
        vp_EarnExtraMoney.setAdapter(pAdapter);
        vp_EarnExtraMoney.setCurrentItem(0);

        // The category views are found in view1 rather than the activity layout because they
        // belong to the inflated pager page.
        foods = (LinearLayout) view1.findViewById(R.id.foods);
        entertainment = (LinearLayout) view1.findViewById(R.id.entertainment);
        life_service = (LinearLayout) view1.findViewById(R.id.life_service);
        supermarket = (LinearLayout) view1.findViewById(R.id.supermarket);
        nearby_trip = (LinearLayout) view1.findViewById(R.id.nearby_trip);
        furniture = (LinearLayout) view1.findViewById(R.id.furniture);
        beauty = (LinearLayout) view1.findViewById(R.id.beauty);
        all_shop = (LinearLayout) view1.findViewById(R.id.all_shop);

    }

    /**
     * Runs after a pull gesture: it waits in the background, then on the UI thread ends the
     * refresh and starts the matching request.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // The 500 ms pause is the only background work, and an interrupt just ends it
                // early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Ends the pull animation before the request starts, so the spinner does not stay
            // visible while loading.
            mPullRefreshScrollView.onRefreshComplete();
            // Pull-from-start mode means a full reload: the list is emptied at once, then page 0
            // of 10 is requested for the current category and search text.
            if (mPullRefreshScrollView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                if (mData != null) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // This call goes through the overload with isSearch false, so its response clears
                // tvSearch and the search box.
                getData(typeCode, tvSearch, dataType, false, 0, 10);
            } else {
                // Pull-up requests the next page from the stored begin and length, but only while
                // pageIndex shows more pages exist.
                if (pageIndex > -1) {
                    getData(typeCode, tvSearch, dataType, true, begin, length);
                }
            }
            super.onPostExecute(result);
        }
    }

    private ImageView[] tips;

    /**
     * 设置选中小圆点
     *
     * @param selectItems 选中的位置
     */
    private void setImageBackground(int selectItems) {
        // Walks every dot, making the selected index orange and all others grey.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.point_orange);
            } else {
                tips[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Category buttons each request a fresh first page of 10 for a fixed type code with no
        // shop name; the other ids open screens or run a search.
        switch (v.getId()) {
            case R.id.foods:// 周边美食餐饮
                getData("GT_142016235641052", "", dataType, false, 0, 10);
                break;
            case R.id.entertainment:// 娱乐休闲
                getData("GT_142016241749753", "", dataType, false, 0, 10);
                break;
            case R.id.life_service:// 生活服务
                getData("GT_142016242515736", "", dataType, false, 0, 10);
                break;
            case R.id.supermarket:// 超市百货
                getData("GT_143468203490219", "", dataType, false, 0, 10);
                break;
            case R.id.nearby_trip:// 周边游
                getData("GT_142044380352449", "", dataType, false, 0, 10);
                break;
            case R.id.furniture:// 家居装饰
                getData("GT_142044387758495", "", dataType, false, 0, 10);
                break;
            case R.id.beauty:// 美发美容
                getData("GT_142044143201811", "", dataType, false, 0, 10);
                break;
            case R.id.all_shop:// 全部分类
                // Opens the all-categories screen; its chosen code comes back through
                // onActivityResult under REQUEST_CODE.
                startActivityForResult(new Intent(mContext, AllSortActivity.class),
                        REQUEST_CODE);
                break;
            case R.id.city_select:// 软件返回
                // Leaves this screen and opens MainActivity.
                back();
                break;
            case R.id.nearby_button:

                //点击搜索后，隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before searching so the list is visible when results arrive.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                }

                // The text is trimmed, so input of only spaces counts as empty and starts no
                // search.
                String content = et_search.getText().toString().trim();
                SearchServ searchServ = new SearchServ(mContext);
                // When SearchServ.debugTest accepts the content, the click stops here and no
                // search request is sent.
                if (searchServ.debugTest(content)) {
                    return;
                }

                // An empty query does nothing, leaving tvSearch and the current list unchanged.
                if (!"".equals(content)) {
                    tvSearch = content;
                    // A search sends an empty type code, so it runs across all categories, and
                    // passes isSearch true so its response keeps the search text.
                    getData("", tvSearch, dataType, false, 0, 10, true);

                }

                break;
        }
    }

    /**
     * 全部分类页面返回的商铺类型的code<br/>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the all-categories screen with data starts a load;
        // cancelling leaves the list as it is.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            // Loads a fresh first page of the chosen category with no shop name.
            String typeCode = data.getStringExtra("code");
            getData(typeCode, "", dataType, false, 0, 10);
        }
    }

    //软件返回
    private void back() {
        // The activity finishes before MainActivity is started, with the extra "sign" set to 1.
        finish();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("sign", 1);
        startActivity(intent);
    }

}
