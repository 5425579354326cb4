/*
 * Inflates item_group_comment into this GroupCommentItem subclass once, then binds ten widgets
 * into the parent's fields. It wires the reply and edit links to reply() and revise(), then calls
 * afterView. The constructor registers this view on its own notifier, and the first
 * onFinishInflate fires it so onViewChanged runs. build calls onFinishInflate at once, because a
 * view made in code gets no inflate callback.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupCommentItem_
    extends GroupCommentItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from adding the layout's children again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupCommentItem_(Context context) {
        super(context);
        init_();
    }

    public static GroupCommentItem build(Context context) {
        GroupCommentItem_ instance = (new GroupCommentItem_(context));
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_group_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers on this instance's notifier by making it current briefly, then restores the prior
     * notifier for any enclosing view being built.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: a wrong view type fails at the cast in onViewChanged.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        ratingView = ((CustomizeRatingView) hasViews.internalFindViewById(R.id.ratingBar));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.time));
        // The content id comes from the com.ralmetra resources class, not this app's R, so that id
        // must exist in the inflated layout.
        contentText = ((TextView) hasViews.internalFindViewById(com.ralmetra.R.id.content));
        replyText = ((TextView) hasViews.internalFindViewById(R.id.reply));
        reviseText = ((TextView) hasViews.internalFindViewById(R.id.revise));
        myReplyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.myReplyLayout));
        replyContentText = ((TextView) hasViews.internalFindViewById(R.id.replyContent));
        commentImageLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.commentImageLayout));
        replyImageLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.replyImageLayout));
        replayOprateLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.replayOprateLayout));
        // Listeners are attached only when the view exists, so a layout without these ids still
        // binds.
        if (replyText!= null) {
            replyText.setOnClickListener(new OnClickListener() {


                public void onClick(View v) {
                    reply();
                }

            });
        }
        if (reviseText!= null) {
            reviseText.setOnClickListener(new OnClickListener() {


                public void onClick(View v) {
                    revise();
                }

            });
        }
        // Called last so that afterView sees every bound field, including ratingView.
        afterView();
    }
}
