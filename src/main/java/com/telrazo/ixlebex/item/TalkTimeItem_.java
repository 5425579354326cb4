/*
 * Creates the chat timestamp row in code: build calls onFinishInflate, which inflates
 * R.layout.item_time_talk once and fires the notifier registered in the constructor. onViewChanged
 * binds textView from the id text and then calls afterView, so afterView sees the bound field.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkTimeItem_
    extends TalkTimeItem
    implements HasViews, OnViewChangedListener
{
    /**
     * False until the first onFinishInflate; afterwards inflation and notification are skipped but
     * the parent method still runs.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkTimeItem_(Context context) {
        super(context);
        init_();
    }

    public static TalkTimeItem build(Context context) {
        TalkTimeItem_ instance = new TalkTimeItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_time_talk, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lets the notifier look up children through this view; the result type is taken from the
     * assignment and is not checked here.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.internalFindViewById(R.id.text));
        afterView();
    }

}
