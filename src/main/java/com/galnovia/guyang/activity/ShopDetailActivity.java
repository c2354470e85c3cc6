/*
 * Shows a shop's home page: header, rating, image carousel, descriptive info, a short goods list,
 * member cards, favorite state and the entry to paying the bill. onCreate accepts either a
 * serialized FavorableShopBean or only a shopCode. With a bean, the goods, card and favorite
 * requests start at once; with only a code, they wait until the shop-detail response has built a
 * bean holding the shop id. Every request is an asynchronous HttpServ call whose callback writes
 * straight into views bound in initView, so initView has to run before any request. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, reloads the member cards after a
 * purchase at this shop.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.activity.membercard.MemberCardGoodsDetailAty;
import com.galnovia.guyang.activity.seller.SellerCardCollectionActivity;
import com.galnovia.guyang.adapter.VipCardInShopAdapter;
import com.galnovia.guyang.adapter.base.kv.KeyValue;
import com.galnovia.guyang.adapter.base.kv.KeyValueAdapter;
import com.galnovia.guyang.fragment.goods.GoodsEvalutionFrgm;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FavorableShopBean;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.JSONHelper;
import com.galnovia.guyang.utils.ListViewUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ProperRatingBar;
import com.galnovia.guyang.view.TitleView;
import com.galnovia.guyang.view.advertisement.SlideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家首页
 */
