/*
 * Subclass of OilOrderListItem that inflates item_oil_orderlist into the row and fills the
 * parent's view fields through an AndroidAnnotations OnViewChangedNotifier. build creates the
 * instance, and during construction init_ registers it on its own notifier. build then calls
 * onFinishInflate, which inflates the layout once and fires the notifier. In response,
 * onViewChanged looks up each view by id and wires jineText's click to orderPay. update can only
 * run safely after this sequence, because the fields stay null until onViewChanged has run.
 */
package com.telrazo.ixlebex.oil2wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilOrderListItem_
    extends OilOrderListItem   
    implements HasViews, OnViewChangedListener
{

    /**
     * build calls onFinishInflate itself; this flag makes any later call skip inflating and
     * notifying again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OilOrderListItem_(Context context) {
        super(context);
        init_();
    }

    public static OilOrderListItem build(Context context) {
        OilOrderListItem_ instance = new OilOrderListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_oil_orderlist, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the shared current notifier, so registration lands on this view's
        // own notifier. The previous notifier is restored right after, leaving other views under
        // construction untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // cast, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        typeText = ((TextView) hasViews.internalFindViewById(R.id.typeText));
        jineText = ((TextView) hasViews.internalFindViewById(R.id.jineText));
        payStateText = ((TextView) hasViews.internalFindViewById(R.id.payStateText));
        paytypeTitle = ((TextView) hasViews.internalFindViewById(R.id.paytypeTitle));
        paytypeText = ((TextView) hasViews.internalFindViewById(R.id.paytypeText));
        paymoneyTitle = ((TextView) hasViews.internalFindViewById(R.id.paymoneyTitle));
        paymoneyText = ((TextView) hasViews.internalFindViewById(R.id.paymoneyText));
        rlOilOrderPay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlOilOrderPay));
        // If the layout has no jineText, the click is simply left unwired and orderPay is never
        // triggered.
        if (jineText != null) {
            jineText.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OilOrderListItem_.this.orderPay();
                }

            });
        }
    }

}
