/*
 * Two-tab pager for goods sources: page 0 is built by AgentStockFrg and page 1 by MemberSourceFrg.
 * afterView fills titleList first, because the adapter's page count and tab titles are read from
 * it. It then sets the adapter, styles tabStrip, and binds the strip to viewPager last. Selecting
 * a page logs an analytics event for that position.
 */
package com.telrazo.ixlebex.source.frg;

import android.graphics.Color;
import android.graphics.Typeface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.LinkedList;
import java.util.List;

/**
 * 委托找货viewPager
 */
@EFragment(R.layout.pagerfrg)
public class RequestSourceViewPagerFrg extends BaseFragment {

    /**
     * Its size is the adapter's page count, and each entry is the matching tab title; the count is
     * zero until afterView fills it.
     */
    List<String> titleList;


    @ViewById
    ViewPager viewPager;
    @ViewById
    PagerSlidingTabStrip tabStrip;

    MyPagerAdapter adapter;

    public static RequestSourceViewPagerFrg build() {
        return new RequestSourceViewPagerFrg_();
    }

    @AfterViews
    public void afterView() {
        titleList = new LinkedList<String>();

        titleList.add("经纪人货源");
        titleList.add("物流圈货源");

        // Child fragment manager, so the page fragments belong to this fragment rather than to the
        // activity.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 4));

        tabStrip.setShouldExpand(true);

        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, one event for each tab.
                if (position == 0) {
                    MobclickAgent.onEventValue(getActivity(), "010301", null, 1);
                } else if (position == 1) {
                    MobclickAgent.onEventValue(getActivity(), "010302", null, 1);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        }); // 设置ViewPager的改版监听

        viewPager.setOffscreenPageLimit(1); // 最多缓存两个Fragment

        tabStrip.setUnderlineHeight(0); // TabPageIndicator底线的高度
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2)); // TabPageIndicator底线的颜色
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 2)); // 指示器的高度
        // Half the screen width in pixels, one half for each of the two tabs: on a 1080-pixel-wide
        // screen the indicator is 540 pixels.
        tabStrip.setIndicatorWidth(DimenTool.getWidthPx(getActivity()) / 2); // 指示器的宽度
        tabStrip.setIndicatorColor(getResources().getColor(R.color.normal_txt_color)); // 指示器的颜色
        tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 14)); // 界面文字的大小
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL); // 标题字体
        tabStrip.setDividerColor(Color.TRANSPARENT); // 隔断的颜色，实质上就是不显示
        tabStrip.setTextColor(getResources().getColor(R.color.normal_txt_color));
        // Has to follow viewPager.setAdapter, since the strip builds its tabs from the adapter's
        // count and page titles.
        tabStrip.setViewPager(viewPager); // viewPager

    }

    /**
     * Each call to getItem builds a new fragment; POSITION_NONE makes notifyDataSetChanged discard
     * every page and build it again.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {

            // Any index other than 0 gives MemberSourceFrg.
            if (index == 0) {
                return AgentStockFrg.build();
            } else {
                return MemberSourceFrg.build();
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titleList != null ? titleList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
