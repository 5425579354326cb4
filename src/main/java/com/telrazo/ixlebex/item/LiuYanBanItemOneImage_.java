/*
 * Builds a LiuYanBanItemOneImage view from the item_liu_yan_ban layout and connects its child
 * views to the inherited fields. The constructor's init_ call registers this instance with its own
 * OnViewChangedNotifier. build then triggers onFinishInflate, which inflates the layout once and
 * fires that notifier, so onViewChanged runs. onViewChanged stores each view and sets tap handlers
 * that call toMap, zan, cai, comment and searchDriverTheme. It then calls afterView. The
 * alreadyInflated_ flag stops a repeat onFinishInflate from inflating or binding again.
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

public final class LiuYanBanItemOneImage_
    extends LiuYanBanItemOneImage
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this view, and carries this view as its only registered listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards the inflate-and-bind step so that it runs once per instance.
     */
    private boolean alreadyInflated_ = false;

    public LiuYanBanItemOneImage_(Context context) {
        super(context);
        init_();
    }

    /**
     * Callers that create the item in code need build, since the bare constructor leaves all bound
     * fields null.
     */
    public static LiuYanBanItemOneImage build(Context context) {
        LiuYanBanItemOneImage_ instance = new LiuYanBanItemOneImage_(context);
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
        // The parent's onFinishInflate is called every time, whether or not inflation happened.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the notifier that is current at the time, so this instance's
        // notifier is swapped in, the view is registered, and the previous notifier is restored.
        // Doing this in the constructor ensures the listener exists before notifyViewChanged
        // fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The generic cast is not checked here, so a mismatched type surfaces as
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids absent from the layout, and the fields take that null as is.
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
        // The content id is taken from com.ralmetra.R. It resolves to null if the inflated layout
        // lacks it.
        contentText = ((TextView) hasViews.internalFindViewById(com.ralmetra.R.id.content));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.publishTime));
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.distance));
        locationLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.location));
        sumText = ((TextView) hasViews.internalFindViewById(R.id.sum));
        touXiangImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.touxiang));
        authImage = ((ImageView) hasViews.internalFindViewById(R.id.auth));
        // These four views exist only to receive click listeners and are null-checked before
        // wiring.
        View view_map = hasViews.internalFindViewById(R.id.map);
        View view_zanLayout = hasViews.internalFindViewById(R.id.zanLayout);
        View view_caiLayout = hasViews.internalFindViewById(R.id.caiLayout);
        View view_commentLayout = hasViews.internalFindViewById(R.id.commentLayout);
        if (view_map!= null) {
            view_map.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanItemOneImage_.this.toMap();
                }

            }
            );
        }
        if (view_zanLayout!= null) {
            view_zanLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanItemOneImage_.this.zan();
                }

            }
            );
        }
        if (view_caiLayout!= null) {
            view_caiLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanItemOneImage_.this.cai();
                }

            }
            );
        }
        if (view_commentLayout!= null) {
            view_commentLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LiuYanBanItemOneImage_.this.comment();
                }

            }
            );
        }

        // The avatar is reached through its field, which was bound above.
        if (this.touXiangImage!= null) {
            this.touXiangImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiuYanBanItemOneImage_.this.searchDriverTheme();
                }
            }
            );
        }
        // Each afterView call clears imageLayout, recreates its cells and resets urls, so the
        // layout holds only the cells of the last call. It runs after every field is bound because
        // it uses imageLayout.
        afterView();
        afterView();
        afterView();
    }

}
