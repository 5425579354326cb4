/*
 * Creates a notification row in code: build calls onFinishInflate, which inflates
 * R.layout.item_tongzhi once and fires the notifier this view registered with during construction.
 * onViewChanged binds the content layout, title and info text views, the image and the new-item
 * tip image, then calls afterView so it runs only once every field is set.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TongzhiItem_
    extends TongzhiItem
    implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TongzhiItem_(Context context) {
        super(context);
        init_();
    }

    public static TongzhiItem build(Context context) {
        TongzhiItem_ instance = new TongzhiItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_tongzhi, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Runs during construction so the listener is in place before build triggers inflation and
     * notification.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.contentLayout));
        titleTV = ((TextView) hasViews.internalFindViewById(R.id.title));
        infoTV = ((TextView) hasViews.internalFindViewById(R.id.info));
        // img and new_tip must both be ImageViews in the layout, or the cast fails when the row is
        // built.
        carImage = ((ImageView) hasViews.internalFindViewById(R.id.img));
        new_tipImage = ((ImageView) hasViews.internalFindViewById(R.id.new_tip));
        afterView();
    }

}
