/*
 * Subclass that puts ReceiptHistoryItem's annotations into effect: it inflates
 * item_receipt_history into itself, looks up each annotated TextView, sets the copy view's click
 * to call copy, then calls afterView. The constructor registers this object with its own
 * OnViewChangedNotifier. build then calls onFinishInflate, which inflates the layout and fires
 * that notifier. The notifier calls onViewChanged, which does the binding.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReceiptHistoryItem_ extends ReceiptHistoryItem implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ReceiptHistoryItem_(Context context) {
        super(context);
        init_();
    }

    public static ReceiptHistoryItem build(Context context) {
        ReceiptHistoryItem_ instance = new ReceiptHistoryItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_receipt_history, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one so registrations of other views are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Fields are filled before afterView is called so it can rely on them; if the layout lacks the
     * copy view, no click handler is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        nameTv = (TextView) hasViews.internalFindViewById(R.id.tv_driver_name);
        carNumberTv = (TextView) hasViews.internalFindViewById(R.id.tv_carNumber);
        statusTv = (TextView) hasViews.internalFindViewById(R.id.tv_status);
        bankNameTv = (TextView) hasViews.internalFindViewById(R.id.tv_bank_name);
        moneyTv = (TextView) hasViews.internalFindViewById(R.id.tv_money);
        accountTv = (TextView) hasViews.internalFindViewById(R.id.tv_account);
        orderNumTv = (TextView) hasViews.internalFindViewById(R.id.tv_order_num);
        createTime = (TextView) hasViews.internalFindViewById(R.id.tv_create_time);
        View view_click = hasViews.internalFindViewById(R.id.tv_receipt_copy);
        if (view_click != null) {
            view_click.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReceiptHistoryItem_.this.copy();
                }
            });
        }

        afterView();
    }

}
