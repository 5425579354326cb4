/*
 * Builds a LiuYanBanCommentItem view that inflates its own layout, binds child views into the
 * inherited fields and wires the click handlers. The constructor calls init_, which registers this
 * view as the listener of its own OnViewChangedNotifier. build then calls onFinishInflate, which
 * inflates item_liu_yan_ban_comment into this view and fires that notifier, so onViewChanged runs.
 * onViewChanged looks up each id, fills the fields, attaches tap handlers and ends with afterView.
 * The alreadyInflated_ flag keeps the inflate-and-bind step from running more than once per
 * instance.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class LiuYanBanCommentItem_
    extends LiuYanBanCommentItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance alone and holds the listener that init_ registers, which is this
     * view itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set before inflating so that a second onFinishInflate call skips inflation and rebinding.
     */
    private boolean alreadyInflated_ = false;

    public LiuYanBanCommentItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Code that creates the item itself should use build, because the constructor alone never
     * inflates and every view field stays null until onFinishInflate runs.
     */
    public static LiuYanBanCommentItem build(Context context) {
        LiuYanBanCommentItem_ instance = new LiuYanBanCommentItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_liu_yan_ban_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call happens on every invocation, including repeat calls where inflation
        // is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is swapped in for the call and the previous one is put back afterwards. This
        // must happen in the constructor, before onFinishInflate fires notifyViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type only fails with ClassCastException at
        // the caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks the id, and these fields are stored
        // without a null check.
        imageLayout = ((FlowLayout) hasViews.internalFindViewById(R.id.imageLayout));
        zanCountText = ((TextView) hasViews.internalFindViewById(R.id.zanCount));
        caiCountText = ((TextView) hasViews.internalFindViewById(R.id.caiCount));
        commentCountText = ((TextView) hasViews.internalFindViewById(R.id.commentCount));
        zanImageText = ((ImageView) hasViews.internalFindViewById(R.id.zanImage));
        caiImageText = ((ImageView) hasViews.internalFindViewById(R.id.caiImage));
        commentImageText = ((ImageView) hasViews.internalFindViewById(R.id.commentImage));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        addressText = ((TextView) hasViews.internalFindViewById(R.id.address));
        // This id comes from com.ralmetra.R rather than this app's R. findViewById returns null if
        // the inflated layout has no view with it.
        contentText = ((TextView) hasViews.internalFindViewById(com.ralmetra.R.id.content));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.publishTime));
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.distance));
        touXiangImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.touxiang));
        authImage = ((ImageView) hasViews.internalFindViewById(R.id.auth));
        poiImage = ((TextView) hasViews.internalFindViewById(R.id.locationImage));
        // These three views only receive click listeners and are not kept in fields, so each one
        // is null-checked before use.
        View view_location = hasViews.internalFindViewById(R.id.location);
        View view_zanLayout = hasViews.internalFindViewById(R.id.zanLayout);
        View view_caiLayout = hasViews.internalFindViewById(R.id.caiLayout);
        if (view_location!= null) {
            view_location.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanCommentItem_.this.toMap();
                }

            }
            );
        }
        if (view_zanLayout!= null) {
            view_zanLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanCommentItem_.this.zan();
                }

            }
            );
        }
        if (view_caiLayout!= null) {
            view_caiLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanCommentItem_.this.cai();
                }

            }
            );
        }

        // The avatar is checked through its field because it was already stored above.
        if (this.touXiangImage!= null) {
            this.touXiangImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiuYanBanCommentItem_.this.searchDriverTheme();
                }
            }
            );
        }
        // Runs last so that afterView sees every field above already bound.
        afterView();
    }

}
