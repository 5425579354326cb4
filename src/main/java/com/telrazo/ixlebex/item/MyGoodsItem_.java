/*
 * Subclass that MyGoodsItem.build returns. It inflates R.layout.item_my_goods into itself, looks
 * up each child by id, assigns it to the matching MyGoodsItem field and then runs afterView. The
 * constructor registers the item with its own OnViewChangedNotifier, and onFinishInflate fires
 * that notifier once, so fields are bound exactly when the layout is first inflated.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyGoodsItem_ extends MyGoodsItem
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyGoodsItem_(Context context) {
        super(context);
        init_();
    }

    public static MyGoodsItem build(Context context) {
        MyGoodsItem_ instance = new MyGoodsItem_(context);
        // Called by hand because a view created in code is not given onFinishInflate by a layout
        // inflater; without this call no field would be bound.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_goods, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this item's notifier the current one only long enough to register this object,
        // then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
        replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "UnusedDeclaration"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Field names do not always match ids: time2TV comes from time2, checkLayout from imgRL and
     * contentlayout from yuanjiaoRL. A view whose class differs from its field throws
     * ClassCastException here.
     */
    public void onViewChanged(HasViews hasViews) {
        gonsiRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.gonsiRL));
        route = ((TextView) hasViews.internalFindViewById(R.id.route));
        info = ((TextView) hasViews.internalFindViewById(R.id.info));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        groupName = ((TextView) hasViews.internalFindViewById(R.id.groupName));
        time2TV = ((TextView) hasViews.internalFindViewById(R.id.time2));
        checkLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.imgRL));
        checkBox = ((CheckBox) hasViews.internalFindViewById(R.id.checkb));
        contentlayout = ((LinearLayout) hasViews.internalFindViewById(R.id.yuanjiaoRL));
        reasonStateText = ((TextView) hasViews.internalFindViewById(R.id.reasonState));
        goodsStateImage = ((ImageView) hasViews.internalFindViewById(R.id.goodsStateImage));
        buttomLine = ((TextView) hasViews.internalFindViewById(R.id.buttomLine));
        buttomLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.buttomLayout));
        afterView();
    }

}
