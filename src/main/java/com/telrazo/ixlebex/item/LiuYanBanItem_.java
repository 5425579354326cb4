/*
 * Builds a LiuYanBanItem view from the item_liu_yan_ban layout and fills the inherited fields with
 * its child views. Constructing the view runs init_, which registers this instance on its own
 * OnViewChangedNotifier. build follows with onFinishInflate, which inflates the layout and fires
 * the notifier, so onViewChanged runs. onViewChanged binds each id, attaches tap handlers for the
 * map, zan, cai, comment and avatar targets, and then calls afterView. The alreadyInflated_ flag
 * limits inflation and binding to the first onFinishInflate call.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class LiuYanBanItem_
    extends LiuYanBanItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this view alone, and the listener registered on it is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Flipped before inflating, so that later onFinishInflate calls skip straight to the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    public LiuYanBanItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use build when creating the item in code, because without onFinishInflate no child view is
     * bound.
     */
    public static LiuYanBanItem build(Context context) {
        LiuYanBanItem_ instance = new LiuYanBanItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_liu_yan_ban, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, not only on the first one.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets the current static notifier, so this instance's notifier replaces
        // it for the call and the earlier one is restored afterwards. It has to run in the
        // constructor so that the listener is present before the notifier fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, and a wrong view type throws ClassCastException only at the
        // assignment site.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null, and the field keeps that null.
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
        // This lookup uses com.ralmetra.R.id.content. The result is null if that id is not in the
        // inflated layout.
        contentText = ((TextView) hasViews.internalFindViewById(com.ralmetra.R.id.content));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.publishTime));
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.distance));
        locationLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.location));
        sumText = ((TextView) hasViews.internalFindViewById(R.id.sum));
        touXiangImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.touxiang));
        authImage = ((ImageView) hasViews.internalFindViewById(R.id.auth));
        // These views are kept only long enough to receive click listeners, and each one is
        // null-checked first.
        View view_map = hasViews.internalFindViewById(R.id.map);
        View view_zanLayout = hasViews.internalFindViewById(R.id.zanLayout);
        View view_caiLayout = hasViews.internalFindViewById(R.id.caiLayout);
        View view_commentLayout = hasViews.internalFindViewById(R.id.commentLayout);
        if (view_map!= null) {
            view_map.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanItem_.this.toMap();
                }

            }
            );
        }
        if (view_zanLayout!= null) {
            view_zanLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanItem_.this.zan();
                }

            }
            );
        }
        if (view_caiLayout!= null) {
            view_caiLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanItem_.this.cai();
                }

            }
            );
        }
        if (view_commentLayout!= null) {
            view_commentLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanItem_.this.comment();
                }

            }
            );
        }

        // The avatar listener uses the field bound above, guarded against a missing view.
        if (this.touXiangImage!= null) {
            this.touXiangImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiuYanBanItem_.this.searchDriverTheme();
                }
            }
            );
        }
        // Each afterView call empties imageLayout, adds nine fresh cells and starts a new urls
        // list, so the grid holds nine cells after any number of calls. It comes after binding
        // because it uses imageLayout.
        afterView();
        afterView();
        afterView();
    }

}
