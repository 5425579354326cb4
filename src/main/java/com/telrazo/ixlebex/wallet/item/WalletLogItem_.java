/*
 * Builds an item from the item_wallet_log layout, binding time, type, jine and state_tv text views
 * to inherited fields before calling afterView(). The constructor registers the item on its own
 * notifier, and build() then calls onFinishInflate. That inflates the layout and triggers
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

public final class WalletLogItem_
    extends WalletLogItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents the layout from being inflated and bound a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WalletLogItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Using the constructor alone leaves all four text fields null until onFinishInflate is
     * called.
     */
    public static WalletLogItem build(Context context) {
        WalletLogItem_ instance = new WalletLogItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_wallet_log, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched view type surfaces as ClassCastException at the cast
        // in onViewChanged.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        typeText = ((TextView) hasViews.internalFindViewById(R.id.typeText));
        jineText = ((TextView) hasViews.internalFindViewById(R.id.jineText));
        stateTv = ((TextView) hasViews.internalFindViewById(R.id.state_tv));
        // afterView() comes last, after all four fields are set.
        afterView();
    }

}
