/*
 * Inflates the item_fuel_detail layout into this item, binds its time, type and jine text views to
 * inherited fields, then hands control to afterView(). The constructor registers the item on its
 * own notifier. build() then calls onFinishInflate, which inflates once and notifies that
 * notifier, reaching onViewChanged.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FuelDetailItem_
    extends FuelDetailItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set before notifying, so binding and afterView() happen once per item.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FuelDetailItem_(Context context) {
        super(context);
        init_();
    }

    public static FuelDetailItem build(Context context) {
        FuelDetailItem_ instance = new FuelDetailItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_fuel_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration must happen while this item's notifier is the static current one, and
        // restoring the previous notifier afterwards keeps other registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        typeText = ((TextView) hasViews.internalFindViewById(R.id.typeText));
        jineText = ((TextView) hasViews.internalFindViewById(R.id.jineText));
        // Called last so afterView() can rely on all three fields being bound; a missing id would
        // leave its field null.
        afterView();
    }

}
