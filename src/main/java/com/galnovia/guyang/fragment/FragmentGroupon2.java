/*
 * Builds the home screen: it inflates one layout, binds its views, wires click handlers, then
 * starts several HTTP requests whose callbacks fill the page sections (finance product tiles, a
 * paged week-selection goods list, member-card recommendations and recent shop activities).
 * Navigation is done by starting other activities with intents that carry codes or ids. The
 * callbacks share state through fields: pageIndex drives paging of the goods list and becomes -1
 * once a short page arrives, and map holds parsed finance product details keyed by tile position.
 * bank_name and shop_card_logo must be set before member-card views are built, which holds because
 * setBankLogo calls GetData only from its success callback. Pull-to-refresh either reloads every
 * section through initData or asks for the next goods page. A scan result handled in
 * onActivityResult either verifies a twelve-digit code, sends the user to log in first, or opens
 * the scanned text as a URL.
 */
package com.galnovia.guyang.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CitiesActivity;
import com.galnovia.guyang.activity.GoodsDetailActivity;
import com.galnovia.guyang.activity.GoodsListActivity;
import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.activity.RecommendGoodsListActivity;
import com.galnovia.guyang.activity.SearchActivity;
import com.galnovia.guyang.activity.ShopListActivity2;
import com.galnovia.guyang.activity.finance.FinanceMallDetailActivity;
import com.galnovia.guyang.activity.membercard.MemberCardGoodsDetailAty;
import com.galnovia.guyang.activity.membercard.MemberCardListAty;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.adapter.GoodsListAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FinanceMallBeans;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.model.finance.MoneyProduct;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.TicketServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CircleImageView;
import com.galnovia.guyang.view.advertisement.SlideShowView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the category tiles and the two "more" headers, which onClick
 * tells apart by view id; onTouch returns false, so it never consumes a touch.
 */
