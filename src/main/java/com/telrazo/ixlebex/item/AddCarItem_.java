/*
 * Inflates add_car_item into the row and binds its child views into AddCarItem's fields. The
 * constructor registers this instance as a listener on its own notifier. build then calls
 * onFinishInflate, which inflates once and fires the notifier, so onViewChanged looks up each view
 * by id. Every update call on the row depends on this sequence having run.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddCarItem_ extends AddCarItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddCarItem_(Context context) {
        super(context);
        init_();
    }

    public static AddCarItem build(Context context) {
        AddCarItem_ instance = new AddCarItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.add_car_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches this listener to
        // it, then restores the previous notifier for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs from notifyViewChanged right after inflation; any id missing from the layout leaves
     * that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvCarNum = ((TextView) hasViews.internalFindViewById(R.id.tvCarNum));
        tvDefault = ((ImageView) hasViews.internalFindViewById(R.id.tvDefault));
        tvUnDefault = ((TextView) hasViews.internalFindViewById(R.id.tvUnDefault));
        tvState = ((TextView) hasViews.internalFindViewById(R.id.tvState));
        parentLv = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlItem));
        arrowIv = ((ImageView) hasViews.internalFindViewById(R.id.arrowIv));
        roadStateTv = ((TextView) hasViews.internalFindViewById(R.id.roadStateTv));
        lineView = ((View) hasViews.internalFindViewById(R.id.line));
    }

}
