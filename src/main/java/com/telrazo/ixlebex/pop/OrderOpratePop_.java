/*
 * Adds view binding to OrderOpratePop by inflating the menu layout into this view once, then
 * filling the parent's fields and click handlers. build constructs an instance and calls
 * onFinishInflate itself. That call inflates the layout and fires this instance's notifier, which
 * calls back into onViewChanged. onViewChanged looks up the child views, attaches click handlers
 * that call the parent's comment, complainLayout and clearLayout methods, and ends with afterView.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderOpratePop_ extends OrderOpratePop implements HasViews, OnViewChangedListener {

    /**
     * Makes sure inflation and view binding happen at most once per instance, even when
     * onFinishInflate is called both by build and by the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance: init_ registers this object on it, and onFinishInflate
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderOpratePop_(Context context) {
        super(context);
        init_();
    }

    /**
     * The returned popup already has its children inflated and its fields bound, because
     * onFinishInflate is called before it is handed back.
     */
    public static OrderOpratePop build(Context context) {
        OrderOpratePop_ instance = new OrderOpratePop_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.pop_group_detail_menu, this);
            // Must come after inflate so that onViewChanged can find the new children by id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so that the static register call below lands on
        // it, then restores the previous one so an enclosing notifier is left unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong view type shows up as a ClassCastException at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the id is missing from the layout, and the null checks below
        // then skip the click handler for that layout.
        complainLayout = (LinearLayout) hasViews.internalFindViewById(R.id.complainLayout);
        zhiPaiLayout = (LinearLayout) hasViews.internalFindViewById(R.id.commentLayout);
        touSuLayout = (LinearLayout) hasViews.internalFindViewById(R.id.clearLayout);
        iconText1 = (TextView) hasViews.internalFindViewById(R.id.icon1);
        iconText2 = (TextView) hasViews.internalFindViewById(R.id.icon2);
        iconText3 = (TextView) hasViews.internalFindViewById(R.id.icon3);
        zhiPaiTextView = (TextView) hasViews.internalFindViewById(R.id.text);
        touSuTextView = (TextView) hasViews.internalFindViewById(R.id.text3);
        lineText = (TextView) hasViews.internalFindViewById(R.id.line);
        lineText2 = (TextView) hasViews.internalFindViewById(R.id.line2);
        if (zhiPaiLayout != null) {
            zhiPaiLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    comment();
                }
            });
        }
        if (complainLayout != null) {
            complainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    complainLayout();
                }
            });
        }
        if (touSuLayout != null) {
            touSuLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clearLayout();
                }
            });
        }
        // Runs last, after every field and listener is set, so afterView can use them.
        afterView();
    }

}
