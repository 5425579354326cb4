/*
 * Shows a rotating banner carousel, with a placeholder layout when there are no banners. setData
 * fills a ViewPager with StockAdvertisementItemFrg pages and builds one indicator dot per banner.
 * With two or more banners, a Timer posts a message every 3 seconds to MyHandler, which moves to
 * the next page and wraps after the last. currentIndex is shared by the dots, the page listener,
 * the click handlers and the handler, so all of them track the visible page. The view fields are
 * assigned only after inflation by CarFriendBannerView_. The owner calls init, supplies a fragment
 * or activity before setData, and uses onresume and onStop to start and stop the timer.
 */
package com.telrazo.ixlebex.community.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Banner;
import com.telrazo.ixlebex.source.frg.StockAdvertisementItemFrg;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarFriendBannerView extends FrameLayout {

    ViewPager viewPager;

    LinearLayout pointLayout;

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * When a fragment is set, setData uses its child fragment manager in preference to the
     * activity's.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public CarFriendBannerView
            (Context context) {
        super(context);
    }

    public FragmentActivity activity;

    Fragment fragment;

    /**
     * Creates the inflated, bound subclass and attaches the activity, so pages use the activity's
     * support fragment manager unless setFragment is called.
     */
    public static CarFriendBannerView builder(FragmentActivity activity) {
        CarFriendBannerView homeCategoryView = CarFriendBannerView_.build(activity.getBaseContext());
        homeCategoryView.setActivity(activity);
        return homeCategoryView;
    }

    MyPagerAdapter myPagerAdapter;

    public CarFriendBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(){
        // Keeps currentIndex and the selected dot in step with both swipes and automatic
        // scrolling.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                for (int i = 0; i < (mbannerList != null ? mbannerList.size() : 0); i++) {
                    if (i == position) {
                        pointLayout.getChildAt(i).setSelected(true);
                    } else {
                        pointLayout.getChildAt(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    MyHandler myHandler;

    List<Banner> mbannerList;

    RelativeLayout viewPagerLayout;

    FrameLayout defaultLayout;

    public void setData(final List<Banner> bannerList) {

        // An empty or null list shows the placeholder and returns early. The previous list,
        // adapter and timer are left as they were.
        if (bannerList == null || bannerList.size() == 0) {
            defaultLayout.setVisibility(VISIBLE);
            viewPagerLayout.setVisibility(GONE);
            return;
        } else {
            defaultLayout.setVisibility(GONE);
            viewPagerLayout.setVisibility(VISIBLE);
        }

        mbannerList = bannerList;

        // The adapter is created once. Later calls only notify it, and getItemPosition forces
        // every page to be rebuilt for the new list.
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

        // A single banner gets no timer and no dots.
        if (bannerList.size() <= 1) {
            stopTimer();
            pointLayout.removeAllViews();
            return;
        }

        timing();

        pointLayout.removeAllViews();
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView point = new ImageView(getActivity());
            point.setTag(i);
            // The dot at the retained currentIndex starts out selected.
            if (i == currentIndex) {
                point.setSelected(true);
            } else {
                point.setSelected(false);
            }
            point.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the dot's index. Clicking it jumps the pager there and
                    // reselects the dots directly.
                    currentIndex = (Integer) point.getTag();
                    viewPager.setCurrentItem(currentIndex);
                    for (int i = 0; i < bannerList.size(); i++) {
                        if (i == currentIndex) {
                            pointLayout.getChildAt(i).setSelected(true);
                        } else {
                            pointLayout.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });

            point.setImageResource(R.drawable.guide_tab_selector);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DimenTool.dip2px(getActivity(), 5),
                    0);
            point.setLayoutParams(params);
            pointLayout.addView(point);
        }
    }

    Timer timer;

    /**
     * Called again on each setData or onresume. It cancels any running timer first, so only one
     * schedule ticks at a time.
     */
    public void timing() {

        // The timer thread cannot touch views, so each tick is handed to this handler, which runs
        // on the calling thread's looper.
        myHandler = new MyHandler();

        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.arg1 = 1;
                myHandler.sendMessage(message);
            }
        }, 3000, 3000);
    }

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
            return mbannerList != null ? mbannerList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop its existing pages on notifyDataSetChanged, so a
            // replaced banner list is shown.
            return POSITION_NONE;
        }
    }

    int currentIndex;

    @Override
    protected void onDisplayHint(int hint) {

        super.onDisplayHint(hint);
    }

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Wraps to the first page after the last one. With 3 banners, index 2 goes to 0 and
            // index 0 goes to 1.
            if (currentIndex >= (mbannerList.size() - 1)) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            if (viewPager != null)
                viewPager.setCurrentItem(currentIndex, true);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Cleared so that timing or onresume can start a fresh Timer.
            timer = null;
        }
    }

    public void onresume() {

        // Restarts only with two or more banners, the same threshold setData uses.
        if (mbannerList != null && mbannerList.size() >= 2)
            timing();
    }

    public void onStop() {
        stopTimer();
    }
}
