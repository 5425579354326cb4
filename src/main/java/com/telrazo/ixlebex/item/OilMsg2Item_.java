/*
 * Builds the view for the item_oil_msg2 layout and binds its text fields. build calls
 * onFinishInflate itself: the first call inflates the layout and fires this instance's notifier,
 * which runs onViewChanged to look up six TextViews by id and then calls afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilMsg2Item_ extends OilMsg2Item
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that any later call skips inflating and binding a second
     * time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OilMsg2Item_(Context context) {
        super(context);
        init_();
    }

    public static OilMsg2Item build(Context context) {
        OilMsg2Item_ instance = new OilMsg2Item_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_oil_msg2, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only while this view registers on it,
        // then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast fails with ClassCastException if the view with that id in the layout is not a
        // TextView.
        timeText = (TextView) hasViews.internalFindViewById(R.id.time);
        titleText = (TextView) hasViews.internalFindViewById(R.id.title);
        actualpay1Text = (TextView) hasViews.internalFindViewById(R.id.actualpay1);
        refundaccounttypeText = (TextView) hasViews.internalFindViewById(R.id.refundaccounttype);
        refundamtText = (TextView) hasViews.internalFindViewById(R.id.refundamt);
        refundtimeText = (TextView) hasViews.internalFindViewById(R.id.refundtime);
        afterView();
    }

}
