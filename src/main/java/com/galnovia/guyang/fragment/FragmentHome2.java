/*
 * Builds the app's home screen. The fragment inflates a pull-to-refresh layout, binds its widgets
 * and wires click handlers, then sends three independent HTTP requests: the ad banner, nearby VIP
 * shops and one direct-bank product. Each request's callback fills or hides its own section of the
 * page. The HTTP, user and activity-launch helpers are created in onCreate, which the Fragment
 * lifecycle runs before onCreateView, so initData and onClick can use them. A pull refresh reruns
 * the same three requests. A scan started from a shortcut returns through onActivityResult and
 * goes to a QR handler.
 */
package com.galnovia.guyang.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.karics.library.zxing.android.CaptureActivity;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.activity.finance.FinanceMallDetailActivity;
import com.galnovia.guyang.activity.membercard.MyMembershipCardListAty;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.FavorableShopBean;
import com.galnovia.guyang.model.FinanceMallBeans;
import com.galnovia.guyang.model.finance.MoneyProduct;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.CaptureSaoQRServ;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.advertisement.ADView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class FragmentHome2 extends Fragment implements View.OnClickListener {

    /**
     * Extra key read from the scanner's result intent to get the decoded QR text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    private ImageView iv_findshop;

    private LinearLayout ll_saosao;
    private LinearLayout ll_vippay;
    private LinearLayout ll_huimai;
    private LinearLayout ll_waikuai;
    /**
     * Wraps the whole page; its refresh listener reruns initData.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Banner carousel; it is hidden on an empty response, a JSON parse error or a request error.
     */
    private ADView adView;
    /**
     * Container that parseData clears and refills on each VIP response.
     */
    private LinearLayout ll_vip_homeshow;
    private LinearLayout ll_zhixiao_more;
    private static final String TAG = FragmentHome2.class.getSimpleName();
    /**
     * 商品图片地址
     */
    private String imgDir = Config.fileUrl + "/upload/bank/shop/";
    private TextView tv_finance_name;
    private RelativeLayout rl_zhixiao_homeshow;
    /**
     * One card that shows either a loan or a money product. The value, unit ("monad") and label
     * ("key") text views below form three columns that are retitled for each product kind.
     */
    private LinearLayout ll_pdt_loan;
    private TextView tv_left_value;
    private TextView tv_middle_value;
    private TextView tv_right_value;
    private TextView tv_left_monad;
    private TextView tv_middle_monad;
    private TextView tv_right_monad;
    private TextView tv_left_key;
    private TextView tv_middle_key;
    private TextView tv_right_key;
    private LinearLayout ll_tuan_more;
    private LinearLayout ll_tuan_homeshow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView because initData, called from onCreateView,
        // needs hs, and onClick needs sas and user.
        hs = new HttpServ(getActivity());
        us = new UserServ(getActivity());
        user = us.getUser();
        sas = new StartAtyServ(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user on each resume so the userType check in onClick sees the current
        // account after a login elsewhere.
        user = us.getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_homenew, container, false);
        // Views must be bound before listeners are attached and before any request callback writes
        // to them.
        initViews(inflater, view, container);
        initListeners();
        initData();
        return view;

    }

    /**
     * 初始化信息。
     */
    private void initData() {
        // The three requests run independently, and their callbacks can arrive in any order. Each
        // callback touches only its own section.
        getADImage();
        getVIPData();
        getZhiXiaoData();
    }

    /**
     * 获取直销银行的数据
     */

    private void getZhiXiaoData() {
        String url = UrlUtils.getInstance().directBankRec();

        hs.getHttp2(url, false, new HttpResponse() {

            @Override
            public void success(int what, JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // Reads "key" to learn which product object the response carries, passing
                    // "loan" as the default argument. Any value other than "loan" or "money" falls
                    // to the branch that hides the card.
                    String key = getValue("loan", response, "key");
                    if (key.equals("loan")) {
                        // If the "loan" object is absent, getJSONObject throws JSONException, and
                        // the catch below hides the card.
                        final FinanceMallBeans.Loans loans = gson.fromJson(response.getJSONObject("loan").toString(), FinanceMallBeans.Loans.class);
                        ll_pdt_loan.setVisibility(View.VISIBLE);
                        tv_finance_name.setText(loans.name);
                        // A null or empty rate leaves the value blank and puts "面议" in the unit
                        // slot instead of "%".
                        if (loans.rateRange == null || loans.rateRange.length() == 0) {
                            tv_left_value.setText("");
                            tv_left_monad.setText("面议");
                        } else {
                            tv_left_value.setText(loans.rateRange);
                            tv_left_monad.setText("%");
                        }

                        // Parsed with a 0.0 fallback, so zero and unparsable limits both show as
                        // blank. A limit of "50" is formatted by MathUtils.f and shown beside 万元.
                        double maxLimit = MathUtils.parse(0.0, loans.maxLimit).doubleValue();
                        tv_middle_value.setText(maxLimit == 0 ? "" : MathUtils.f(maxLimit));

                        // Parsed with a 0 fallback. For example, "12" shows "12" beside 个月, while
                        // 0 shows nothing.
                        int deadline = MathUtils.parse(0, loans.deadline).intValue();
                        tv_right_value.setText(deadline == 0 ? "" : deadline + "");
                        tv_middle_monad.setText("万元");
                        tv_right_monad.setText("个月");
                        tv_left_key.setText("利率");
                        tv_middle_key.setText("最高额度");
                        tv_right_key.setText("期限");

                        // The listener is replaced on every response, so a tap opens the most
                        // recently loaded product. The "tag" extra is 1 in this branch and 3 in
                        // the money branch.
                        ll_pdt_loan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("loans", loans);
                                bundle.putInt("tag", 1);
                                startActivity(new Intent(getActivity(), FinanceMallDetailActivity.class).putExtras(bundle));
                            }
                        });
                    } else if (key.equals("money")) {
                        final MoneyProduct moneyProduct = gson.fromJson(response.getJSONObject("money").toString(), MoneyProduct.class);
                        ll_pdt_loan.setVisibility(View.VISIBLE);
                        tv_finance_name.setText(moneyProduct.getName());
                        // Unlike the other two columns, the yearly rate is shown as given, with no
                        // zero check.
                        tv_left_value.setText(moneyProduct.getProfitRateInYear());

                        double minLimit = MathUtils.parse(0.0, moneyProduct.getMinLimit()).doubleValue();
                        tv_middle_value.setText(minLimit == 0 ? "" : MathUtils.f(minLimit));

                        // The period is shown as is, so a period of 0 displays "0", unlike the
                        // blank shown for zero limits.
                        tv_right_value.setText(moneyProduct.getPeriod() + "");
                        tv_left_monad.setText("%");
                        tv_middle_monad.setText("元");
                        tv_right_monad.setText("天");
                        tv_left_key.setText("预期年化收益率");
                        tv_middle_key.setText("起投金额");
                        tv_right_key.setText("产品期限");
                        ll_pdt_loan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("moneys", moneyProduct);
                                bundle.putInt("tag", 3);
                                startActivity(new Intent(getActivity(), FinanceMallDetailActivity.class).putExtras(bundle));

                            }
                        });
                    } else {
                        // Hides the card for any key other than "loan" and "money".
                        ll_pdt_loan.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response hides the card instead of leaving it half-filled.
                    ll_pdt_loan.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                // On request failure the card is hidden, so content from an earlier load does not
                // stay visible after a refresh.
                ll_pdt_loan.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 得到VIP营销数据。
     */
    private void getVIPData() {
        // Asks for shops of dataType vipCard near the coordinates in Utils.latlon (index 0
        // latitude, index 1 longitude), limited to the first five (begin=0, length=5).
        String url = UrlUtils.getInstance().shopMainList() + "?dataType=vipCard&latitude=" + Utils.latlon[0] + "&longitude=" + Utils.latlon[1] + "&begin=0&length=5";
        // Only successOld is overridden here, so this callback has no error handling of its own.
        hs.getHttp2(url, false, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    parseData(response);
                } catch (JSONException e) {
                    // Parse errors are only logged. Any cards added before the failing item stay
                    // on screen.
                    e.printStackTrace();
                }
            }


        });

    }

    /**
     * Expects {"data":{"dataList":[...]}}. For each item it inflates a card with the type name,
     * shop name, an optional discount subtitle and two image slots. Tapping a card opens
     * ShopDetailActivity with a FavorableShopBean built from the item's fields.
     */
    private void parseData(String response) throws JSONException {
        JSONObject root = new JSONObject(response);
        JSONArray array = root.getJSONObject("data").getJSONArray("dataList");
        // Clearing first lets a refresh replace the cards instead of appending duplicates.
        ll_vip_homeshow.removeAllViews();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject obj = array.getJSONObject(i);
            // Inflated without a parent, so its layout params are supplied when it is added to the
            // container.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.vip_homeshow_item, null);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            TextView tv_maintitle = (TextView) v.findViewById(R.id.tv_maintitle);
            TextView tv_subtitle = (TextView) v.findViewById(R.id.tv_subtitle);
            LinearLayout ll_imgs = (LinearLayout) v.findViewById(R.id.ll_imgs);

            tv_name.setText(HttpResponse.getValue(obj, "type_name"));
            // Held in final locals because the click listener below reads them later.
            final String code = HttpResponse.getValue(obj, "code");
            final String id = HttpResponse.getValue(obj, "id");
            final String name = HttpResponse.getValue(obj, "name");
            final String rate = HttpResponse.getValue(obj, "bill_rate");
            final String mark = HttpResponse.getValue(obj, "mark");

            tv_maintitle.setText(name);

            double vip_discount_rate = HttpResponse.getValue(0d, obj, "vip_discount_rate").doubleValue();
            // The subtitle appears only for a rate strictly between 0 and 1. For example, 0.85
            // times 10 formatted with "#.#" gives "8.5", shown in orange-red inside "会员专享价…折起".
            // Otherwise it is made INVISIBLE, not GONE, so it still takes up its space.
            if (vip_discount_rate < 1 && vip_discount_rate > 0) {
                Spanned str_subtitle = Html.fromHtml("会员专享价<font color=\"#FF3C00\">" + MathUtils.f(vip_discount_rate * 10, "#.#") + "</font>折起");
                tv_subtitle.setText(str_subtitle);
            } else {
                tv_subtitle.setVisibility(View.INVISIBLE);
            }
            ArrayList<String> imgUrls = new ArrayList<>();
            String imgName1 = HttpResponse.getValue(obj, "img_name");
            // The image in img_name, when present, comes first. Each URL is imgDir, then the shop
            // code, then "/", then the file name.
            if (!imgName1.equals("")) {
                imgUrls.add(imgDir + code + "/" + imgName1);
            }
            String imagePath = HttpResponse.getValue("", obj, "img_paths");
            // img_paths is a comma-separated list. Entries of length 1 or less are skipped, so
            // "a.jpg,,b.jpg" yields two URLs.
            if (imagePath.length() > 1) {
                String[] imgs = imagePath.split(",");
                for (int j = 0; j < imgs.length; j++) {
                    if (imgs[j] == null || imgs[j].length() <= 1) {
                        continue;
                    }
                    imgUrls.add(imgDir + code + "/" + imgs[j]);
                }
            }
            // At most two images are used. Three URLs give len 2; one URL gives len 1, and the
            // second slot becomes a Space.
            int len;
            if (imgUrls.size() > 2) {
                len = 2;
            } else {
                len = imgUrls.size();
            }
            // Always adds exactly two children with weight 1, so cards with fewer images keep the
            // same two-column layout.
            for (int j = 0; j < 2; j++) {
                // Fill the slots without an image with empty space
                if (j >= len) {
                    Space space = new Space(getActivity());
                    ll_imgs.addView(space, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                } else {
                    ImageView iv = new ImageView(getActivity());
                    ImageUtils.imgLoader(imgUrls.get(j), iv);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setPadding(2, 2, 2, 2);
                    ll_imgs.addView(iv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
            }
            ll_vip_homeshow.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FavorableShopBean shopBean = new FavorableShopBean();
                    shopBean.setCode(code);
                    shopBean.setId(id);
                    shopBean.setName(name);
                    shopBean.setBill_rate(rate);
                    shopBean.setMark(mark);
                    ShopDetailActivity.actionStart(getActivity(), shopBean);
                }
            });
        }

    }

    /**
     * The response is a JSON array of activities. The pic, url and activityName fields are
     * collected into three lists at matching indexes, so a tapped banner position maps to its jump
     * URL and title.
     */
    private void getADImage() {
        String url = UrlUtils.getInstance().GetBankActivityList();
        hs.getHttp2(url, false, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    // An empty body hides the banner, as does an empty array below.
                    if (ParamUtils.isEmpty(response)) {
                        adView.setVisibility(View.GONE);
                    } else {
                        adView.setVisibility(View.VISIBLE);
                        ArrayList<String> adImageUrls = new ArrayList<>();
                        final ArrayList<String> jumpUrls = new ArrayList<>();
                        final ArrayList<String> arrTitle = new ArrayList<>();

                        JSONArray array = new JSONArray(response);
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                adImageUrls.add(HttpResponse.getValue(array.getJSONObject(i), "pic"));
                                jumpUrls.add(HttpResponse.getValue(array.getJSONObject(i), "url"));
                                arrTitle.add(HttpResponse.getValue(array.getJSONObject(i), "activityName"));
                            }
                            adView.setImages(adImageUrls, R.drawable.icon_marka3_1);
                            adView.setOnClickItemListener(new ADView.OnClickItemListener() {

                                @Override
                                public void onClickItem(int postion, View v) {
                                    // Uses the tapped position to index the parallel lists filled
                                    // above.
                                    sas.goWebView(jumpUrls.get(postion), arrTitle.get(postion));
                                }
                            });
                            // Started only after the images and the click listener are set.
                            adView.start();
                        } else {
                            adView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int what, int errorCode, String msg) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    private void initViews(LayoutInflater inflater, View view, ViewGroup container) {
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.mPullRefreshScrollView);
        ll_saosao = (LinearLayout) view.findViewById(R.id.ll_saosao);
        ll_vippay = (LinearLayout) view.findViewById(R.id.ll_vippay);
        ll_huimai = (LinearLayout) view.findViewById(R.id.ll_huimai);
        ll_waikuai = (LinearLayout) view.findViewById(R.id.ll_waikuai);
        adView = (ADView) view.findViewById(R.id.ad_view);
        iv_findshop = (ImageView) view.findViewById(R.id.iv_findshop);
        ll_vip_homeshow = (LinearLayout) view.findViewById(R.id.ll_vip_homeshow);
        ll_zhixiao_more = (LinearLayout) view.findViewById(R.id.ll_zhixiao_more);
        tv_finance_name = (TextView) view.findViewById(R.id.tv_finance_name);
        rl_zhixiao_homeshow = (RelativeLayout) view.findViewById(R.id.rl_zhixiao_homeshow);
        ll_pdt_loan = (LinearLayout) view.findViewById(R.id.ll_pdt_loan);
        tv_left_value = (TextView) view.findViewById(R.id.tv_left_value);
        tv_middle_value = (TextView) view.findViewById(R.id.tv_middle_value);
        tv_right_value = (TextView) view.findViewById(R.id.tv_right_value);
        tv_left_monad = (TextView) view.findViewById(R.id.tv_left_monad);
        tv_middle_monad = (TextView) view.findViewById(R.id.tv_middle_monad);
        tv_right_monad = (TextView) view.findViewById(R.id.tv_right_monad);
        tv_left_key = (TextView) view.findViewById(R.id.tv_left_key);
        tv_middle_key = (TextView) view.findViewById(R.id.tv_middle_key);
        tv_right_key = (TextView) view.findViewById(R.id.tv_right_key);
        ll_tuan_more = (LinearLayout) view.findViewById(R.id.ll_tuan_more);
        ll_tuan_homeshow = (LinearLayout) view.findViewById(R.id.ll_tuan_homeshow);
    }

    private void initListeners() {
        // Every pull reloads all three sections.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // When the pull was not from the start, the indicator is closed at once, but the
                // data is reloaded anyway.
                if (!mPullRefreshScrollView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
                initData();
                // Closes the indicator after one second, whether or not the requests have
                // finished.
                Time.deplayExecute(1000, new Time.CallBack() {

                    @Override
                    public void run() {
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                });

            }

        });

        // Each of these views is routed to onClick below, which switches on the view id.
        ll_saosao.setOnClickListener(this);
        ll_vippay.setOnClickListener(this);
        ll_huimai.setOnClickListener(this);
        ll_waikuai.setOnClickListener(this);
        iv_findshop.setOnClickListener(this);
        ll_zhixiao_more.setOnClickListener(this);
        rl_zhixiao_homeshow.setOnClickListener(this);
        ll_tuan_more.setOnClickListener(this);
    }

    /** 二维码识别的request_code */
    public static final int REQUEST_CODE_SCAN_HOME = 1;

    /**
     * Acts only on RESULT_OK with request code REQUEST_CODE_SCAN_HOME. The decoded text is passed
     * to CaptureSaoQRServ.saoAll, and a false result shows a toast asking for a valid QR code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_SCAN_HOME:
                        String decode = data.getStringExtra(DECODED_CONTENT_KEY);
                        boolean sao = new CaptureSaoQRServ(getActivity()).saoAll(decode);
                        if (!sao) {
                            T.showShort(getActivity(), "请扫描有效的二维码");
                        }
                        break;
                }
                break;
        }
    }

    private static final int REQUEST_VERIFY_CODE = 242;
    protected String accountNo;
    protected String bank_name;
    private String usePassword = null;
    /**
     * The helpers and user below are all assigned in onCreate; user is refreshed again in
     * onResume.
     */
    private HttpServ hs;
    private User user;
    private StartAtyServ sas;
    private UserServ us;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_findshop:
                // Opens the shop list with the same vipCard dataType as the VIP query; ll_huimai
                // below uses "bill" instead.
                sas.goShopList(1, "vipCard");
                break;
            case R.id.ll_saosao:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Started from the fragment, not the activity, so the result reaches this
                // fragment's onActivityResult with REQUEST_CODE_SCAN_HOME.
                startActivityForResult(intent, REQUEST_CODE_SCAN_HOME);
                break;
            case R.id.ll_vippay:
                // A logged-out user is sent to login with "01". A user whose userType is "03" is
                // told to sign in as an individual. Only other logged-in users reach the
                // membership card list.
                if (User.isLogin == false) {
                    T.showShort(getActivity(), "请登录");
                    sas.goLogin("01");
                } else if ("03".equals(user.userType)) {
                    T.showShort(getActivity(), "请退出当前商户账户，以个人身份登录");
                } else {
                    startActivity(new Intent(getActivity(), MyMembershipCardListAty.class));

                }
                break;
            case R.id.ll_huimai:
                sas.goShopList(1, "bill");
                break;
            case R.id.ll_waikuai:
                CommonFrgmAty.startAty(getActivity(), 0);
                break;
            // Casts the host to MainActivity, so this case works only when the fragment is hosted
            // by that activity.
            case R.id.ll_zhixiao_more:
                ((MainActivity) getActivity()).goFinanceMall();
                break;
            default:
                break;
        }
    }
}
