/*
 * Builds a MySourceExpandListChildItem in code. The constructor registers the instance as a
 * view-change listener, and build forces onFinishInflate, which inflates
 * item_my_source_expand_child into the view and notifies that listener. onViewChanged then looks
 * up each view by id into the parent's fields before calling afterView. Calling update before
 * build finishes would find null fields.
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

public final class MySourceExpandListChildItem_ extends MySourceExpandListChildItem implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MySourceExpandListChildItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created with new is not inflated from XML, so the framework never calls
     * onFinishInflate; build calls it by hand so the layout and fields exist on return.
     */
    public static MySourceExpandListChildItem build(Context context) {
        MySourceExpandListChildItem_ instance = new MySourceExpandListChildItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating the layout again and adding
        // a duplicate set of children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_source_expand_child, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register, then restores whatever
        // notifier was current, so the registration lands on this view's own notifier.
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
        closeIMG = (ImageView) hasViews.internalFindViewById(R.id.closeIMG);
        zhuanIMG = (ImageView) hasViews.internalFindViewById(R.id.zhuan);
        contentLL = (LinearLayout) hasViews.internalFindViewById(R.id.contentLL);
        gongTV = (TextView) hasViews.internalFindViewById(R.id.gongTV);
        route = (TextView) hasViews.internalFindViewById(R.id.route);
        info = (TextView) hasViews.internalFindViewById(R.id.info);
        time = (TextView) hasViews.internalFindViewById(R.id.time);
        yueduTV = (TextView) hasViews.internalFindViewById(R.id.yueduTV);
        imgRL = (RelativeLayout) hasViews.internalFindViewById(R.id.imgRL);
        checkB = (CheckBox) hasViews.internalFindViewById(R.id.checkb);
        huiText = (ImageView) hasViews.internalFindViewById(R.id.hui);
        baoText = (ImageView) hasViews.internalFindViewById(R.id.bao);
        qiangText = (ImageView) hasViews.internalFindViewById(R.id.qiang);
        tip2 = (TextView) hasViews.internalFindViewById(R.id.tip2);
        you = (ImageView) hasViews.internalFindViewById(R.id.you);
        payImage = (ImageView) hasViews.internalFindViewById(R.id.pay);
        // Runs only after every field above is assigned.
        afterView();
    }
}
