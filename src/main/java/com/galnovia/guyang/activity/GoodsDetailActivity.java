/*
 * Shows the detail screen for one product: onCreate reads goodsId from the launching intent, binds
 * the views and click listeners, then sends two independent requests, one for the full goods and
 * shop record and one for the favourite status. handleDatas parses the detail response into the
 * views and into fields such as shopId, shopCode, shopTelephone, coordinates, goodsCategory and
 * i_evaluation_quantity, which onClick later reads to route taps. Taps lead to buying, adding to
 * the cart, toggling the favourite, the shop page, a map, the dialer or the cart tab. Actions that
 * need an account first send the user to LoginActivity, and the buy flow resumes in
 * onActivityResult. The views must be bound before any response arrives, because every callback
 * writes to them.
 */
package com.galnovia.guyang.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.goods.GoodsEvalutionFrgm;
import com.galnovia.guyang.fragment.ticketdetail.FragmentGoodsPicText;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.advertisement.SlideShowView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面
 */

public class GoodsDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Key under which handleCollection puts favOrNot in the result intent it returns to the caller
     * with result code 2.
     */
    public static final String RESPONSE = "reponse_goods";  //返回结果中收藏状态的键
    public static final String ARGUMENT_FROMFAV = "argument";

    /**
     * Lets the anonymous HTTP callbacks reach the activity, since inside them this refers to the
     * callback object.
     */
    private GoodsDetailActivity instance = this;

    private String goodsId = null;    // 商品id
    private String shopId = "";       // 商铺id
    private String shopCode = "";     // 商铺code
    private String shopAddress = "";  // 商铺地址
    private String shopTelephone = "";// 商铺电话
    private String shopName;          // 商铺名称

    /**
     * Set from the isFav field of the detail response and compared case-insensitively with "Y" to
     * show the filled collection icon.
     */
    private String isFav = "N";       // 是否收藏
    /**
     * Read from the discountNow field; it chooses whether the discount price or the sale price is
     * shown as the current price.
     */
    private boolean isDiscountNow = false;//当前商品是否参与打折

    /* view */
    private LinearLayout ll_back;             // 返回
    private TextView goods_detail_shop_name;  // 店铺名称
    private TextView goods_detail_typename;   // 商品名称
    private TextView goods_detail_describe;   // 商品描述
    private TextView goods_detail_saled_quantity; // 商品已售数量
    private TextView goods_detail_discount_price; // 商品当前售价
    private TextView goods_detail_price;      // 商品价格
    private TextView upper_shop_score;        // 商品评价得分
    private TextView upper_evaluation_quantity;// 商品评分人数
    private TextView shop_score;              // 商品评价得分
    private TextView evaluation_quantity;     // 商品评分人数

    private TextView shop_name_in_details;    // 店铺名称(地址栏那儿)
    private TextView address_text;
    private TextView telephone_text;

    private LinearLayout goods_detail_buy_rightnow;   // 立刻购买按钮
    private HorizontalScrollView promiseView;         // 包括承诺标签的横向滚动视图
    private LinearLayout promise1;
    private LinearLayout promise2;
    private LinearLayout promise3;
    private LinearLayout promise4;
    private LinearLayout promise5;
    private LinearLayout promise6;
    private LinearLayout promise7;
    private TextView promise1Text;
    private TextView promise2Text;
    private TextView promise3Text;
    private TextView promise4Text;
    private TextView promise5Text;
    private TextView promise6Text;
    private TextView promise7Text;
    private RelativeLayout goods_detail_evaluation;    //  评价图标
    private LinearLayout goods_detail_collection;      //  收藏图标
    private LinearLayout shop_name;         //  店铺名称(地址栏那儿)
    private LinearLayout address;
    private LinearLayout telephone;
    private ImageView upper_star_1;
    private ImageView upper_star_2;
    private ImageView upper_star_3;
    private ImageView upper_star_4;
    private ImageView upper_star_5;
    private ImageView star_1;
    private ImageView star_2;
    private ImageView star_3;
    private ImageView star_4;
    private ImageView star_5;
    private ImageView collection;
    private RelativeLayout rl_cart; // 购物车
    private TextView tv_cart_number;

    private TextView expire_date_text;
    private TextView use_time_text;
    private TextView traffic_text;
    private TextView remind_text;
    private TextView rule_text;
    private TextView cue_text;

    private SlideShowView slideShowView;

    private FragmentManager fm;

    /**
     * Full image URLs built by handleDatas as directory plus file name, then handed to the slide
     * show; entries are only ever appended.
     */
    private ArrayList<String> goodsImgUrls = new ArrayList<String>();

    private ScrollView scrollView;

    /**
     * Parsed from markCount; zero makes the evaluation tap show a toast instead of scrolling.
     */
    private int i_evaluation_quantity = 0;
    private LinearLayout ll_add;
    private RelativeLayout ll_price;
    private TextView tv_add;
    private TextView tv_buy_now;
    private TextView tv_discount_price2;
    private TextView tv_price2;

    /**
     * Assigned in initData and shared by the detail, add-to-cart and collection requests, so those
     * methods rely on initData having run first.
     */
    private HttpServ httpServ;

    /******************************************返回上一级页面的标记***********************************************************/
    private String favOrNot = "-1";
    /*************************************************************************************************************************/
    private String goodsCategory;//商品分类

    /**
     * Stay null until handleDatas runs; the address tap turns them into strings with
     * concatenation, so an early tap passes "null".
     */
    private Double latitude;
    private Double longitude;
    /**
     * 请求码（登陆），立刻购买流程
     */
    private static final int REQUEST_CODE_LOGIN4BUY = 1;
    /**
     * 请求码（登陆），立刻收藏流程
     */
    private static final int REQUEST_CODE_LOGIN4FAV = 2;


    /**
     * Order matters: setContentView must come before initViews binds the views, and initViews must
     * come before initData and isFavorite, whose callbacks write to those views. getExtras() is
     * dereferenced directly, so the activity has to be started with extras that carry goodsId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        //得到商品id
        goodsId = getIntent().getExtras().getString("goodsId");

        // Used at the end of handleDatas to find the picture-text and evaluation fragments by id
        // in this layout.
        fm = getSupportFragmentManager();

        // 初始化控件
        initViews();

        // 初始化监听
        initListeners();

        // 初始化数据
        initData();

        // 是否收藏
        isFavorite();
    }


    /**
     * 是否收藏
     */
    private void isFavorite() {
        // Asks with type 01 and the current goodsId whether the product is in the user's
        // favourites.
        String url = UrlUtils.getInstance().isFavorite() + "?type=01&id=" + goodsId;
        // Uses its own local HttpServ rather than the httpServ field.
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a result of 0 updates the icon; any other result leaves it as it is. A
                    // missing data object throws JSONException, which is caught below.
                    if (obj.optInt("result") == 0) {
                        // 请求成功
                        if (obj.getJSONObject("data").optBoolean("isFavorite")) {
                            // 已收藏
                            collection.setImageResource(R.drawable.collection_1);
                        } else {
                            // Unlike handleDatas, which only ever sets the filled icon, this
                            // branch also resets it to the empty icon.
                            collection.setImageResource(R.drawable.collection);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        httpServ = new HttpServ(instance);
        // 获取商品详情信息
        getGoodsDetails();
    }


    /**
     * 获取商品详情
     */
    private void getGoodsDetails() {
        String url = UrlUtils.getInstance().goodsDetail() + "&goodsId=" + goodsId;
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                // Any JSONException thrown while parsing or filling views ends here: the server's
                // msg is shown if the body is JSON, otherwise the parse error, and the screen is
                // closed either way.
                try {
                    handleDatas(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        // 判断是否有返回错误信息
                        String msg = new JSONObject(response).optString("msg");
                        T.showLong(instance, msg);
                    } catch (Exception e1) {
                        T.testShow(instance, e1.toString());
                    }
                    // Runs after both the msg path and the fallback path, so a malformed detail
                    // response always closes the screen.
                    instance.finish();
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                // A network-level failure also closes the screen, because there is nothing to show
                // without the details.
                instance.finish();
            }
        });
    }


    /**
     * 初始化views
     */
    private void initViews() {

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        goods_detail_shop_name = (TextView) findViewById(R.id.goods_detail_shop_name);
        goods_detail_typename = (TextView) findViewById(R.id.goods_detail_typename);
        goods_detail_describe = (TextView) findViewById(R.id.goods_detail_describe);
        goods_detail_saled_quantity = (TextView) findViewById(R.id.goods_detail_saled_quantity);
        goods_detail_discount_price = (TextView) findViewById(R.id.goods_detail_discount_price);
        goods_detail_price = (TextView) findViewById(R.id.goods_detail_price);
        upper_shop_score = (TextView) findViewById(R.id.upper_shop_score);
        upper_evaluation_quantity = (TextView) findViewById(R.id.upper_evaluation_quantity);
        shop_score = (TextView) findViewById(R.id.shop_score);
        evaluation_quantity = (TextView) findViewById(R.id.evaluation_quantity);

        shop_name_in_details = (TextView) findViewById(R.id.shop_name_in_details);
        address_text = (TextView) findViewById(R.id.address_text);
        telephone_text = (TextView) findViewById(R.id.telephone_text);

        goods_detail_buy_rightnow = (LinearLayout) findViewById(R.id.goods_detail_buy_rightnow);
        promiseView = (HorizontalScrollView) findViewById(R.id.promise);
        promise1 = (LinearLayout) findViewById(R.id.promise1);
        promise2 = (LinearLayout) findViewById(R.id.promise2);
        promise3 = (LinearLayout) findViewById(R.id.promise3);
        promise4 = (LinearLayout) findViewById(R.id.promise4);
        promise5 = (LinearLayout) findViewById(R.id.promise5);
        promise6 = (LinearLayout) findViewById(R.id.promise6);
        promise7 = (LinearLayout) findViewById(R.id.promise7);
        promise1Text = (TextView) findViewById(R.id.promise1Text);
        promise2Text = (TextView) findViewById(R.id.promise2Text);
        promise3Text = (TextView) findViewById(R.id.promise3Text);
        promise4Text = (TextView) findViewById(R.id.promise4Text);
        promise5Text = (TextView) findViewById(R.id.promise5Text);
        promise6Text = (TextView) findViewById(R.id.promise6Text);
        promise7Text = (TextView) findViewById(R.id.promise7Text);
        goods_detail_collection = (LinearLayout) findViewById(R.id.goods_detail_collection);
        shop_name = (LinearLayout) findViewById(R.id.shop_name);
        address = (LinearLayout) findViewById(R.id.address);
        telephone = (LinearLayout) findViewById(R.id.telephone);
        upper_star_1 = (ImageView) findViewById(R.id.upper_star_1);
        upper_star_2 = (ImageView) findViewById(R.id.upper_star_2);
        upper_star_3 = (ImageView) findViewById(R.id.upper_star_3);
        upper_star_4 = (ImageView) findViewById(R.id.upper_star_4);
        upper_star_5 = (ImageView) findViewById(R.id.upper_star_5);
        star_1 = (ImageView) findViewById(R.id.star_1);
        star_2 = (ImageView) findViewById(R.id.star_2);
        star_3 = (ImageView) findViewById(R.id.star_3);
        star_4 = (ImageView) findViewById(R.id.star_4);
        star_5 = (ImageView) findViewById(R.id.star_5);
        collection = (ImageView) findViewById(R.id.collection);
        goods_detail_evaluation = (RelativeLayout) findViewById(R.id.goods_detail_evaluation);

        expire_date_text = (TextView) findViewById(R.id.expire_date_text);
        use_time_text = (TextView) findViewById(R.id.use_time_text);
        traffic_text = (TextView) findViewById(R.id.traffic_text);
        remind_text = (TextView) findViewById(R.id.remind_text);
        rule_text = (TextView) findViewById(R.id.rule_text);
        cue_text = (TextView) findViewById(R.id.cue_text);

        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_price = (RelativeLayout) findViewById(R.id.ll_price);
        rl_cart = (RelativeLayout) findViewById(R.id.rl_cart);
        tv_cart_number = (TextView) findViewById(R.id.tv_cart_number);
        // The cart badge starts from the shared global counter, which handleAddCart increments.
        tv_cart_number.setText("" + Utils.cartNumber);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_buy_now = (TextView) findViewById(R.id.tv_buy_now);

        tv_discount_price2 = (TextView) findViewById(R.id.tv_discount_price2);
        tv_price2 = (TextView) findViewById(R.id.tv_price2);

        slideShowView = (SlideShowView) findViewById(R.id.slideShowView);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        ll_back.setOnClickListener(this);
        goods_detail_buy_rightnow.setOnClickListener(this);
        address.setOnClickListener(this);
        telephone.setOnClickListener(this);
        goods_detail_evaluation.setOnClickListener(this);
        shop_name.setOnClickListener(this);
        goods_detail_collection.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_buy_now.setOnClickListener(this);
        rl_cart.setOnClickListener(this);

    }


    //处理数据，并把一部分数据传给其他fragment
    private void handleDatas(String result) throws JSONException {

        // getJSONObject throws JSONException if goods or shop is missing, which sends
        // getGoodsDetails into its error path and closes the screen.
        JSONObject jObj = new JSONObject(result);

        JSONObject goods = jObj.getJSONObject("goods");
        JSONObject shop = jObj.getJSONObject("shop");

        // Only "Y" sets the filled icon here; any other value leaves whatever isFavorite or the
        // layout set.
        isFav = HttpResponse.getValue(jObj, "isFav");
        if ("Y".equalsIgnoreCase(isFav)) {
            collection.setImageResource(R.drawable.collection_1);
        }

        String category = HttpResponse.getValue(goods, "goodsCategory");
        goodsCategory = category;
        // userType comes from the inherited user object. Type 03 hides both buy controls and the
        // bottom bar; otherwise category 01 shows add-to-cart and the cart icon, and any other
        // category shows buy-now with the price bar.
        if ("03".equals(user.userType)) {
            goods_detail_buy_rightnow.setVisibility(View.GONE);
            ll_add.setVisibility(View.GONE);
        } else {
            if ("01".equalsIgnoreCase(category)) {
                tv_add.setVisibility(View.VISIBLE);
                rl_cart.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.VISIBLE);
            } else {
                tv_buy_now.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.VISIBLE);
            }
        }

        shopId = HttpResponse.getValue(goods, "shopId");
        shopCode = HttpResponse.getValue(goods, "shopCode");

        // The key path and the typed first argument (0.0) are passed to getValue; the result is
        // kept for the map tap.
        latitude = HttpResponse.getValue(0.0, goods, "latitude");
        longitude = HttpResponse.getValue(0.0, goods, "longitude");

        String imgDir;
        try {
            // imgDir equals "/" only when getValue returned an empty string, so no slide show is
            // built without a directory. Example: directory "pics", imgName "a.jpg" and imgs
            // ["b.jpg", ""] give "pics/a.jpg" and "pics/b.jpg", and the empty entry is skipped.
            imgDir = HttpResponse.getValue(goods, "imgDir") + "/";
            String imgName = HttpResponse.getValue(goods, "imgName");
            if (!"/".equals(imgDir)) {
                if (!"".equals(imgName)) {
                    goodsImgUrls.add(imgDir + imgName);
                }
                // Extra image names come from the imgs array; a new JSONArray is passed as the
                // first argument.
                JSONArray jArray = HttpResponse.getValue(new JSONArray(), goods, "imgs");
                for (int i = 0; i < jArray.length(); i++) {
                    String imgName2 = jArray.getString(i);
                    if (!"".equals(imgName2)) {
                        goodsImgUrls.add(imgDir + imgName2);
                    }
                }
                // The slide show is initialised only inside this branch, so without a directory it
                // never receives the list.
                slideShowView.init(goodsImgUrls);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        goods_detail_shop_name.setText(HttpResponse.getValue(goods, "shopName"));

        goods_detail_typename.setText(HttpResponse.getValue(goods, "name"));
        // An empty description hides both the description view and the divider below it, rather
        // than leaving a blank gap.
        if (HttpResponse.getValue(goods, "goodsDesc").length() == 0) {
            goods_detail_describe.setVisibility(View.GONE);
            findViewById(R.id.llDivider).setVisibility(View.GONE);
        } else {
            goods_detail_describe.setText(HttpResponse.getValue(goods, "goodsDesc"));
        }

        //显示商品已售数量
        goods_detail_saled_quantity.setText("已售：" + HttpResponse.getValue(goods, "tradeCount"));

        // When discounting, the large price shows discountPrice and both original-price views show
        // salePrice with the strike-through flag ORed into their existing paint flags. Otherwise
        // both current-price views show salePrice and the original-price views go INVISIBLE, which
        // keeps their layout space.
        isDiscountNow = HttpResponse.getValue(false, goods, "discountNow");
        String discountPrice = HttpResponse.getValue(goods, "discountPrice");
        String salePrice = HttpResponse.getValue(goods, "salePrice");
        if (isDiscountNow) {
            // 商品优惠中
            goods_detail_discount_price.setText(MathUtils.f(discountPrice));
            tv_discount_price2.setText(MathUtils.f(discountPrice));
            goods_detail_price.setText("¥ " + MathUtils.f(salePrice));
            goods_detail_price.getPaint().setFlags(goods_detail_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price2.setText("¥ " + MathUtils.f(salePrice));
            tv_price2.getPaint().setFlags(tv_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            goods_detail_discount_price.setText(MathUtils.f(salePrice));
            tv_discount_price2.setText(MathUtils.f(salePrice));
            goods_detail_price.setVisibility(View.INVISIBLE);
            tv_price2.setVisibility(View.INVISIBLE);
        }

        // mark is parsed as a double with "0" passed as the first argument; the double is
        // concatenated as is, so a mark of "4" displays as "4.0分".
        double score = Double.valueOf(HttpResponse.getValue("0", goods, "mark"));// 商店评分
        handleStars(score);
        upper_shop_score.setText("" + score + "分");

        // markCount is parsed once into i_evaluation_quantity for the tap logic, and the raw
        // string is shown in both the upper and lower count views.
        i_evaluation_quantity = Integer.valueOf(HttpResponse.getValue("0", goods, "markCount"));
        upper_evaluation_quantity.setText(HttpResponse.getValue(goods, "markCount") + "人评价");

        shop_score.setText(score + "");
        evaluation_quantity.setText(HttpResponse.getValue(goods, "markCount"));

        shop_name_in_details.setText(HttpResponse.getValue(goods, "shopName"));

        // Both values are comma-separated lists matched by position; handlePromise pairs them.
        String promise = HttpResponse.getValue(goods, "servicePromise");// 承诺标签
        String promiseValue = HttpResponse.getValue(goods, "servicePromiseValue");// 承诺内容
        handlePromise(promise, promiseValue);

        // The shop address and telephone are kept in fields for the map and dial taps as well as
        // shown here; shopName is taken from goods, not shop.
        shopAddress = HttpResponse.getValue(shop, "address");
        shopTelephone = HttpResponse.getValue(shop, "telephone");
        shopName = HttpResponse.getValue(goods, "shopName");
        address_text.setText(HttpResponse.getValue(shop, "address"));
        telephone_text.setText(HttpResponse.getValue(shop, "telephone"));


        // Discount start and end come from the key paths discountStartDate/time and
        // discountEndDate/time and are formatted as yyyy-MM-dd, joined by 至.
        String start = Time.f(HttpResponse.getValue((long) 0, goods, "discountStartDate", "time"), "yyyy-MM-dd");
        String end = Time.f(HttpResponse.getValue((long) 0, goods, "discountEndDate", "time"), "yyyy-MM-dd");
        expire_date_text.setText("· " + start + " 至 " + end);
        use_time_text.setText("· " + HttpResponse.getValue(goods, "useTime"));
        //	 判断交通指南
        if ("null".equals(HttpResponse.getValue(shop, "trafficGuide")))
            traffic_text.setText("· ");
        else
            traffic_text.setText("· " + HttpResponse.getValue(shop, "trafficGuide"));
        // The first argument, 无需预约, is passed alongside the key for reserveTip.
        remind_text.setText("· " + HttpResponse.getValue("无需预约", goods, "reserveTip"));
        // useRule and warmTip go through getContent, which drops their first three characters and
        // turns each +-= separator into a new bullet line.
        String rule = getContent(HttpResponse.getValue(goods, "useRule"));
        rule = "· " + rule;
        rule_text.setText(rule);
        String tip = getContent(HttpResponse.getValue(goods, "warmTip"));
        tip = "· " + tip;
        cue_text.setText(tip);


        // Both fragments receive the same bundle holding only goodsId; the casts assume fragments
        // of these exact types sit at f_pictext and f_evalution in the layout.
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        ((FragmentGoodsPicText) fm.findFragmentById(R.id.f_pictext)).onReceiveValue(bundle);//商品图文介绍
        ((GoodsEvalutionFrgm) fm.findFragmentById(R.id.f_evalution)).onReceiveValue(bundle);//商品评价
    }

    // 去掉前3个字符，并把 "+-=" 分隔符换成新的一行
    private String getContent(String s) {
        // Null or strings of three characters or fewer give an empty string. Example: "abcX+-=Y"
        // gives "X\n· Y", which the caller prefixes with "· " to form two bullet lines.
        String content = "";
        if (s != null && s.length() > 3) {
            content = s.substring(3).replace("+-=", "\n" + "· ");
        }
        return content;
    }

    /**
     * Shows one badge per known code and fills it with the value at the same position. Example:
     * promises "01,09,03" and values "A,B,C" show promise1 with "A" and promise3 with "C"; the
     * unknown code 09 still uses up "B".
     */
    private void handlePromise(String promises, String promiseValue) {
        // An empty code list, or a null or empty value list, hides the whole horizontal strip and
        // returns.
        if (promises.length() == 0 || promiseValue == null || promiseValue.length() == 0) {
            promiseView.setVisibility(View.GONE);
            return;
        }
        String[] promise = promises.split(",");
        String[] value = promiseValue.split(",");
        for (int i = 0; i < promise.length; i++) {
            String promis = promise[i];
            TextView textView = null;
            if ("01".equalsIgnoreCase(promis)) {
                textView = promise1Text;
                promise1.setVisibility(View.VISIBLE);
            } else if ("02".equalsIgnoreCase(promis)) {
                textView = promise2Text;
                promise2.setVisibility(View.VISIBLE);
            } else if ("03".equalsIgnoreCase(promis)) {
                textView = promise3Text;
                promise3.setVisibility(View.VISIBLE);
            } else if ("04".equalsIgnoreCase(promis)) {
                textView = promise4Text;
                promise4.setVisibility(View.VISIBLE);
            } else if ("05".equalsIgnoreCase(promis)) {
                textView = promise5Text;
                promise5.setVisibility(View.VISIBLE);
            } else if ("06".equalsIgnoreCase(promis)) {
                textView = promise6Text;
                promise6.setVisibility(View.VISIBLE);
            } else if ("07".equalsIgnoreCase(promis)) {
                textView = promise7Text;
                promise7.setVisibility(View.VISIBLE);
            }
            // A code beyond the end of the value list still has its badge shown, but its text is
            // left unchanged.
            if (textView != null && i < value.length) {
                textView.setText(value[i]);
            }
        }

    }

    // 根据评分把多余的星星换成空星
    private void handleStars(double score) {
        // Only ever swaps stars to the seller_star image, from star 5 downward, in both the upper
        // and lower rows. Scores of 4 and above change nothing; for example 2.5 hits the score >=
        // 2 branch and replaces stars 4 and 5, leaving three. A negative score replaces all five.
        if (score == 5 || score >= 4) {
        } else {
            if (score >= 3) {
                star_5.setImageResource(R.drawable.seller_star);
                upper_star_5.setImageResource(R.drawable.seller_star);
            } else if (score >= 2) {
                star_5.setImageResource(R.drawable.seller_star);
                star_4.setImageResource(R.drawable.seller_star);
                upper_star_5.setImageResource(R.drawable.seller_star);
                upper_star_4.setImageResource(R.drawable.seller_star);
            } else if (score >= 1) {
                star_5.setImageResource(R.drawable.seller_star);
                star_4.setImageResource(R.drawable.seller_star);
                star_3.setImageResource(R.drawable.seller_star);
                upper_star_5.setImageResource(R.drawable.seller_star);
                upper_star_4.setImageResource(R.drawable.seller_star);
                upper_star_3.setImageResource(R.drawable.seller_star);
            } else if (score >= 0) {
                star_5.setImageResource(R.drawable.seller_star);
                star_4.setImageResource(R.drawable.seller_star);
                star_3.setImageResource(R.drawable.seller_star);
                star_2.setImageResource(R.drawable.seller_star);
                upper_star_5.setImageResource(R.drawable.seller_star);
                upper_star_4.setImageResource(R.drawable.seller_star);
                upper_star_3.setImageResource(R.drawable.seller_star);
                upper_star_2.setImageResource(R.drawable.seller_star);
            } else {
                star_5.setImageResource(R.drawable.seller_star);
                star_4.setImageResource(R.drawable.seller_star);
                star_3.setImageResource(R.drawable.seller_star);
                star_2.setImageResource(R.drawable.seller_star);
                star_1.setImageResource(R.drawable.seller_star);
                upper_star_5.setImageResource(R.drawable.seller_star);
                upper_star_4.setImageResource(R.drawable.seller_star);
                upper_star_3.setImageResource(R.drawable.seller_star);
                upper_star_2.setImageResource(R.drawable.seller_star);
                upper_star_1.setImageResource(R.drawable.seller_star);
            }
        }
    }

    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.ll_back: // 返回
                instance.finish();
                break;
            case R.id.goods_detail_collection: // 收藏
                // Without a login the user goes to LoginActivity with the favourite request code;
                // when logged in, the favourite toggle request is sent directly.
                if (!User.isLogin) {
                    startActivityForResult(new Intent(instance, LoginActivity.class), REQUEST_CODE_LOGIN4FAV);
                } else {
                    handleCollection();
                }
                break;

            // Buying needs a login; on return, onActivityResult repeats the same routing. Only
            // userType 01 may open ConfirmOrderActivity, with goodsId and goodsCategory; other
            // types get a toast.
            case R.id.goods_detail_buy_rightnow: // 立刻购买
                if (!User.isLogin) {
                    startActivityForResult(new Intent(instance, LoginActivity.class), REQUEST_CODE_LOGIN4BUY);
                    break;
                }
                if (user.userType.equals("01")) {
                    Intent it = new Intent(instance, ConfirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", goodsId);
                    bundle.putString("goodsCategory", goodsCategory);
                    it.putExtras(bundle);
                    startActivity(it);
                } else {
                    T.showShort(instance, R.string.user_shop_not_pay);
                }
                break;
            case R.id.goods_detail_evaluation:
                // A zero count from markCount shows 暂无评价; otherwise the page scrolls to the bottom
                // of the ScrollView.
                if (i_evaluation_quantity == 0) {
                    Toast.makeText(instance, "暂无评价", Toast.LENGTH_SHORT).show();
                } else {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
                break;
            case R.id.shop_name://店铺信息
                // Both shopId and shopCode must be non-empty, which holds only after the details
                // loaded, but only shopCode is passed to the shop page.
                if (shopId.length() != 0 && shopCode.length() != 0) {
                    ShopDetailActivity.actionStart(instance, null, shopCode);
                }
                break;
            case R.id.address:// 商铺地址
                // Longitude is passed before latitude, together with the shop name and address
                // kept by handleDatas.
                new StartAtyServ(instance).goShowLocationOnMap("" + longitude, "" + latitude, shopName, shopAddress);
                break;
            case R.id.telephone://拨打店铺电话
                // 直接拨打
                if (shopTelephone != null && !"".equals(shopTelephone.trim())) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the call is not
                    // placed until the user confirms. Blank or null numbers show a toast instead.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + this.shopTelephone);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    Toast.makeText(instance, "电话号码有误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_cart: // 购物车
                if (!User.isLogin) {
                    startActivity(new Intent(instance, LoginActivity.class));
                    break;
                }
                // Opens MainActivity with sign 4 and closes this screen.
                Intent it = new Intent(instance, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("sign", 4);
                it.putExtras(bundle);
                startActivity(it);
                instance.finish();
                break;

            case R.id.tv_add: // 加入购物车
                // Here login is started without a request code, so after logging in the user has
                // to tap again.
                if (!User.isLogin) {
                    startActivity(new Intent(instance, LoginActivity.class));
                    break;
                }
                handleAddCart();
                break;
            case R.id.tv_buy_now:
                if (!User.isLogin) {
                    startActivityForResult(new Intent(instance, LoginActivity.class), REQUEST_CODE_LOGIN4BUY);
                    break;
                }
                // Same routing as goods_detail_buy_rightnow: type 01 goes to the order
                // confirmation, any other type gets the user_shop_not_pay message.
                if (user.userType.equals("01")) {
                    Intent it1 = new Intent(instance, ConfirmOrderActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("id", goodsId);
                    bundle1.putString("goodsCategory", goodsCategory);
                    it1.putExtras(bundle1);
                    startActivity(it1);
                } else
                    T.showShort(instance, R.string.user_shop_not_pay);
                break;
        }

    }

    /**
     * 跳转到评价列表页面
     */
    private void openGoodsEvalutionAty() {
        // Opens the evaluation list screen for the current goodsId.
        Intent it = new Intent(instance, GoodsEvalutionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        it.putExtras(bundle);
        startActivity(it);
    }

    /**
     * 加入购物车
     */
    private void handleAddCart() {

        // Adds exactly one unit of this goods per tap.
        String url = UrlUtils.getInstance().addBankGoodsClient() + "&id=" + goodsId + "&num=1";
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                // Success is a plain-text body equal to OK in any case; anything else is shown as
                // 失败 and leaves the counter alone.
                if ("OK".equalsIgnoreCase(response)) {
                    Toast.makeText(instance, "成功", Toast.LENGTH_LONG).show();

                    // The global counter is incremented locally rather than re-read from the
                    // server, and the badge is updated from it.
                    Utils.cartNumber++;
                    tv_cart_number.setText(String.valueOf(Utils.cartNumber));
                } else {
                    Toast.makeText(instance, "失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * 收藏
     */
    private void handleCollection() {
        // One intent is reused for the result, so each successful toggle overwrites the result the
        // caller will receive and the last one wins.
        final Intent intent = new Intent();
        String url = UrlUtils.getInstance().favoriteManage() + "?favorId=" + goodsId + "&favorType=01";
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A non-null msg is always toasted. isFav "1" means now favourited and sets
                    // favOrNot to -1. Otherwise only the exact message 取消收藏 counts as removed and
                    // sets 1. Any other reply changes neither the icon nor the result.
                    String favorite = HttpResponse.getValue(jObj, "isFav");
                    String msg1 = HttpResponse.getValue(jObj, "msg");
                    if (msg1 != null) {
                        T.showLong(instance, msg1);
                    }
                    if ("1".equalsIgnoreCase(favorite)) {
                        collection.setImageResource(R.drawable.collection_1);
                        favOrNot = "-1";
                        intent.putExtra(RESPONSE, favOrNot);
                        setResult(2, intent);
                    } else if ("取消收藏".equalsIgnoreCase(msg1)) {
                        collection.setImageResource(R.drawable.collection);
                        favOrNot = "1";
                        intent.putExtra(RESPONSE, favOrNot);
                        setResult(2, intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                // After the base error handling runs, a failed toggle closes the screen.
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the buy request code triggers follow-up work after login returns.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN4BUY:
                // 登陆，一键购买
                user = us.getUser();
                // The user is re-read from us before checking, so the type reflects the account
                // just logged in.
                if (User.isLogin) {
                    if (user.userType.equals("01")) {
                        Intent it = new Intent(instance, ConfirmOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", goodsId);
                        bundle.putString("goodsCategory", goodsCategory);
                        it.putExtras(bundle);
                        startActivity(it);
                    } else {
                        T.showShort(instance, "商户账户不能进行购买操作");
                    }
                } else {
                    // Without a login, userType becomes empty so it matches neither 01 nor 03 in
                    // later checks.
                    user.userType = "";
                }
                break;
            case REQUEST_CODE_LOGIN4FAV:
                // 登陆，收藏
                break;
        }
    }

}
