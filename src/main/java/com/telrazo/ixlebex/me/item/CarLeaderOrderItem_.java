/*
 * Subclass of CarLeaderOrderItem that inflates item_car_leader_order into itself, binds each view
 * field by id and then runs afterView. build creates the instance, whose constructor registers it
 * with a private OnViewChangedNotifier, and then calls onFinishInflate to inflate and fire
 * onViewChanged; the parent's setData works only after this sequence.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarLeaderOrderItem_ extends CarLeaderOrderItem
        implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating so a second onFinishInflate call, from build or the framework, does not
     * add the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarLeaderOrderItem_(Context context) {
        super(context);
        init_();
    }

    public static CarLeaderOrderItem build(Context context) {
        CarLeaderOrderItem_ instance = new CarLeaderOrderItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_car_leader_order, this);
            // Notifies this instance's notifier, whose only registered listener here is this
            // object, so onViewChanged runs right after inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to whichever notifier is current, so this one is installed
        // briefly and the previous one put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        driverNameTv = hasViews.internalFindViewById(R.id.tv_driver_name);
        carNumberTv = hasViews.internalFindViewById(R.id.tv_carNumber);
        statusTv = hasViews.internalFindViewById(R.id.tv_status);
        cmyNameTv = hasViews.internalFindViewById(R.id.tv_cmy_name);
        startTv = hasViews.internalFindViewById(R.id.tv_start);
        endTv = hasViews.internalFindViewById(R.id.tv_end);
        transStatusTv = hasViews.internalFindViewById(R.id.tv_trans_status);
        moneyTv = hasViews.internalFindViewById(R.id.tv_money);
        orderNumTv = hasViews.internalFindViewById(R.id.tv_order_num);
        timeTv = hasViews.internalFindViewById(R.id.tv_time);
        routeLv = hasViews.internalFindViewById(R.id.lv_route);
        routeMiddleTv = hasViews.internalFindViewById(R.id.tv_middle);
        transStateTv = hasViews.internalFindViewById(R.id.transStateTv);
        afterView();
    }

}
