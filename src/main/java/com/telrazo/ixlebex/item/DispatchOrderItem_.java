/*
 * Builds a DispatchOrderItem row from R.layout.item_dispatch_order, binding name, car number and
 * phone labels plus the duiGou image, then running afterView. Construction registers the view with
 * its own notifier. The build method calls onFinishInflate, which inflates the layout one time and
 * fires the notifier. The notifier then invokes onViewChanged to assign the fields.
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

public final class DispatchOrderItem_
    extends DispatchOrderItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DispatchOrderItem_(Context context) {
        super(context);
        init_();
    }

    public static DispatchOrderItem build(Context context) {
        DispatchOrderItem_ instance = new DispatchOrderItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag is flipped before inflating, so a re-entrant or repeated call cannot inflate or
        // notify twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_dispatch_order, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this view's notifier current, registers the view on it, and restores
        // the prior notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "EqualsBetweenInconvertibleTypes",
        "UnnecessaryLocalVariable",
        "UnusedDeclaration",
        "RedundantArrayCreation",
        "SuspiciousMethodCalls"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        carNumberText = ((TextView) hasViews.internalFindViewById(R.id.carNumber));
        phoneText = ((TextView) hasViews.internalFindViewById(R.id.phone));
        // The duiGou view is cast to ImageView, so the layout must declare that id as an ImageView
        // or a subclass.
        duiGouImageView = ((ImageView) hasViews.internalFindViewById(R.id.duiGou));
        // afterView runs once per inflation, after the four fields are set.
        afterView();
    }

}
