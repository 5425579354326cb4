/*
 * Binds CertifyInfoHeadItem to item_certify_info_head. build creates the view and triggers
 * inflation, inflation notifies the registered listener, and onViewChanged looks up each child
 * view by id and then calls afterView. The inflated flag keeps this sequence to one run per
 * instance.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertifyInfoHeadItem_
    extends CertifyInfoHeadItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views are bound only once, even if
     * onFinishInflate is called again after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CertifyInfoHeadItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view constructed in code never gets that callback
     * from a layout inflater.
     */
    public static CertifyInfoHeadItem build(Context context) {
        CertifyInfoHeadItem_ instance = new CertifyInfoHeadItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_certify_info_head, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this view's own notifier just long enough to register this view as its listener,
     * then restores the previous global notifier so other views being set up keep theirs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before afterView so the base class can rely on them; an id missing
        // from the layout leaves its field null.
        driverRecyclerView = hasViews.internalFindViewById(R.id.driverRecyclerView);
        singleDriverLv = hasViews.internalFindViewById(R.id.lv_single);
        carNumberTv = hasViews.internalFindViewById(R.id.tv_carNumber);
        nameTv = hasViews.internalFindViewById(R.id.tv_name);
        phoneTv = hasViews.internalFindViewById(R.id.tv_phone);
        multipleDriverLv = hasViews.internalFindViewById(R.id.lv_multiple);
        countTv = hasViews.internalFindViewById(R.id.tv_count);
        afterView();
    }

}
