/*
 * Runs a seller goods screen: three FragmentTabSellerGoods pages sit in a ViewPager, under three
 * tab strips that highlight the page shown, a search box, a manage toggle and an add-goods row.
 * Tab clicks and page swipes both end in changeState, which repaints the tab strip, moves the
 * pager and refreshes currentTab, so pager, currentTab and the visible page stay in step. Search
 * and manage actions go to currentTab. The manage map, the manage_text label and the add-goods row
 * track whether the current page is in management mode, and switching to the first or second page
 * resets that mode.
 */
package com.galnovia.guyang.activity.seller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.FragmentTabSellerGoods;
import com.galnovia.guyang.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class SellerGoodsActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private LinearLayout seller_orders_layout1;
    private LinearLayout seller_orders_layout2;
    private LinearLayout seller_orders_layout3;
    private ImageView seller_orders_img1;
    private ImageView seller_orders_img2;
    private ImageView seller_orders_img3;
    private TextView seller_orders_num1;
    private TextView seller_orders_num2;
    private TextView seller_orders_num3;
    private TextView seller_orders_text1;
    private TextView seller_orders_text2;
    private TextView seller_orders_text3;
    private ViewPager seller_orders_vp;
    private ArrayList<Fragment> fragmentList;
    private FragmentPagerAdapter adapter;
    /**
     * Index 0 to 2 of the page shown; it must be set before changeState runs, because
     * changeState's final lookup of currentTab reads this field.
     */
    private int pager = 0;
    private LinearLayout ll_add_goods;
    private TextView manage_text;
    /**
     * Maps page index to a management flag: 1 while that page is being managed, 0 or no entry
     * otherwise; it is cleared on every switch to the first two pages.
     */
    private HashMap<Integer, Integer> manage;
    private FragmentTabSellerGoods currentTab;// 当前tab标签
    private EditText goods_search_edit;
    private ImageView search_img;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_goods);
        fragmentList = new ArrayList<Fragment>();
        FragmentTabSellerGoods fragment;
        for (int i = 1; i < 4; i++) {
            // After the activity is recreated, the fragment manager may already hold the pages
            // under the tag FragmentPagerAdapter gives them, built from the pager id and the
            // index; reusing them keeps currentTab pointing at the fragment actually on screen
            // rather than a detached new copy.
            fragment = (FragmentTabSellerGoods) getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.seller_orders_vp + ":" + (i - 1));
            if (fragment == null) {
                // Pages are numbered 1 to 3 for newInstance but stored at list index 0 to 2.
                fragment = FragmentTabSellerGoods.newInstance(i);
            }
            fragmentList.add(fragment);
        }
        // 默认为第一个fragment
        currentTab = (FragmentTabSellerGoods) fragmentList.get(pager);
        manage = new HashMap<Integer, Integer>();
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        goods_search_edit = (EditText) findViewById(R.id.goods_search_edit);
        search_img = (ImageView) findViewById(R.id.search_img);
        manage_text = (TextView) findViewById(R.id.manage_text);
        seller_orders_layout1 = (LinearLayout) findViewById(R.id.seller_orders_layout1);
        seller_orders_layout2 = (LinearLayout) findViewById(R.id.seller_orders_layout2);
        seller_orders_layout3 = (LinearLayout) findViewById(R.id.seller_orders_layout3);
        ll_add_goods = (LinearLayout) findViewById(R.id.ll_add_goods);
        seller_orders_num1 = (TextView) findViewById(R.id.seller_orders_num1);
        seller_orders_num2 = (TextView) findViewById(R.id.seller_orders_num2);
        seller_orders_num3 = (TextView) findViewById(R.id.seller_orders_num3);
        seller_orders_text1 = (TextView) findViewById(R.id.seller_orders_text1);
        seller_orders_text2 = (TextView) findViewById(R.id.seller_orders_text2);
        seller_orders_text3 = (TextView) findViewById(R.id.seller_orders_text3);
        seller_orders_img1 = (ImageView) findViewById(R.id.seller_orders_img1);
        seller_orders_img2 = (ImageView) findViewById(R.id.seller_orders_img2);
        seller_orders_img3 = (ImageView) findViewById(R.id.seller_orders_img3);
        seller_orders_vp = (ViewPager) findViewById(R.id.seller_orders_vp);
        // The adapter only serves the prebuilt list, so getItem never creates fragments and the
        // list order fixes the page order.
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

    private void initListeners() {
        manage_text.setOnClickListener(this);
        seller_orders_layout1.setOnClickListener(this);
        seller_orders_layout2.setOnClickListener(this);
        seller_orders_layout3.setOnClickListener(this);
        ll_add_goods.setOnClickListener(this);
        seller_orders_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the index before changeState runs. A tab tap that moves the pager
                // also lands here and runs changeState a second time for the same page.
                pager = position;
                // 切换时也恢复初始的manage状态
                changeState(position);
            }

        });
    }

    private void initData() {
    }

    /**
     * 返回
     */
    public void back(View v) {
        finish();
    }

    public void search(View v) {
        String search_key = goods_search_edit.getText().toString();
        // An empty box is not forwarded to the tab; a toast asks for input instead.
        if (search_key != null && !"".equalsIgnoreCase(search_key)) {
            currentTab.search(search_key);
            return;
        }
        Toast.makeText(this, "请输入您要搜索的商品", Toast.LENGTH_LONG).show();
    }

    /**
     * 恢复所有textview和img的颜色
     */
    private void resetViews() {
        // changeState calls this first, so that only the chosen tab ends up in mainColor.
        seller_orders_text1.setTextColor(getResources()
                .getColor(R.color.black));
        seller_orders_text2.setTextColor(getResources()
                .getColor(R.color.black));
        seller_orders_text3.setTextColor(getResources()
                .getColor(R.color.black));
        // 恢复所有img背景色
        seller_orders_img1.setBackgroundColor(getResources().getColor(
                R.color.white));
        seller_orders_img2.setBackgroundColor(getResources().getColor(
                R.color.white));
        seller_orders_img3.setBackgroundColor(getResources().getColor(
                R.color.white));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.manage_text:
            // The label and add-goods row are toggled before the tab is told to switch its own
            // mode, so both follow the same click.
            changeManageText();
            currentTab.manage();
            break;
        case R.id.seller_orders_layout1:
            pager = 0;
            changeState(pager);
            break;
        case R.id.seller_orders_layout2:
            pager = 1;
            changeState(pager);
            break;
        case R.id.seller_orders_layout3:
            pager = 2;
            changeState(pager);
            break;
        case R.id.ll_add_goods:
            T.showShort(this, "敬请期待");
            break;
        default:
            break;
        }
    }

    private void changeManageText() {
        // A page with no entry is treated like 0, so its first click enters management. For
        // example, pager 1 with no entry gets 1 and the label reads 取消; a second click stores 0
        // and brings back 管理 and the add-goods row.
        Integer manage_state = manage.get(pager);
        if (manage_state == null) {
            // 相当于没有进入管理页面
            manage.put(pager, 1);
            manage_text.setText("取消");
            ll_add_goods.setVisibility(View.GONE);
            return;
        }
        if (manage_state == 0) {
            // 相当于没有进入管理页面
            manage.put(pager, 1);
            manage_text.setText("取消");
            ll_add_goods.setVisibility(View.GONE);
        } else {
            manage.put(pager, 0);
            manage_text.setText("管理");
            ll_add_goods.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike restoreManageState, this does not call initData on the tab; it only drops every
     * page's flag and resets the label and row.
     */
    public void recoverManageState() {
        // 清空manage
        manage.clear();
        manage_text.setText("管理");
        ll_add_goods.setVisibility(View.VISIBLE);
    }

    /**
     * The parameter shadows the field. Callers assign the field first, so the closing lookup
     * through this.pager picks the same page as the argument.
     */
    private void changeState(int pager) {
        resetViews();
        switch (pager) {
            case 0:
                seller_orders_text1.setTextColor(getResources().getColor(
                        R.color.mainColor));
                seller_orders_img1.setBackgroundColor(getResources().getColor(
                        R.color.mainColor));
                seller_orders_vp.setCurrentItem(0);
                manage_text.setVisibility(View.VISIBLE);
                restoreManageState();
                break;
            case 1:
                seller_orders_text2.setTextColor(getResources().getColor(
                        R.color.mainColor));
                seller_orders_img2.setBackgroundColor(getResources().getColor(
                        R.color.mainColor));
                seller_orders_vp.setCurrentItem(1);
                manage_text.setVisibility(View.VISIBLE);
                restoreManageState();
                break;
            case 2:
                seller_orders_text3.setTextColor(getResources().getColor(
                        R.color.mainColor));
                seller_orders_img3.setBackgroundColor(getResources().getColor(
                        R.color.mainColor));
                seller_orders_vp.setCurrentItem(2);
                // The third page hides the manage toggle and skips restoreManageState, so the map
                // keeps whatever flags it held.
                manage_text.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        currentTab = (FragmentTabSellerGoods) fragmentList.get(this.pager);
    }

    private void restoreManageState() {
        // 恢复manage状态
        currentTab.initData();
        manage.clear();
        manage_text.setText("管理");
        ll_add_goods.setVisibility(View.VISIBLE);
    }
}
