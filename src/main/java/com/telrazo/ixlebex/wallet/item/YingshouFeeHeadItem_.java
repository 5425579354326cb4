/*
 * Inflates the yingshou_fee_head_item layout into this item and binds its tv_money and tv_time
 * text views to inherited fields. The constructor registers the item on its own notifier. build()
 * calls onFinishInflate to inflate once and fire that notifier, whose callback, onViewChanged,
 * does the binding with no further setup call.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YingshouFeeHeadItem_
    extends YingshouFeeHeadItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation one-time, so a repeat onFinishInflate only calls the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public YingshouFeeHeadItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor so tvMoney and tvTime are set before the item is
     * returned.
     */
    public static YingshouFeeHeadItem build(Context context) {
        YingshouFeeHeadItem_ instance = new YingshouFeeHeadItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.yingshou_fee_head_item, this);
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
        // The cast is unchecked, so a wrong view type fails only at the caller's cast to TextView,
        // with ClassCastException.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        tvMoney = ((TextView) hasViews.internalFindViewById(R.id.tv_money));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
    }

}
