/*
 * Inflates the popup's layout and connects its buttons to the handlers in OrderDispatchPop. The
 * constructor registers this view with its own change notifier. Inflation in onFinishInflate then
 * fires onViewChanged, which finds the four buttons by id, sets their click listeners and finally
 * calls afterView. build calls onFinishInflate directly, because a view made in code is never
 * inflated from XML and would otherwise have no children.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDispatchPop_ extends OrderDispatchPop
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds the listener this view registered, so notifyViewChanged reaches only this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderDispatchPop_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates the view and inflates it right away, so callers get a popup with its buttons wired.
     */
    public static OrderDispatchPop build(Context context) {
        OrderDispatchPop_ instance = new OrderDispatchPop_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The first call inflates the layout and fires onViewChanged; any later call skips both,
        // so children are never added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_order_dispatch, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener works on a static current notifier. Swapping in this
        // instance's notifier sends the registration there, and the next two lines restore the
        // previous one.
        OnViewChangedNotifier  __viewUpdatedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(__viewUpdatedNotifier);
    }

    /**
     * Lets onViewChanged look up children through the HasViews interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasviews) {
        View view1;
        view1 = hasviews.internalFindViewById(R.id.wx);
        View view2;
        view2 = hasviews.internalFindViewById(R.id.sms);
        View view3;
        view3 = hasviews.internalFindViewById(R.id.empty);
        View view4;
        view4 = hasviews.internalFindViewById(R.id.cancel);
        // Each button is checked for null, so a layout that leaves one out still works without a
        // crash.
        if (view1 != null) {
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    wx();
                }
            });
        }
        if (view2 != null) {
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    smsLogo();
                }
            });
        }
        if (view3 != null) {
            view3.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    empty();
                }
            });
        }
        if (view4 != null) {
            view4.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        // Runs after all listeners are set, so the WeChat API exists before wx can handle a click.
        afterView();
    }
}
