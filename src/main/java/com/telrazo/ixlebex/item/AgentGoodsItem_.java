/*
 * Binds the row's layout to the TextView fields declared in AgentGoodsItem using
 * AndroidAnnotations view-change notification. The constructor registers this instance on its own
 * notifier. onFinishInflate inflates R.layout.item_agent_goods into the row once and then
 * notifies, which runs onViewChanged to look up each view by id.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentGoodsItem_ extends AgentGoodsItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AgentGoodsItem_(Context context) {
        super(context);
        init_();
    }

    public static AgentGoodsItem build(Context context) {
        AgentGoodsItem_ instance = new AgentGoodsItem_(context);
        // No XML parent inflates this view, so this call is what triggers inflation and field
        // binding before the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second onFinishInflate call from inflating the layout again and
        // rebinding the fields.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_agent_goods, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets whichever notifier is current. This instance's notifier
        // is swapped in briefly and the previous one is restored, so listeners of other views stay
        // separate.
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
        startText = hasViews.internalFindViewById(R.id.tv_stock_start);
        endText = hasViews.internalFindViewById(R.id.tv_stock_end);
        requestText = hasViews.internalFindViewById(R.id.request);
        shareTimeText = hasViews.internalFindViewById(R.id.shareTimeText);
        etcImage = hasViews.internalFindViewById(R.id.etcImage);
        oilImage = hasViews.internalFindViewById(R.id.oilImage);
        memoText = hasViews.internalFindViewById(R.id.memo);
        moneyText = hasViews.internalFindViewById(R.id.money);
        reserveStateText = hasViews.internalFindViewById(R.id.reserveStateText);
        infoImage = hasViews.internalFindViewById(R.id.infoImage);
        taskOrderImage = hasViews.internalFindViewById(R.id.taskOrderImage);
        jjrNameTv = hasViews.internalFindViewById(R.id.jjr_name_tv);
        carLeaderTv = hasViews.internalFindViewById(R.id.tv_car_leader);
        yuyueTv = hasViews.internalFindViewById(R.id.tv_yuyue);
        loadTimeTv = hasViews.internalFindViewById(R.id.loadTime);
        goodsPriceTv = hasViews.internalFindViewById(R.id.goodsPriceTv);
    }
}
