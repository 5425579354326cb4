/*
 * Builds an OutletsItem row from R.layout.item_outlets, binding the outlet name, address, phone
 * and distance labels plus a phone image, then calling afterView. Construction registers the view
 * with its own notifier. The build method then calls onFinishInflate, which inflates once and
 * fires the notifier, which invokes onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OutletsItem_
    extends OutletsItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OutletsItem_(Context context) {
        super(context);
        init_();
    }

    public static OutletsItem build(Context context) {
        OutletsItem_ instance = new OutletsItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards the one-time inflation and notification. Later calls reach only the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_outlets, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily swaps in this view's notifier so registration targets it, then restores the
        // previous one.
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
        outletsNameText = ((TextView) hasViews.internalFindViewById(R.id.outletsNameText));
        addressText = ((TextView) hasViews.internalFindViewById(R.id.addressText));
        phoneText = ((TextView) hasViews.internalFindViewById(R.id.phoneText));
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.distanceText));
        // No explicit cast is written here. The generic return type is inferred from phoneImg's
        // declared type, so a type mismatch still throws ClassCastException at this assignment.
        phoneImg = hasViews.internalFindViewById(R.id.phoneImg);
        // Called once all five fields are set, so afterView can use each of them.
        afterView();
    }

}
