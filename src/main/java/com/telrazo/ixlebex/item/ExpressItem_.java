/*
 * Subclass that inflates item_express into the row and binds its seven views, with no click
 * handling. init_ registers the instance with its own notifier during construction.
 * onFinishInflate inflates once and fires that notifier so onViewChanged can look the views up.
 * Both build overloads call onFinishInflate themselves, so the row is ready for update as soon as
 * it is returned.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressItem_
    extends ExpressItem
    implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation, so a second onFinishInflate, from the framework after an XML
     * inflate, only calls the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressItem_(Context context) {
        super(context);
        init_();
    }

    public ExpressItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExpressItem build(Context context) {
        ExpressItem_ instance = new ExpressItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpressItem build(Context context, AttributeSet attrs) {
        ExpressItem_ instance = new ExpressItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_express, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is saved and restored so that only this instance's notifier holds
        // the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is decided by the assignment target, so a view of the wrong type fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stateImage = hasViews.internalFindViewById(R.id.stateImage);
        stateText = hasViews.internalFindViewById(R.id.state);
        timeText = hasViews.internalFindViewById(R.id.time);
        linearLayout = hasViews.internalFindViewById(R.id.layout);
        memoLayout = hasViews.internalFindViewById(R.id.memoLayout);
        memoText = hasViews.internalFindViewById(R.id.memo);
        rightArrow = hasViews.internalFindViewById(R.id.rightArrow);
    }

}
