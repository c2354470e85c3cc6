/*
 * Shows a screen of marketing product tiles and decides what each tap does. When the view is
 * created it requests the list of active product types from the server, and the response callback
 * fills the shared `types` list. `onClick` then gates each tap. The back area always finishes the
 * host activity. Any other tap while logged out opens the login screen. Otherwise a tile opens its
 * activity, with its own "tag" extra, only when its product type code is in `types`. The "more"
 * tile always opens, carrying two flags taken from `types`.
 */
package com.galnovia.guyang.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.marketing.MarketingBankCardActivity;
import com.galnovia.guyang.activity.marketing.MarketingLoanActivity;
import com.galnovia.guyang.activity.marketing.MarketingMobileNetActivity;
import com.galnovia.guyang.activity.marketing.MarketingMoreProductAty;
import com.galnovia.guyang.activity.marketing.MarketingSavingsActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚外快
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled",
        "JavascriptInterface" })
public class FragmentEarnExtraMoney extends Fragment implements View.OnClickListener {

    // Host activity captured in `onCreateView`; `onClick` casts it to `Activity` to finish it on
    // back.
    private Context context;

    private RelativeLayout rl_invitefriends;
    private ImageView iv_invitefriends;
    private ImageView iv_loan;
    private ImageView iv_bank_card;
    private ImageView iv_net_bank;
    private ImageView iv_deposit;
    private ImageView iv_phone_bank;
    private ImageView iv_zwk_more;

    // Product type codes from the last response, written by the callback in `initDatas` and read
    // by `onClick`. It stays empty until a response arrives. A tile tapped before then falls to
    // its `T.showShort` branch, and the more screen gets false for both flags.
    private ArrayList<String> types = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Set before `initDatas`, which hands it to `HttpServ`.
        this.context = getActivity();

        View view = inflater.inflate(R.layout.fragment_earnextramoney,
                container, false);

        // `initDatas` only starts the request and returns. `initViews` must run before
        // `initListeners`, which dereferences the fields it assigns.
        initDatas();
        initViews(view);
        initListeners();

        return view;
    }

    private void initDatas() {
        HttpServ hs = new HttpServ(context);
        String url = UrlUtils.getInstance().queryActivatyProductsType();
        hs.getHttp2(url, true, new HttpResponse() {

            @Override
            public void success(int what, JSONObject data) {
                try {
                    JSONArray array = getJArray(data, "dataList");
                    // Cleared first so a repeated response replaces the codes instead of
                    // appending. Each entry's `productType` is added in array order, and
                    // duplicates are kept.
                    types.clear();
                    for (int i = 0; i < array.length(); i++) {
                        types.add(getValue(array.getJSONObject(i),
                                "productType"));
                    }
                } catch (JSONException e) {
                    // On a JSON error, any codes added before the failing entry remain in `types`.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews(View v) {
        rl_invitefriends = (RelativeLayout) v
                .findViewById(R.id.rl_invitefriends);
        iv_invitefriends = (ImageView) v.findViewById(R.id.iv_invitefriends);
        iv_loan = (ImageView) v.findViewById(R.id.iv_loan);
        iv_bank_card = (ImageView) v.findViewById(R.id.iv_bank_card);
        iv_net_bank = (ImageView) v.findViewById(R.id.iv_net_bank);
        iv_deposit = (ImageView) v.findViewById(R.id.iv_deposit);
        iv_phone_bank = (ImageView) v.findViewById(R.id.iv_phone_bank);
        iv_zwk_more = (ImageView) v.findViewById(R.id.iv_zwk_more);

        // Wired here instead of in `initListeners`, and checked first in `onClick`, so back works
        // even when logged out.
        v.findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initListeners() {

        iv_loan.setOnClickListener(this);
        iv_bank_card.setOnClickListener(this);
        iv_net_bank.setOnClickListener(this);
        iv_deposit.setOnClickListener(this);
        iv_phone_bank.setOnClickListener(this);
        iv_zwk_more.setOnClickListener(this);
        rl_invitefriends.setOnClickListener(this);
        iv_invitefriends.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ll_back) {
            ((Activity)context).finish();
            return;
        }
        // Any non-back tap while `User.isLogin` is false opens `LoginActivity` and stops here;
        // `types` is not consulted.
        if (!User.isLogin) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        switch (v.getId()) {
        // Both invite views share one case and only pass a message to `T.showShort`; there is no
        // navigation.
        case R.id.iv_invitefriends:
        case R.id.rl_invitefriends:
            T.showShort(context, "即将上线，敬请期待");
            break;
        case R.id.iv_loan:
            // Example: with `types` ["01", "07"], loan opens `MarketingLoanActivity` with tag 2
            // and phone bank opens `MarketingMobileNetActivity` with tag 4, while bank card, net
            // bank and deposit fall to `T.showShort`.
            if (types.contains("01")) {
                startActivity(new Intent(context,
                                MarketingLoanActivity.class).putExtra("tag", 2));
            } else {
                T.showShort(context, "敬请期待");
            }
            break;
        case R.id.iv_bank_card:
            if (types.contains("03")) {
                startActivity(new Intent(context,
                        MarketingBankCardActivity.class).putExtra("tag", 3));
            } else {
                T.showShort(context, "敬请期待");
            }
            break;
        case R.id.iv_net_bank:
            // Net bank and phone bank open the same activity and differ only by tag, 5 here versus
            // 4.
            if (types.contains("08")) {
                startActivity(new Intent(context,
                        MarketingMobileNetActivity.class).putExtra("tag", 5));
            } else {
                T.showShort(context, "敬请期待");
            }
            break;
        case R.id.iv_deposit:
            if (types.contains("11")) {
                startActivity(new Intent(context,
                        MarketingSavingsActivity.class).putExtra("tag", 1));
            } else {
                T.showShort(context, "敬请期待");
            }
            break;
        case R.id.iv_phone_bank:
            if (types.contains("07")) {
                startActivity(new Intent(context,
                        MarketingMobileNetActivity.class).putExtra("tag", 4));
            } else {
                T.showShort(context, "敬请期待");
            }
            break;
        case R.id.iv_zwk_more:
            // Opens regardless of `types`. "kft" is true only when "09" is present, and "pos" only
            // when "10" is present; e.g. ["09"] gives kft true and pos false.
            startActivity(new Intent(context, MarketingMoreProductAty.class)
                    .putExtra("kft", types.contains("09"))
                    .putExtra("pos", types.contains("10")));
            break;
        }
    }
}
