/*
 * Seller home screen: initData loads the shop account, the shop profile, the unread-message badge,
 * membership card totals and the support phone number, and builds a grid of function tiles. It
 * runs from onCreate and again from every onResume. Which tiles appear, and in what order, depends
 * on whether user.shopType is "03", and getshopData rebuilds the grid when its shop data arrives.
 * Header clicks and tile clicks open seller screens, and both stop while user.shopCode is empty.
 * Tile clicks dispatch on each tile's drawable id, and QR scan results return through
 * onActivityResult to CaptureSaoQRServ.saoAll.
 */
package com.galnovia.guyang.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karics.library.zxing.android.CaptureActivity;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.MessageActivity;
import com.galnovia.guyang.activity.ShopEvaluationActivity;
import com.galnovia.guyang.activity.assetdetail.ShopperEleWalletAty;
import com.galnovia.guyang.activity.seller.SellerAnalysisActivity;
import com.galnovia.guyang.activity.seller.SellerCashierActivity;
import com.galnovia.guyang.activity.seller.SellerGoodsActivity;
import com.galnovia.guyang.activity.seller.SellerMembershipCardActivity;
import com.galnovia.guyang.activity.seller.SellerOrdersActivity;
import com.galnovia.guyang.activity.seller.SellerReconcileActivity;
import com.galnovia.guyang.activity.seller.SellerSubShopFlowAty;
import com.galnovia.guyang.activity.seller.SellerVerifyActivity;
import com.galnovia.guyang.activity.seller.SellerVerifyRecordsActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.base.BaseFragment;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.CaptureSaoQRServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMineSeller extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected String TAG = FragmentMineSeller.class.getName();
    private LinearLayout ll_balance, ll_verify_code, ll_scan_verify, ll_tuijiankaika;
    private ImageView iv_setting, iv_kefu, iv_msg_new;
    private ProperRatingBar ratingbar;
    private TextView tv_store_name, tv_role, tv_balance, tv_vip_count,
            tv_ring_funds_count, tv_revenue_count, tv_score;
    private RelativeLayout rl_msg;
    private GridView gv;
    private BaseAdapter<MainGvItem> adapter;
    /**
     * Request codes matched in onActivityResult; both are handled the same way there.
     */
    private static final int REQUEST_CODE_SCAN_MINE_SELLER = 0x2;
    private static final int REQUEST_CODE_SCAN_MEMBERCARD_SELLER = 0x3;
    /**
     * Intent extra key under which the decoded scan text is read from the result intent.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Support phone number taken from the home-data response. It stays null until that request
     * succeeds, and onClick will not dial while it is null or blank.
     */
    private String kefuTelephone;
    /**
     * Shop id as text, built by concatenating user.shopId with an empty string, so an id of 12
     * becomes "12". It is read again before the order list opens.
     */
    private String shopId;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_mine_seller;
    }

    @Override
    public void onCreate() {
        shopId = user.shopId + "";
        initViews();
        initlisteners();
        initData();
    }

    private void initViews() {
        ratingbar = (ProperRatingBar) findView(R.id.ratingbar);
        ll_balance = (LinearLayout) findView(R.id.ll_balance);
        ll_verify_code = (LinearLayout) findView(R.id.ll_verify_code);
        ll_scan_verify = (LinearLayout) findView(R.id.ll_scan_verify);
        ll_tuijiankaika = (LinearLayout) findView(R.id.ll_tuijiankaika);
        iv_setting = (ImageView) findView(R.id.iv_setting);
        iv_kefu = (ImageView) findView(R.id.iv_kefu);
        rl_msg = (RelativeLayout) findView(R.id.rl_msg);
        iv_msg_new = (ImageView) findView(R.id.iv_msg_new);
        tv_store_name = (TextView) findView(R.id.tv_store_name);
        tv_role = (TextView) findView(R.id.tv_role);
        tv_balance = (TextView) findView(R.id.tv_balance);
        tv_vip_count = (TextView) findView(R.id.tv_vip_count);
        tv_ring_funds_count = (TextView) findView(R.id.tv_ring_funds_count);
        tv_revenue_count = (TextView) findView(R.id.tv_revenue_count);
        tv_score = (TextView) findView(R.id.tv_score);
        gv = (GridView) findView(R.id.gv);
    }

    private void initlisteners() {
        ll_balance.setOnClickListener(this);
        ll_verify_code.setOnClickListener(this);
        ll_scan_verify.setOnClickListener(this);
        ll_tuijiankaika.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_kefu.setOnClickListener(this);
        rl_msg.setOnClickListener(this);
    }

    private void initData() {
        // These four requests run independently, and each callback fills its own header views in
        // whatever order the responses arrive.
        us.getShopAccountData(null);
        getshopData();
        getMsgRed();
        shopVipCardNum();
        // A new adapter is created on every initData call, so each resume gives the grid a fresh
        // adapter rather than updating the old one.
        adapter = new BaseAdapter<MainGvItem>(mContext, R.layout.shopper_gv_item) {
            @Override
            public void getItemView(View v, List<MainGvItem> list, int position) {
                TextView tv = (TextView) findView(v, R.id.tv);
                ImageView iv = (ImageView) findView(v, R.id.iv);
                ImageView iv_new = (ImageView) findView(v, R.id.iv_new);
                tv.setText(list.get(position).name);
                iv.setImageResource(list.get(position).ico);
                // initGvAdapter passes false as isNew for every tile, so the badge stays
                // INVISIBLE, which still takes up its layout space.
                iv_new.setVisibility(list.get(position).isNew ? View.VISIBLE : View.INVISIBLE);
            }
        };
        // Builds the tiles from the cached user straight away; getshopData calls initGvAdapter
        // again when its response arrives.
        initGvAdapter();
        String url = UrlUtils.getInstance().getHomeData();
        hs.getHttp2(url, false, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    // Stored for the support button; if the key is missing, the JSONException is
                    // caught and the previous value is kept.
                    kefuTelephone = getValue(data, "telephone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化gv
     */
    private void initGvAdapter() {
        // Platform merchants (shopType "03", compared without regard to case here) get cashier and
        // merchant flow in the first two slots and orders in the ninth. Other shops get orders and
        // cashier first and promotion in the ninth slot. Both layouts give 12 tiles.
        boolean isPlatform = user.shopType.equalsIgnoreCase("03");
        List<MainGvItem> list = new ArrayList<MainGvItem>();
        if (isPlatform) {
            list.add(new MainGvItem("收银台", R.drawable.seller_cashier, false));
            list.add(new MainGvItem("商户流水", R.drawable.seller_merchants, false));
        } else {
            list.add(new MainGvItem("订单", R.drawable.seller_order, false));
            list.add(new MainGvItem("收银台", R.drawable.seller_cashier, false));
        }
        list.add(new MainGvItem("验证历史", R.drawable.seller_verify_history, false));
        list.add(new MainGvItem("评价", R.drawable.seller_evaluate, false));
        list.add(new MainGvItem("商品", R.drawable.seller_goods, false));
        list.add(new MainGvItem("我的会员", R.drawable.huiyuan, false));
        list.add(new MainGvItem("对账", R.drawable.seller_checking,false));
        list.add(new MainGvItem("经营分析", R.drawable.seller_business_analysis, false));
        if (isPlatform) {
            // Index 8 in both layouts. For non-platform shops this slot holds the promotion tile,
            // which reuses the seller_merchants drawable, so onItemClick tells the two
            // seller_merchants tiles apart by position.
            list.add(new MainGvItem("订单", R.drawable.seller_order, false));
        } else {
            list.add(new MainGvItem("促销", R.drawable.seller_merchants, false));
        }
        list.add(new MainGvItem("折扣管理", R.drawable.shopper_zhekouguanli, false));
        list.add(new MainGvItem("联名卡管理", R.drawable.shopper_vipguanli, false));

        list.add(new MainGvItem("帮助", R.drawable.shopper_help, false));
        // Replaces the adapter's list and reattaches the adapter and listener on every call,
        // including the second call from getshopData.
        adapter.setList(list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    /**
     * Fills the member count and the total membership card amount. The amount gets a "¥" prefix
     * after MathUtils.f formatting.
     */
    private void shopVipCardNum() {
        String url = UrlUtils.getInstance().shopVipCardNum();
        HttpServ httpServ = new HttpServ(getActivity());
        httpServ.getHttp2(url, false, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    tv_vip_count.setText(getValue(data, "shopVipNum"));
                    // getString throws when shopVipCardAmt is absent; the exception is caught, and
                    // the member count set just above remains.
                    tv_ring_funds_count.setText("¥" + MathUtils.f(data.getString("shopVipCardAmt")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取商户数据
     */
    private void getshopData() {
        // Shop profile callback: sets the name, role line, balance, revenue, score and stars, then
        // rebuilds the grid.
        us.getShopData(new ValueCallback<User>() {
            @Override
            public void onReceiveValue(User value) {
                tv_store_name.setText(value.shopName);
                // userType "03" is shown as shop manager with the shop phone and the availMoney
                // balance; every other userType takes the cashier branch.
                if ("03".equals(value.userType)) {// 店长
                    tv_role.setText("店长：" + value.shopTelephone);
                    tv_balance.setText("¥" + MathUtils.f(value.availMoney));
                } else {// 收银员
                    // Cashiers get their balance from a separate base-info request, and virAccAmt
                    // falls back to "0.00" when absent. The role label below is set at once, while
                    // the balance fills in only when this request returns.
                    String url = UrlUtils.getInstance().getUserBaseInfo();
                    HttpServ httpServ = new HttpServ(mContext);
                    httpServ.getHttp2(url, false, new HttpResponse() {
                        @Override
                        public void success(int what, JSONObject data) {
                            try {
                                tv_balance.setText("¥" + MathUtils.f(
                                        getValue("0.00", data, "virAccAmt")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(int what, int errorCode, String msg) {
                            super.error(what, errorCode, msg);
                        }
                    });
                    tv_role.setText("收银员：" + value.userName);
                }
                tv_revenue_count.setText("¥" + MathUtils.f(Double.valueOf(value.consumeAmount)));
                tv_score.setText(MathUtils.f(Double.valueOf(value.shopMark), "0.#") + "分");
                // The stars use the mark truncated to an int, so a mark of 4.8 gives 4 stars while
                // tv_score shows the formatted decimal.
                double mark = MathUtils.parse(5D, value.shopMark + "").doubleValue();
                ratingbar.setRating((int) mark);
                // Rebuilds the tiles once the shop data has arrived.
                initGvAdapter();
            }
        });
    }

    private void getMsgRed() {
        // Shows the badge at once from the cached noticeNum, before the network reply comes back.
        if (user.noticeNum > 0) iv_msg_new.setVisibility(View.VISIBLE);
        String url = UrlUtils.getInstance().gotoUserCenter();
        HttpServ httpServ = new HttpServ(getActivity());
        httpServ.getHttp2(url, false, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only result 0 is acted on; any other result leaves the badge as it is.
                    switch (Integer.parseInt(json.getString("result"))) {
                        case 0:

                            // If msgNum is absent, the badge is left alone. A positive count shows
                            // the badge and saves the count in user; zero or less hides it.
                            if (json.has("msgNum")) {
                                if (Integer.parseInt(json.getString("msgNum")) > 0) {
                                    iv_msg_new.setVisibility(View.VISIBLE);
                                    user.noticeNum = Integer.parseInt(json.getString("msgNum"));
                                    us.saveUser(user);
                                } else {
                                    iv_msg_new.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                } catch (JSONException e) {
                    T.testShow(getActivity(), e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An empty shopCode blocks every header action except the wallet and settings. For
        // example, tapping the scan entry shows "商店编号为空" and returns without opening the camera.
        if (user.shopCode.length() == 0 && R.id.ll_balance != v.getId() &&
                R.id.iv_setting != v.getId()) {
            T.showShort(getActivity(), "商店编号为空");
            return;
        }
        switch (v.getId()) {
            case R.id.ll_balance://电子钱包
                Intent intent = new Intent(mContext, ShopperEleWalletAty.class);
                startActivity(intent);
                break;
            case R.id.ll_verify_code://验证
                SellerVerifyActivity.actionStart(getActivity());
                break;
            case R.id.ll_scan_verify://扫一扫
                // The scanner screen gets a title extra, and its result comes back to
                // onActivityResult under REQUEST_CODE_SCAN_MINE_SELLER.
                Intent openCameraIntent = new Intent(getActivity(),
                        CaptureActivity.class);
                openCameraIntent.putExtra("title", "扫一扫");
                startActivityForResult(openCameraIntent,
                        REQUEST_CODE_SCAN_MINE_SELLER);
                break;
            case R.id.ll_tuijiankaika://推荐开卡
                sas.goShopperRecommendOpenCard();
                break;
            case R.id.iv_setting://设置
                CommonFrgmAty.startAty(getActivity(), 2);
                break;
            case R.id.iv_kefu://客服
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                if (kefuTelephone == null || "".equals(kefuTelephone.trim())) {
                    T.showShort(mContext, "电话号码有误");
                } else {
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:" + kefuTelephone));
                    startActivity(i);
                }
                break;
            case R.id.rl_msg://消息
                Intent i = new Intent(getActivity(), MessageActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CaptureSaoQRServ csqs = new CaptureSaoQRServ(getActivity());
        // Only RESULT_OK results for the two scan request codes are read. The decoded text goes to
        // saoAll, and if saoAll returns false the user is asked to scan a valid QR code.
        if (resultCode == getActivity().RESULT_OK && requestCode == REQUEST_CODE_SCAN_MINE_SELLER) {
            String content = data.getStringExtra(DECODED_CONTENT_KEY);
            boolean b = csqs.saoAll(content);
            if (!b) {
                T.showShort(getActivity(), "请扫描有效的二维码");
            }
            return;
        }
        if (resultCode == getActivity().RESULT_OK && requestCode == REQUEST_CODE_SCAN_MEMBERCARD_SELLER) {
            String content = data.getStringExtra(DECODED_CONTENT_KEY);
            boolean b = csqs.saoAll(content);
            if (!b) {
                T.showShort(getActivity(), "请扫描有效的二维码");
            }
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume repeats all the requests and rebuilds the grid adapter.
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same empty-shopCode guard applies to every tile, with no exceptions.
        if (user.shopCode.length() == 0) {
            T.showShort(getActivity(), "商店编号为空");
            return;
        }
        // Dispatch uses the tile's drawable id, not its label or position, so tiles that share a
        // drawable land in the same case.
        switch (adapter.getList().get(position).ico) {
            case R.drawable.seller_order:// 订单
                // shopId is read again from user and passed under the "shopId" bundle key.
                shopId = user.shopId + "";
                if (shopId == null) {
                    Toast.makeText(getActivity(), "网络错误 0010", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(getActivity(), SellerOrdersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("shopId", shopId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.drawable.seller_checking:

                startActivity(new Intent(getActivity(), SellerReconcileActivity.class));
                break;
            case R.drawable.seller_merchants:// 促销 商户流水
                // Position 1 holds seller_merchants only in the platform layout (merchant flow).
                // The non-platform promotion tile at position 8 gets the "敬请期待" message instead.
                if (position == 1) {
                    startActivity(new Intent(getActivity(), SellerSubShopFlowAty.class));
                } else {
                    T.showShort(mContext, "敬请期待");
                }
                break;
            case R.drawable.seller_cashier:// 收银台
                // Platform merchants ("03") are refused here, as they are for business analysis
                // below.
                if (user.shopType.equals("03")) {
                    T.showShort(mContext, "平台商户暂不提供此服务");
                } else {
                    startActivity(new Intent(getActivity(), SellerCashierActivity.class));
                }
                break;
            case R.drawable.seller_evaluate:// 评价
                // 店家评价
                Intent intentEvaluate = new Intent(getActivity(), ShopEvaluationActivity.class);
                Bundle dBundle = new Bundle();
                // The evaluation screen receives the shop code under the "shopCode" key.
                dBundle.putString("shopCode", user.shopCode);
                intentEvaluate.putExtras(dBundle);
                startActivity(intentEvaluate);
                break;
            case R.drawable.seller_verify_history:// 验证历史
                startActivity(new Intent(getActivity(), SellerVerifyRecordsActivity.class));
                break;
            case R.drawable.seller_goods:// 商品
                startActivity(new Intent(getActivity(), SellerGoodsActivity.class));
                break;
            case R.drawable.huiyuan://我的会员
                startActivity(new Intent(getActivity(), SellerMembershipCardActivity.class));
                break;
            case R.drawable.seller_business_analysis:// 经营分析
                if (user.shopType.equals("03")) {
                    T.showShort(mContext, "平台商户暂不提供此服务");
                } else {
                    startActivity(new Intent(getActivity(), SellerAnalysisActivity.class));
                }
                break;
            // The discount, co-brand card and help tiles only show a message.
            case R.drawable.shopper_zhekouguanli:
            case R.drawable.shopper_vipguanli:
            case R.drawable.shopper_help:
                T.showShort(mContext, "敬请期待");
                break;
            default:
                break;
        }
    }

    /**
     * Grid tile holding its label, its drawable id (used both as the icon and as the click key in
     * onItemClick) and its new-badge flag.
     */
    private class MainGvItem {
        String name;
        int ico;
        boolean isNew;

        public MainGvItem(String name, int ico, boolean isNew) {
            this.name = name;
            this.ico = ico;
            this.isNew = isNew;
        }
    }
}
