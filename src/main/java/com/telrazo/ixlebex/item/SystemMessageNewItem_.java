/*
 * Turns a SystemMessageNewItem into a working row. build() constructs it and runs onFinishInflate,
 * which inflates the item layout into this view a single time. The notifier callback onViewChanged
 * then assigns the four text fields and makes clicks on the parentLayout view call parentLayout().
 * update depends on these fields, so it should run only after build().
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemMessageNewItem_ extends SystemMessageNewItem implements HasViews, OnViewChangedListener {

    /**
     * Guards the inflation so a repeated onFinishInflate call does not attach the layout's
     * children twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SystemMessageNewItem_(Context context) {
        super(context);
        init_();
    }

    public static SystemMessageNewItem build(Context context) {
        SystemMessageNewItem_ instance = new SystemMessageNewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_system_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the current one so the listener
        // registration lands in it, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the inflated layout; the cast itself is unchecked.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTV = (TextView) hasViews.internalFindViewById(R.id.title);
        infoTV = (TextView) hasViews.internalFindViewById(R.id.info);
        timeText = (TextView) hasViews.internalFindViewById(R.id.time);
        detailTv = (TextView) hasViews.internalFindViewById(R.id.detail_tv);
        // Kept as a plain local View because only its click listener is needed. A layout without
        // this id simply gets no click handling.
        View view_parent = hasViews.internalFindViewById(R.id.parentLayout);
        if (view_parent != null) {
            view_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parentLayout();
                }
            });
        }
    }

}
