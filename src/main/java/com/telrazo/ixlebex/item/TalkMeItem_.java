/*
 * Builds the row view for a text or voice message the user sent. The constructor registers this
 * object with its own notifier. build() then calls onFinishInflate, which inflates item_talk_me
 * one time and fires the notifier. onViewChanged then binds six child views into the inherited
 * TalkMeItem fields, links the failure icon to sendAgain and calls afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 自己发送的文字消息
 */
public final class TalkMeItem_ extends TalkMeItem implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, even if onFinishInflate is called both by build
     * and by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkMeItem_(Context context) {
        super(context);
        init_();
    }

    public static TalkMeItem build(Context context) {

        TalkMeItem_ instance = new TalkMeItem_(context);
        // No XML inflation creates this object, so build calls onFinishInflate itself; without
        // this call the fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_me, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared notifier is swapped only for the registration, so this view listens on its
        // own notifier, and the previous notifier is restored for whatever uses it next.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched target type fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {

        textView = (TextView) hasViews.internalFindViewById(R.id.text);
        imagView = (ImageView) hasViews.internalFindViewById(R.id.voice_img);
        failimagView = (ImageView) hasViews.internalFindViewById(R.id.fail);
        logoimagView = (NetworkImageView) hasViews.internalFindViewById(R.id.logo);
        progress = (ProgressBar) hasViews.internalFindViewById(R.id.progress);
        relativeLayout = (LinearLayout) hasViews.internalFindViewById(R.id.item_talk_layout);

        // The null check lets a layout without a fail view still bind its other fields.
        if (failimagView != null) {
            failimagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TalkMeItem_.this.sendAgain();
                }
            });
        }
        // afterView must come after the bindings, because it calls methods on logoimagView and
        // textView directly.
        afterView();

    }

}
