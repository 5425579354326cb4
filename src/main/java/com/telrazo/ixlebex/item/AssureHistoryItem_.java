/*
 * Builds and wires the views of AssureHistoryItem. The constructor registers the instance with its
 * own view-change notifier. build calls onFinishInflate, which inflates item_assure_history only
 * once and then triggers onViewChanged. onViewChanged fills the parent's view fields, typeText
 * included, before calling afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssureHistoryItem_ extends AssureHistoryItem
    implements HasViews, OnViewChangedListener
{

    /**
     * This is set before the layout is inflated, so a second call to onFinishInflate, whether from
     * build or from the framework, skips both inflating and binding.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AssureHistoryItem_(Context context) {
        super(context);
        init_();
    }

    public static AssureHistoryItem build(Context context) {
        AssureHistoryItem_ instance = new AssureHistoryItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_assure_history, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous static notifier is restored right after registration, which keeps this
        // listener attached only to this item's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids must exist in item_assure_history; a missing id leaves its field null, and
        // update would then fail when it uses that field.
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        typeText = ((TextView) hasViews.internalFindViewById(R.id.typeText));
        memoText = ((TextView) hasViews.internalFindViewById(R.id.memoText));
        firstView = hasViews.internalFindViewById(R.id.first);
        lastView = hasViews.internalFindViewById(R.id.last);
        ivMiddle = ((ImageView) hasViews.internalFindViewById(R.id.iv_middle_icon));
        afterView();
    }

}
