/*
 * Generated binding for ChatHeaderView. Each constructor registers the view with its own
 * OnViewChangedNotifier. The build methods construct the view and call onFinishInflate, which
 * inflates the header layout once and fires the notifier. onViewChanged then looks up the four
 * layouts and four badges and calls afterView, so the click listeners are installed only after
 * every field is set.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.readystatesoftware.viewbadger.BadgeView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatHeaderView_
    extends ChatHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call does not inflate the header layout a
     * second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static ChatHeaderView build(Context context) {
        ChatHeaderView_ instance = new ChatHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier. This view's own notifier is therefore swapped
        // in only for that call and the previous one put back, keeping the registration on this
        // instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Same one-time inflation as the single-argument build, for callers that have layout
     * attributes.
     */
    public static ChatHeaderView build(Context context, AttributeSet attrs) {
        ChatHeaderView_ instance = new ChatHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        yundanLayout = hasViews.internalFindViewById(R.id.yundanLayout);
        xiaofeiLayout = hasViews.internalFindViewById(R.id.xiaofeiLayout);
        systemNewsLayout = hasViews.internalFindViewById(R.id.systemNewsLayout);
        huodongLayout = hasViews.internalFindViewById(R.id.huodongLayout);
        // The four layouts must exist in the inflated layout, because afterView calls
        // setOnClickListener on them with no null checks.
        yundanNumber = ((BadgeView) hasViews.internalFindViewById(R.id.yundanNumber));
        xiaofeiNumber = ((BadgeView) hasViews.internalFindViewById(R.id.xiaofeiNumber));
        systemNewsNumber = ((BadgeView) hasViews.internalFindViewById(R.id.systemNewsNumber));
        huodongNumber = ((BadgeView) hasViews.internalFindViewById(R.id.huodongNumber));
        afterView();
    }

}
