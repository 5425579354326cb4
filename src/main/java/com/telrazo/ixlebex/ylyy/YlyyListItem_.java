/*
 * Subclass of YlyyListItem that supplies its layout. The first time inflation finishes, it
 * inflates item_ylyy_list into itself and then binds the five TextView fields through
 * onViewChanged, which ends by calling afterView. The constructors register the instance as a
 * listener on its own notifier. build calls onFinishInflate by hand because a view created in code
 * does not go through the inflater.
 */
package com.telrazo.ixlebex.ylyy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YlyyListItem_
        extends YlyyListItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public YlyyListItem_(Context context) {
        super(context);
        init_();
    }

    public YlyyListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static YlyyListItem build(Context context) {
        YlyyListItem_ instance = new YlyyListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_ylyy_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one just long enough to register, then
        // restores the previous one, so the registration lands on this view only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static YlyyListItem build(Context context, AttributeSet attrs) {
        YlyyListItem_ instance = new YlyyListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_from_to = (TextView) hasViews.internalFindViewById(R.id.tv_from_to);
        tv_type_date = (TextView) hasViews.internalFindViewById(R.id.tv_type_date);
        tv_price = (TextView) hasViews.internalFindViewById(R.id.tv_price);
        tv_remark = (TextView) hasViews.internalFindViewById(R.id.tv_remark);
        tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
        afterView();
    }

}
