/*
 * Builds a GroupNewHeadView header from R.layout.view_new_group_head, binding its count label and
 * then calling afterView. The constructor registers the view with its own notifier. The build
 * method then calls onFinishInflate, which inflates the layout a single time and makes the
 * notifier call onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupNewHeadView_
    extends GroupNewHeadView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupNewHeadView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Inflation happens inside build through onFinishInflate, so callers get a fully inflated view
     * without attaching it to a parent first.
     */
    public static GroupNewHeadView build(Context context) {
        GroupNewHeadView_ instance = new GroupNewHeadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and notification one-time. Only super.onFinishInflate repeats.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_new_group_head, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        // countText is null if the layout has no count id, and afterView then runs with it unset.
        countText = ((TextView) hasViews.internalFindViewById(R.id.count));
        afterView();
    }

}
