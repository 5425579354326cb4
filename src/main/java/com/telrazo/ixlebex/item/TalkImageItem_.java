/*
 * Subclass of TalkImageItem that inflates R.layout.item_talk_img into itself and assigns the
 * image, logo, progress and type views to the parent's fields. The constructor registers the
 * instance with its own notifier, and build calls onFinishInflate, which inflates once and
 * triggers onViewChanged. onViewChanged binds the fields, makes a tap on the image call
 * lookBigImage, then runs afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;
import com.telrazo.ixlebex.R;

import me.grantland.widget.ChatImageView2;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkImageItem_
        extends TalkImageItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkImageItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is created in code, so onFinishInflate is called here to inflate and bind before
     * returning.
     */
    public static TalkImageItem build(Context context) {
        TalkImageItem_ instance = new TalkImageItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from inflating the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_img, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        imagView = (ChatImageView2) hasViews.internalFindViewById(R.id.img);
        logoImagView = (NetworkImageView) hasViews.internalFindViewById(R.id.logo);
        progress = (ProgressBar) hasViews.internalFindViewById(R.id.progress);
        typeTextView = (TextView) hasViews.internalFindViewById(R.id.type);
        if (imagView != null) {
            imagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TalkImageItem_.this.lookBigImage();
                }
            });
        }
        // afterView must run after the fields are assigned, since it uses logoImagView and
        // imagView directly.
        afterView();
    }

}
