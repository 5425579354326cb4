/*
 * Builds an OilPriceItem row from R.layout.item_oil_price, binding the market price, discounted
 * price, oil type and buy labels before calling afterView. Construction registers the view with a
 * private notifier. The build method calls onFinishInflate, which inflates once and fires the
 * notifier, and the notifier then calls onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilPriceItem_
    extends OilPriceItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OilPriceItem_(Context context) {
        super(context);
        init_();
    }

    public static OilPriceItem build(Context context) {
        OilPriceItem_ instance = new OilPriceItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and notification happen only on the first call. Later calls reach only the
        // superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view as the root, so the layout's children become direct children
            // of this item.
            inflate(getContext(), R.layout.item_oil_price, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the notifier, registering and restoring it scopes the registration to this
        // instance's notifier.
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
        marketPriceText = ((TextView) hasViews.internalFindViewById(R.id.marketPriceText));
        discountedPriceText = ((TextView) hasViews.internalFindViewById(R.id.discountedPriceText));
        oilTypeText = ((TextView) hasViews.internalFindViewById(R.id.oilType));
        buyText = ((TextView) hasViews.internalFindViewById(R.id.buyText));
        // Called after all four text views are assigned, so afterView can fill them in.
        afterView();
    }

}
