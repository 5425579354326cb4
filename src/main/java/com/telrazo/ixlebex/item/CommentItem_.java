/*
 * Builds a CommentItem row from R.layout.item_comment, binds its name, time, content and two image
 * fields, and makes the image open the detail view on click. The constructor registers the view
 * with a private OnViewChangedNotifier. When build calls onFinishInflate, the layout is inflated
 * once and the notifier calls onViewChanged, which does the binding. Fields stay null until that
 * has run.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentItem_
    extends CommentItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate is called more than
     * once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommentItem_(Context context) {
        super(context);
        init_();
    }

    public static CommentItem build(Context context) {
        CommentItem_ instance = new CommentItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap, register and restore sequence registers this view only with its own notifier,
        // leaving the globally current notifier as it was.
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
        // Each lookup uses the inflated layout. An id the layout lacks leaves its field null.
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.time));
        contentText = ((TextView) hasViews.internalFindViewById(com.ralmetra.R.id.content));
        imageView = ((RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.touxiang));
        authImage = ((ImageView) hasViews.internalFindViewById(R.id.auth));
        // The click listener is attached only when the layout actually contained the image view.
        // This keeps a missing view from causing a NullPointerException here.
        if (imageView!= null) {
            imageView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Delegates to the superclass method on each tap of the image.
                    goToDetail();
                }

            }
            );
        }
    }

}
