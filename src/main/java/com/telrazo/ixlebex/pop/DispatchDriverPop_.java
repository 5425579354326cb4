/*
 * Builds a DispatchDriverPop from pop_dispatch_driver and connects its views. The constructor
 * registers this instance on its own OnViewChangedNotifier. build calls onFinishInflate, which
 * inflates once and triggers onViewChanged. That method binds wxLayout and smsLayout, attaches
 * click listeners to them and to the empty and cancel views, and calls afterView last, so the
 * WeChat API handle exists once binding is done.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DispatchDriverPop_
    extends DispatchDriverPop
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to a single pass even if both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DispatchDriverPop_(Context context) {
        super(context);
        init_();
    }

    public static DispatchDriverPop build(Context context) {
        DispatchDriverPop_ instance = new DispatchDriverPop_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_dispatch_driver, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the registration lands on
        // it, then puts the earlier one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        wxLayout = ((View) hasViews.internalFindViewById(R.id.wxLayout));
        smsLayout = ((View) hasViews.internalFindViewById(R.id.smsLayout));
        View emptyView = hasViews.internalFindViewById(R.id.empty);
        View cancelView = hasViews.internalFindViewById(R.id.cancel);
        // The wxLayout and smsLayout views themselves carry the listeners for wxLogo and smsLogo.
        if (wxLayout!= null) {
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DispatchDriverPop_.this.wxLogo();
                }
            });
        }
        if (smsLayout!= null) {
            smsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DispatchDriverPop_.this.smsLogo();
                }
            });
        }
        // empty and cancel both lead to the same ShareHideEvent.
        if (emptyView!= null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DispatchDriverPop_.this.empty();
                }
            });
        }
        if (cancelView!= null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DispatchDriverPop_.this.cancel();
                }
            });
        }
        // Creates the WeChat API handle only after every view is bound.
        afterView();
    }

}
