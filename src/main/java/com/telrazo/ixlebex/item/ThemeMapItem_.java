/*
 * Creates a theme row for the map list in code. build calls onFinishInflate, which inflates
 * R.layout.item_map_theme_list once and fires this view's notifier; onViewChanged binds
 * touXiangView from the id touxiang and contentText from content, then calls afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeMapItem_
    extends ThemeMapItem
    implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ThemeMapItem_(Context context) {
        super(context);
        init_();
    }

    public static ThemeMapItem build(Context context) {
        ThemeMapItem_ instance = new ThemeMapItem_(context);
        // onFinishInflate is public, so this factory invokes it directly to get the inflation and
        // binding that inflating from XML would trigger.
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_map_theme_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every pass, after inflation on the first, so the parent sees the children
        // already added.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        touXiangView = ((ImageView) hasViews.internalFindViewById(R.id.touxiang));
        contentText = ((TextView) hasViews.internalFindViewById(R.id.content));
        afterView();
    }

}
