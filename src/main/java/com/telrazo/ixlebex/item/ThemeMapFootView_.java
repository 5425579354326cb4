/*
 * Creates a map list footer in code by inflating R.layout.item_map_list_foot_view into itself on
 * the first onFinishInflate call. The footer binds no child views; inflation fires the notifier,
 * whose listener callback only runs afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeMapFootView_
    extends ThemeMapFootView
    implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ThemeMapFootView_(Context context) {
        super(context);
        init_();
    }

    public static ThemeMapFootView build(Context context) {
        ThemeMapFootView_ instance = new ThemeMapFootView_(context);
        // Without this call the footer would stay empty and afterView would never run, since
        // onViewChanged is only reached through inflation.
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_map_list_foot_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restores the notifier that was current before, so registration here leaves the shared
        // static notifier as it was.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        afterView();
    }

}