public class FragmentGroupon2 extends Fragment implements View.OnClickListener,
        View.OnTouchListener {

    private static final String TAG = FragmentGroupon2.class.getSimpleName();
    /**
     * Request code for the login screen started from onActivityResult when a scanned code arrives
     * with no logged-in user; the REQUEST_VERIFY_CODE branch of the same method handles its
     * return.
     */
    private static final int REQUEST_VERIFY_CODE = 242;
    private PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * Kept from onCreateView so network callbacks that run after that method returns can still
     * inflate item views.
     */
    private LayoutInflater layoutInflater;
    /**
     * Passed only as the parent for layout params, always with attachToRoot false; the inflated
     * items are added to other containers.
     */
    private ViewGroup viewGroup;

    private RelativeLayout go_finance;
    private LinearLayout city_select;

    private SlideShowView slideShowView;

    private ImageButton nearby_button;
    private ImageButton qr_button;

    private LinearLayout search_button;

    private LinearLayout food;
    private LinearLayout entertainment;
    private LinearLayout life_service;
    private LinearLayout market;

    private LinearLayout hotel;
    private LinearLayout al_tools;
    private LinearLayout furniture;
    private LinearLayout beauty;
    private LinearLayout direct_celling;

    private LinearLayout shopping;
    private LinearLayout nearby_trip;
    private LinearLayout moreClickButton2;
    private RelativeLayout week_choice;

    /**
     * Refilled by handleRecommandDatas, which clears it first so a refresh replaces the cards
     * instead of stacking them.
     */
    private LinearLayout llMemberCardRecommend;
    private RelativeLayout rlVipMore;
    private RelativeLayout rlShopActivityMore;
    private List<VIPCardBean> listMemberCardData;
    /**
     * Cleared inside getLastShopActivitys' success callback and then given at most one inflated
     * row by handleShopActivitiesData.
     */
    private LinearLayout llShopActivities;

    private ViewGroup vg_EarnExtraMoney;

    /**
     * Page indicator dots, one per entry in pagerList; setImageBackground keeps exactly one of
     * them orange.
     */
    private ImageView[] tips;

    private ListView week_selected;

    private TextView city_name;

    private GoodsListAdapter goodsListAdapter;

    /**
     * Backing list shared with goodsListAdapter. In this class every change to it is followed by
     * notifyDataSetChanged, which the adapter needs before it shows the new rows.
     */
    private ArrayList<HashMap<String, String>> weekSelectedGoodsList = new ArrayList<HashMap<String, String>>();

    /**
     * Both menu pages stay in this list for the fragment's lifetime; the pager adapter adds and
     * removes these same view objects and never creates new ones.
     */
    private ArrayList<View> pagerList;
    private PagerAdapter pAdapter;
    private ViewPager vp_EarnExtraMoney;

    // 本周精选页码
    private int pageIndex = 0;

    // 理财产品
    private ArrayList<VIPCardBean> listData;
    /**
     * Parsed finance product details keyed by tile position as text ("0", "1", ...). It also holds
     * one marker key per product kind (for example "loans"), whose text value the click handler
     * turns into the "tag" extra. pdtDetailData writes it and the tile listeners read it.
     */
    private HashMap<String, Object> map;
    private LinearLayout ll_finance_pics;

    /**
     * Parallel to financePicUrl, with one entry per finance tile, and rebuilt by each
     * makeFinancePdtData. While it is null or empty, getFinancePdtJson passes true as its request
     * flag.
     */
    private String[] financeJumpUrl;
    private String[] financePicUrl;

    /**
     * Extra key for the decoded text in the scan result intent.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final int REQUEST_CODE_SCAN_HOME = 1;
    /**
     * Set from the scan content in onActivityResult and read again when the login screen returns,
     * so it has to survive between those two results.
     */
    private String usePassword = null;
    /**
     * Loaded once in onCreateView; onActivityResult reads its userType and also writes it around
     * the login round trip.
     */
    private User user;
    /**
     * Filled by setBankLogo before GetData runs; getHorVIPView appends it to the bank logo image
     * URL on every card.
     */
    protected String shop_card_logo;
    /**
     * Also set by setBankLogo; each member card shows it as the bank name.
     */
    protected String bank_name;

    /**
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Utils.log(TAG, "create fragemnt view");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the Fragment framework adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container,
                false);
        // Stored so that callbacks finishing after this method returns can inflate rows with the
        // same inflater and parent.
        layoutInflater = inflater;
        viewGroup = container;

        user = new UserServ(getActivity()).getUser();

        // Order matters: initViews creates goodsListAdapter and the views that initListeners wires
        // and that initData's callbacks fill. initData calls notifyDataSetChanged straight away,
        // so it has to run after initViews.
        initViews(inflater, rootView, container);
        initListeners();
        refreshCity();
        initData();

        return rootView;
    }


    /**
     * Public so the host can refresh the header after the shared Config.show_city changes.
     */
    public void refreshCity() {
        // The null check covers calls made before initViews has bound city_name.
        if (city_name != null)
            city_name.setText(Config.show_city);
    }


    /**
     * Starts the reload of every section with independent requests, whose callbacks may finish in
     * any order. getFinancePdtJson runs before the list is cleared, so its emptiness check sees
     * the goods list as it was before this reload. Resetting pageIndex to 0 before
     * getWeekSelection makes the reload ask for offset 0 and start the list afresh, instead of
     * appending after the old pages.
     */
    public void initData() {
        getFinancePdtJson();//获取理财产品
        //本周精选
        weekSelectedGoodsList.clear();
        goodsListAdapter.notifyDataSetChanged();
        pageIndex = 0;
        getWeekSelection();

        // setBankLogo chains into GetData, so the member cards load only after the bank name and
        // logo are known.
        setBankLogo();
        getLastShopActivitys();
    }

    /**
     * Requests the first ten member cards, since begin is fixed at 0. pageParam begins with its
     * own '&', so the query becomes "?typeCode=&begin=0&length=10" and typeCode is sent empty. Its
     * only caller is setBankLogo's success callback.
     */
    private void GetData() {
        int begin = 0;
        String pageParam = "&begin=" + begin + "&length=10";
        // 地址
        final String url = UrlUtils.getInstance().memberCard() + "?typeCode=" + pageParam;

        HttpServ httpServ = new HttpServ(getActivity());
        httpServ.getHttp2(url, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                // The raw response body goes straight to handleRecommandDatas, which rebuilds the
                // card strip.
                handleRecommandDatas(response);
            }
        });

    }

    /**
     * Fetches recent shop activities. The container is cleared inside the success callback rather
     * than before the request, so the old row stays on screen until new data arrives and is kept
     * if the request fails.
     */
    private void getLastShopActivitys() {
        HttpServ httpServ = new HttpServ(getActivity());

        String url = UrlUtils.getInstance().getLastShopActivitys();

        httpServ.getHttp2(url, false, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {

                llShopActivities.removeAllViews();

                handleShopActivitiesData(response);
            }

        });
    }

    /**
     * Fills one inflated row with the array's shops. Index 0 goes to the left slot, index 1 to the
     * first right slot, and every index from 2 on to the second right slot. Each slot gets a name,
     * an optional activity line, an image and a click that opens that shop's detail by shopCode.
     */
    protected void handleShopActivitiesData(String response) {
        try {
            JSONArray jArr = new JSONArray(response);
            View shopActivityView = null;
            // The row is inflated only for a non-empty array. An empty array leaves the container
            // empty, and shopActivityView stays null, but the loop body never runs then.
            if (jArr.length() > 0) {
                shopActivityView = layoutInflater.inflate(R.layout.item_home_shop_activities, viewGroup, false);
                llShopActivities.addView(shopActivityView);
            }
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                TextView tv1;
                TextView tv2;
                ImageView iv;
                LinearLayout llBg;
                if (i == 0) {
                    tv1 = (TextView) shopActivityView.findViewById(R.id.tvLeftName);
                    tv2 = (TextView) shopActivityView.findViewById(R.id.tvLeftActivity);
                    iv = (ImageView) shopActivityView.findViewById(R.id.ivLeft);
                    llBg = (LinearLayout) shopActivityView.findViewById(R.id.llActivity1);
                } else if (i == 1) {
                    tv1 = (TextView) shopActivityView.findViewById(R.id.tvRight1);
                    tv2 = (TextView) shopActivityView.findViewById(R.id.tvRightActivity1);
                    iv = (ImageView) shopActivityView.findViewById(R.id.ivRight1);
                    llBg = (LinearLayout) shopActivityView.findViewById(R.id.llActivity2);
                } else {
                    tv1 = (TextView) shopActivityView.findViewById(R.id.tvRight2);
                    tv2 = (TextView) shopActivityView.findViewById(R.id.tvRightActivity2);
                    iv = (ImageView) shopActivityView.findViewById(R.id.ivRight2);
                    llBg = (LinearLayout) shopActivityView.findViewById(R.id.llActivity3);
                }
                // getString throws JSONException when shopName is missing. That ends the loop at
                // the catch below, so slots filled before the bad entry keep their data.
                tv1.setText(jObj.getString("shopName"));

                String activityName = HttpResponse.getValue(jObj, "activityName");

                // An empty activityName hides the second text line instead of showing a blank one.
                if ("".equals(activityName)) {
                    tv2.setVisibility(View.GONE);
                } else {
                    tv2.setText(activityName);
                }

                String urlStr = jObj.getString("img");
                ImageUtils.imgLoader(urlStr, iv);

                // Declared final so the click listener below can capture this entry's code.
                final String shopCode = jObj.getString("shopCode");
                // The result is not kept, but getString still throws if shopId is missing, which
                // stops parsing at this entry.
                jObj.getString("shopId");

                llBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new StartAtyServ is built for each click from the current host
                        // activity.
                        new StartAtyServ(getActivity()).goShopDetail(shopCode);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a body shaped like {data:{dataList:[shop, ...]}}, where each shop has a code and a
     * result array of cards. For each shop with at least one card, it builds a VIPCardBean from
     * the first card only, keeps it in listData and appends its view to llMemberCardRecommend.
     */
    protected void handleRecommandDatas(String response) {
        try {
            JSONObject rootObject = new JSONObject(response);
            JSONArray jArray = rootObject.optJSONObject("data").optJSONArray(
                    "dataList");
            // listData is replaced on every response; GetDataTask clears it before a full reload.
            listData = new ArrayList<VIPCardBean>();

            // Cleared before parsing, so a response that fails partway leaves only the cards added
            // before the failure.
            llMemberCardRecommend.removeAllViews();

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject shopObj = jArray.optJSONObject(i);
                JSONArray jArrResult = shopObj.optJSONArray("result");
                int resultCount;
                // resultCount is 1 or 0, so the inner loop shows at most the first card of each
                // shop, whatever the length of result.
                if (jArrResult.length() > 0) {
                    resultCount = 1;
                } else {
                    resultCount = 0;
                }
                // optString yields an empty string when the shop has no code; the bean stores that
                // value as its shop code.
                final String shopCode = shopObj.optString("code");
                for (int j = 0; j < resultCount; j++) {
                    VIPCardBean bean = new VIPCardBean();
                    JSONObject object = jArrResult.optJSONObject(j);
                    // Each get* call here throws JSONException on a missing key, which ends
                    // parsing for this card and for every later shop.
                    String id = object.getString("id");
                    double discount_rate = object.getDouble("discount_rate");
                    String card_summary = object.getString("card_summary");
                    int hold_num = object.getInt("hold_num");
                    String card_code = object.getString("card_code");
                    String min_open_amt = object.getString("min_open_amt");
                    String discount_info = object.getString("discount_info");
                    String card_name = object.getString("card_name");
                    String card_level = object.getString("card_level");
                    // Read with optString, so a missing image gives an empty string, and
                    // getHorVIPView checks it before loading an image.
                    String card_img = object.optString("card_img");
                    bean.setShop_code(shopCode);
                    bean.setCard_code(card_code);
                    bean.setCard_level(card_level);
                    bean.setCard_name(card_name);
                    bean.setCard_summary(card_summary);
                    bean.setMin_open_amt(min_open_amt);
                    bean.setHold_num(hold_num);
                    bean.setDiscount_info(discount_info);
                    bean.setDiscount_rate(discount_rate);
                    bean.setCard_img(card_img);
                    bean.setId(id);
                    listData.add(bean);
                    // j is always 0 here, so every card view gets the same tag value, 200.
                    View cardView = getHorVIPView(j, bean);
                    llMemberCardRecommend.addView(cardView);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates one member-card view and binds its names, discount digits, card number, level
     * colours, card image and bank logo. discount_rate is a fraction shown as a whole digit plus a
     * decimal part. For example 0.85 becomes 8.5, which shows 8 as the big digit image and ".5" as
     * the small part. A click opens the card's goods detail by card and shop code.
     */
    private View getHorVIPView(int j, final VIPCardBean bean) {
        View cardView = layoutInflater.inflate(R.layout.item_home_member_card_list, viewGroup, false);

        ImageView ivVipCard = (ImageView) cardView.findViewById(R.id.ivVipCard);
        TextView tvShopNameTitle = (TextView) cardView.findViewById(R.id.tvShopNameTitle);
        TextView tvShopName = (TextView) cardView.findViewById(R.id.tvShopName);
        TextView tvDiscount1 = (TextView) cardView.findViewById(R.id.tvDiscount1);
        TextView tvDiscount2 = (TextView) cardView.findViewById(R.id.tvDiscount2);
        TextView tvDiscount3 = (TextView) cardView.findViewById(R.id.tvDiscount3);
        TextView tvCardNumber = (TextView) cardView.findViewById(R.id.tvCardNumber);
        TextView tvBankName = (TextView) cardView.findViewById(R.id.tvBankName);

        ImageView ivBankLogo = (ImageView) cardView.findViewById(R.id.ivBankLogo);
        ImageView ivBigNumber = (ImageView) cardView.findViewById(R.id.ivBigNumber);
        ImageView ivSmallNumber = (ImageView) cardView.findViewById(R.id.ivSmallNumber);

        tvShopName.setText(bean.getCard_name());
        tvShopNameTitle.setText(bean.getShop_name());
        // The cast truncates, so 8.5 gives 8. A value of 10 or more matches no case below and
        // leaves ivBigNumber with the background from its layout.
        int discount1 = (int) (bean.getDiscount_rate() * 10);
        tvDiscount1.setText("" + discount1);

        // bank_name comes from setBankLogo, so every card shows the same bank.
        tvBankName.setText(bank_name);
        switch (discount1) {
            case 0:
                ivBigNumber.setBackgroundResource(R.drawable.__0);
                break;
            case 1:
                ivBigNumber.setBackgroundResource(R.drawable.__1);
                break;
            case 2:
                ivBigNumber.setBackgroundResource(R.drawable.__2);
                break;
            case 3:
                ivBigNumber.setBackgroundResource(R.drawable.__3);
                break;
            case 4:
                ivBigNumber.setBackgroundResource(R.drawable.__4);
                break;
            case 5:
                ivBigNumber.setBackgroundResource(R.drawable.__5);
                break;
            case 6:
                ivBigNumber.setBackgroundResource(R.drawable.__6);
                break;
            case 7:
                ivBigNumber.setBackgroundResource(R.drawable.__7);
                break;
            case 8:
                ivBigNumber.setBackgroundResource(R.drawable.__8);
                break;
            case 9:
                ivBigNumber.setBackgroundResource(R.drawable.__9);
                break;
        }

        // The fractional part that is left: for 0.85 it is 8.5 - 8 = 0.5.
        double discount2 = bean.getDiscount_rate() * 10 - discount1;

        // A whole rate such as 0.8 gives 8.0 - 8 = 0 here, so both decimal views are hidden and
        // only the big digit shows.
        if (discount2 == 0) {
            tvDiscount2.setVisibility(View.GONE);
            ivSmallNumber.setVisibility(View.GONE);
        } else {
            // Keeps the dot and the first decimal digit: String.valueOf(0.5) is "0.5", and
            // substring(1, 3) gives ".5".
            String discountText = String.valueOf(discount2);
            discountText = discountText.substring(1, 3);
            tvDiscount2.setText(discountText);
            // The digit after the dot picks the small image: ".5" gives "5", which selects the _5
            // drawable.
            switch (Integer.valueOf(discountText.substring(1, 2))) {
                case 0:
                    ivSmallNumber.setBackgroundResource(R.drawable._0);
                    break;
                case 1:
                    ivSmallNumber.setBackgroundResource(R.drawable._1);
                    break;
                case 2:
                    ivSmallNumber.setBackgroundResource(R.drawable._2);
                    break;
                case 3:
                    ivSmallNumber.setBackgroundResource(R.drawable._3);
                    break;
                case 4:
                    ivSmallNumber.setBackgroundResource(R.drawable._4);
                    break;
                case 5:
                    ivSmallNumber.setBackgroundResource(R.drawable._5);
                    break;
                case 6:
                    ivSmallNumber.setBackgroundResource(R.drawable._6);
                    break;
                case 7:
                    ivSmallNumber.setBackgroundResource(R.drawable._7);
                    break;
                case 8:
                    ivSmallNumber.setBackgroundResource(R.drawable._8);
                    break;
                case 9:
                    ivSmallNumber.setBackgroundResource(R.drawable._9);
                    break;
            }
        }

        // Shows the card code from its fifth character on, so "ABCD1234" is shown as "NO.1234". A
        // code shorter than four characters makes substring throw.
        tvCardNumber.setText("NO." + bean.getCard_code().substring(4));

        // card_level must be numeric text, or Integer.valueOf throws. Levels 1 to 4 each give the
        // three discount views and the bank name one shared colour; any other level keeps the
        // colours from the layout.
        int level = Integer.valueOf(bean.getCard_level());
        switch (level) {
            case 1:
                tvDiscount1.setTextColor(Color.parseColor("#90c103"));
                tvDiscount2.setTextColor(Color.parseColor("#90c103"));
                tvDiscount3.setTextColor(Color.parseColor("#90c103"));
                tvBankName.setTextColor(Color.parseColor("#90c103"));
                break;
            case 2:
                tvDiscount1.setTextColor(Color.parseColor("#de3b18"));
                tvDiscount2.setTextColor(Color.parseColor("#de3b18"));
                tvDiscount3.setTextColor(Color.parseColor("#de3b18"));
                tvBankName.setTextColor(Color.parseColor("#de3b18"));
                break;
            case 3:
                tvDiscount1.setTextColor(Color.parseColor("#a09a96"));
                tvDiscount2.setTextColor(Color.parseColor("#a09a96"));
                tvDiscount3.setTextColor(Color.parseColor("#a09a96"));
                tvBankName.setTextColor(Color.parseColor("#a09a96"));
                break;
            case 4:
                tvDiscount1.setTextColor(Color.parseColor("#0d1015"));
                tvDiscount2.setTextColor(Color.parseColor("#0d1015"));
                tvDiscount3.setTextColor(Color.parseColor("#0d1015"));
                tvBankName.setTextColor(Color.parseColor("#0d1015"));
                break;
        }
        // The image path is built from the shop code, card code and image file name under
        // Config.fileUrl, and is loaded only when a file name is present.
        if (!ParamUtils.isEmpty(bean.getCard_img())) {
            String urlStr = Config.fileUrl
                    + "/upload/bank/shop/" + bean.getShop_code() + "/vipcard/" + bean.getCard_code() + "/imgs/" + bean.getCard_img();

            ImageUtils.imgLoader(
                    urlStr,
                    ivVipCard);
        }

        // The same shop_card_logo from setBankLogo is used for every card.
        String bankLogoUrl = Config.fileUrl + "/upload/bank/bank/shopcard/img/" + shop_card_logo;
        ImageUtils.imgLoader(bankLogoUrl, ivBankLogo);

        cardView.setTag(j + 200);
        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen gets the codes from the bean this view was built for, which
                // the listener captures.
                Intent intent = new Intent(getActivity(), MemberCardGoodsDetailAty.class);
                intent.putExtra("cardCode", bean.getCard_code());
                intent.putExtra("shopCode", bean.getShop_code());
                startActivity(intent);
            }

        });
        return cardView;
    }


    /**
     * Requests the home finance product list. A successful body goes to makeFinancePdtData, and a
     * failure is ignored, so the existing tiles stay. The boolean passed to getHttpPlain is true
     * when no finance tiles have loaded yet or the goods list is empty.
     */
    private void getFinancePdtJson() {
        String url = UrlUtils.getInstance().GetListPdtHome();
        boolean isNeed = false;
        HttpServ httpServ = new HttpServ(getActivity());
        // HttpCallBack is an inner class of HttpServ, so it has to be created through an instance,
        // as in httpServ.new.
        HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
        httpCallBack
                .setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {

                    @Override
                    public void onFailurePlain(int statusCode, String response) {
                        // 失败回调
                    }
                });

        httpCallBack
                .setSuccessPlainListener(new HttpServ.SuccessPlainListener() {

                    @Override
                    public void onSuccessPlain(int statusCode, String response) {
                        // 成功回调
                        makeFinancePdtData(response);
                    }
                });

        if (financeJumpUrl == null || financeJumpUrl.length <= 0) {
            isNeed = true;
        }
        // emptyFlag is 1 for an empty goods list and 0 otherwise, so the flag sent is isNeed OR an
        // empty list.
        int emptyFlag = weekSelectedGoodsList.size() > 0 ? 0 : 1;
        httpServ.getHttpPlain(url, isNeed || (emptyFlag != 0), httpCallBack);
    }


    private String getLatLon() {
        // Delegates to Utils, so every goods request carries the location text held there.
        return Utils.getLatLon();
    }


    /**
     * The offset sent is pageIndex × 10 with length 10, so page 0 asks from 0 and page 2 from 20.
     * getLatLon's text is appended with no separator.
     */
    private void getWeekSelection() {
        // 地址
        String url = UrlUtils.getInstance().ThisWeekChoiceUrl() + "?pageIndex="
                + (pageIndex * 10) + "&length=10" + getLatLon();

        // A separate HttpServ and callback for each page request; a failed page leaves pageIndex
        // unchanged, so the next pull asks for the same offset again.
        HttpServ httpServ = new HttpServ(getActivity());
        HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
        httpCallBack
                .setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {

                    @Override
                    public void onFailurePlain(int statusCode, String response) {
                        // 失败回调
                    }
                });

        httpCallBack
                .setSuccessPlainListener(new HttpServ.SuccessPlainListener() {

                    @Override
                    public void onSuccessPlain(int statusCode, String response) {
                        // 成功回调

                        handleDatas(response);
                        // The adapter is told about the rows handleDatas appended, and
                        // fixListViewHeight then sets the list's height to the sum of all its
                        // rows, so the list shows every item without scrolling on its own.
                        goodsListAdapter.notifyDataSetChanged();
                        fixListViewHeight(week_selected);
                    }
                });

        httpServ.getHttpPlain(url, false, httpCallBack);
    }

    /**
     * Turns one page of goods into string maps for GoodsListAdapter and moves paging on. A page
     * with fewer than 10 items sets pageIndex to -1, meaning no more pages, while a full page adds
     * one. For example, pages of 10, 10 and 4 items leave pageIndex at 1, then 2, then -1.
     * pageIndex changes before the rows are parsed, so a parse error still moves paging on, with
     * only part of the page added.
     */
    protected void handleDatas(String response) {
        try {
            JSONArray jArray = new JSONArray(response);

            if (jArray.length() < 10) {
                pageIndex = -1;
            } else {
                pageIndex++;
            }

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);

                HashMap<String, String> goods = new HashMap<String, String>();
                goods.put("id", HttpResponse.getValue(jObject, "id"));
                goods.put("code", HttpResponse.getValue(jObject, "code"));
                // Stored as the joined path imgDir + "/" + imgName.
                goods.put(
                        "imgUrl",
                        HttpResponse.getValue(jObject, "imgDir") + "/"
                                + HttpResponse.getValue(jObject, "imgName"));
                goods.put("name", HttpResponse.getValue(jObject, "name"));
                goods.put("goodsDesc",
                        HttpResponse.getValue(jObject, "goodsDesc"));
                // The boolean is stored as the text "true" or "false" because the row map holds
                // only strings.
                goods.put("isDiscountNow",
                        HttpResponse.getValue(false, jObject, "discountNow") ? "true"
                                : "false");
                goods.put("discountPrice",
                        HttpResponse.getValue(jObject, "discountPrice"));
                goods.put("salePrice",
                        HttpResponse.getValue(jObject, "salePrice"));
                goods.put("tradeCount",
                        HttpResponse.getValue(jObject, "tradeCount"));
                goods.put("distance",
                        HttpResponse.getValue(jObject, "distance"));

                // Rows are appended, so later pages follow the earlier ones until initData clears
                // the list.
                weekSelectedGoodsList.add(goods);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the header and section views and attaches goodsListAdapter to the shared list. It also
     * builds the two-page menu pager with its dots and binds the category tiles. The tiles sit
     * inside the pager pages, so they are looked up on menuView1 and menuView2 and not on the root
     * view.
     */
    private void initViews(LayoutInflater inflater, View view,
                           ViewGroup container) {
        slideShowView = (SlideShowView) view.findViewById(R.id.slideShowView);

        nearby_button = (ImageButton) view.findViewById(R.id.nearby_button);
        qr_button = (ImageButton) view.findViewById(R.id.qr_button);

        search_button = (LinearLayout) view.findViewById(R.id.search_button);
        city_select = (LinearLayout) view.findViewById(R.id.city_select);
        city_name = (TextView) view.findViewById(R.id.city_name);

        go_finance = (RelativeLayout) view.findViewById(R.id.go_finance);
        moreClickButton2 = (LinearLayout) view.findViewById(R.id.moreClickButton2);
        week_choice = (RelativeLayout) view.findViewById(R.id.week_choice);

        rlVipMore = (RelativeLayout) view.findViewById(R.id.rlVipMore);
        rlShopActivityMore = (RelativeLayout) view.findViewById(R.id.rlShopActivityMore);
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.mPullRefreshScrollView);
        ll_finance_pics = (LinearLayout) view.findViewById(R.id.ll_finance_pics);
        llMemberCardRecommend = (LinearLayout) view.findViewById(R.id.llMemberCardRecommend);
        llShopActivities = (LinearLayout) view.findViewById(R.id.llShopActivities);

        week_selected = (ListView) view.findViewById(R.id.week_selected);
        goodsListAdapter = new GoodsListAdapter(getActivity(),
                weekSelectedGoodsList);
        week_selected.setAdapter(goodsListAdapter);
        week_selected.setFocusable(false);

        vp_EarnExtraMoney = (ViewPager) view
                .findViewById(R.id.vp_EarnExtraMoney);
        vg_EarnExtraMoney = (ViewGroup) view
                .findViewById(R.id.vg_EarnExtraMoney);

        // 将要分页显示的View装入数组中
        pagerList = new ArrayList<View>();
        // Inflated with container only for layout params and not attached; the pager adapter adds
        // them when a page is instantiated.
        View menuView1 = inflater.inflate(R.layout.main_menu1, container,
                false);
        View menuView2 = inflater.inflate(R.layout.main_menu2, container,
                false);

        pagerList.add(menuView1);
        pagerList.add(menuView2);

        // 创建imageviews数组，大小是要显示的图片的数量
        tips = new ImageView[pagerList.size()];
        for (int i = 0; i < pagerList.size(); i++) {
            CircleImageView imageView = new CircleImageView(
                    getActivity());

            // These 10×10 params are replaced when addView below passes its own 12×12 LinearLayout
            // params, which also have 5 px margins on each side.
            imageView.setLayoutParams(new ActionBar.LayoutParams(10, 10));
            tips[i] = imageView;
            // The first dot starts orange, to match setCurrentItem(0) further down.
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.point_orange);
            } else {
                tips[i].setBackgroundResource(R.drawable.point_gray);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(12, 12));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            vg_EarnExtraMoney.addView(imageView, layoutParams);
        }

        // 设置Adapter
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
                return (view == object);
            }

            @Override
            public int getCount() {
                return pagerList.size();
            }
        };

        vp_EarnExtraMoney.setAdapter(pAdapter);
        vp_EarnExtraMoney.setCurrentItem(0);

        // The category tiles are found on the pager pages, and initListeners attaches this
        // fragment as their click listener.
        food = (LinearLayout) menuView1.findViewById(R.id.foods);
        entertainment = (LinearLayout) menuView1
                .findViewById(R.id.entertainment);
        life_service = (LinearLayout) menuView1.findViewById(R.id.life_service);
        market = (LinearLayout) menuView1.findViewById(R.id.supermarket);

        hotel = (LinearLayout) menuView2.findViewById(R.id.hotel);
        al_tools = (LinearLayout) menuView2.findViewById(R.id.al_tools);
        furniture = (LinearLayout) menuView2.findViewById(R.id.furniture);
        beauty = (LinearLayout) menuView2.findViewById(R.id.beauty);
        direct_celling = (LinearLayout) menuView2
                .findViewById(R.id.direct_celling);

        shopping = (LinearLayout) menuView2.findViewById(R.id.shopping);
        nearby_trip = (LinearLayout) menuView2.findViewById(R.id.nearby_trip);

    }

    /**
     * Must run after initViews, since every view used here is bound there. Handlers either start
     * activities directly or go through onClick by view id.
     */
    private void initListeners() {
        search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), SearchActivity.class);
                startActivity(i);
            }
        });

        city_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), CitiesActivity.class);
                startActivity(i);
            }
        });

        nearby_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ShopListActivity2.class);
                startActivity(intent);
            }
        });

        qr_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ShopListActivity2.class);
                startActivity(intent);
            }
        });

        // Assumes the host activity is MainActivity; any other host makes this cast throw.
        go_finance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MainActivity activity = (MainActivity) getActivity();
                activity.goFinanceMall();
            }
        });

        moreClickButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), RecommendGoodsListActivity.class);
                startActivity(intent);
            }
        });

        week_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecommendGoodsListActivity.class);
                startActivity(intent);
            }
        });

        week_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into weekSelectedGoodsList, which matches the adapter
                // rows because no header views are added in this class.
                String goodsId = weekSelectedGoodsList.get(position).get("id");

                Intent intent = new Intent(getActivity(),
                        GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", goodsId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // setOnItemClickListener keeps a single listener, so this one replaces the one set just
        // above; both open goods detail with the row's id.
        week_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String goodsId = weekSelectedGoodsList.get(arg2).get("id");

                Intent intent = new Intent(
                        getActivity(),
                        GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", goodsId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Keeps the dot row in step with the visible menu page.
        vp_EarnExtraMoney.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The category tiles all go to this fragment's onClick, which tells them apart by view id.
        food.setOnClickListener(this);
        entertainment.setOnClickListener(this);
        life_service.setOnClickListener(this);
        market.setOnClickListener(this);
        hotel.setOnClickListener(this);
        al_tools.setOnClickListener(this);
        furniture.setOnClickListener(this);
        beauty.setOnClickListener(this);
        direct_celling.setOnClickListener(this);
        shopping.setOnClickListener(this);
        nearby_trip.setOnClickListener(this);
        // Pulling from the start always runs GetDataTask. Pulling from the end runs it only while
        // pageIndex is not -1; otherwise the refresh ends at once and a toast says everything has
        // been loaded.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                if (mPullRefreshScrollView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START) || pageIndex != -1) {
                    new GetDataTask().execute();
                } else {
                    mPullRefreshScrollView.onRefreshComplete();
                    T.showShort(getActivity(), "已经加载全部了。");
                }
            }
        });

        rlVipMore.setOnClickListener(this);
        rlShopActivityMore.setOnClickListener(this);
    }

    /**
     * Only delays the work: doInBackground waits off the main thread, and onPostExecute, which
     * runs on the UI thread, ends the refresh indicator and then reloads or pages.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // A 500 ms wait; an interruption just ends the wait early, and the task returns
                // null either way.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The indicator is ended before the reload starts; the new data comes in later through
            // the request callbacks.
            mPullRefreshScrollView.onRefreshComplete();
            if (mPullRefreshScrollView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                // A pull from the start clears listData and reruns initData, which resets paging
                // to offset 0.
                if (listData != null)
                    listData.clear();
                initData();
            } else {
                // Checked again because a page handled during the delay may already have set
                // pageIndex to -1.
                if (pageIndex > -1) {
                    getWeekSelection();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Marks the dot at selectItems orange and all the others grey; an index outside the range
     * leaves every dot grey.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.point_orange);
            } else {
                tips[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
    }


    /**
     * Dispatches by view id. The two "more" headers open list screens. The categories that are
     * wired open GoodsListActivity with a sortEnum and a title in the extras. The other categories
     * only show a toast. The bundle and intent made at the start are used only by the
     * GoodsListActivity cases.
     */
    @Override
    public void onClick(View view) {
        // 利用bundle传递参数
        Bundle bundle = new Bundle();
        // 利用intent跳转到下一页面
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.rlVipMore: {
                Intent intent1 = new Intent(getActivity(), MemberCardListAty.class);
                startActivity(intent1);
                break;
            }
            case R.id.rlShopActivityMore: {
                Intent intent1 = new Intent(getActivity(), ShopListActivity2.class);
                startActivity(intent1);
                break;
            }
            case R.id.foods:
                // 按部就班按要求传参跳转即可
                bundle.putInt("sortEnum", 1);
                bundle.putString("title", "美食");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), GoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.entertainment:
                // 按部就班按要求传参跳转即可
                bundle.putInt("sortEnum", 2);
                bundle.putString("title", "休闲娱乐");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), GoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.life_service:
                // 按部就班按要求传参跳转即可
                bundle.putInt("sortEnum", 3);
                bundle.putString("title", "生活服务");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), GoodsListActivity.class);
                startActivity(intent);
                break;
            // Shows a toast only; no screen opens for this tile.
            case R.id.supermarket:
                Toast.makeText(getActivity(),
                        "商场超市，敬请期待!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.nearby_trip:
                // 按部就班按要求传参跳转即可
                bundle.putInt("sortEnum", 15);
                bundle.putString("title", "周边游");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), GoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.furniture:
                Toast.makeText(getActivity(),
                        "家具家装，敬请期待!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.beauty:
                // 按部就班按要求传参跳转即可
                bundle.putInt("sortEnum", 12);
                bundle.putString("title", "丽人");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), GoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.hotel:
                // 按部就班按要求传参跳转即可
                bundle.putInt("sortEnum", 9);
                bundle.putString("title", "酒店");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), GoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.al_tools:
                Toast.makeText(getActivity(),
                        "农资农具，敬请期待!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.direct_celling:
                Toast.makeText(getActivity(),
                        "厂家直销，敬请期待!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.shopping:
                // 按部就班按要求传参跳转即可
                bundle.putInt("sortEnum", 14);
                bundle.putString("title", "购物");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), GoodsListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds parallel lists of banner image URLs and link URLs for slideShowView, so index i of
     * one list goes with index i of the other. Any exception, including a missing pic or url key,
     * is caught, and the slideshow is then not initialised from this response. It is called from
     * getBannerJson's success callback.
     */
    private void makeAdData(String result) {

        try {
            JSONArray jArray = new JSONArray(result);

            ArrayList<String> goodsImgUrls = new ArrayList<String>();
            ArrayList<String> urls = new ArrayList<String>();

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);

                String imgUrl = jObject.getString("pic");
                String url = jObject.getString("url");
                // Links shorter than 12 characters are stored as null, so the entry keeps its
                // place in both lists. A JSON null comes back from getString as the text "null",
                // which is dropped the same way.
                if (url == null || url.length() < 12) {
                    url = null;
                }
                goodsImgUrls.add(imgUrl);
                urls.add(url);
            }

            slideShowView.init(goodsImgUrls, urls);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the finance tile row from a JSON array of {url, images}. For each entry it builds a
     * tile sized by the number of entries and moves an optional pdtName= suffix into the tile's
     * label. It then reads pdtType and pdtCode from the url, starts getPdtData to fill map for
     * this position, and loads the tile image. map is replaced here, so a tile does nothing when
     * tapped until its own detail response has arrived.
     */
    private void makeFinancePdtData(String result) {
        try {
            ll_finance_pics.removeAllViews();
            JSONArray jArray = new JSONArray(result);
            financeJumpUrl = new String[jArray.length()];
            financePicUrl = new String[jArray.length()];
            map = new HashMap<String, Object>();
            for (int i = 0; i < jArray.length(); i++) {
                financeJumpUrl[i] = jArray.getJSONObject(i).getString("url");
                financePicUrl[i] = jArray.getJSONObject(i).getString("images");

                final ViewHolder holder = new ViewHolder();
                // A single tile is as wide as the screen minus 10 dp; with two or more tiles each
                // gets half of that. For example, a 1080 px screen at 3× density gives (1080 - 30)
                // / 2 = 525 px. The height is always 120 dp.
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                        (Utils.screenWidth - Utils.dip2px(getActivity(), 10)) / ((jArray.length() == 1) ? 1 : 2),
                        Utils.dip2px(getActivity(), 120));

                View itemView = layoutInflater.inflate(R.layout.item_home_finance_pdt, viewGroup, false);
                holder.financePdt_icon = (ImageView) itemView.findViewById(R.id.ivPdt);
                holder.financePdt_icon.setImageResource(R.drawable.icon_marka);
                holder.llBackGroud = new LinearLayout(getActivity());
                holder.llBackGroud.setLayoutParams(params);
                // Side padding is 20 dp for a single tile; otherwise width becomes 10 and is
                // halved again, giving 5 dp. Top and bottom padding are always 5 dp.
                int width = 20 / ((jArray.length() == 1) ? 1 : 2);
                holder.llBackGroud.setPadding(Utils.dip2px(getActivity(), width / (jArray.length() == 1 ? 1 : 2)), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), width / (jArray.length() == 1 ? 1 : 2)), Utils.dip2px(getActivity(), 5));
                holder.llBackGroud.addView(itemView);

                // Everything after "pdtName=" becomes the tile label, and the url is cut back to
                // just before the marker. Any exception here is swallowed, and the label and url
                // then stay as they were.
                try {
                    if (financeJumpUrl[i].contains("pdtName=")) {
                        String name = financeJumpUrl[i].substring(financeJumpUrl[i].indexOf("pdtName=") + "pdtName=".length());
                        TextView tvName = (TextView) itemView.findViewById(R.id.tvFinancePdtName);
                        tvName.setText(name);
                        financeJumpUrl[i] = financeJumpUrl[i].substring(0, financeJumpUrl[i].indexOf("pdtName="));
                    }
                } catch (Exception e) {
                }

                final int iType;
                // The type is the text between "pdtType=" and the next '&', so
                // "pdtType=2&pdtCode=X" gives type "2" and code "X". With no '&' after the type,
                // substring(0, -1) throws, and the JSONException catch does not cover that.
                String type = financeJumpUrl[i].substring(financeJumpUrl[i].indexOf("pdtType=") + "pdtType=".length());
                type = type.substring(0, type.indexOf("&"));
                String code = financeJumpUrl[i].substring(financeJumpUrl[i].indexOf("pdtCode=") + "pdtCode=".length());
                int position = i;
                // Runs asynchronously; its callback stores the parsed detail under this tile's
                // index, which the click handler below looks up.
                getPdtData(position, type, code);
                // type has to be numeric text, or Integer.valueOf throws.
                iType = Integer.valueOf(type);
                final int itemIndex = i;
                // The instance initializer copies this tile's index and type into fields so
                // onClick can use them later. onClick acts only after map holds the detail for
                // index k. The type then decides the bundle key, and the matching marker entry
                // gives the tag. For example, type 2 at index 1 sends map "1" as "moneys" with tag
                // 3, read from map "moneys". Types 4 and 6 do nothing, and 7 to 10 share
                // "ecBankList".
                holder.financePdt_icon.setOnClickListener(new View.OnClickListener() {

                    int type;
                    int k;

                    {
                        k = itemIndex;
                        type = iType;
                    }

                    @Override
                    public void onClick(View v) {

                        // Tapping before getPdtData's response has stored this position does
                        // nothing.
                        if (map.get("" + k) != null && !map.get("" + k).equals(null)) {
                            Intent intent;
                            Bundle bundle;
                            intent = new Intent();
                            bundle = new Bundle();
                            if (type == 1) {
                                bundle.putSerializable("loans", (Serializable) map.get("" + k));
                                bundle.putInt("tag", Integer.valueOf((String) map.get("loans")));
                                intent.setClass(getActivity(),
                                        FinanceMallDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (type == 2) {
                                bundle.putSerializable("moneys", (Serializable) map.get("" + k));
                                bundle.putInt("tag", Integer.valueOf((String) map.get("moneys")));
                                intent.setClass(getActivity(),
                                        FinanceMallDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (type == 3) {
                                bundle.putSerializable("cards", (Serializable) map.get("" + k));
                                bundle.putInt("tag", Integer.valueOf((String) map.get("cards")));
                                intent.setClass(getActivity(),
                                        FinanceMallDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (type == 4) {


                            } else if (type == 5) {
                                bundle.putSerializable("insurances", (Serializable) map.get("" + k));
                                bundle.putInt("tag", Integer.valueOf((String) map.get("insurances")));
                                intent.setClass(getActivity(),
                                        FinanceMallDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (type == 6) {
                            } else if (type >= 7 && type <= 10) {
                                bundle.putSerializable("ecBankList", (Serializable) map.get("" + k));
                                bundle.putInt("tag", Integer.valueOf((String) map.get("ecBank")));
                                intent.setClass(getActivity(),
                                        FinanceMallDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (type == 11) {
                                bundle.putSerializable("deposits", (Serializable) map.get("" + k));
                                bundle.putInt("tag", Integer.valueOf((String) map.get("deposits")));
                                intent.setClass(getActivity(),
                                        FinanceMallDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }
                });

                // The image loads into the same view that holds the click listener, so the picture
                // itself is the tap target.
                String urlStr = financePicUrl[i];
                ImageUtils.imgLoader(urlStr, holder.financePdt_icon);

                ll_finance_pics.addView(holder.llBackGroud);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests one product's detail with type and code as query parameters. A success is parsed
     * and handed to pdtDetailData, and any exception there is printed and absorbed; a failure is
     * ignored, which leaves that tile inert.
     */
    private void getPdtData(final int position, final String type, final String code) {
        String url = UrlUtils.getInstance().bankPdtView() + "?type=" + type + "&code=" + code;
        HttpServ httpServ = new HttpServ(getActivity());
        HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
        httpCallBack
                .setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
                    @Override
                    public void onFailurePlain(int statusCode, String response) {
                    }
                });

        httpCallBack
                .setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
                    @Override
                    public void onSuccessPlain(int statusCode, String response) {
                        try {
                            JSONObject pdtJson = new JSONObject(response);
                            pdtDetailData(position, type, code, pdtJson);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        httpServ.getHttpPlain(url, false, httpCallBack);
    }


    /**
     * Stores a product only when result is 0. It deserializes data.pdt with Gson into the class
     * for its type and keeps it under the position text. It also writes a marker key for the kind,
     * whose value becomes the tag extra: loans "1", moneys "3", cards "2", ecBank "4", deposits
     * "5", insurances "6". Types 4, 6 and any unknown type store nothing, so those tiles never
     * open.
     */
    private void pdtDetailData(final int position, final String strType, final String code, JSONObject json) throws JSONException {
        // A non-numeric type throws NumberFormatException here, which getPdtData's catch of
        // Exception absorbs.
        int type = Integer.valueOf(strType);
        Gson gson = new Gson();
        if (json.getInt("result") == 0) {
            JSONObject pdt = json.getJSONObject("data").getJSONObject("pdt");
            if (type == 1) {
                FinanceMallBeans.Loans loans = gson.fromJson(pdt.toString(), FinanceMallBeans.Loans.class);
                map.put("" + position, loans);
                map.put("loans", "1");
            } else if (type == 2) {
                MoneyProduct moneys = gson.fromJson(pdt.toString(), MoneyProduct.class);
                map.put("" + position, moneys);
                map.put("moneys", "3");
            } else if (type == 3) {
                FinanceMallBeans.Cards cards = gson.fromJson(pdt.toString(), FinanceMallBeans.Cards.class);
                map.put("" + position, cards);
                map.put("cards", "2");
            } else if (type == 4) {


            } else if (type == 5) {
                FinanceMallBeans.Insurances insurances = gson.fromJson(pdt.toString(), FinanceMallBeans.Insurances.class);
                map.put("" + position, insurances);
                map.put("insurances", "6");
            } else if (type == 6) {
            } else if (type == 7) {
                FinanceMallBeans.EcBankList ecBank = gson.fromJson(pdt.toString(), FinanceMallBeans.EcBankList.class);
                map.put("" + position, ecBank);
                map.put("ecBank", "4");
            } else if (type == 8) {
                FinanceMallBeans.EcBankList ecBank = gson.fromJson(pdt.toString(), FinanceMallBeans.EcBankList.class);
                map.put("" + position, ecBank);
                map.put("ecBank", "4");
            } else if (type == 9) {
                FinanceMallBeans.EcBankList ecBank = gson.fromJson(pdt.toString(), FinanceMallBeans.EcBankList.class);
                map.put("" + position, ecBank);
                map.put("ecBank", "4");
            } else if (type == 10) {
                FinanceMallBeans.EcBankList ecBank = gson.fromJson(pdt.toString(), FinanceMallBeans.EcBankList.class);
                map.put("" + position, ecBank);
                map.put("ecBank", "4");
            } else if (type == 11) {
                FinanceMallBeans.Deposits deposits = gson.fromJson(pdt.toString(), FinanceMallBeans.Deposits.class);
                map.put("" + position, deposits);
                map.put("deposits", "5");
            }
        }
    }

    /**
     * Pairs a finance tile's wrapper layout with its image. makeFinancePdtData creates a new one
     * for each tile and never reuses it.
     */
    private static class ViewHolder {
        LinearLayout llBackGroud;
        ImageView financePdt_icon;
    }

    /**
     * Stops the running slideshow first; once the list arrives, makeAdData initialises it again
     * with the new banners. A failed request leaves it stopped.
     */
    private void getBannerJson() {
        if (slideShowView != null)
            slideShowView.stopPlay();
        String url = UrlUtils.getInstance().GetBankActivityList();
        HttpServ httpServ = new HttpServ(getActivity());
        HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
        httpCallBack
                .setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {

                    @Override
                    public void onFailurePlain(int statusCode, String response) {
                        // 失败回调
                    }
                });

        httpCallBack
                .setSuccessPlainListener(new HttpServ.SuccessPlainListener() {

                    @Override
                    public void onSuccessPlain(int statusCode, String response) {
                        // 成功回调
                        makeAdData(response);
                    }
                });
        httpServ.getHttpPlain(url, false, httpCallBack);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Sets the list's height to the sum of every row's measured height plus one divider between
     * each pair of rows. For example, 3 rows of 200 px with a 2 px divider give 600 + 2 × 2 = 604
     * px. A list with no adapter is left unchanged.
     */
    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            // Passing null as the convertView makes the adapter build a new view for each row just
            // to measure it.
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight+ listView.getDividerHeight() * (listAdapter.getCount() - 1);

        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A successful scan is first checked for a twelve-digit usePassword code. A logged-in user
     * whose userType is not "01" has the code verified through TicketServ. A code scanned while
     * logged out marks the user "03" and opens login, expecting REQUEST_VERIFY_CODE. Anything
     * else, including content with no code, opens the scanned text in UrlJumpActivity. When login
     * returns, the same stored usePassword is verified.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_SCAN_HOME == requestCode) {
            String content = data.getStringExtra(DECODED_CONTENT_KEY);
            boolean isCode = false;
            // Example: content ending in "usePassword=123456789012" yields "123456789012", which
            // is all digits, so isCode is true. Fewer than 12 characters after the marker leave
            // isCode false.
            if (content.contains("usePassword=")) {

                int start = content.indexOf("usePassword=") + "usePassword=".length();

                // Math.min stops the slice at the end of the content, so at most 12 characters are
                // taken after the marker.
                usePassword = content.substring(start, Math.min(start + 12, content.length()));
                Pattern pattern;
                Matcher matcher;
                boolean result;
                pattern = Pattern.compile("[0-9]{12}");
                matcher = pattern.matcher(usePassword);
                result = matcher.matches();
                if (result) {
                    isCode = true;
                }

            }
            if (User.isLogin && !user.userType.equals("01") && isCode) {


                if (isCode) {

                    TicketServ ticketServ = new TicketServ(getActivity());

                    ticketServ.checkQRCode(usePassword, null);
                } else {
                    Intent intent;
                    intent = new Intent(getActivity(), UrlJumpActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", content);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            } else if (isCode && !User.isLogin) {
                // The type is set before login starts; when login returns, the REQUEST_VERIFY_CODE
                // branch either verifies the code or resets the type to empty if no login
                // happened.
                user.userType = "03";
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_VERIFY_CODE);
            } else {
                Intent intent;
                intent = new Intent(getActivity(), UrlJumpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", content);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        } else if (REQUEST_VERIFY_CODE == requestCode) {
            if (User.isLogin) {
                if (user.userType.equals("01")) {
                    // A "01" user gets a toast instead of a verification.
                    T.showShort(getActivity(), "请登录商户验证");
                } else {
                    TicketServ ticketServ = new TicketServ(getActivity());

                    ticketServ.checkQRCode(usePassword, null);
                }
            } else {
                user.userType = "";
            }
        }
    }

    /**
     * Fetches the bank name and card logo, stores them in fields and only then calls GetData, so
     * every member card is drawn with them. Missing keys are stored as empty strings by optString.
     * A body that is not a JSON object skips GetData, so member cards are not loaded on that pass.
     */
    private void setBankLogo() {
        String requestUrl = UrlUtils.getInstance().getBankInfo();
        HttpServ httpServ = new HttpServ(getActivity());

        httpServ.getHttp2(requestUrl, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    bank_name = object.optString("bank_name");
                    shop_card_logo = object.optString("shop_card_logo");
                    GetData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
