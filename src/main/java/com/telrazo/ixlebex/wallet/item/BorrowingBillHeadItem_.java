/*
 * Builds a view item by inflating the item_borrowing_bill_head layout into itself and binding its
 * date, total and borrowing_setting children to inherited fields. The constructor registers the
 * item on a notifier it owns. build() then triggers inflation, which fires that notifier, and the
 * notifier calls onViewChanged to do the binding.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BorrowingBillHeadItem_
    extends BorrowingBillHeadItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so the layout is added to this item at most once, even if onFinishInflate
     * runs twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BorrowingBillHeadItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this rather than the bare constructor, which leaves dateText, totalText and
     * relativeLayout null until onFinishInflate runs.
     */
    public static BorrowingBillHeadItem build(Context context) {
        BorrowingBillHeadItem_ instance = new BorrowingBillHeadItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_borrowing_bill_head, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The library keeps a static current notifier, so this one is swapped in, this item is
        // registered, and the previous one is restored. That attaches this item only to its own
        // notifier and leaves any outer registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        dateText = ((TextView) hasViews.internalFindViewById(R.id.date));
        totalText = ((TextView) hasViews.internalFindViewById(R.id.total));
        // An id absent from the layout yields null here, and a view of another type throws
        // ClassCastException at the cast.
        relativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.borrowing_setting));
    }

}
