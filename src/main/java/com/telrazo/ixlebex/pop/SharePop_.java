/*
 * A subclass of SharePop that inflates R.layout.pop_share into itself and routes taps: qqLayout to
 * qqLayout, wxLayout to wxLogo, wxFriendLayout to wxFriend and empty to empty. The constructor
 * registers the view with a private OnViewChangedNotifier. build calls onFinishInflate, which
 * inflates once and fires the notifier, so onViewChanged wires the listeners and ends by calling
 * afterView to create the WeChat API object.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharePop_
        extends SharePop
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being added twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SharePop_(Context context) {
        super(context);
        init_();
    }

    public static SharePop build(Context context) {
        SharePop_ instance = new SharePop_(context);
        // Needed because a view constructed in code never receives onFinishInflate from a layout
        // inflater.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_share, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is current only while the view registers; the previous notifier is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These views are needed only for their listeners, so they stay local variables. Any that
        // are missing from the layout get no listener.
        View qQLayout = hasViews.internalFindViewById(R.id.qqLayout);
        View wxLayout = hasViews.internalFindViewById(R.id.wxLayout);
        View wxFriendLayout = hasViews.internalFindViewById(R.id.wxFriendLayout);
        View empty = hasViews.internalFindViewById(R.id.empty);
        if (qQLayout != null) {
            qQLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharePop_.this.qqLayout();
                }
            });
        }
        if (wxLayout != null) {
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharePop_.this.wxLogo();
                }
            });
        }
        if (wxFriendLayout != null) {
            wxFriendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharePop_.this.wxFriend();
                }
            });
        }
        if (empty != null) {
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharePop_.this.empty();
                }
            });
        }
        // Called after the listeners are wired, so api exists before any WeChat tap can use it.
        afterView();
    }

}
