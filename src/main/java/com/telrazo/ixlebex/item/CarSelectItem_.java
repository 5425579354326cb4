/*
 * Supplies the view binding for CarSelectItem. The constructor registers this object on its own
 * OnViewChangedNotifier. build() calls onFinishInflate() to inflate R.layout.select_car_item once
 * into this LinearLayout and notify, and onViewChanged() then assigns the parent's view fields,
 * including the joinTv used by showJoin(). CarSelectItem.builder() returns instances made here.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarSelectItem_
        extends CarSelectItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation if onFinishInflate() runs more than once on the same row.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarSelectItem_(Context context) {
        super(context);
        init_();
    }

    public static CarSelectItem build(Context context) {
        CarSelectItem_ instance = new CarSelectItem_(context);
        // A view built in code gets no onFinishInflate() from the framework, so build() calls it
        // to inflate and bind before handing the row out.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.select_car_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored after registering, so only this instance's notifier
        // holds the listener and the current one stays unchanged for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvCarNum = ((TextView) hasViews.internalFindViewById(R.id.tvCarNum));
        tvState = ((TextView) hasViews.internalFindViewById(R.id.tvState));
        rlItem = ((LinearLayout) hasViews.internalFindViewById(R.id.rlItem));
        commonImage = ((ImageView) hasViews.internalFindViewById(R.id.commonImage));
        zyImage = ((ImageView) hasViews.internalFindViewById(R.id.zyImage));
        etcText = ((TextView) hasViews.internalFindViewById(R.id.etcText));
        lineView = hasViews.internalFindViewById(R.id.line_view);
        joinTv = (TextView) hasViews.internalFindViewById(R.id.joinTv);
    }
}
