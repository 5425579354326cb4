/*
 * Shows a list of Banner items as a swipeable ViewPager with a row of indicator dots. When there
 * are no banners it shows a single placeholder image instead. setData picks the pager's adapter,
 * rebuilds the dots, and starts or stops a Timer whose ticks pass through MyHandler to move the
 * page every 3 seconds. The page listener, the dot click handlers and MyHandler all share
 * currentIndex, which keeps the pager and the dots in step. The views must be bound
 * (StockAdvertisementView_ does this) before init and setData are called, and onresume and onStop
 * restart and cancel the auto-scroll.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Banner;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.source.frg.StockAdvertisementItemFrg;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StockAdvertisementView extends LinearLayout {

    public FragmentActivity activity;
    Fragment fragment;
    MyHandler myHandler;

    ViewPager viewPager;

    /**
     * Index of the page that is shown or about to be shown. setData does not reset it, so after a
     * new list arrives the dot at this index starts selected.
     */
    int currentIndex;
    MyPagerAdapter myPagerAdapter;

    LinearLayout pointLayout;
    RelativeLayout viewPagerLayout;
    RoundedImageView iv;

    /**
     * Last non-empty list passed to setData. The adapter, the dot loop in init and MyHandler all
     * read it.
     */
    List<Banner> mbannerList;

    public FragmentActivity getActivity() {
        return activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds through StockAdvertisementView_ with the activity's base context, then stores the
     * activity so getActivity can supply it for the dots and the fragment manager fallback.
     */
    public static StockAdvertisementView builder(FragmentActivity activity) {
        StockAdvertisementView _sj = StockAdvertisementView_.build(activity.getBaseContext());
        _sj.setActivity(activity);
        return _sj;
    }

    public StockAdvertisementView(Context context) {
        super(context);
    }

    public StockAdvertisementView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Returns the static UserInfoDao.userInfo when it is set; otherwise it loads the record
     * through the database session opened with the stored activity.
     */
    public UserInfo getUserInfo() {
        return UserInfoDao.userInfo == null ? UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo() : UserInfoDao.userInfo;
    }

    /**
     * Registers a page listener so that swiping keeps currentIndex and the selected dot in step,
     * as the timer and dot clicks already do. Call it once, after the views are bound.
     */
    public void init() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // highlight only the indicator dot of the selected page
                for (int i = 0; i < (mbannerList != null ? mbannerList.size() : 0); i++) {
                    if (i != position) {
                        if (pointLayout.getChildAt(i) != null)
                            pointLayout.getChildAt(i).setSelected(false);
                    } else {
                        if (pointLayout.getChildAt(i) != null)
                            pointLayout.getChildAt(i).setSelected(true);
                    }
                }

            }
        });
    }

    /**
     * Shows list in the pager and rebuilds one dot per banner. A null or empty list only swaps the
     * pager for the placeholder iv and returns, leaving mbannerList, the adapter and any running
     * timer as they were.
     */
    public void setData(final List<Banner> list) {
        if (list == null || list.size() == 0) {
            viewPagerLayout.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            return;
        } else {
            iv.setVisibility(View.GONE);
            viewPagerLayout.setVisibility(View.VISIBLE);
        }
        mbannerList = list;
        // The adapter is created once, on the fragment's child FragmentManager when a fragment was
        // set, otherwise on the activity's. Later calls only notify it, because getCount and
        // getItem read mbannerList directly. With neither set, no adapter is attached.
        if (fragment != null) {
            if (myPagerAdapter == null) {
                myPagerAdapter = new MyPagerAdapter(fragment.getChildFragmentManager());
                viewPager.setAdapter(myPagerAdapter);
            } else {
                myPagerAdapter.notifyDataSetChanged();
            }
        } else if (activity != null) {
            if (myPagerAdapter == null) {
                myPagerAdapter = new MyPagerAdapter(activity.getSupportFragmentManager());
                viewPager.setAdapter(myPagerAdapter);
            } else {
                myPagerAdapter.notifyDataSetChanged();
            }
        }
        // Old dots are cleared before the size check, so a single banner ends up with no indicator
        // and no auto-scroll.
        pointLayout.removeAllViews();
        if (list.size() <= 1) {
            stopTimer();
            return;
        }
        // With two or more banners, timing cancels any existing timer before making a new one, so
        // repeated setData calls keep only one timer in the field.
        timing();

        for (int i = 0; i < list.size(); i++) {
            final ImageView view = new ImageView(getActivity());
            view.setTag(i);
            // The dot matching currentIndex starts selected; for example, with 3 banners and
            // currentIndex 1, only the middle dot is selected.
            if (i == currentIndex) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            view.setOnClickListener(v -> {
                // The tag holds the dot's index, so the click jumps to that page and reselects the
                // dots at once. The page listener from init repeats this when the page actually
                // changes.
                currentIndex = (int) view.getTag();
                viewPager.setCurrentItem(currentIndex);
                for (int j = 0; j < list.size(); j++) {
                    if (j != currentIndex) {
                        pointLayout.getChildAt(j).setSelected(false);
                    } else {
                        pointLayout.getChildAt(j).setSelected(true);
                    }
                }
            });
            view.setImageResource(R.drawable.guide_tab_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Dots sit in a row with a 5 dp gap to the right of each, converted to pixels by
            // DimenTool.dip2px.
            params.setMargins(0, 0, DimenTool.dip2px(getActivity(), 5), 0);
            view.setLayoutParams(params);
            pointLayout.addView(view);
        }
    }

    // auto-scrolls the banner every 3 seconds
    public void timing(){
        // A new MyHandler is made on each call. Handler's no-argument constructor ties it to the
        // looper of the calling thread, so page changes run there rather than on the Timer's
        // background thread.
        myHandler = new MyHandler();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes after 3000 ms and then one every 3000 ms. Each tick only sends a
        // message, and MyHandler moves the page.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.arg1 = 1;
                myHandler.sendMessage(message);
            }
        }, 3000L, 3000L);
    }
    Timer timer;

    @Override
    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
    }

    /**
     * Restarts auto-scroll only when the last list had at least two banners, matching the check in
     * setData.
     */
    public void onresume() {
        if (mbannerList != null && mbannerList.size() >= 2) {
            timing();
        }
    }
    /**
     * Cancels and drops the timer, and does nothing when no timer is running.
     */
    public void stopTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    public void onStop() {
        stopTimer();
    }


    public class MyHandler extends Handler {
        /**
         * Worked example with 3 banners: currentIndex 0 becomes 1, 1 becomes 2, and 2 wraps to 0.
         * The animated page change then fires the page listener, which updates the dots.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // advance to the next banner, wrapping around after the last one
            if (currentIndex >= mbannerList.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            if (viewPager != null)
                viewPager.setCurrentItem(currentIndex, true);
        }
    }

    /**
     * Pager adapter whose pages are StockAdvertisementItemFrg instances built on demand from
     * mbannerList. FragmentStatePagerAdapter may destroy and recreate them as the user pages.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return StockAdvertisementItemFrg.build(mbannerList.get(i));
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mbannerList == null ? 0 : mbannerList.size();
        }
    }
}