public class ShopDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Extra key that handleCollection uses to return the new favOrNot value to the caller,
     * together with result code 2.
     */
    public static final String RESPONSE = "reponse_shops";
    /**
     * Set by handleCollection to "-1" or "1" after a favorite toggle; this string is exactly what
     * the calling screen receives under RESPONSE.
     */
    protected String favOrNot = "-1";//默认为没有收藏的状态
    private TitleView tit;
    private ScrollView svMain;
    private SlideShowView slideShowView;
    TextView tv_rate;// 顶部商家优惠信息----------
    TextView tv_shop_name;
    ProperRatingBar ratingbar;// 评分
    TextView tv_score;// 分数
    TextView address_text;// 商家地址
    TextView telephone_text;// 商家电话
    LinearLayout address, telephone;// 商家地址
    RelativeLayout rl_fav_info/*关于收藏的布局*/, rl_goto_pay;
    LinearLayout ll_card;// 以拥有的会员卡----------
    LinearLayout ll_card_top;
    LinearLayout ll_goods_info;
    LinearLayout ll_goods;// 商品----------
    LinearLayout ll_shopinfo;
    RelativeLayout rl_find_more;
    TextView tv_find_more;
    TextView tv_goto_pay;
    TextView tv_goto_pay2;
    GoodsEvalutionFrgm f_evalution;
    FragmentManager fm;
    TextView tv_bottom_rate;
    ImageView iv_find_more;
    View line_1, line_4;

    private Context mContext;
    /**
     * Comes from the intent, or is built in shopDetailResult when only a code was passed.
     * getShopGoods, isFavorite and handleCollection all read bean.getId(), so none of them may run
     * before this field is set.
     */
    private FavorableShopBean bean;

    /**
     * lv_mygoods is filled by GoodsAdapter and lv_mycrads by cardAdapter; both have their heights
     * recomputed after every data change.
     */
    ListView lv_mygoods, lv_mycrads;

    private VipCardInShopAdapter cardAdapter;

    /**
     * When false, GoodsAdapter.getCount caps the goods list at two rows; the "find more" row flips
     * it.
     */
    private boolean tag = false;//加载更多的

    private String addresstext;
    private String name;
    private String shopTelephone;
    private ListView lv_shopinfo;
    /**
     * True when the intent carried a bean; decides whether goods, cards and favorite state load in
     * onCreate or after the shop-detail response.
     */
    private boolean hasFavBean = false;
    /**
     * Set from the bean or the "shopCode" extra; used in every shop URL, handed to the evaluation
     * fragment and passed to the bill order screen.
     */
    private String shopCode = "";

    /**
     * Filled from the shop-detail response with "0.0" as the fallback, and passed to the map
     * screen when the address row is tapped.
     */
    private String latitude;// 商家坐标
    private String longitude;// 商家坐标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_shopdetail);
        // Registered before the intent is checked; on the early finish path onDestroy still runs
        // and unregisters it.
        registerReceiver();
        // Starting through actionStart always attaches a bundle holding either "bean" or
        // "shopCode", which is what the two branches below expect.
        bean = (FavorableShopBean) getIntent().getExtras().getSerializable("bean");
        if (bean != null) {// 传入了商家bean
            hasFavBean = true;
            shopCode = bean.getCode();
            name = bean.getName();
        } else {//没有传入bean, 需从intent中获取shopCode
            shopCode = getIntent().getExtras().getString("shopCode");
            // A missing or empty code ends the screen before any view is bound, so the return
            // keeps the rest of onCreate from running.
            if (shopCode == null || shopCode.length() == 0) {
                T.showShort(mContext, "抱歉，数据错误");
                finish();
                return;
            }
        }
        mContext = this;

        // initView has to come before initListener and before every request, because all of them
        // dereference the bound views.
        initView();
        initListener();
        // The incoming bean already carries bill_rate, so initData can run now; on the other path
        // the rate arrives later through findBillDiscountRuleByCode.
        if (hasFavBean) {//已有bean时直接加载商品、会员卡和收藏状态
            getShopGoods();          //商家商品信息
            getOtherVipCard();       //其他的会员卡
            initListener();
            initData();
            isFavorite();            //商家是否收藏
        }
        // Runs on both paths; it fills the header, images and info list, and on the code-only path
        // it also starts the remaining requests.
        initShopInfo();
    }

    /**
     * 初始化享有优惠的比例
     */
    private void initData() {
        // bill_rate is a fraction, and times ten it becomes the 折 figure: "0.85" gives 8.5, shown
        // as "优惠买单，8.5折起！". The fallback passed to MathUtils.parse here is 1.0, which gives 10,
        // outside setRateText's range, so "暂无优惠" is shown.
        double dBillRate = MathUtils.parse(1.0, bean.getBill_rate()).doubleValue() * 10;//拿到买单优惠率
        setRateText(tv_rate, "优惠买单，", dBillRate, "折起！", "暂无优惠");
        // The bottom label uses 0.0 as its parse fallback and the pattern "#.#" instead of "0.0",
        // so it is formatted on its own, apart from tv_rate.
        tv_bottom_rate.setText(
            MathUtils.f(MathUtils.parse(0.0, bean.getBill_rate()).doubleValue() * 10, "#.#") + "折"
        );
    }

    /**
     * Writes before, rate and after into tv, with the integer part of the rate at 14sp and the
     * fraction part at the default size, both in mainColor. Example: 8.5 formats as "8.5", the dot
     * sits at index 1, so "8" is enlarged and ".5" follows. A rate outside 0 to under 10 shows err
     * instead.
     */
    private void setRateText(TextView tv, String before, double rate, String after, String err) {
        String discount = MathUtils.f(rate, "0.0");
        // 10 means full price, so only 0 ≤ rate < 10 counts as a discount.
        if (rate < 10 && rate >= 0) {
            int i = discount.indexOf(".");
            // If the formatted text has no dot, tv is left exactly as it was.
            if (i != -1) {
                tv.setText(before);
                tv.append(TextUtil.getText(discount.substring(0, i), DensityUtil.sp2px(mContext, 14), ResourcesUtils.getColor(R.color.mainColor)));
                tv.append(TextUtil.getText(discount.substring(i), -1, ResourcesUtils.getColor(R.color.mainColor)));
                tv.append(after);
            }
        } else {
            tv.setText(err);
        }
    }

    /**
     * 初始化商家信息
     */
    private void initShopInfo() {
        // The shopDetail base URL is joined with "&", so it already carries a query string, unlike
        // the "?"-joined endpoints below.
        String url = UrlUtils.getInstance().shopDetail() + "&shopCode=" + shopCode;
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    // result 1 marks a shop that does not exist; the screen closes because nothing
                    // else on it can load.
                    if (j.optInt("result") == 1) {//异常
                        T.showShort(mContext, "商户信息不存在");
                        finish();
                        return;
                    }
                    shopDetailResult(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });

    }

    /**
     * @param j
     * @throws JSONException
     */
    private void shopDetailResult(JSONObject j) throws JSONException {
        latitude = HttpResponse.getValue("0.0", j, "tLatitude");
        longitude = HttpResponse.getValue("0.0", j, "tLongitude");
        shopTelephone = HttpResponse.getValue(j, "telephone");
        addresstext = HttpResponse.getValue(j, "address");
        name = HttpResponse.getValue(j, "name");
        address_text.setText(addresstext);
        telephone_text.setText(shopTelephone);
        tv_shop_name.setText(name);
        // mark can be fractional; the rating bar gets the truncated int while the label keeps one
        // decimal, so 4.7 shows four stars and "4.7 分".
        double mark = MathUtils.parse(0.0, HttpResponse.getValue(j, "mark")).doubleValue();
        ratingbar.setRating((int) mark);
        tv_score.setText(MathUtils.f(mark, "0.#") + " 分");
        ArrayList<String> goodsImgUrls = new ArrayList<>();
        try {
            // The "/" is appended before the check, so an empty imgDir gives exactly "/" and every
            // image, main and gallery, is skipped.
            String imgDir = HttpResponse.getValue(j, "imgDir") + "/";
            String imgName = HttpResponse.getValue(j, "imgName");
            if (!"/".equals(imgDir)) {
                // The main image goes first, then each name from "imgs"; all are prefixed with
                // imgDir and empty names are dropped.
                if (!"".equals(imgName)) {
                    goodsImgUrls.add(imgDir + imgName);
                }
                JSONArray jArray = HttpResponse.getValue(new JSONArray(), j, "imgs");
                for (int i = 0; i < jArray.length(); i++) {
                    String imgName2 = jArray.getString(i);
                    if (!"".equals(imgName2)) {
                        goodsImgUrls.add(imgDir + imgName2);
                    }
                }
                // The slideshow is initialized only when at least one URL was collected.
                if (goodsImgUrls != null && goodsImgUrls.size() > 0) {
                    slideShowView.init(goodsImgUrls, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setShopInfo(j);
        // The evaluation fragment gets the shop code and the raw mark string, but only if the
        // layout holds that fragment.
        Bundle bundle = new Bundle();
        bundle.putString("shopCode", shopCode);
        bundle.putString("mark", HttpResponse.getValue(j, "mark"));
        if (fm.findFragmentById(R.id.f_evalution) != null) {
            ((GoodsEvalutionFrgm) fm.findFragmentById(R.id.f_evalution)).onReceiveValue(bundle);
        }
        // On the code-only path the bean is built here from the response id, which is why goods
        // and favorite state cannot load any earlier. findBillDiscountRuleByCode fills bill_rate
        // and then calls initData.
        if (!hasFavBean) {//没有传入bean时，这里需要设置bean
            bean = new FavorableShopBean();
            bean.setCode(shopCode);
            bean.setId(HttpResponse.getValue(j, "id"));
            getShopGoods();                                               //商家商品信息
            getOtherVipCard();                                            //商家会员卡信息
            isFavorite();                                                 //商家是否收藏了
            findBillDiscountRuleByCode();                                 //商家买单优惠率详情
        }
        // The main scroll view is made visible only once the detail has been applied; the error
        // paths above finish the screen instead.
        svMain.setVisibility(View.VISIBLE);
    }

    /**
     * 获取买单优惠率
     */
    private void findBillDiscountRuleByCode() {

        String url = UrlUtils.getInstance().findBillDiscountRuleByCode() + "?shopCode=" + shopCode;
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    // A response without a "data" object throws, and the catch then falls back to
                    // rate "1".
                    JSONObject obj = new JSONObject(response).getJSONObject("data");
                    // An empty discountRate is stored as "1", which initData turns into 10 and
                    // shows as "暂无优惠".
                    if (!"".equals(obj.getString("discountRate"))) {
                        bean.setBill_rate(HttpResponse.getValue(obj, "discountRate"));
                    } else {
                        bean.setBill_rate("1");
                    }
                } catch (JSONException e) {
                    bean.setBill_rate("1");
                    e.printStackTrace();
                } finally {
                    // In finally, so initData runs on success and on every JSON failure, always
                    // after bill_rate has been set.
                    initData();
                }
            }

        });
    }

    /**
     * 用FavorableShopBean中的id来获取商品列表数据
     */
    private void getShopGoods() {

        // Goods are looked up by the shop id held in bean, not by shopCode; the response is a bare
        // JSON array.
        String shopGoodsURL = UrlUtils.getInstance().shopGoods() + "&id=" + bean.getId();
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(shopGoodsURL, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONArray j = new JSONArray(response);
                    shopGoodsResult(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * One map per goods item, all values strings, with discountNow stored as "true" or "false";
     * shopGoodsResult appends to this list without clearing it.
     */
    private ArrayList<HashMap<String, String>> goodsData = new ArrayList<>();
    private GoodsAdapter adapter;

    /**
     *商家商品信息
     */
    @SuppressLint("NewApi")
    private void shopGoodsResult(JSONArray jArray) throws JSONException {
        // An empty array hides the whole goods section.
        if (jArray.length() == 0) {
            ll_goods_info.setVisibility(View.GONE);
        } else {
            ll_goods_info.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject j = jArray.getJSONObject(i);
            HashMap<String, String> hMap = new HashMap<>();
            // The image URL is imgDir + "/" + imgName.
            hMap.put("imgUrl", HttpResponse.getValue(j, "imgDir") + "/" + HttpResponse.getValue(j, "imgName"));
            hMap.put("name", HttpResponse.getValue(j, "name"));
            hMap.put("id", HttpResponse.getValue(j, "id"));
            hMap.put("discountNow", HttpResponse.getValue(false, j, "discountNow") ? "true" : "false");
            hMap.put("goodsDesc", HttpResponse.getValue(j, "goodsDesc"));
            hMap.put("discountPrice", HttpResponse.getValue(j, "discountPrice"));
            hMap.put("salePrice", HttpResponse.getValue(j, "salePrice"));
            hMap.put("tradeCount", HttpResponse.getValue(j, "tradeCount"));
            goodsData.add(hMap);
        }
        // The "find more" row appears only with more than two goods, matching the two-row cap in
        // getCount.
        if (goodsData.size() > 2) {
            rl_find_more.setVisibility(View.VISIBLE);
        } else {
            rl_find_more.setVisibility(View.GONE);
        }
        adapter = new GoodsAdapter();
        lv_mygoods.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The list's height is recomputed from its rows after the adapter is set.
        ListViewUtils.setListViewHeightBasedOnChildren(lv_mygoods);
    }

    /**
     * Renders goodsData rows; how many rows it reports depends on tag.
     */
    private class GoodsAdapter extends BaseAdapter {

        private class ViewHolder {

            ImageView goods_icon;
            TextView goods_name, goods_content;
            TextView goods_presentPrice, goods_originalPrice;
            TextView goods_sold, tv_distance;
        }

        @Override
        public int getCount() {
            int size = goodsData != null ? goodsData.size() : 0;
            // Example: with 5 goods the count is 2 while tag is false and 5 while it is true; with
            // 2 goods it is 2 either way.
            return size > 2 && !tag ? 2 : size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // New rows get a ViewHolder, and the strike-through flag is added once at inflation;
            // recycled rows keep it through their paint.
            if (v == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.item_goods_list, null);
                holder.goods_icon = (ImageView) v.findViewById(R.id.goods_icon);
                holder.goods_name = (TextView) v.findViewById(R.id.goods_name);
                holder.goods_content = (TextView) v.findViewById(R.id.goods_content);
                holder.goods_presentPrice = (TextView) v.findViewById(R.id.goods_presentPrice);
                holder.goods_originalPrice = (TextView) v.findViewById(R.id.goods_originalPrice);
                holder.goods_originalPrice.getPaint().setFlags(holder.goods_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.goods_sold = (TextView) v.findViewById(R.id.goods_sold);
                holder.tv_distance = (TextView) v.findViewById(R.id.tv_distance);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.tv_distance.setVisibility(View.GONE);
            HashMap<String, String> goods = goodsData.get(position);
            String urlStr = goods.get("imgUrl");
            holder.goods_icon.setTag(urlStr);
            ImageUtils.imgLoader(urlStr, holder.goods_icon);
            holder.goods_name.setText(goods.get("name"));
            // Discounted goods show discountPrice with salePrice struck through; the others show
            // salePrice and hide the original price. Each branch sets every visibility itself,
            // because a recycled row may carry the other branch's state.
            boolean discountNow = goods.get("discountNow").equals("true");
            if (discountNow) {
                holder.goods_content.setMaxLines(2);
                holder.goods_content.setText(goods.get("goodsDesc"));
                holder.goods_presentPrice.setVisibility(View.VISIBLE);
                holder.goods_originalPrice.setVisibility(View.VISIBLE);
                holder.goods_sold.setVisibility(View.VISIBLE);
                holder.goods_presentPrice.setText("¥" + MathUtils.f(goods.get("discountPrice")));//有优惠时实际售价为折扣价
                holder.goods_originalPrice.setText("¥" + MathUtils.f(goods.get("salePrice")));//原价
                holder.goods_sold.setText("已售:" + goods.get("tradeCount"));
            } else {
                holder.goods_content.setMaxLines(2);
                holder.goods_content.setText(goods.get("goodsDesc"));
                holder.goods_presentPrice.setVisibility(View.VISIBLE);
                holder.goods_originalPrice.setVisibility(View.GONE);
                holder.goods_sold.setVisibility(View.VISIBLE);
                holder.goods_presentPrice.setText("¥" + MathUtils.f(goods.get("salePrice")));
                holder.goods_sold.setText("已售:" + goods.get("tradeCount"));
            }
            // The listener is replaced on each bind and reads the id from goodsData at click time,
            // using the captured position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(ShopDetailActivity.this, GoodsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    String id = goodsData.get(position).get("id");
                    bundle.putString("goodsId", id);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            });

            return v;
        }
    }

    /**
     * 设置商家介绍，交通指南，门店服务，营业时间
     *
     * @param j
     * @throws JSONException
     */
    private void setShopInfo(JSONObject j) throws JSONException {
        // Collects up to four label and value pairs, each added only when its field is non-empty
        // and prefixed with "・ ". The section is made visible when at least one exists; this
        // method never hides it.
        List<KeyValue> list = new ArrayList<KeyValue>();
        String sh = HttpResponse.getValue(j, "shopDesc");
        if (!sh.equals("")) {
            list.add(new KeyValue("商家介绍：", "・ " + sh));
        }
        String tr = HttpResponse.getValue(j, "trafficGuide");
        if (!tr.equals("")) {
            list.add(new KeyValue("交通指南：", "・ " + tr));
        }
        String to = HttpResponse.getValue(j, "topService");
        if (!to.equals("")) {
            list.add(new KeyValue("门店服务：", "・ " + to));
        }
        String op = HttpResponse.getValue(j, "openTime");
        if (!op.equals("")) {
            list.add(new KeyValue("营业时间：", "・ " + op));
        }
        if (list.size() > 0) {
            ll_shopinfo.setVisibility(View.VISIBLE);
            KeyValueAdapter adapter = new KeyValueAdapter(mContext, list, R.layout.shopinfo_item);
            lv_shopinfo.setAdapter(adapter);
        }
    }

    /**
     * 获取商家其他会员卡
     */
    private void getOtherVipCard() {

        // Uses the JSON-parsing HttpResponse callback, so the data object arrives already parsed;
        // the cards are read from its "dataList" array.
        String url = UrlUtils.getInstance().getOtherVipCard() + "?shopCode=" + shopCode;
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(0, url, false, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    JSONArray jArray = data.getJSONArray("dataList");
                    // An empty card list hides the card header section.
                    if (jArray.length() == 0) {
                        ll_card_top.setVisibility(View.GONE);
                    } else {
                        ll_card_top.setVisibility(View.VISIBLE);
                    }
                    ArrayList<VIPCardBean> mListDatas = new ArrayList<VIPCardBean>();
                    for (int i = 0; i < jArray.length(); i++) {
                        // This local bean shadows the bean field, which this loop leaves
                        // untouched.
                        VIPCardBean bean = new VIPCardBean();
                        JSONObject jo = jArray.getJSONObject(i);
                        String id = getValue(jo, "id");
                        // Numeric fields take defaults (0.0 for the rate, 0 for hold_num) when
                        // they are missing.
                        double discount_rate = getValue(0.0d, jo, "discount_rate");
                        String card_summary = getValue(jo, "card_summary");
                        int hold_num = getValue(0, jo, "hold_num");
                        String card_code = getValue(jo, "card_code");
                        String min_open_amt = getValue(jo, "min_open_amt");
                        String discount_info = getValue(jo, "discount_info");
                        String card_name = getValue(jo, "card_name");
                        String card_level = getValue(jo, "card_level");
                        String card_img = getValue(jo, "card_img");
                        String shop_code = getValue(jo, "shop_code");
                        String interest_rate = getValue(jo, "interest_rate");
                        bean.setInterest_rate(interest_rate);
                        bean.setShop_name(getValue(jo, "shop_name"));
                        bean.setCard_code(card_code);
                        bean.setCard_level(card_level);
                        bean.setCard_name(card_name);
                        bean.setCard_summary(card_summary);
                        bean.setMin_open_amt(min_open_amt);
                        bean.setHold_num(hold_num);
                        bean.setDiscount_info(discount_info);
                        bean.setDiscount_rate(discount_rate);
                        bean.setCard_img(card_img);
                        bean.setShop_code(shop_code);
                        bean.setId(id);
                        bean.deposit_type_value = getValue(jo, "deposit_type_value");
                        mListDatas.add(bean);
                    }
                    // Replaces the adapter's whole list, so a reload triggered by the purchase
                    // broadcast does not append duplicates.
                    cardAdapter.setList(mListDatas);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_mycrads);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收藏或取消收藏商家
     */
    private void handleCollection() {
        final Intent intent = new Intent();
        // One URL toggles the favorite; favorType 02 matches the type 02 used by isFavorite.
        String url = UrlUtils.getInstance().favoriteManage() + "?favorId=" + bean.getId() + "&favorType=02";
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String favorite = HttpResponse.getValue(jObj, "isFav");
                    String msg1 = HttpResponse.getValue(jObj, "msg");
                    // Whatever message the server returns is shown before the state is applied.
                    if (msg1 != null) {
                        T.showLong(mContext, msg1);//显示从接口获取到的消息
                    }
                    // isFav "1" sets the collection_1 icon and favOrNot "-1"; otherwise a message
                    // equal to "取消收藏" sets the collection icon and favOrNot "1". Any other
                    // response changes neither the icon nor the result.
                    if ("1".equalsIgnoreCase(favorite)) {
                        tit.setImgRes(R.drawable.collection_1);
                        favOrNot = "-1";
                        intent.putExtra(RESPONSE, favOrNot);
                        setResult(2, intent);
                    } else if ("取消收藏".equalsIgnoreCase(msg1)) {
                        tit.setImgRes(R.drawable.collection);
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
                finish();
            }
        });

    }

    private void initListener() {
        // These taps are all routed to onClick.
        address.setOnClickListener(this);
        telephone.setOnClickListener(this);
        tv_goto_pay.setOnClickListener(this);
        tv_goto_pay2.setOnClickListener(this);
        rl_find_more.setOnClickListener(this);
        tit.setListener(new TitleView.OnClickListener() {

            @Override
            public void onClickRight(Context context) {
                // 判断是否登陆
                if (!User.isLogin) {
                    startActivity(new Intent(ShopDetailActivity.this, LoginActivity.class));
                    return;
                }
                handleCollection();

            }
        });
        // Each call makes a fresh adapter and sets it on lv_mycrads; the click handler indexes
        // cardAdapter.getList() by the tapped position.
        cardAdapter = new VipCardInShopAdapter(mContext);
        lv_mycrads.setAdapter(cardAdapter);
        lv_mycrads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopDetailActivity.this, MemberCardGoodsDetailAty.class);
                intent.putExtra("cardCode", cardAdapter.getList().get(position).getCard_code());
                startActivity(intent);

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.telephone:
                // A null or blank number is reported with a toast instead of dialing.
                if (shopTelephone == null || "".equals(shopTelephone.trim())) {
                    T.showShort(mContext, "电话号码有误");
                    break;
                }
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + shopTelephone));
                startActivity(intent);
                break;
            case R.id.tv_goto_pay:
            case R.id.tv_goto_pay2:
                gotoPay();
                break;
            case R.id.address:// 商家地址
                // Longitude is passed before latitude, along with the shop name and address.
                new StartAtyServ(mContext).goShowLocationOnMap(longitude, latitude, name, addresstext);
                break;
            case R.id.rl_find_more:
                // Flipping tag changes getCount, so the adapter is notified and the height
                // recomputed to grow or shrink the list.
                tag = !tag;
                tv_find_more.setText(tag ? "收起" : "查看更多");
                iv_find_more.setImageResource(tag ? R.drawable.up_arrow : R.drawable.downward_arrow);
                adapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeightBasedOnChildren(lv_mygoods);
                break;
        }
    }

    /**
     * 去买单
     */
    private void gotoPay() {
        // Paying needs a logged-in user, and only user type "01" may buy; the other types get a
        // toast.
        if (!User.isLogin) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        if (!"01".equals(user.userType)) {
            T.showShort(mContext, "商户账户不能进行购买操作");
            return;
        }

        // 判断是否拥有该商户下的账户
        hasVipInfoOrNot();
    }

    /**
     * 方法描述：根据商户code判断是否拥有在商户下的账号，若有则获取账户信息，若无，则前往买单
     *
     */
    private void hasVipInfoOrNot() {
        // No account number, a JSON error or a request error all lead to the bill order screen
        // with a null first argument and this shopCode; an existing account goes on to
        // getVipCardInfo.
        String url = UrlUtils.getInstance().getVipAccountByShopCode() + "?shopCode=" + shopCode;
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    String accountNo = getValue(data, "accountNo");
                    if (ParamUtils.isEmpty(accountNo)) {
                        // The cast holds because mContext is this activity.
                        BillConfirmOrderActivity.actionStart((ShopDetailActivity) mContext, null, shopCode);
                        return;
                    }
                    getVipCardInfo(accountNo);
                } catch (JSONException e) {
                    BillConfirmOrderActivity.actionStart((ShopDetailActivity) mContext, null, shopCode);
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                BillConfirmOrderActivity.actionStart((ShopDetailActivity) mContext, null, shopCode);
            }

        });
    }

    protected void getVipCardInfo(final String accountNo) {
        // Opens SellerCardCollectionActivity with the parsed card, state 1 and the account number.
        String url = UrlUtils.getInstance().getShopVipAccByNo() + "?accountNo=" + accountNo;
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, false, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                VIPCardBean bean = null;
                try {
                    bean = JSONHelper.parseVIPCard(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(mContext, SellerCardCollectionActivity.class);
                intent.putExtra("vipCard", bean);
                intent.putExtra("state", 1);
                if (accountNo != null) {
                    intent.putExtra("accountNo", accountNo);
                }
                if (bean == null) {
                    throw new IllegalArgumentException("联名卡为空");
                }
                mContext.startActivity(intent);
            }
        });
    }

    private void initView() {
        tit = (TitleView) findViewById(R.id.tit);
        svMain = (ScrollView) findViewById(R.id.svMain);
        slideShowView = (SlideShowView) findViewById(R.id.slideShowView);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        ratingbar = (ProperRatingBar) findViewById(R.id.ratingbar);
        tv_score = (TextView) findViewById(R.id.tv_score);
        address_text = (TextView) findViewById(R.id.address_text);
        telephone_text = (TextView) findViewById(R.id.telephone_text);
        ll_card = (LinearLayout) findViewById(R.id.ll_card);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        rl_find_more = (RelativeLayout) findViewById(R.id.rl_find_more);
        tv_find_more = (TextView) findViewById(R.id.tv_find_more);
        iv_find_more = (ImageView) findViewById(R.id.iv_find_more);
        // fm is kept so shopDetailResult can look up the evaluation fragment again when the detail
        // arrives.
        fm = getSupportFragmentManager();
        f_evalution = (GoodsEvalutionFrgm) fm.findFragmentById(R.id.f_evalution);
        tv_bottom_rate = (TextView) findViewById(R.id.tv_bottom_rate);
        tv_goto_pay = (TextView) findViewById(R.id.tv_goto_pay);
        tv_goto_pay2 = (TextView) findViewById(R.id.tv_goto_pay2);
        address = (LinearLayout) findViewById(R.id.address);
        telephone = (LinearLayout) findViewById(R.id.telephone);
        ll_goods_info = (LinearLayout) findViewById(R.id.ll_goods_info);
        rl_fav_info = (RelativeLayout) findViewById(R.id.rl_fav_info);
        ll_shopinfo = (LinearLayout) findViewById(R.id.ll_shopinfo);
        rl_goto_pay = (RelativeLayout) findViewById(R.id.rl_goto_pay);
        ll_card_top = (LinearLayout) findViewById(R.id.ll_card_top);
        lv_mygoods = (ListView) findViewById(R.id.lv_mygoods);
        lv_mycrads = (ListView) findViewById(R.id.lv_mycrads);
        lv_shopinfo = (ListView) findViewById(R.id.lv_shopinfo);
        line_1 = findViewById(R.id.line_1);
        line_4 = findViewById(R.id.line_4);
    }

    /**
     * 商家是否收藏
     */
    private void isFavorite() {
        // The icon changes only when result is 0; a false or missing isFavorite shows the
        // collection icon, and true shows collection_1.
        String url = UrlUtils.getInstance().isFavorite() + "?type=02&id=" + bean.getId();
        HttpServ httpServ = new HttpServ(mContext);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int result = obj.optInt("result");
                    if (result == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        boolean isFavorite = data.optBoolean("isFavorite");
                        if (isFavorite) {//已经收藏
                            tit.setImgRes(R.drawable.collection_1);
                        } else {//没有收藏
                            tit.setImgRes(R.drawable.collection);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Opens the page with a bean; the code-only form is the three-argument overload with a null
     * bean.
     */
    public static void actionStart(final Activity activity, FavorableShopBean bean) {
        actionStart(activity, bean, null);
    }

    public static void actionStart(final Activity activity, FavorableShopBean bean, String code) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, ShopDetailActivity.class);
        // Without a bean, only the code travels, and onCreate then waits for the shop-detail
        // response before loading the rest.
        if (bean == null) {
            bundle.putString("shopCode", code);
        } else {
            bundle.putSerializable("bean", bean);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Action shared with whatever sends the purchase broadcast; the receiver filter below listens
     * for it.
     */
    private static final String DYNAMICACTION = "com.yinfeng.123";

    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cards are reloaded only when the "buy_success" extra equals this shop's name, which
            // comes from the bean or the detail response.
            if (intent.getAction().equals(DYNAMICACTION)) {
                String msg = intent.getExtras().getString("buy_success");
                if (!ParamUtils.isEmpty(name) && name.equals(msg)) {
                    getOtherVipCard();
                }
            }
        }
    };

    private void registerReceiver() {

        // Paired with unregisterReceiver in onDestroy.
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction(DYNAMICACTION);
        registerReceiver(dynamicReceiver, filter_dynamic);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so no card reload can reach a destroyed
        // page.
        unregisterReceiver(dynamicReceiver);
    }

}
