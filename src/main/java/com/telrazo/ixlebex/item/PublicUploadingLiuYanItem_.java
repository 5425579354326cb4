/*
 * Turns PublicUploadingLiuYanItem into a ready view: it inflates item_fail_liu_yan into itself,
 * fills the parent's view fields and wires the retry and map clicks. The constructor registers
 * this as a listener on its own notifier. build then calls onFinishInflate, which inflates once
 * and notifies, which runs onViewChanged to assign every field. update can only be called after
 * this, since it uses those fields.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class PublicUploadingLiuYanItem_
    extends PublicUploadingLiuYanItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when the framework calls onFinishInflate again after build
     * has already done so.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PublicUploadingLiuYanItem_(Context context) {
        super(context);
        init_();
    }

    public static PublicUploadingLiuYanItem build(Context context) {
        PublicUploadingLiuYanItem_ instance = new PublicUploadingLiuYanItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_fail_liu_yan, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier briefly so that registration lands on it, then
        // restores the previous global notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of another type fails with ClassCastException at the field
        // assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageLayout = ((FlowLayout) hasViews.internalFindViewById(R.id.imageLayout));
        zanCountText = ((TextView) hasViews.internalFindViewById(R.id.zanCount));
        caiCountText = ((TextView) hasViews.internalFindViewById(R.id.caiCount));
        commentCountText = ((TextView) hasViews.internalFindViewById(R.id.commentCount));
        zanImageText = ((ImageView) hasViews.internalFindViewById(R.id.zanImage));
        caiImageText = ((ImageView) hasViews.internalFindViewById(R.id.caiImage));
        commentImageText = ((ImageView) hasViews.internalFindViewById(R.id.commentImage));
        sumText = ((TextView) hasViews.internalFindViewById(R.id.sum));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        addressText = ((TextView) hasViews.internalFindViewById(R.id.address));
        // This id is resolved from the com.ralmetra R class, not the app's R.
        contentText = ((TextView) hasViews.internalFindViewById(com.ralmetra.R.id.content));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.publishTime));
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.distance));
        touXiangImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.touxiang));
        locationLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.location));
        oprateLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.oprateBg));
        sendAgainLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.sendAgain));
        authImage = ((ImageView) hasViews.internalFindViewById(R.id.auth));
        poiImage = ((TextView) hasViews.internalFindViewById(R.id.locationImage));
        View view_map = hasViews.internalFindViewById(R.id.map);
        // Clicks are wired only when the layout contains these ids, so a layout without them gets
        // no handler instead of a crash.
        if (sendAgainLayout!= null) {
            sendAgainLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicUploadingLiuYanItem_.this.sendAgain();
                }

            }
            );
        }
        if (view_map!= null) {
            view_map.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PublicUploadingLiuYanItem_.this.toMap();
                }

            }
            );
        }
    }

}
