/*
 * Builds and wires the views of AssureHistoryCardItem. The constructor registers the instance with
 * its own view-change notifier. build then calls onFinishInflate, which inflates
 * item_assure_history_card into the item once and notifies that listener. onViewChanged looks up
 * each child view by id into the parent's fields and then runs afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssureHistoryCardItem_ extends AssureHistoryCardItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, because both build and the Android framework can call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AssureHistoryCardItem_(Context context) {
        super(context);
        init_();
    }

    public static AssureHistoryCardItem build(Context context) {
        AssureHistoryCardItem_ instance = new AssureHistoryCardItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_assure_history_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped out only for the registration call and then
        // restored, so this item's listener goes to its own notifier and no other notifier is
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for an id with the wrong view type fails only where the
        // result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        memoText = ((TextView) hasViews.internalFindViewById(R.id.memoText));
        firstView = hasViews.internalFindViewById(R.id.first);
        lastView = hasViews.internalFindViewById(R.id.last);
        resonText = ((TextView) hasViews.internalFindViewById(R.id.reson));
        cardLayout = hasViews.internalFindViewById(R.id.cardLayout);
        touXiangImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.touxiang));
        ivMiddleIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_middle_icon));
        afterView();
    }

}
