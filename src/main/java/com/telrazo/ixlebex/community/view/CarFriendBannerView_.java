/*
 * Inflates view_car_friend_banner into the banner view and binds its four view fields. The
 * constructors register this instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout once and fires that notifier, which calls onViewChanged to assign the fields. The
 * build methods call onFinishInflate themselves, because a view created in code is never finished
 * by XML inflation.
 */
package com.telrazo.ixlebex.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarFriendBannerView_
        extends
        CarFriendBannerView
        implements
        HasViews,
        OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarFriendBannerView_(Context context) {
        super(context);
        init_();
    }

    public CarFriendBannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CarFriendBannerView build(Context context) {
        CarFriendBannerView_ instance = new CarFriendBannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_car_friend_banner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register with it, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CarFriendBannerView build(Context context, AttributeSet attrs) {
        CarFriendBannerView_ instance = new CarFriendBannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Two views are found by numeric resource ID and the other two by R.id names. All four
        // must exist in the layout, or the casts leave the fields null.
        viewPager = (ViewPager) hasViews.internalFindViewById(2131299445);
        pointLayout = (LinearLayout) hasViews.internalFindViewById(2131298170);
        viewPagerLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.view_pager_layout);
        defaultLayout = (FrameLayout) hasViews.internalFindViewById(R.id.default_layout);
    }

}
