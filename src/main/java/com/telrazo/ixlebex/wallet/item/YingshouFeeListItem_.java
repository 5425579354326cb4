/*
 * Inflates the fee list layout into the view and binds its fields. The constructors register the
 * view as a listener on its own notifier. build() then calls onFinishInflate(), which inflates the
 * layout on the first call only and fires the notifier. That leads to onViewChanged, which looks
 * up four text views and calls afterView(). Fields must be bound before update() on the parent
 * class is called.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YingshouFeeListItem_
    extends YingshouFeeListItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build() and the framework call onFinishInflate().
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier, so only this view's listener is triggered when its layout finishes
     * inflating.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public YingshouFeeListItem_(Context context) {
        super(context);
        init_();
    }

    public YingshouFeeListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static YingshouFeeListItem build(Context context) {
        YingshouFeeListItem_ instance = new YingshouFeeListItem_(context);
        // Called explicitly because a view created in code is never inflated from XML, and the
        // framework would not call this otherwise.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.yingshou_fee_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent method runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is swapped in for the
        // call and the previous one restored, leaving other views unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; an id whose view is not a TextView throws ClassCastException at the
        // assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    public static YingshouFeeListItem build(Context context, AttributeSet attrs) {
        YingshouFeeListItem_ instance = new YingshouFeeListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvStockName = ((TextView) hasViews.internalFindViewById(R.id.tv_stock_name));
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tv_price));
        tvStockDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_stock_desc));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        afterView();
    }

}
