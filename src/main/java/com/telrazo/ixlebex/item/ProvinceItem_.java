/*
 * Creates the province row in code: build constructs it and calls onFinishInflate, which inflates
 * R.layout.item_province and fires the view's notifier. The notifier's callback, onViewChanged,
 * fills nameTV and arrowImg from the inflated layout; no further setup hook runs after binding.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProvinceItem_
    extends ProvinceItem
    implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProvinceItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here is what inflates the layout; without it both fields stay null.
     */
    public static ProvinceItem build(Context context) {
        ProvinceItem_ instance = new ProvinceItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_province, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so a layout id bound to the wrong widget type fails with
     * ClassCastException where the result is assigned.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        nameTV = ((TextView) hasViews.internalFindViewById(R.id.name));
        arrowImg = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
    }

}
