/*
 * Shows a screen with two tabs, each holding a YingshouFeeTotalFrg built with argument 0 or 1.
 * afterView fills the tab titles, attaches a child-fragment pager adapter, styles the tab strip
 * and binds the strip to the pager. build returns the generated subclass, so view injection
 * happens before afterView runs.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.graphics.Typeface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_yingshoufei)
public class PaymentDetailFrg extends BaseFragment {
    @ViewById
    PagerSlidingTabStrip tabStrip;

    @ViewById
    ViewPager viewPager;

    @AfterViews
    public void afterView() {
        // The titles must be set before the strip is bound, because getPageTitle reads this array
        // by position; its two entries match getCount.
        title = new String[]{"应收款", "已收款"};
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        // With only two pages, a limit of 1 keeps the page that is not showing alive as well.
        viewPager.setOffscreenPageLimit(1);

        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
        tabStrip.setTabPaddingLeftRight(DimenTool.dip2px(getActivity(), 8));
        tabStrip.setUnderlineHeight(0);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
        // Sizes are given in dp and sp and converted to pixels for the current display through
        // DimenTool.
        tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 18));
        tabStrip.setIndicatorWidth(DimenTool.dip2px(getActivity(), 30));
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTextColor(getResources().getColorStateList(R.color.white));
        tabStrip.setHideDivider();
        // Binding comes last, after the adapter and the styling are set, because the strip builds
        // its tabs from the pager's adapter titles.
        tabStrip.setViewPager(viewPager);
    }

    MyPagerAdapter myPagerAdapter;
    String[] title;

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            // Position 0 builds the fragment with argument 0; any other position (only 1, given
            // getCount) builds it with argument 1.
            if (position == 0) {
                return YingshouFeeTotalFrg.build(0);
            } else {
                return YingshouFeeTotalFrg.build(1);
            }
        }

        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        public int getCount() {
            return 2;
        }

    }

    public void back() {
        getActivity().finish();
    }

    public static PaymentDetailFrg build() {
        return new PaymentDetailFrg_();
    }

}
