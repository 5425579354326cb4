/*
 * Inflates frg_advertisement into a StockAdvertisementView and binds its pager, dot row, pager
 * container and placeholder image to the parent's fields. Each constructor registers the instance
 * with its own OnViewChangedNotifier. onFinishInflate then inflates once and fires that notifier,
 * which calls onViewChanged to look the views up. The static build methods call onFinishInflate
 * themselves, because a view created in code does not get that callback from a layout inflater.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockAdvertisementView_
        extends StockAdvertisementView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is added only once, even if both build and an XML
     * inflater call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockAdvertisementView_(Context context) {
        super(context);
        init_();
    }

    public StockAdvertisementView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static StockAdvertisementView build(Context context) {
        StockAdvertisementView_ instance = new StockAdvertisementView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.frg_advertisement, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only for the registration call, so the
        // registration lands on it, then restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static StockAdvertisementView build(Context context, AttributeSet attrs) {
        StockAdvertisementView_ instance = new StockAdvertisementView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup uses findViewById on this view; a missing id leaves its field null.
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        pointLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.pointLayout));
        viewPagerLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.view_pager_layout));
        iv = ((RoundedImageView) hasViews.internalFindViewById(R.id.iv));
    }
}
