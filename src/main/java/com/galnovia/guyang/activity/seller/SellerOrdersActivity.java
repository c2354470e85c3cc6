/*
 * Shows a seller's orders as four pages in a ViewPager, under a strip of four tabs, each with a
 * number, a label and an underline. onCreate builds one FragmentTabSellerOrders per tab, reads
 * shopId from the launching Intent, then wires the views, the listeners and the count request. Tab
 * taps and page swipes both go through changeState, which recolors the tabs and moves the pager so
 * the two stay in step. initData fetches the four order counts once and writes them into the tab
 * numbers.
 */
package com.galnovia.guyang.activity.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.FragmentTabSellerOrders;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerOrdersActivity extends BaseFragmentActivity implements View.OnClickListener {
    private FragmentPagerAdapter adapter;
    private ViewPager seller_orders_vp;
    /**
     * Holds the four tab fragments in tab order; the pager adapter serves them straight from this
     * list.
     */
    private ArrayList<Fragment> fragmentList;
    private ImageView seller_orders_img1, seller_orders_img2, seller_orders_img3, seller_orders_img4;
    private LinearLayout seller_orders_layout1, seller_orders_layout2, seller_orders_layout3, seller_orders_layout4;
    private TextView seller_orders_num1, seller_orders_num2, seller_orders_num3, seller_orders_num4;
    private TextView seller_orders_text1, seller_orders_text2, seller_orders_text3, seller_orders_text4;
    /**
     * Read from the Intent extras in onCreate and appended to the count request URL.
     */
    public String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_orders);
        fragmentList = new ArrayList<Fragment>();
        // Creates tabs for indexes 1 to 4, so the fragment built with index i sits at pager
        // position i - 1.
        for (int i = 1; i < 5; i++) {
            Fragment tab = FragmentTabSellerOrders.newInstance(i);
            fragmentList.add(tab);
        }
        // getExtras returns null when the Intent carries no extras, so this screen must be started
        // with a Bundle holding "shopId".
        Bundle b = getIntent().getExtras();
        shopId = b.getString("shopId");
        initViews();
        initListeners();
        initData();
    }

    private void initListeners() {
        seller_orders_layout1.setOnClickListener(this);
        seller_orders_layout2.setOnClickListener(this);
        seller_orders_layout3.setOnClickListener(this);
        seller_orders_layout4.setOnClickListener(this);
        // Swipes land here; changeState also calls setCurrentItem, so tab styling and pager
        // position match whichever way the page changed.
        seller_orders_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeState(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initViews() {
        seller_orders_layout1 = (LinearLayout) findViewById(R.id.seller_orders_layout1);
        seller_orders_layout2 = (LinearLayout) findViewById(R.id.seller_orders_layout2);
        seller_orders_layout3 = (LinearLayout) findViewById(R.id.seller_orders_layout3);
        seller_orders_layout4 = (LinearLayout) findViewById(R.id.seller_orders_layout4);
        seller_orders_num1 = (TextView) findViewById(R.id.seller_orders_num1);
        seller_orders_num2 = (TextView) findViewById(R.id.seller_orders_num2);
        seller_orders_num3 = (TextView) findViewById(R.id.seller_orders_num3);
        seller_orders_num4 = (TextView) findViewById(R.id.seller_orders_num4);
        seller_orders_text1 = (TextView) findViewById(R.id.seller_orders_text1);
        seller_orders_text2 = (TextView) findViewById(R.id.seller_orders_text2);
        seller_orders_text3 = (TextView) findViewById(R.id.seller_orders_text3);
        seller_orders_text4 = (TextView) findViewById(R.id.seller_orders_text4);
        seller_orders_img1 = (ImageView) findViewById(R.id.seller_orders_img1);
        seller_orders_img2 = (ImageView) findViewById(R.id.seller_orders_img2);
        seller_orders_img3 = (ImageView) findViewById(R.id.seller_orders_img3);
        seller_orders_img4 = (ImageView) findViewById(R.id.seller_orders_img4);
        seller_orders_vp = (ViewPager) findViewById(R.id.seller_orders_vp);
        // FragmentPagerAdapter keeps the fragments it has created in the FragmentManager and asks
        // getItem for a position only when no fragment exists for it yet.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };
        seller_orders_vp.setAdapter(adapter);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so a view with an unmatched id falls back to the first tab.
        int pager = 0;
        switch (v.getId()) {
            case R.id.seller_orders_layout1:
                pager = 0;
                break;
            case R.id.seller_orders_layout2:
                pager = 1;
                break;
            case R.id.seller_orders_layout3:
                pager = 2;
                break;
            case R.id.seller_orders_layout4:
                pager = 3;
                break;
            default:
                break;
        }
        changeState(pager);
    }

    private void changeState(int position) {
        // Each tab gets the position minus its own index, which is 0 only for the selected tab.
        // Position 2, for example, gives 2, 1, 0 and -1, which highlights the third tab.
        setOneState(seller_orders_num1, seller_orders_text1, seller_orders_img1, position + 0);
        setOneState(seller_orders_num2, seller_orders_text2, seller_orders_img2, position - 1);
        setOneState(seller_orders_num3, seller_orders_text3, seller_orders_img3, position - 2);
        setOneState(seller_orders_num4, seller_orders_text4, seller_orders_img4, position - 3);
        seller_orders_vp.setCurrentItem(position);
    }

    /**
     * A state of 0 paints the number, label and underline in mainColor; any other value resets
     * them to maintextColor with a white underline.
     */
    private void setOneState(TextView orders_num, TextView orders_text, ImageView orders_img, int state) {
        if (state == 0) {
            orders_num.setTextColor(getResources().getColor(R.color.mainColor));
            orders_text.setTextColor(getResources().getColor(R.color.mainColor));
            orders_img.setBackgroundColor(getResources().getColor(R.color.mainColor));
        } else {
            orders_num.setTextColor(getResources().getColor(R.color.maintextColor));
            orders_text.setTextColor(getResources().getColor(R.color.maintextColor));
            orders_img.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private void initData() {
        // The shop id is appended with "&", which yields a valid query only if the URL from
        // ShopOrderNum already contains a query string.
        String url1 = UrlUtils.getInstance().ShopOrderNum()
                + "&shopId=" + shopId;
        HttpServ httpServ = new HttpServ(this);
        httpServ.getHttp2(url1, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                // The response object's allNum, completeNum, unpayNum and refundNum fields fill
                // tabs one to four in that order. If a field is missing, getString throws: tabs
                // before it keep their new counts and the rest keep their layout text.
                try {
                    JSONObject json = new JSONObject(response);
                    seller_orders_num1.setText(json.getString("allNum"));
                    seller_orders_num2.setText(json.getString("completeNum"));
                    seller_orders_num3.setText(json.getString("unpayNum"));
                    seller_orders_num4.setText(json.getString("refundNum"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
