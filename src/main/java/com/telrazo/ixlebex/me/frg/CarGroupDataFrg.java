/*
 * Shows three data tabs, where each header text view selects one page of a ViewPager and the
 * selected header is drawn dark, bold and larger. currentTabIndex and lastTabIndex record the
 * switch: onPageSelected saves the old index, calls setSelect and then stores the new one, so
 * setSelect can tell which header to shrink. Header clicks only move the pager, and the styling
 * then follows through onPageSelected.
 */
package com.telrazo.ixlebex.me.frg;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;

@EFragment(R.layout.frg_car_group_data)
public class CarGroupDataFrg extends BaseFragment {
    @ViewById
    TextView dataTv1;
    @ViewById
    TextView dataTv2;
    @ViewById
    TextView dataTv3;
    @ViewById
    ViewPager viewPager;
    /**
     * Both indexes start at -1, so the first setSelect(0) passes the equality check and no header
     * is shrunk.
     */
    DataViewPagerAdapter viewPagerAdapter;
    int currentTabIndex = -1;
    int lastTabIndex = -1;

    /**
     * Returns the AndroidAnnotations-generated subclass, which binds the views and calls
     * afterView.
     */
    public static CarGroupDataFrg build() {
        return new CarGroupDataFrg_();
    }

    /**
     * Sets up the starting look with the first header bold, then attaches the listener and
     * adapter. setSelect(0) runs while currentTabIndex is still -1, so it applies the colours and
     * sizes before the index is set to 0.
     */
    @AfterViews
    public void afterView() {
        SpannableString spanString = new SpannableString("实时数据");
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // The span from 0 to 4 covers the whole four-character label.
        spanString.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dataTv1.setText(spanString);

        SpannableString spanString1 = new SpannableString("下单统计");
        StyleSpan span1 = new StyleSpan(Typeface.NORMAL);
        spanString1.setSpan(span1, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dataTv2.setText(spanString1);

        SpannableString spanString2 = new SpannableString("完结统计");
        StyleSpan span2 = new StyleSpan(Typeface.NORMAL);
        spanString2.setSpan(span2, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dataTv3.setText(spanString2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The order matters: setSelect returns early when its index equals
                // currentTabIndex, so currentTabIndex must be updated only after setSelect runs.
                lastTabIndex = currentTabIndex;
                setSelect(position);
                currentTabIndex = position;
            }
        });

        viewPagerAdapter = new DataViewPagerAdapter(getChildFragmentManager());
        // With three pages, a limit of 2 keeps every page alive from any position.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(viewPagerAdapter);

        setSelect(0);
        currentTabIndex = 0;
    }


    /**
     * A smooth scroll to another page fires onPageSelected, which restyles the headers; tapping
     * the current tab changes nothing.
     */
    @Click(R.id.dataTv1)
    public void data1() {
        viewPager.setCurrentItem(0, true);
    }

    @Click(R.id.dataTv2)
    public void data2() {
        viewPager.setCurrentItem(1, true);
    }

    @Click(R.id.dataTv3)
    public void data3() {
        viewPager.setCurrentItem(2, true);
    }

    /**
     * For the chosen index, makes that header #333333, bold and 17 and the others #aaaaaa and
     * normal weight. It shrinks back to 15 only the header named by lastTabIndex. Indexes other
     * than 0, 1 and 2 do nothing.
     */
    public void setSelect(int index) {
        if (index == currentTabIndex) return;
        if (index == 0) {
            dataTv1.setTextColor(Color.parseColor("#333333"));
            dataTv2.setTextColor(Color.parseColor("#aaaaaa"));
            dataTv3.setTextColor(Color.parseColor("#aaaaaa"));
            SpannableString spanString = new SpannableString("实时数据");
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dataTv1.setText(spanString);

            SpannableString spanString1 = new SpannableString("下单统计");
            StyleSpan span1 = new StyleSpan(Typeface.NORMAL);
            spanString1.setSpan(span1, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dataTv2.setText(spanString1);

            SpannableString spanString2 = new SpannableString("完结统计");
            StyleSpan span2 = new StyleSpan(Typeface.NORMAL);
            spanString2.setSpan(span2, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dataTv3.setText(spanString2);

            // Moving from tab 2 to tab 0 enlarges dataTv1 and shrinks dataTv3, while dataTv2 keeps
            // its size.
            textSizeAnimation(15, 17, dataTv1);
            if (lastTabIndex == 1) {
                textSizeAnimation(17, 15, dataTv2);
            } else if (lastTabIndex == 2) {
                textSizeAnimation(17, 15, dataTv3);
            }
        } else if (index == 1) {
            dataTv1.setTextColor(Color.parseColor("#aaaaaa"));
            dataTv2.setTextColor(Color.parseColor("#333333"));
            dataTv3.setTextColor(Color.parseColor("#aaaaaa"));
            SpannableString spanString = new SpannableString("实时数据");
            StyleSpan span = new StyleSpan(Typeface.NORMAL);
            spanString.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dataTv1.setText(spanString);

            SpannableString spanString1 = new SpannableString("下单统计");
            StyleSpan span1 = new StyleSpan(Typeface.BOLD);
            spanString1.setSpan(span1, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dataTv2.setText(spanString1);

            SpannableString spanString2 = new SpannableString("完结统计");
            StyleSpan span2 = new StyleSpan(Typeface.NORMAL);
            spanString2.setSpan(span2, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dataTv3.setText(spanString2);

            textSizeAnimation(15, 17, dataTv2);
            if (lastTabIndex == 0) {
                textSizeAnimation(17, 15, dataTv1);
            } else if (lastTabIndex == 2) {
                textSizeAnimation(17, 15, dataTv3);
            }
        } else if (index == 2) {
            dataTv1.setTextColor(Color.parseColor("#aaaaaa"));
            dataTv2.setTextColor(Color.parseColor("#aaaaaa"));
            dataTv3.setTextColor(Color.parseColor("#333333"));
            SpannableString spanString = new SpannableString("实时数据");
            StyleSpan span = new StyleSpan(Typeface.NORMAL);
            spanString.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dataTv1.setText(spanString);

            SpannableString spanString1 = new SpannableString("下单统计");
            StyleSpan span1 = new StyleSpan(Typeface.NORMAL);
            spanString1.setSpan(span1, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dataTv2.setText(spanString1);

            SpannableString spanString2 = new SpannableString("完结统计");
            StyleSpan span2 = new StyleSpan(Typeface.BOLD);
            spanString2.setSpan(span2, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            dataTv3.setText(spanString2);

            textSizeAnimation(15, 17, dataTv3);
            if (lastTabIndex == 1) {
                textSizeAnimation(17, 15, dataTv2);
            } else if (lastTabIndex == 0) {
                textSizeAnimation(17, 15, dataTv1);
            }
        }
    }

    /**
     * Ignores oldSize and sets newSize at once, in scaled pixels, with no animation.
     */
    public void textSizeAnimation(float oldSize, float newSize, TextView textView) {
        textView.setTextSize(newSize);
    }





    /**
     * Page 0 is RealTimeDataFrg, and pages 1 and 2 are OrderDataFrg built with their own position.
     * Fragments are created through the child fragment manager, and the state adapter may recreate
     * them.
     */
    public class DataViewPagerAdapter extends FragmentStatePagerAdapter {
        public DataViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return RealTimeDataFrg.build();
            else
                return OrderDataFrg.build(position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

}
