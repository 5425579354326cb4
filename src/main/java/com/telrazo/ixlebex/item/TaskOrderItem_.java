/*
 * Inflates R.layout.item_task_order into a TaskOrderItem and binds its twelve views, which are
 * text labels, the badge layout and three badge images. The constructor registers the instance
 * with its own notifier, and build() calls onFinishInflate. The first call inflates and notifies,
 * which runs onViewChanged to assign each field. The order matters: registration first, then
 * inflation, then notification.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskOrderItem_
    extends TaskOrderItem
    implements HasViews, OnViewChangedListener
{

    /**
     * After the first inflation this stays true, so repeated onFinishInflate calls only reach
     * super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TaskOrderItem_(Context context) {
        super(context);
        // init_ runs after super returns, when onViewChangedNotifier_ has already been
        // initialised, so the notifier is non-null at registration.
        init_();
    }

    public static TaskOrderItem build(Context context) {
        TaskOrderItem_ instance = new TaskOrderItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view so that findViewById in internalFindViewById can find the
            // children.
            inflate(getContext(), R.layout.item_task_order, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below attaches to it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // The generic cast is unchecked, so each caller's explicit cast decides the type.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // Each field receives the child with the matching id, or null if the layout has none.
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        stateText = ((TextView) hasViews.internalFindViewById(R.id.state));
        routeText = ((TextView) hasViews.internalFindViewById(R.id.route));
        stockKindText = ((TextView) hasViews.internalFindViewById(R.id.stockKindText));
        tonText = ((TextView) hasViews.internalFindViewById(R.id.tonText));
        taskTypeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.taskTypeLayout));
        carGroupImage = ((ImageView) hasViews.internalFindViewById(R.id.carGroupImage));
        etcImage = ((ImageView) hasViews.internalFindViewById(R.id.etcImage));
        oilImage = ((ImageView) hasViews.internalFindViewById(R.id.oilImage));
        taskOrderNumberText = ((TextView) hasViews.internalFindViewById(R.id.taskOrderNumberText));
        createTimeText = ((TextView) hasViews.internalFindViewById(R.id.createTime));
        // countText here is the label that update styles with the highlighted trip count.
        countText = ((TextView) hasViews.internalFindViewById(R.id.countText));
    }

}
