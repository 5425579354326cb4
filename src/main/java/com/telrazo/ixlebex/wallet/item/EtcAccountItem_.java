/*
 * Turns the item_etc_account layout into this item's children and wires four of its text views
 * into inherited fields. On creation the item registers as a listener on a notifier it owns.
 * build() then inflates, and the notifier's callback, onViewChanged, performs the lookups.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EtcAccountItem_
    extends EtcAccountItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EtcAccountItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Runs onFinishInflate right away, so the returned item already has etcTypeText, carNumText,
     * timeText and incomeText set.
     */
    public static EtcAccountItem build(Context context) {
        EtcAccountItem_ instance = new EtcAccountItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Checked before inflating because a second call would add a second copy of the layout;
        // super.onFinishInflate still runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_etc_account, this);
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
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        etcTypeText = ((TextView) hasViews.internalFindViewById(R.id.etcType));
        carNumText = ((TextView) hasViews.internalFindViewById(R.id.carNumText));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        incomeText = ((TextView) hasViews.internalFindViewById(R.id.incomeText));
    }

}
