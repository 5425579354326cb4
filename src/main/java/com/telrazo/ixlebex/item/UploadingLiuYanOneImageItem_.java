/*
 * Inflates the failed-message layout into the item, binds the named child views to the inherited
 * fields, and wires the resend and map taps before running afterView. The calls must come in
 * order: the constructor registers the item with its own notifier, and onFinishInflate then
 * inflates and notifies it, which triggers onViewChanged. Until onFinishInflate has run, every
 * view field is null, so callers should obtain instances through build.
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

public final class UploadingLiuYanOneImageItem_ extends UploadingLiuYanOneImageItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when onFinishInflate is called both by build and again later;
     * a second inflate would add a duplicate copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UploadingLiuYanOneImageItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The item is created in code rather than from XML, so nothing else calls onFinishInflate;
     * build calls it to inflate and bind before returning.
     */
    public static UploadingLiuYanOneImageItem build(Context context) {
        UploadingLiuYanOneImageItem_ instance = new UploadingLiuYanOneImageItem_(context);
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
        // The parent's onFinishInflate runs on every call, including the repeated ones that skip
        // inflation.
        super.onFinishInflate();
    }

    /**
     * Makes this item's notifier the shared current one only long enough to register itself, then
     * restores the previous notifier so views being built elsewhere keep their own.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked; assigning the result to the wrong view type fails with
     * ClassCastException at the caller.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Any id missing from the layout leaves its field null. The click handlers are attached only
     * when their views exist, and afterView runs last because it needs imageLayout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        imageLayout = (FlowLayout) hasViews.internalFindViewById(R.id.imageLayout);
        zanCountText = (TextView) hasViews.internalFindViewById(R.id.zanCount);
        caiCountText = (TextView) hasViews.internalFindViewById(R.id.caiCount);
        commentCountText = (TextView) hasViews.internalFindViewById(R.id.commentCount);
        zanImageText = (ImageView) hasViews.internalFindViewById(R.id.zanImage);
        caiImageText = (ImageView) hasViews.internalFindViewById(R.id.caiImage);
        commentImageText = (ImageView) hasViews.internalFindViewById(R.id.commentImage);
        sumText = (TextView) hasViews.internalFindViewById(R.id.sum);
        nameText = (TextView) hasViews.internalFindViewById(R.id.name);
        addressText = (TextView) hasViews.internalFindViewById(R.id.address);
        contentText = (TextView) hasViews.internalFindViewById(R.id.content);
        timeText = (TextView) hasViews.internalFindViewById(R.id.publishTime);
        distanceText = (TextView) hasViews.internalFindViewById(R.id.distance);
        touXiangImage = (RoundedImageView) hasViews.internalFindViewById(R.id.touxiang);
        locationLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.location);
        oprateLayout = (LinearLayout) hasViews.internalFindViewById(R.id.oprateBg);
        sendAgainLayout = (LinearLayout) hasViews.internalFindViewById(R.id.sendAgain);
        authImage = (ImageView) hasViews.internalFindViewById(R.id.auth);
        poiImage = (TextView) hasViews.internalFindViewById(R.id.locationImage);
        // The map view is not kept in a field; it is looked up only to receive the tap that calls
        // toMap.
        View mapView = hasViews.internalFindViewById(R.id.map);
        if (sendAgainLayout != null) {
            sendAgainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UploadingLiuYanOneImageItem_.this.sendAgain();
                }
            });
        }
        if (mapView != null) {
            mapView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UploadingLiuYanOneImageItem_.this.toMap();
                }
            });
        }
        afterView();
    }

}
