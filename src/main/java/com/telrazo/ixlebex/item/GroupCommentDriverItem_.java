/*
 * Builds a GroupCommentDriverItem view from R.layout.item_group_comment_driver and calls afterView
 * once the layout is in place. No child views are bound here. The constructor registers with a
 * private notifier, and onFinishInflate, reached via build, inflates once and fires it.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupCommentDriverItem_
    extends GroupCommentDriverItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupCommentDriverItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates the view and forces onFinishInflate immediately, so the returned view already holds
     * its inflated children.
     */
    public static GroupCommentDriverItem build(Context context) {
        GroupCommentDriverItem_ instance = new GroupCommentDriverItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Repeated onFinishInflate calls skip inflation, which avoids adding the layout's children
        // twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_group_comment_driver, this);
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
        // afterView is the only work done on notification, because this layout binds no fields.
        afterView();
    }

}
