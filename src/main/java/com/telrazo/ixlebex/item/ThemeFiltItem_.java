/*
 * Creates a filter list row in code: build calls onFinishInflate, which inflates
 * R.layout.item_filt_list once into this view and notifies its listener. onViewChanged then binds
 * imageView, contentText, parentLayout and rightArrow by id and calls afterView last, so that hook
 * can use all four.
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

public final class ThemeFiltItem_
    extends ThemeFiltItem
    implements HasViews, OnViewChangedListener
{
    /**
     * Prevents a second inflation if onFinishInflate runs more than once on the same instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ThemeFiltItem_(Context context) {
        super(context);
        init_();
    }

    public static ThemeFiltItem build(Context context) {
        ThemeFiltItem_ instance = new ThemeFiltItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_filt_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: a mismatched widget type in the layout surfaces as ClassCastException in
     * onViewChanged, not here.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.image));
        contentText = ((TextView) hasViews.internalFindViewById(R.id.content));
        // parent_layout is read as a LinearLayout, so the layout must declare that id on a
        // LinearLayout or a subclass.
        parentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.parent_layout));
        rightArrow = ((ImageView) hasViews.internalFindViewById(R.id.rightArrow));
        afterView();
    }

}
