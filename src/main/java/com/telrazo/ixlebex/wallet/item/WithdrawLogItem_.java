/*
 * Fills this item with the item_wallet_withdraw layout, binds its time, type and jine text views
 * to inherited fields, and runs afterView(). A notifier owned by the item links the steps. It is
 * registered in the constructor and fired inside onFinishInflate, which build() calls.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WithdrawLogItem_
    extends WithdrawLogItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WithdrawLogItem_(Context context) {
        super(context);
        init_();
    }

    public static WithdrawLogItem build(Context context) {
        WithdrawLogItem_ instance = new WithdrawLogItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of the item, so
            // internalFindViewById can find them.
            inflate(getContext(), R.layout.item_wallet_withdraw, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current, which is put back after
        // registering so that registration affects only this item.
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
        // If the layout lacks any of these ids, the matching field is still null when afterView()
        // runs.
        afterView();
    }

}
