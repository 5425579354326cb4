/*
 * Supplies an item whose content comes from the item_pay_history layout, with money, date, memo
 * and dueDay text views bound into inherited fields. The constructor attaches the item to its
 * private notifier and build() inflates the layout. The notifier then calls onViewChanged to fill
 * the fields.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayHistoryItem_
    extends PayHistoryItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PayHistoryItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns the instance typed as PayHistoryItem, with its views usable at once because
     * inflation has already run.
     */
    public static PayHistoryItem build(Context context) {
        PayHistoryItem_ instance = new PayHistoryItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Skipped on repeat calls, leaving the children and bound fields from the first inflation
        // in place.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_pay_history, this);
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

    /**
     * Receives this item itself as hasViews, so each lookup searches its own inflated children; a
     * missing id leaves that field null.
     */
    public void onViewChanged(HasViews hasViews) {
        moneyText = ((TextView) hasViews.internalFindViewById(R.id.money));
        dateText = ((TextView) hasViews.internalFindViewById(R.id.date));
        memoText = ((TextView) hasViews.internalFindViewById(R.id.memo));
        dueDayText = ((TextView) hasViews.internalFindViewById(R.id.dueDay));
    }

}
