/*
 * Inflates R.layout.item_task_order_driver into a TaskOrderDriverItem and binds its six text
 * fields. The constructor registers the instance with its own notifier, and build() calls
 * onFinishInflate. The first call inflates, then notifies, and onViewChanged assigns the fields
 * that update reads.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskOrderDriverItem_
    extends TaskOrderDriverItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the inflate and notify step happen at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TaskOrderDriverItem_(Context context) {
        super(context);
        init_();
    }

    public static TaskOrderDriverItem build(Context context) {
        TaskOrderDriverItem_ instance = new TaskOrderDriverItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before notifyViewChanged, because the lookups in onViewChanged
            // search the newly added children.
            inflate(getContext(), R.layout.item_task_order_driver, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration goes to onViewChangedNotifier_ only because it is the current notifier
        // at that moment. The previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Searches only this view's subtree, so ids such as countText that also appear in other
        // row layouts do not clash.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // Every lookup returns null if the layout lacks that id, and update would then fail on
        // that field.
        nameText = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        plateNumText = ((TextView) hasViews.internalFindViewById(R.id.tv_plate_num));
        stateText = ((TextView) hasViews.internalFindViewById(R.id.tv_state));
        telText = ((TextView) hasViews.internalFindViewById(R.id.tv_tel));
        countText = ((TextView) hasViews.internalFindViewById(R.id.countText));
        incomeText = ((TextView) hasViews.internalFindViewById(R.id.incomeText));
    }

}
