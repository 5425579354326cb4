/*
 * Builds an OrderAddressItem row from R.layout.item_order_address and binds its address label. The
 * constructor registers the view with its own notifier. The build method then calls
 * onFinishInflate, which inflates the layout once and fires the notifier, which then runs
 * onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderAddressItem_
    extends OrderAddressItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderAddressItem_(Context context) {
        super(context);
        init_();
    }

    public static OrderAddressItem build(Context context) {
        OrderAddressItem_ instance = new OrderAddressItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Flipping the flag first means only one inflation and one notification happen, however
        // often this method is called.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_order_address, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier through a temporary swap, then restores
        // whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "EqualsBetweenInconvertibleTypes",
        "UnnecessaryLocalVariable",
        "UnusedDeclaration",
        "RedundantArrayCreation",
        "SuspiciousMethodCalls"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only addressText is assigned on notification, and no further hook is invoked afterwards.
        // The superclass must fill the label itself after build returns.
        addressText = ((TextView) hasViews.internalFindViewById(R.id.address));
    }

}
