/*
 * Shows the details of one shop membership card, identified by the "cardCode" extra, and lets the
 * user buy it, top it up or share it. onCreate binds views and listeners, then initData fires six
 * independent requests that each fill their own section when they return, in no fixed order. Only
 * the card lookup yields shopId, shopCode and cardLevel, so its callback chains the shop-detail,
 * other-cards and card-state requests that need them. updateView draws the card only once the
 * discount rate has arrived. The buy button requires login, resumes through onActivityResult, and
 * then gotoPay either charges an existing account or opens order confirmation.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.activity.web.UrlJumpActivity;
import com.galnovia.guyang.adapter.VipCardInShopAdapter;
import com.galnovia.guyang.fragment.goods.GoodsEvalutionFrgm;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.VIPServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.ShareUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.vip.VIPView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every view registered in initListeners and for the two share
 * buttons bound when the share icon is tapped.
 */
public class MemberCardGoodsDetailAty extends BaseFragmentActivity implements View.OnClickListener {


    public static final String ARGUMENT_FROMFAV = "argument";
    /**
     * Anonymous callbacks use this reference as their Context, because inside them "this" means
     * the callback object.
     */
    private MemberCardGoodsDetailAty instance = this;
    private FragmentManager fm;
    public final static String RESPONSE = "reponse_goods";
    private static final int REQUEST_CODE_LOGIN4BUY = 0x01; //进入 确认订单 登录后执行的响应码
    private static final int REQUEST_CODE_LOGIN4FAV = 0x02; //登录后执行收藏的响应码
    private String goodsId = null;
    /**
     * Stays empty until the card lookup returns; the shop-name click checks its length to tell
     * whether that lookup has finished.
     */
    private String shopId = "";
    /**
     * Filled by the card lookup and required by the other-cards and card-state queries, so those
     * requests start only from that lookup's callback.
     */
    private String shopCode = "";
    private LinearLayout ll_back;
    private RelativeLayout goods_detail_evaluation;
    private TextView goods_detail_discount_price;
    private TextView upper_shop_score, upper_evaluation_quantity;
    private TextView shop_name_in_details;
    private TextView address_text;
    private TextView telephone_text;
    private TextView tvOffers;
    private TextView tvChargeRewards;
    private TextView tvScoreRule;
    private TextView tvLevelUpRule;
    private LinearLayout goods_detail_collection, shop_name, address, telephone;
    private ImageView upper_star_1, upper_star_2, upper_star_3, upper_star_4, upper_star_5, ivShare;
    private String shopName;
    private String shopAddress = "";
    private String shopTelephone = "";
    private TextView expire_date_text, use_time_text, traffic_text, remind_text;
    private GoodsEvalutionFrgm f_evalution_bottom;
    private Double latitude;
    private Double longitude;
    private TextView tv_bottom_rate;
    private TextView tv_goto_pay;
    /**
     * Kept as the raw string from the discount rule; goConfirmOrderAty parses it again, while
     * chargeMoney holds the same field as a double.
     */
    protected String minOpenAmt;
    /**
     * Taken from markCount in the shop detail; while it is zero, tapping the evaluation row shows
     * a toast instead of scrolling.
     */
    private int i_evaluation_quantity = 0; // 评价数目
    private LinearLayout ll_othervipcard;
    private ListViewForScrollView lvOtherVipCard;
    private VipCardInShopAdapter cardAdapter;
    /**
     * Key for the card lookup, every rule request, and the share link.
     */
    private String cardCode = "";
    /**
     * Stays 1 until the card lookup supplies the real level, which is then used in the other-cards
     * query and on the card view.
     */
    private int cardLevel = 1;
    /**
     * Stays null until the discount rule arrives, and updateView does nothing before then.
     */
    private Double discountRate;
    private ImageView ivHelp;
    private ScrollView scrollView;
    private VIPView vipcardView;
    private String cardBgUrl;
    private String favOrNot = "-1";                   //判断该商品是否被该用户收藏
    /**
     * Minimum opening amount as a number, passed to order confirmation.
     */
    private double chargeMoney = 0;
    private TextView tvMembers;
    private View include_share;
    private View vMask;
    protected String interestRate;
    private TextView tv_interest_rate;
    private TextView tv_deadline;
    protected String depositTypeValue;
    private VIPServ vs;
    /**
     * Set by initCardState. It chooses which number the card shows (account number or code) and
     * whether paying charges the account or opens a new order.
     */
    private boolean memberCardIsOpen=false;
    /**
     * Account number of an already opened card, shown on the card and used for charging.
     */
    protected String accountNo;
    /**
     * When true on an open card, gotoPay refuses to charge.
     */
    private boolean isFrozenVip=false;//是否被冻结会员卡
    private int mianColor=ResourcesUtils.getColor(R.color.mainColor);
    protected String cardName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_goods_detail);
        // The card code must be read before initData, because every request URL appends it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cardCode = bundle.getString("cardCode");
        }

        fm = getSupportFragmentManager();
        // Card service used by gotoPay to charge an existing account.
        vs=new VIPServ(instance);
        // Views must be bound before listeners are set, and both before initData, because the
        // request callbacks write straight into these views.
        initViews();
        initListeners();

        initData();
    }





    private void initData() {




        // Only this request's callback starts the requests that need shopId, shopCode or
        // cardLevel; the other five here depend on cardCode alone.
        getShopVipCardByCode();
        getCardSumByCardCode();
        getDiscountRuleByCardCode();
        getChargeRuleByCardCode();
        getScoreRuleByCardCode();
        getUpdateRuleByCardCode();

    }

    /**更新会员卡View*/
    private void updateView() {
        // Card-state and card-image callbacks may call this before the discount rule arrives; the
        // discount callback then redraws with whatever they already stored.
        if (discountRate == null) {
            return;
        }
        // Before the card is opened, the code is shown with "VIP_" swapped for "NO.", e.g.
        // "VIP_123" becomes "NO.123". For example, a discountRate of 0.5 is passed below as "5.0".
        String no=memberCardIsOpen?accountNo:cardCode.replace("VIP_","NO.");
        vipcardView.init(shopName, 10 * discountRate + "", no, cardLevel, cardBgUrl);
    }

    private void initCardState(){
        // Called only after shopCode is known, since the query is by shop rather than by card.
        String url = UrlUtils.getInstance().isOpenValidVipAcc() + "?shopCode=" + shopCode;
        HttpServ httpServ=new HttpServ(instance);
        httpServ.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject jo) {
                try {
                    // The account number and both flags are read together, so a parse failure
                    // leaves all three at their previous values.
                    accountNo=getValue(jo,"accountNo");
                    isFrozenVip=getValue(false,jo,"isFrozenVip");
                    memberCardIsOpen=getValue(false, jo, "isOpen");
                    // Redraws so that an open card shows its account number instead of the card
                    // code.
                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**其他商家卡 init*/
    private void getOtherVipCard() {
        // Both shopCode and cardLevel were set by the card lookup just before this request.
        String url = UrlUtils.getInstance().getOtherVipCard() + "?shopCode=" + shopCode + "&cardLevel=" + cardLevel;
        HttpServ httpServ=new HttpServ(instance);
        httpServ.getHttp2(0,url, true, new HttpResponse() {

            @Override
            public void success(int what, JSONObject jo) {
                try {
                    JSONArray jArray = jo.getJSONArray("dataList");
                    ArrayList<VIPCardBean> list = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        VIPCardBean bean = new VIPCardBean();
                        // Reuses jo for each list element; the response object itself is not
                        // needed after dataList has been read.
                        jo = jArray.getJSONObject(i);
                        String id = jo.getString("id");
                        // The fields read with get* throw when absent, which abandons the whole
                        // list so the adapter keeps its old data; hold_num, shop_code and
                        // shop_name use opt* and tolerate being missing.
                        double discount_rate = jo.getDouble("discount_rate");
                        String card_summary = jo.getString("card_summary");
                        int hold_num = jo.optInt("hold_num");
                        String card_img = jo.getString("card_img");
                        String shop_code = jo.optString("shop_code");
                        String card_code = jo.getString("card_code");
                        String min_open_amt = jo.getString("min_open_amt");
                        String discount_info = jo.getString("discount_info");
                        String card_name = jo.getString("card_name");
                        String card_level = jo.getString("card_level");
                        String interest_rate = jo.getString("interest_rate");
                        bean.setInterest_rate(interest_rate);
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
                        bean.setShop_name(jo.optString("shop_name"));
                        bean.setId(id);
                        bean.deposit_type_value = jo.getString("deposit_type_value");
                        list.add(bean);
                    }
                    // Replacing the list makes the adapter's overridden getCount show or hide the
                    // whole section.
                    cardAdapter.setList(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }




    /**获取折扣规则*/
    private void getDiscountRuleByCardCode() {
        String url = UrlUtils.getInstance().getDiscountRuleByCardCode() + "?cardCode=" + cardCode;
        HttpServ httpServ=new HttpServ(instance);

        httpServ.getHttp2(0,url, true, new HttpResponse() {

            @Override
            public void success(int what, JSONObject jo) {
                try {
                    // If minOpenAmt is missing or not numeric, getDouble below throws, and
                    // interest, deadline and discountRate are skipped, so the card is never drawn.
                    minOpenAmt = getValue(jo, "minOpenAmt");
                    tv_bottom_rate.setText("¥" + MathUtils.f(getValue(jo, "minOpenAmt")));
                    goods_detail_discount_price.setText(MathUtils.f(getValue(jo, "minOpenAmt")));
                    chargeMoney=jo.getDouble("minOpenAmt");
                    tvOffers.setText("・ " + getValue(jo, "discountInfo"));

                    //充值规则
                    depositTypeValue = getValue(jo, "depositTypeValue");
                    // Formatted with a percent sign for display and stored for order confirmation,
                    // e.g. a value formatted as "3.5" becomes "3.5%".
                    interestRate = MathUtils.f(getValue(0D, jo, "interestRate")) + "%";

                    // Appended after whatever label text the view already holds, in the main color
                    // at 12sp.
                    tv_interest_rate.append(TextUtil.getText(interestRate, DensityUtil.sp2px(mContext, 12), ResourcesUtils.getColor(R.color.mainColor)));
                    // A zero or absent interest rate hides the whole interest row.
                    if (getValue(0D, jo, "interestRate")==0d) {
                        tv_interest_rate.setVisibility(View.GONE);
                    }
                    tv_deadline.append(TextUtil.getText(depositTypeValue,DensityUtil.sp2px(mContext, 12), ResourcesUtils.getColor(R.color.mainColor)));

                    // Read last so that the card is drawn only after every other field of this
                    // response has been applied.
                    discountRate = jo.getDouble("discountRate");
                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**获取充值规则*/
    private void getChargeRuleByCardCode() {
        String url = UrlUtils.getInstance().getChargeRuleByCardCode() + "?cardCode=" + cardCode;
        HttpServ httpServ=new HttpServ(instance);
        httpServ.getHttp2(0,url, true, new HttpResponse() {

            @Override
            public void success(int what, JSONObject jo) {
                try {
                    // Builds one line per rule whose rewardAmt is positive; a missing rewardAmt
                    // gives NaN, which fails the test and is skipped like zero.
                    JSONArray jArr = jo.getJSONArray("dataList");
                    String rewards = "";
                    for (int i = 0; i < jArr.length(); i++) {

                        double rewardAmt = jArr.getJSONObject(i).optDouble("rewardAmt");

                        // A single rule gets no number; with several rules each kept line is
                        // prefixed with its 1-based position, and all but the last get a newline.
                        // For example, rewards 50 "A", 0 "B", 100 "C" give "1・ A\n3・ C".
                        if (jArr.length() == 1) {
                            if (rewardAmt>0) {//只有一条规则
                                rewards = rewards + "・ "+getValue(jArr.getJSONObject(i), "ruleRemark");
                            }
                        } else if (i + 1 < jArr.length()) {
                            if (rewardAmt>0) {
                                rewards = rewards + (i + 1) + "・ "+getValue(jArr.getJSONObject(i), "ruleRemark")+"\n";
                            }

                        } else {
                            if (rewardAmt>0) {
                                rewards = rewards +(i+1)+"・ "+ getValue(jArr.getJSONObject(i), "ruleRemark");
                            }

                        }
                    }
                    // When no rule has a positive reward, only a bare bullet is shown.
                    if(rewards.length()==0){
                        rewards="・ ";
                    }
                    tvChargeRewards.setText(rewards);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response and a request error (below) both show "none".
                    tvChargeRewards.setText("・ 无");
                }
            }
            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                tvChargeRewards.setText("・ 无");
            }
        });
    }

    /**获取积分规则*/
    private void getScoreRuleByCardCode() {
        String url = UrlUtils.getInstance().getScoreRuleByCardCode() + "?cardCode=" + cardCode;
        HttpServ httpServ=new HttpServ(instance);
        // On success shows ruleRemark; on a parse failure or request error shows "none".
        httpServ.getHttp2(0,url, true, new HttpResponse() {

            @Override
            public void success(int what, JSONObject jo) {
                try {
                    tvScoreRule.setText("・ " + getValue(jo, "ruleRemark"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvScoreRule.setText("・ 无");
                }
            }
            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                tvScoreRule.setText("・ 无");
            }
        });
    }

    /**获取升级规则*/
    private void getUpdateRuleByCardCode() {
        String url = UrlUtils.getInstance().getUpdateRuleByCardCode() + "?cardCode=" + cardCode;
        HttpServ httpServ=new HttpServ(instance);
        httpServ.getHttp2(0,url, true, new HttpResponse() {

            @Override
            public void success(int what, JSONObject jo) {
                try {
                    String value = getValue(jo, "ruleRemark");
                    // An empty remark is shown as "none" rather than a bare bullet.
                    if (ParamUtils.isEmpty(value)) {
                        value = "无";
                        tvLevelUpRule.setText("・ " + value);
                    } else {
                        tvLevelUpRule.setText("・ " + value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvLevelUpRule.setText("・ 无");
                }
            }
            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                tvLevelUpRule.setText("・ 无");
            }
        });
    }


    /**会员服务*/
    private void getCardSumByCardCode() {
        String url = UrlUtils.getInstance().getCardSumByCardCode() + "?cardCode=" + cardCode;
        HttpServ httpServ=new HttpServ(instance);
        httpServ.getHttp2(0,url, true, new HttpResponse() {

            @Override
            public void success(int what, JSONObject jo) {
                try {
                    // An empty holdNum is shown as "0".
                    String value=getValue(jo, "holdNum");
                    if(ParamUtils.isEmpty(value)){
                        value="0";
                    }
                    // setText first, then append, so the count in the main color is followed by
                    // the label in the secondary text color without stacking old text.
                    tvMembers.setText(TextUtil.getText(value,DensityUtil.sp2px(mContext, 12), ResourcesUtils.getColor(R.color.mainColor)));
                    tvMembers.append(TextUtil.getText(" 人办卡", DensityUtil.sp2px(mContext, 12), ResourcesUtils.getColor(R.color.secondtextColor)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**根据cardCode获取店铺会员卡*/
    private void getShopVipCardByCode() {
        String url = UrlUtils.getInstance().getShopVipCardByCode() + "?cardCode=" + cardCode;
        HttpServ httpServ=new HttpServ(instance);
        httpServ.getHttp2(0,url, true, new HttpResponse() {
            @Override
            public void success(int what, JSONObject jo) {
                try {
                    // shopId, shopName, cardName and shopCode set here feed the shop-detail
                    // request, order confirmation and sharing.
                    shopId = getValue(jo, "shopId");//根据cardCode获取shopId

                    shopName = getValue(jo, "shopName");
                    cardName = getValue(jo, "cardName");
                    shopCode = getValue(jo, "shopCode");

                    String cardSummary = getValue(jo, "cardSummary");
                    // A non-empty summary also reveals the ll_other section; an empty one only
                    // writes "none" and leaves that section's visibility unchanged.
                    if (!"".equals(cardSummary)) {
                        findViewById(R.id.ll_other).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tvcardSummary)).setText("・ " + cardSummary);
                    }else{
                        ((TextView) findViewById(R.id.tvcardSummary)).setText("・ 无");
                    }


                    // getInt throws if cardLevel is missing, which skips the three chained
                    // requests below.
                    cardLevel = jo.getInt("cardLevel");
                    String imgDir = jo.optString("imgDir");
                    String cardImg = jo.optString("cardImg");



                    //商家信息
                    getShopDetail();//获取商家信息
                    //其他商家卡
                    getOtherVipCard();

                    initCardState();
                    // The background URL is set only when both parts are present, e.g. "dir" and
                    // "c.png" give "dir/c.png".
                    if (!ParamUtils.isEmpty(imgDir) && !ParamUtils.isEmpty(cardImg)) {
                        cardBgUrl = imgDir + "/" + cardImg;
                        // Still a no-op if the discount rule has not yet arrived.
                        updateView();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**获取商家信息*/
    private void getShopDetail() {
        String url = UrlUtils.getInstance().shopDetail();
        // Uses shopId, which is known only after the card lookup.
        String shopDatailURL = url + "&id=" + shopId;
        HttpServ httpServ=new HttpServ(instance);
        httpServ.getHttp2(shopDatailURL, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    // Only result 0 fills the shop section; any other result is ignored without a
                    // message.
                    int result = j.optInt("result");
                    if (result == 0) {
                        shopDetailResult(j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(instance, "getShopDetail JSONException");
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                // A failed shop-detail request closes the whole screen.
                super.error(what, errorCode, msg);
                T.showShort(instance, "getShopDetail onFailurePlain");
                instance.finish();
            }

        });
    }


    private void shopDetailResult(JSONObject j) throws JSONException {
        latitude = j.optDouble("latitude");
        longitude = j.optDouble("longitude");

        // Forwards shopCode and the shop's mark to the upper evaluation fragment, if the layout
        // holds one.
        Bundle bundle = new Bundle();
        bundle.putString("shopCode", shopCode);
        bundle.putString("mark", HttpResponse.getValue(j,"mark"));

        if (fm.findFragmentById(R.id.f_evalution) != null) {
            ((GoodsEvalutionFrgm) fm.findFragmentById(R.id.f_evalution)).onReceiveValue(bundle);
        }

        ArrayList<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();

        // Stored so the evaluation click knows whether there is anything to show.
        i_evaluation_quantity = j.optInt("markCount");
        upper_evaluation_quantity.setText(j.optString("markCount") + " 人评价");
        // The text shows the mark as a double, e.g. 3.7 gives "3.7 分", while the stars below use
        // optInt, which truncates it to 3.
        upper_shop_score.setText(j.optDouble("mark", 0) + " 分");
        address_text.setText(j.optString("address"));
        telephone_text.setText(j.optString("telephone"));
        // Replaces the shop name from the card lookup, so any later updateView draws the card with
        // this name.
        shopName = j.optString("name");
        shopAddress = j.optString("address");
        shopTelephone = j.optString("telephone");
        shop_name_in_details.setText(shopName);

        // The stars and the bottom fragment get only the whole-number part of the mark.
        double score = Double.valueOf(j.optInt("mark"));
        handleStars(score);

        /* 商家信息详情加载 */
        String sh = j.optString("shopDesc");
        // Each of the four shop fields is shown after a bullet, or as a bare bullet when it is
        // empty.
        if (sh != null && !sh.equals("")) {
            expire_date_text.setText( "・ " + sh);
        } else {
            expire_date_text.setText( "・ ");
        }
        // 使用时间
        String tr = j.optString("trafficGuide");
        if (tr != null && !tr.equals("")) {
            use_time_text.setText("・ " + tr);
        } else {
            use_time_text.setText("・ ");
        }
        // 交通
        String to = j.optString("topService");
        if (to != null && !to.equals("")) {
            traffic_text.setText("・ " + to);
        } else {
            traffic_text.setText("・ ");
        }
        // 温馨提示
        String op = j.optString("openTime");
        if (op != null && !op.equals("")) {
            remind_text.setText("・ " + op);
        } else {
            remind_text.setText("・ ");
        }

    }

    /**
     * 初始化物件
     */
    private void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        goods_detail_discount_price = (TextView) findViewById(R.id.goods_detail_discount_price);
        upper_shop_score = (TextView) findViewById(R.id.upper_shop_score);
        upper_evaluation_quantity = (TextView) findViewById(R.id.upper_evaluation_quantity);
        shop_name_in_details = (TextView) findViewById(R.id.shop_name_in_details);
        address_text = (TextView) findViewById(R.id.address_text);
        telephone_text = (TextView) findViewById(R.id.telephone_text);
        tvOffers = (TextView) findViewById(R.id.tvOffers);
        tvChargeRewards = (TextView) findViewById(R.id.tvChargeRewards);
        tvScoreRule = (TextView) findViewById(R.id.tvScoreRule);
        tvLevelUpRule = (TextView) findViewById(R.id.tvLevelUpRule);
        goods_detail_collection = (LinearLayout) findViewById(R.id.goods_detail_collection);
        shop_name = (LinearLayout) findViewById(R.id.shop_name);
        address = (LinearLayout) findViewById(R.id.address);
        telephone = (LinearLayout) findViewById(R.id.telephone);
        upper_star_1 = (ImageView) findViewById(R.id.upper_star_1);
        upper_star_2 = (ImageView) findViewById(R.id.upper_star_2);
        upper_star_3 = (ImageView) findViewById(R.id.upper_star_3);
        upper_star_4 = (ImageView) findViewById(R.id.upper_star_4);
        upper_star_5 = (ImageView) findViewById(R.id.upper_star_5);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivHelp = (ImageView) findViewById(R.id.ivHelp);
        goods_detail_evaluation = (RelativeLayout) findViewById(R.id.goods_detail_evaluation);
        expire_date_text = (TextView) findViewById(R.id.expire_date_text);
        use_time_text = (TextView) findViewById(R.id.use_time_text);
        traffic_text = (TextView) findViewById(R.id.traffic_text);
        remind_text = (TextView) findViewById(R.id.remind_text);
        tv_bottom_rate = (TextView) findViewById(R.id.tv_bottom_rate);
        tv_goto_pay = (TextView) findViewById(R.id.tv_goto_pay);
        tv_interest_rate = (TextView) findViewById(R.id.tv_interest_rate);
        tv_deadline = (TextView) findViewById(R.id.tv_deadline);


        // The bottom price view is forced visible whatever the layout says.
        tv_bottom_rate.setVisibility(View.VISIBLE);

        ll_othervipcard = (LinearLayout) findViewById(R.id.ll_othervipcard);
        lvOtherVipCard = (ListViewForScrollView) findViewById(R.id.lvOtherVipCard);

        fm = getSupportFragmentManager();

        // Captured once here; handleStars forwards the score to it.
        f_evalution_bottom = (GoodsEvalutionFrgm) fm.findFragmentById(R.id.f_evalution_bottom);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        vipcardView = (VIPView) findViewById(R.id.vipcardView);
        tvMembers = (TextView) findViewById(R.id.tvMembers);
        include_share = findViewById(R.id.include_share);
        vMask = findViewById(R.id.vMask);
    }

    private void initListeners() {
        ll_back.setOnClickListener(this);

        address.setOnClickListener(this);
        telephone.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        include_share.setOnClickListener(this);
        vMask.setOnClickListener(this);
        goods_detail_evaluation.setOnClickListener(this);

        shop_name.setOnClickListener(this);
        goods_detail_collection.setOnClickListener(this);

        tv_goto_pay.setOnClickListener(this);

        // getCount runs whenever the list asks for its size, so the section hides itself while no
        // other cards are loaded.
        cardAdapter = new VipCardInShopAdapter(mContext) {
            @Override
            public int getCount() {
                int count = super.getCount();
                if (count == 0) {
                    ll_othervipcard.setVisibility(View.GONE);
                } else {
                    ll_othervipcard.setVisibility(View.VISIBLE);
                }
                return count;
            }
        };
        lvOtherVipCard.setAdapter(cardAdapter);
        // Tapping another card opens a new instance of this screen for that card's code, stacked
        // on top of this one.
        lvOtherVipCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(instance, MemberCardGoodsDetailAty.class);
                intent.putExtra("cardCode", cardAdapter.getItem(position).getCard_code());
                startActivity(intent);
            }
        });

    }

    /**
     * handle stars according to the scores,score from“0.0-5.0”
     */
    private void handleStars(final double score) {

        // A score of exactly 5 changes no star. Each lower band swaps in seller_star from the
        // fifth star downward: [4,5) swaps one star and [0,1) swaps all five. For example, 3 falls
        // in [3,4) and swaps stars 5 and 4. A negative score matches no branch.
        if (score == 5) {
        } else if (score >= 4) {
            upper_star_5.setImageResource(R.drawable.seller_star);
        } else if (score >= 3) {
            upper_star_5.setImageResource(R.drawable.seller_star);
            upper_star_4.setImageResource(R.drawable.seller_star);
        } else if (score >= 2) {
            upper_star_5.setImageResource(R.drawable.seller_star);
            upper_star_4.setImageResource(R.drawable.seller_star);
            upper_star_3.setImageResource(R.drawable.seller_star);
        } else if (score >= 1) {
            upper_star_5.setImageResource(R.drawable.seller_star);
            upper_star_4.setImageResource(R.drawable.seller_star);
            upper_star_3.setImageResource(R.drawable.seller_star);
            upper_star_2.setImageResource(R.drawable.seller_star);
        } else if (score >= 0) {
            upper_star_5.setImageResource(R.drawable.seller_star);
            upper_star_4.setImageResource(R.drawable.seller_star);
            upper_star_3.setImageResource(R.drawable.seller_star);
            upper_star_2.setImageResource(R.drawable.seller_star);
            upper_star_1.setImageResource(R.drawable.seller_star);
        }

        // Sends the integer score to the bottom fragment as a string, e.g. 3 becomes "3.0".
        Bundle bundle = new Bundle();
        bundle.putString("shopCode", shopCode);
        bundle.putString("mark", String.valueOf(score));

        if (f_evalution_bottom != null)
            f_evalution_bottom.onReceiveValue(bundle);

    }


    private void goConfirmOrderAty() {
        // Parsed from the stored string, so it matches chargeMoney only as far as str2dou parses
        // the same value.
        Double amt = MathUtils.str2dou(minOpenAmt);
        Bundle bundle = new Bundle();
        // Fixed id and isMemberCard flag; the Bundle extras and the putExtra calls below all end
        // up in the same Intent extras.
        bundle.putString("id", "0");
        bundle.putDouble("chargeMoney", chargeMoney);
        bundle.putString("shopName", shopName);
        bundle.putString("shopCode", shopCode);
        bundle.putString("interestRate", interestRate);
        bundle.putBoolean("isMemberCard", true);

        Intent itent = new Intent(this, ConfirmOrderForMemberCardAty.class);
        itent.putExtras(bundle);
        itent.putExtra("vip_type", 0);
        itent.putExtra("amount", amt);
        itent.putExtra("cardCode", cardCode);
        itent.putExtra("cardName", cardName);
        itent.putExtra("cardLevel", cardLevel);
        itent.putExtra("depositTypeValue", depositTypeValue);
        startActivity(itent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back:
                instance.finish();
                break;
            case R.id.goods_detail_buy_rightnow:
            case R.id.tv_goto_pay:
                // 加载确认订单界面 判断用户是否登录
                if (!User.isLogin) {
                    Intent intent = new Intent(instance, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN4BUY);
                } else {
                    gotoPay();
                }
                break;
            case R.id.goods_detail_evaluation:
                // Scrolls the ScrollView to its end only when there are evaluations.
                if (i_evaluation_quantity == 0) {
                    Toast.makeText(instance, "暂无评价", Toast.LENGTH_SHORT).show();
                } else {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
                break;
            case R.id.shop_name:
                // Both identifiers must have loaded, but only shopCode is passed on.
                if (shopId.length() != 0 && shopCode.length() != 0) {
                    ShopDetailActivity.actionStart(instance, null, shopCode);
                }
                break;
            case R.id.telephone:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                if ((shopTelephone == null) || ("".equals(shopTelephone.trim()))) {
                    Toast.makeText(instance, "电话号码有误", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(Intent.ACTION_DIAL);
                    intent2.setData(Uri.parse("tel:" + shopTelephone));
                    startActivity(intent2);
                }
                break;
            case R.id.ivShare:
                // Toggles the share panel together with its mask. The WeChat listeners are bound
                // on each tap, and the QQ options are hidden each time.
                if(include_share.getVisibility()==View.VISIBLE){
                    include_share.setVisibility(View.INVISIBLE);
                    vMask.setVisibility(View.GONE);
                }else{
                    include_share.setVisibility(View.VISIBLE);
                    vMask.setVisibility(View.VISIBLE);
                }
                this.findViewById(R.id.weixin).setOnClickListener(this);
                this.findViewById(R.id.weixin_pengyou).setOnClickListener(this);
                this.findViewById(R.id.qq).setVisibility(View.GONE);
                this.findViewById(R.id.qq_zone).setVisibility(View.INVISIBLE);

                break;
            case R.id.ivHelp:

                String url = UrlUtils.getInstance().vipCardHelp();
                if (url != null && !url.equals("")) {
                    Intent i = new Intent(this, UrlJumpActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", "使用帮助");
                    i.putExtras(bundle);
                    startActivity(i);
                }

                break;
            case R.id.vMask:
                // Tapping the mask closes an open share panel.
                if(include_share.getVisibility()==View.VISIBLE){
                    include_share.setVisibility(View.INVISIBLE);
                    vMask.setVisibility(View.GONE);
                }
                break;
            case R.id.weixin:
                // Both WeChat shares send the same card page link, built from Config.subUrl and
                // cardCode.
                String shareUrl = Config.subUrl + "/vipCardDetailPage.h5?cardCode=" + cardCode;
                ShareUtils.wx(mContext, shareUrl,"快来办卡啦","快来办卡吧，尽享更多折扣，实惠多多",R.drawable.app_logo);
                break;
            case R.id.weixin_pengyou:
                shareUrl= Config.subUrl + "/vipCardDetailPage.h5?cardCode=" + cardCode;
                ShareUtils.wxfriend(mContext, shareUrl, "快来办卡啦","快来办卡吧，尽享更多折扣，实惠多多",R.drawable.app_logo);
                break;
        }
    }

    private void gotoPay() {
        // Only userType "01" may proceed; any other type gets a toast instead.
        if(user.userType.equals("01")){
           // An open, unfrozen card is charged through its account; a card not yet opened goes to
           // order confirmation. The open and frozen flags stay false until initCardState returns.
           if(memberCardIsOpen){
               if(isFrozenVip){
                   T.showShort(instance,"本联名卡已经冻结，暂时无法使用");
               }else{
                   vs.goVIPCharge(accountNo);
               }
           }else{
               goConfirmOrderAty();
           }
        }else{
            T.showShort(instance,"商户不可购买");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks User.isLogin rather than resultCode, so backing out of login without logging in
        // does nothing.
        if (REQUEST_CODE_LOGIN4BUY == requestCode && User.isLogin) {
            gotoPay();
        }
    }
}
