/*
 * Builds a chat-list row by inflating R.layout.item_talk_stock into itself and then binding the
 * inherited view fields and a click handler through the AndroidAnnotations OnViewChangedNotifier.
 * The constructor registers this object as a listener on its own notifier. build() then calls
 * onFinishInflate, which inflates once and fires the notifier. The notifier calls onViewChanged,
 * which looks up each child by id. Registration has to come before inflation, or the lookup would
 * never run.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkStockItem_
        extends TalkStockItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation, so a later onFinishInflate call (from build and again from the
     * framework, for example) does not inflate and bind a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TalkStockItem_(Context context) {
        super(context);
        init_();
    }

    public static TalkStockItem build(Context context) {
        TalkStockItem_ instance = new TalkStockItem_(context);
        // Inflates straight away so the returned view already has its fields bound.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_talk_stock, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the static current one and returns the
        // old one. Registering while it is current ties this listener to it, and restoring the old
        // one leaves other views' registration unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        leftLogo = ((RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.leftlogo));
        rightLogo = ((RoundedNetWorkImageView) hasViews.internalFindViewById(R.id.rightLogo));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.content));
        parentlayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent));
        route = ((TextView) hasViews.internalFindViewById(R.id.route));
        infoTextView = ((TextView) hasViews.internalFindViewById(R.id.info));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        goodsStateImage = ((ImageView) hasViews.internalFindViewById(R.id.goodsStateImage));
        lineText = ((ImageView) hasViews.internalFindViewById(R.id.line));
        orderLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.orderLayout));
        countText = ((TextView) hasViews.internalFindViewById(R.id.text));
        // leftLogo is null only when the inflated layout has no R.id.leftlogo; in that case the
        // click wiring is skipped.
        if (leftLogo!= null) {
            leftLogo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified call reaches detail() on the enclosing row rather than on the
                    // anonymous listener.
                    TalkStockItem_.this.detail();
                }

            });
        }
        // afterView runs last, after every field above has been assigned.
        afterView();
    }

}
