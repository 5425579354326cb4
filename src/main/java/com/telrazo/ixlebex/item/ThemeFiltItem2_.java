/*
 * Creates a theme filter entry in code, inflating R.layout.item_theme_filt once when build calls
 * onFinishInflate. Inflation fires this view's notifier, with which the view registered itself
 * during construction; onViewChanged then binds iconImage and contentText and calls afterView.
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

public final class ThemeFiltItem2_
    extends ThemeFiltItem2
    implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ThemeFiltItem2_(Context context) {
        super(context);
        init_();
    }

    public static ThemeFiltItem2 build(Context context) {
        ThemeFiltItem2_ instance = new ThemeFiltItem2_(context);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_theme_filt, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registering under the temporarily swapped notifier ties this listener to
        // onViewChangedNotifier_ rather than to whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        iconImage = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        // Both fields are assigned before afterView, so any setup it does on them sees the
        // inflated widgets.
        contentText = ((TextView) hasViews.internalFindViewById(R.id.content));
        afterView();
    }

}
