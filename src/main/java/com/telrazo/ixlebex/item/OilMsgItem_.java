/*
 * Builds the view for the item_oil_msg layout and binds its eight TextViews. Binding happens
 * inside the first onFinishInflate: inflating fires this instance's notifier, whose onViewChanged
 * looks up each view by id and then calls afterView, so the fields stay null until that call.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilMsgItem_ extends OilMsgItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate runs again after build has already
     * called it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OilMsgItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly, because a view made with only the constructor is never
     * inflated or bound.
     */
    public static OilMsgItem build(Context context) {
        OilMsgItem_ instance = new OilMsgItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_oil_msg, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier by making that notifier current for a moment,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here, so a wrong view type only fails at the caller's cast.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeText = (TextView) hasViews.internalFindViewById(R.id.time);
        paytimeText = (TextView) hasViews.internalFindViewById(R.id.paytime);
        titleText = (TextView) hasViews.internalFindViewById(R.id.title);
        actualpay1Text = (TextView) hasViews.internalFindViewById(R.id.actualpay1);
        actualpayText = (TextView) hasViews.internalFindViewById(R.id.actualpay);
        marketmoneyText = (TextView) hasViews.internalFindViewById(R.id.marketmoney);
        numberText = (TextView) hasViews.internalFindViewById(R.id.number);
        addressText = (TextView) hasViews.internalFindViewById(R.id.address);
        // Runs last, so afterView can rely on every field being set.
        afterView();
    }

}
