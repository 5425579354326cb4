/*
 * Builds a NewGroupItem in code by the same steps as the other item subclass. build constructs the
 * view and calls onFinishInflate, which inflates dd_item_new_driver once into this layout and
 * notifies the listener registered in the constructor. onViewChanged then assigns imgRL, the text
 * views, touXiangImage and authIMG before calling afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewGroupItem_ extends NewGroupItem implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewGroupItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * NewGroupItem.builder returns this; calling onFinishInflate by hand is what inflates the
     * layout, since no XML inflation triggers it.
     */
    public static NewGroupItem build(Context context) {
        NewGroupItem_ instance = new NewGroupItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dd_item_new_driver, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view on its own notifier by swapping it in and restoring the previous one
     * straight after.
     */
    private void init_() {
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
        imgRL = (RelativeLayout) hasViews.internalFindViewById(R.id.imgRL);
        tianjiaTV = (TextView) hasViews.internalFindViewById(R.id.tianjia);
        nameText = (TextView) hasViews.internalFindViewById(R.id.name);
        yiyaoqingTV = (TextView) hasViews.internalFindViewById(R.id.yiyaoqingTV);
        infoText = (TextView) hasViews.internalFindViewById(R.id.tel);
        touXiangImage = (RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.touxiang);
        authIMG = (ImageView) hasViews.internalFindViewById(R.id.auth);
        // afterView calls setOval on touXiangImage, so it has to come after that field is
        // assigned.
        afterView();
    }
}
