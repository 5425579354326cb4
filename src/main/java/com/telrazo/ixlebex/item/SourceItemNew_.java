/*
 * Inflates the item_stock_new layout into a SourceItemNew, binds its child views into the parent's
 * fields and wires the share click. The constructor calls init_, which registers this object as a
 * listener on its own notifier by swapping it in as the static current notifier and then restoring
 * the previous one. build then calls onFinishInflate, which inflates once, fires the notifier so
 * onViewChanged can look up each view, and finally runs afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SourceItemNew_
    extends SourceItemNew
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflation so that calling onFinishInflate a second time does not add a second
     * copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SourceItemNew_(Context context) {
        super(context);
        init_();
    }

    public static SourceItemNew build(Context context) {
        SourceItemNew_ instance = new SourceItemNew_(context);
        // Calling onFinishInflate directly is what inflates and binds a view that was created in
        // code rather than from XML.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_stock_new, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration goes to whichever notifier is current, so this instance's notifier is
        // installed just for that call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // moreOprate2 may not be present in the layout, so the share listener is attached only if
        // the lookup returns a view.
        View view_moreOprate2 = hasViews.internalFindViewById(R.id.moreOprate2);
        stockStartText = ((TextView) hasViews.internalFindViewById(R.id.tv_stock_start));
        stockEndText = ((TextView) hasViews.internalFindViewById(R.id.tv_stock_end));
        requestText = ((TextView) hasViews.internalFindViewById(R.id.request));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.time));
        moneyText = ((TextView) hasViews.internalFindViewById(R.id.money));
        etcImage = ((TextView) hasViews.internalFindViewById(R.id.etcImage));
        oilImage = ((TextView) hasViews.internalFindViewById(R.id.oilImage));
        taskOrderImage = ((TextView) hasViews.internalFindViewById(R.id.taskOrderImage));
        memoText = ((TextView) hasViews.internalFindViewById(R.id.memo));
        isAgentText = ((TextView) hasViews.internalFindViewById(R.id.isAgent));
        infoImage = ((TextView) hasViews.internalFindViewById(R.id.infoImage));
        carLeaderTv = ((TextView) hasViews.internalFindViewById(R.id.tv_car_leader));
        yuyueTv = ((TextView) hasViews.internalFindViewById(R.id.tv_yuyue));
        loadTimeTv = ((TextView) hasViews.internalFindViewById(R.id.loadTime));
        goodsPriceTv = ((TextView) hasViews.internalFindViewById(R.id.goodsPriceTv));
        if (view_moreOprate2 != null) {
            view_moreOprate2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SourceItemNew_.this.share();
                }

            }
            );
        }
        // Runs last so the padding is applied after every field has been bound.
        afterView();
    }

}
