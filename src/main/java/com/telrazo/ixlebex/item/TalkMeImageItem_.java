/*
 * Builds the row view for an image message the user sent. The constructor registers this object
 * with its own OnViewChangedNotifier, and build() then calls onFinishInflate. That call inflates
 * item_talk_img_me one time and fires the notifier, so onViewChanged binds the child views into
 * the inherited fields, attaches the two click handlers and then calls afterView. The registration
 * in init_ must come before onFinishInflate, or the notification reaches no listener and the
 * fields stay null.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.ixlebex.R;

import me.grantland.widget.ChatImageView2;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 自己发送的图片消息
 */
public final class TalkMeImageItem_ extends TalkMeImageItem implements HasViews,
    OnViewChangedListener {

    /**
     * Guards the inflation so that a second onFinishInflate call, whether from build or from the
     * framework, does not add the layout's children again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TalkMeImageItem_(Context context) {
        super(context);
        init_();
    }

    public static TalkMeImageItem build(Context context) {
        TalkMeImageItem_ instance = new TalkMeImageItem_(context);
        // The constructor does not inflate anything from XML, so the framework does not call
        // onFinishInflate for this object; build makes the call itself to inflate and bind the
        // views.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_img_me, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the shared current notifier, so the registration lands on this
        // instance's own notifier; restoring the previous notifier keeps the registration from
        // affecting any other view being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller that asks for the wrong view type gets a
        // ClassCastException at its own assignment.
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        imagView = (ChatImageView2) hasViews.internalFindViewById(R.id.img);
        progress = (ProgressBar) hasViews.internalFindViewById(R.id.progress);
        failimagView = (ImageView) hasViews.internalFindViewById(R.id.fail);
        typeTextView = (TextView) hasViews.internalFindViewById(R.id.type);
        logoimagView = (NetworkImageView) hasViews.internalFindViewById(R.id.logo);

        {
            // The img view is looked up again here, and the null check skips the listener when the
            // layout has no such view.
            View view = hasViews.internalFindViewById(R.id.img);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkMeImageItem_.this.lookBigImage();
                    }
                });
            }
        }
        if (failimagView != null) {
            failimagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TalkMeImageItem_.this.sendAgain();
                }
            });
        }
        // afterView runs last, so every field above is already assigned when it is called.
        afterView();

    }

}
