/*
 * Builds a ChatListItem whose child views come from the item_chat_item layout and binds them to
 * the superclass fields. build constructs the view, whose constructor registers it with its own
 * notifier, then calls onFinishInflate, which inflates the layout and fires that notifier. The
 * notification runs onViewChanged, which looks up each child by id, routes logo taps to goToDetail
 * and calls afterView last, so afterView sees every field already set.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatListItem_ extends ChatListItem implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate, so the layout is inflated and the fields bound only once
     * per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatListItem_(Context context) {
        super(context);
        this.init_();
    }

    public static ChatListItem build(Context context) {
        ChatListItem_ instance = new ChatListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if(!this.alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_chat_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register this view as
        // its listener, then restores the previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        groupNameText = (TextView) hasViews.internalFindViewById(R.id.groupName);
        infoText = (TextView) hasViews.internalFindViewById(R.id.info);
        countText = (BadgeView) hasViews.internalFindViewById(R.id.count);
        logoImageView = (RoundedImageView) hasViews.internalFindViewById(R.id.logo);
        timeText = (TextView) hasViews.internalFindViewById(R.id.time);
        isNewImg = (TextView) hasViews.internalFindViewById(R.id.isChatImg);
        authImage = (ImageView) hasViews.internalFindViewById(R.id.auth);
        notReciveMsgImage = (ImageView) hasViews.internalFindViewById(R.id.notReciveMsg);
        checkB = (CheckBox) hasViews.internalFindViewById(R.id.checkb);
        rightLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rightLayout);
        // A layout without the logo id leaves the field null, and then no click handler is
        // attached.
        if (logoImageView != null) {
            logoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatListItem_.this.goToDetail();
                }
            });
        }
        this.afterView();
    }

}
