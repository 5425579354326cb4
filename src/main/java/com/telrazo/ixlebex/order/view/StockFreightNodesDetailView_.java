/*
 * Builds a StockFreightNodesDetailView in code with AndroidAnnotations wiring. The constructor
 * registers the instance with its own notifier, and build triggers onFinishInflate. That inflates
 * the layout a single time and lets onViewChanged assign the eight row and text fields that
 * setData uses. No click handlers are attached; setData is safe to call only on an instance
 * returned by build.
 */
package com.telrazo.ixlebex.order.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockFreightNodesDetailView_
    extends StockFreightNodesDetailView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockFreightNodesDetailView_(Context context) {
        super(context);
        init_();
    }

    public static StockFreightNodesDetailView build(Context context) {
        StockFreightNodesDetailView_ instance = new StockFreightNodesDetailView_(context);
        // Called by hand because the view is created in code, not from XML; without it the fields
        // stay null and setData would throw.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once, even if the framework calls onFinishInflate again
        // later.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_stock_freight_nodes_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the register call, then puts the previous one
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the widget type in the layout; a missing id leaves its field null.
        loadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.loadLayout));
        loadLineText = ((TextView) hasViews.internalFindViewById(R.id.loadLineText));
        loadMoneyText = ((TextView) hasViews.internalFindViewById(R.id.loadMoneyText));
        unloadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.unloadLayout));
        unloadLineText = ((TextView) hasViews.internalFindViewById(R.id.unloadLineText));
        unloadMoneyText = ((TextView) hasViews.internalFindViewById(R.id.unloadMoneyText));
        receiptLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.receiptLayout));
        receiptMoneyText = ((TextView) hasViews.internalFindViewById(R.id.receiptMoneyText));
    }

}
