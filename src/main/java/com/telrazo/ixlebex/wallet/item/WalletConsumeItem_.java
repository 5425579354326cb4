/*
 * Inflates item_wallet_consume into this item, binds four text views plus the viewLine view to
 * inherited fields, and then calls afterView(). The constructor registers the item with a notifier
 * of its own. build() triggers the one-time inflation, which makes that notifier call
 * onViewChanged.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WalletConsumeItem_
    extends WalletConsumeItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Flips to true on first inflation and never back, so later onFinishInflate calls only reach
     * the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WalletConsumeItem_(Context context) {
        super(context);
        init_();
    }

    public static WalletConsumeItem build(Context context) {
        WalletConsumeItem_ instance = new WalletConsumeItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_wallet_consume, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is replaced and then restored so that this listener lands
        // only on onViewChangedNotifier_.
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
        stateText = ((TextView) hasViews.internalFindViewById(R.id.stateText));
        // No cast here, because the generic return type is inferred from the viewLine field being
        // assigned.
        viewLine = hasViews.internalFindViewById(R.id.viewLine);
        // Runs after all five fields are assigned, so afterView() sees them bound.
        afterView();
    }

}
