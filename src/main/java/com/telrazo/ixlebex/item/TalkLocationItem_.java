/*
 * Binds a location row. The constructor registers the row with its own view-change notifier, build
 * inflates item_talk_location through onFinishInflate, and onViewChanged then fills the avatar,
 * bubble, map image and address fields by id. A tap on the left avatar calls detail.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkLocationItem_
        extends TalkLocationItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a second onFinishInflate call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public TalkLocationItem_(Context context) {
        super(context);
        init_();
    }

    public static TalkLocationItem build(Context context) {
        TalkLocationItem_ instance = new TalkLocationItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_location, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this row's notifier only while registering, then restores the previous static
     * notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leftLogo = ((RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.leftlogo));
        rightLogo = ((RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.rightLogo));
        contentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.content));
        locationImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.img));
        address = ((TextView) hasViews.internalFindViewById(R.id.address));
        // Only the left avatar gets a click handler; the null check lets a layout without that id
        // bind without failing.
        if (leftLogo != null) {
            leftLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    TalkLocationItem_.this.detail();
                }

            }
            );
        }
    }

}
