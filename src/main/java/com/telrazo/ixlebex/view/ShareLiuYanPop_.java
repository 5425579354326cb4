/*
 * Inflates pop_share_liuyan into the panel, binds the image and layout fields, and maps each
 * tapped area to a handler. qqLayout goes to qqLayout, wxLayout to wxLogo and wxFriendLayout to
 * wxFriend, while empty and cancel both hide the panel. build() calls onFinishInflate directly,
 * which inflates once, fires the notifier, and so runs onViewChanged and then afterView.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareLiuYanPop_ extends ShareLiuYanPop
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation if the framework calls onFinishInflate after build() already has.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareLiuYanPop_(Context context) {
        super(context);
        init_();
    }

    public static ShareLiuYanPop build(Context context) {
        ShareLiuYanPop_ instance = new ShareLiuYanPop_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_share_liuyan, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it, then restores the
        // previous one.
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
        // Lookups return null for ids the layout lacks, and only views that were found get
        // listeners.
        wxImage = (ImageView) hasViews.internalFindViewById(R.id.wxlogo);
        smsImage = (ImageView) hasViews.internalFindViewById(R.id.smslogo);
        wxLayout = (LinearLayout) hasViews.internalFindViewById(R.id.wxLayout);
        View view_qqLayout = hasViews.internalFindViewById(R.id.qqLayout);
        View view_wxFriendLayout = hasViews.internalFindViewById(R.id.wxFriendLayout);
        View view_empty = hasViews.internalFindViewById(R.id.empty);
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        if (view_qqLayout != null) {
            view_qqLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    qqLayout();
                }
            });
        }
        if (wxLayout != null) {
            wxLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    wxLogo();
                }
            });
        }
        if (view_wxFriendLayout != null) {
            view_wxFriendLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    wxFriend();
                }
            });
        }
        if (view_empty != null) {
            view_empty.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    empty();
                }
            });
        }
        if (view_cancel != null) {
            view_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        // Runs after the listeners are set, and creates the WeChat API object that wxLogo and
        // wxFriend rely on.
        afterView();
    }

}
