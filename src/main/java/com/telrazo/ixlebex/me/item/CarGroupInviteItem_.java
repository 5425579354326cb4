/*
 * Subclass of CarGroupInviteItem that inflates item_car_group_invite into itself and binds the
 * parent's view fields by id. The constructor registers the instance with its own
 * OnViewChangedNotifier; build then calls onFinishInflate, which inflates once and notifies, so
 * onViewChanged looks up each view and calls afterView.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarGroupInviteItem_ extends CarGroupInviteItem
        implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating, so a later onFinishInflate call does not add the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarGroupInviteItem_(Context context) {
        super(context);
        init_();
    }

    public static CarGroupInviteItem build(Context context) {
        CarGroupInviteItem_ instance = new CarGroupInviteItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_car_group_invite, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register itself, then restores the
        // previous one so other views keep their registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller assigns to must match the view with that id, or a
        // ClassCastException follows at the assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bottomLv = hasViews.internalFindViewById(R.id.lv_bottom);
        statusTv = hasViews.internalFindViewById(R.id.tv_status);
        carNumberTv = hasViews.internalFindViewById(R.id.tv_carNumber);
        nameTv = hasViews.internalFindViewById(R.id.tv_name);
        phoneTv = hasViews.internalFindViewById(R.id.tv_phone);
        lineView2 = hasViews.internalFindViewById(R.id.v_line2);
        coverView = hasViews.internalFindViewById(R.id.v_bg);
        afterView();
    }

}
