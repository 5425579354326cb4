/*
 * Inflates R.layout.item_task_order_detail into a TaskDetailItem and binds its eight text fields
 * by id. The constructor registers the instance with its own notifier, and build() triggers
 * onFinishInflate. The first call inflates and notifies, which runs onViewChanged. update is ready
 * to use once build has returned.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskDetailItem_
    extends TaskDetailItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so later onFinishInflate calls skip inflating and binding.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TaskDetailItem_(Context context) {
        super(context);
        init_();
    }

    public static TaskDetailItem build(Context context) {
        TaskDetailItem_ instance = new TaskDetailItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The third argument makes this LinearLayout the parent, so the layout's views become
            // its children.
            inflate(getContext(), R.layout.item_task_order_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes onViewChangedNotifier_ the current static notifier for a moment so the
        // registration lands on it, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T fails with a ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        countText = ((TextView) hasViews.internalFindViewById(R.id.countText));
        stateText = ((TextView) hasViews.internalFindViewById(R.id.stateText));
        loadTimeText = ((TextView) hasViews.internalFindViewById(R.id.loadTimeText));
        uploadTimeText = ((TextView) hasViews.internalFindViewById(R.id.uploadTimeText));
        orderNumerText = ((TextView) hasViews.internalFindViewById(R.id.orderNumberText));
        priceText = ((TextView) hasViews.internalFindViewById(R.id.priceText));
        // R.id.state1 and R.id.state2 back the two extra action labels that update shows and
        // hides.
        stateText1 = ((TextView) hasViews.internalFindViewById(R.id.state1));
        stateText2 = ((TextView) hasViews.internalFindViewById(R.id.state2));
    }

}
