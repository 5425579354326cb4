/*
 * Binds a talk-list row. It inflates item_talk_list into itself, looks up the name, info, avatar,
 * distance, time, count and other views by id into the TalkListItem fields, then calls afterView.
 * build is the entry point and calls onFinishInflate itself, because a row created in code is not
 * inflated from a layout.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkListItem_
        extends TalkListItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TalkListItem_(Context context) {
        super(context);
        init_();
    }

    public static TalkListItem build(Context context) {
        TalkListItem_ instance = new TalkListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this row with its own notifier by temporarily installing it as the current static
     * notifier, then restores the previous one so other views are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    /**
     * Runs after inflation; afterView is called only once every field has been assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        infoText = ((TextView) hasViews.internalFindViewById(R.id.info));
        touXiangImage = ((RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.touxiang));
        distanceTV = ((TextView) hasViews.internalFindViewById(R.id.distance));
        timeTV = ((TextView) hasViews.internalFindViewById(R.id.time));
        xianTV = ((TextView) hasViews.internalFindViewById(R.id.xianTV));
        beizhuTV = ((TextView) hasViews.internalFindViewById(R.id.beizhuTV));
        countText = ((TextView) hasViews.internalFindViewById(R.id.count));
        authView = ((ImageView) hasViews.internalFindViewById(R.id.auth));
        afterView();
    }

}
