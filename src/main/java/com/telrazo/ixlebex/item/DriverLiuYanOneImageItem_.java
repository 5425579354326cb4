/*
 * Builds a DriverLiuYanOneImageItem from the same item_driver_liu_yan_ban layout that the
 * multi-image item uses. It binds that layout's views to the inherited fields and connects the
 * map, zan, cai and comment areas to their handlers. The work runs in a fixed order. The
 * constructor registers with a notifier private to this instance. build calls onFinishInflate,
 * which inflates once and notifies. onViewChanged then binds and calls afterView, which needs
 * imageLayout already set.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class DriverLiuYanOneImageItem_
    extends DriverLiuYanOneImageItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a later onFinishInflate call from Android from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Owned by this instance, so notifying it reaches only this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DriverLiuYanOneImageItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The route to a usable view: the constructor alone leaves every bound field null until
     * onFinishInflate inflates the layout.
     */
    public static DriverLiuYanOneImageItem build(Context context) {
        DriverLiuYanOneImageItem_ instance = new DriverLiuYanOneImageItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_driver_liu_yan_ban, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current static notifier, so this instance's notifier is
        // installed just for the call and the previous one put back at once, leaving other views
        // being built unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatch surfaces only where the caller uses the view as the wrong
        // type.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields whose ids the layout lacks are left null.
        imageLayout = ((FlowLayout) hasViews.internalFindViewById(R.id.imageLayout));
        zanCountText = ((TextView) hasViews.internalFindViewById(R.id.zanCount));
        caiCountText = ((TextView) hasViews.internalFindViewById(R.id.caiCount));
        commentCountText = ((TextView) hasViews.internalFindViewById(R.id.commentCount));
        zanImageText = ((ImageView) hasViews.internalFindViewById(R.id.zanImage));
        caiImageText = ((ImageView) hasViews.internalFindViewById(R.id.caiImage));
        commentImageText = ((ImageView) hasViews.internalFindViewById(R.id.commentImage));
        poiImage = ((TextView) hasViews.internalFindViewById(R.id.locationImage));
        dayTime = ((TextView) hasViews.internalFindViewById(R.id.dayTime));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        addressText = ((TextView) hasViews.internalFindViewById(R.id.address));
        contentText = ((TextView) hasViews.internalFindViewById(R.id.content));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.publishTime));
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.distance));
        locationLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.location));
        View view_map = hasViews.internalFindViewById(R.id.map);
        View view_zanLayout = hasViews.internalFindViewById(R.id.zanLayout);
        View view_caiLayout = hasViews.internalFindViewById(R.id.caiLayout);
        View view_commentLayout = hasViews.internalFindViewById(R.id.commentLayout);
        // Each area is wired only if the layout has it, so a missing id skips its handler instead
        // of failing.
        if (view_map!= null) {
            view_map.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverLiuYanOneImageItem_.this.toMap();
                }

            }
            );
        }
        if (view_zanLayout!= null) {
            view_zanLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverLiuYanOneImageItem_.this.zan();
                }

            }
            );
        }
        if (view_caiLayout!= null) {
            view_caiLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverLiuYanOneImageItem_.this.cai();
                }

            }
            );
        }
        if (view_commentLayout!= null) {
            view_commentLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DriverLiuYanOneImageItem_.this.comment();
                }

            }
            );
        }
        // Both calls clear imageLayout before adding the single cell and create a fresh urls list,
        // so the grid ends with one cell.
        afterView();
        afterView();
    }

}
