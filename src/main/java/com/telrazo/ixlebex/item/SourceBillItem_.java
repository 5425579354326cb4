/*
 * Creates a bill row in code by inflating R.layout.item_source_bill_new into itself on the first
 * onFinishInflate call. The constructor registers this view with its own notifier; inflation then
 * fires it, and onViewChanged assigns headText and contentText from the ids head and content.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SourceBillItem_
    extends SourceBillItem
    implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SourceBillItem_(Context context) {
        super(context);
        init_();
    }

    public static SourceBillItem build(Context context) {
        SourceBillItem_ instance = new SourceBillItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_source_bill_new, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs the parent's finish step on every call, including later calls where inflation is
        // skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaces; keeping it lets the code put it back
        // so only this view's listener lands in onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        headText = ((TextView) hasViews.internalFindViewById(R.id.head));
        contentText = ((TextView) hasViews.internalFindViewById(R.id.content));
    }

}
