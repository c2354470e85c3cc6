/*
 * Two-page marketing screen whose row of three titles acts as tabs over a ViewPager holding a
 * finance fragment and a referrals fragment. Views are found in initView, listeners attached in
 * initListener and the pager built in initData, and initListener uses the views found by initView,
 * so it must run after it. The title highlight is set from two places: clicks set it before moving
 * the pager, and the page-change listener sets it when the user swipes. The middle title has no
 * page of its own and only shows a notice.
 */
package com.galnovia.guyang.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.fragment.FragmentMarketingFinance;
import com.galnovia.guyang.fragment.FragmentMarketingReferrals;
import com.galnovia.guyang.view.SegmentedView;

import java.util.ArrayList;

public class MyMarketing extends BaseMarketing implements SegmentedView.OnSegmentViewClickListener {
    private ViewPager mViewPager;              //viewpager
    private TextView mLeftTitle;
    private TextView mMidTitle;
    private TextView mRightTitle;
    private LinearLayout mBack;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_minemarketing;
    }

    @Override
    public void initView() {
        mBack = (LinearLayout) findView(R.id.ll_back);
        mViewPager = (ViewPager) findView(R.id.view_pager_marketing);
        mLeftTitle = (TextView) findView(R.id.tv_minemarketing_lefttitle);
        mMidTitle = (TextView) findView(R.id.tv_minemarketing_midtitle);
        mRightTitle = (TextView) findView(R.id.tv_minemarketing_righttitle);
    }

    @Override
    public void initListener() {
        mLeftTitle.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
        mMidTitle.setOnClickListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The pager fires no page-selected callback for its initial page 0, so the left title is
        // highlighted explicitly here.
        changeTitleState(0);
        initViewPager();
    }

    /**
     * 改变标题标题栏颜色
     *
     * @param position 选中title的位置
     */
    private void changeTitleState(int position) {
        // Exactly one title is selected for positions 0, 1 or 2, and any other value clears all
        // three; for example, position 1 selects only the middle title.
        mLeftTitle.setSelected(position == 0);
        mMidTitle.setSelected(1 == position);
        mRightTitle.setSelected(2 == position);
    }

    /**
     * Fragment adapter backed by a fixed list supplied by the caller; getItem and getCount simply
     * index into that list and return its size.
     */
    class MarketingFinanceAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public MarketingFinanceAdapter(FragmentManager fm, ArrayList<Fragment> mFragments) {
            super(fm);
            fragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        FragmentMarketingFinance finance = new FragmentMarketingFinance();
        FragmentMarketingReferrals referral = new FragmentMarketingReferrals();
        // Insertion order fixes the page indexes: finance is page 0 and referrals is page 1.
        fragments.add(finance);
        fragments.add(referral);

        //定义Adapter
        MarketingFinanceAdapter adapter = new MarketingFinanceAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping can reach only two states: page 0 selects the left title and any other
                // page selects the right one, so a swipe never highlights the middle title.
                if (position == 0) {
                    changeTitleState(0);
                } else {
                    changeTitleState(2);
                }
            }
        });
    }

    @Override
    public void onSegmentViewClick(View v, int position) {
    }

    @Override
    public void onClick(View v, int id) {
        // The id argument is not read; the branch is chosen from the clicked view's own id.
        switch (v.getId()) {
            case R.id.tv_minemarketing_lefttitle:
                // The highlight is set before switching pages because setCurrentItem on the page
                // already shown fires no page-selected callback.
                changeTitleState(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_minemarketing_midtitle:
                // The middle title changes neither the page nor the highlight; it only shows a
                // coming-soon toast.
                showToast("敬请期待！");
                break;
            case R.id.tv_minemarketing_righttitle:
                changeTitleState(2);
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }
}
