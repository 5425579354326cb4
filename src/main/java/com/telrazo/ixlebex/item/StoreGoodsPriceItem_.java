/*
 * Inflates item_oil_price_newitem into a StoreGoodsPriceItem and binds its seven child views into
 * the parent's fields. Both constructors register this object with its own notifier through init_,
 * which installs that notifier as the current one only for the registration. Either build overload
 * then calls onFinishInflate, which inflates once, fires the notifier so onViewChanged looks up
 * the views, and ends by calling afterViews.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreGoodsPriceItem_
    extends StoreGoodsPriceItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called again after build has already
     * inflated the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StoreGoodsPriceItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The AttributeSet form is the signature Android uses when inflating this view from XML, and
     * it registers the same listener.
     */
    public StoreGoodsPriceItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static StoreGoodsPriceItem build(Context context) {
        StoreGoodsPriceItem_ instance = new StoreGoodsPriceItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_oil_price_newitem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The registration goes to whichever notifier is current, so this instance's notifier is
     * swapped in just for that call and the previous one is restored.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Like build(Context) but passes attrs through to the two-argument constructor before
     * inflating.
     */
    public static StoreGoodsPriceItem build(Context context, AttributeSet attrs) {
        StoreGoodsPriceItem_ instance = new StoreGoodsPriceItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The casts assume the layout ids refer to a TextView or, for ll_sheng, a LinearLayout; a
     * different view type there would throw ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tv_price));
        tvMarketPrice = ((TextView) hasViews.internalFindViewById(R.id.tv_market_price));
        tvDiscount = ((TextView) hasViews.internalFindViewById(R.id.tv_discount));
        llSheng = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sheng));
        tvUnit1 = ((TextView) hasViews.internalFindViewById(R.id.tv_unit_1));
        tvUnit2 = ((TextView) hasViews.internalFindViewById(R.id.tv_unit_2));
        afterViews();
    }

}
