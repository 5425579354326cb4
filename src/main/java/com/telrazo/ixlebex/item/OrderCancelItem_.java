/*
 * Builds an OrderCancelItem row from R.layout.item_order_cancel, binding its image view and then
 * calling afterView. The constructor registers the view with a private notifier. The build method
 * calls onFinishInflate, which inflates once and makes the notifier call onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderCancelItem_
    extends OrderCancelItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderCancelItem_(Context context) {
        super(context);
        init_();
    }

    public static OrderCancelItem build(Context context) {
        // Calls onFinishInflate directly because a view created in code is never inflated from
        // XML, so it would not get that callback otherwise.
        OrderCancelItem_ instance = new OrderCancelItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies. super.onFinishInflate runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_order_cancel, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "EqualsBetweenInconvertibleTypes",
        "UnnecessaryLocalVariable",
        "UnusedDeclaration",
        "RedundantArrayCreation",
        "SuspiciousMethodCalls"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The id comes from a different package's R class. It must still match an ImageView in
        // this layout, otherwise imageView stays null.
        imageView = ((ImageView) hasViews.internalFindViewById(com.ixlebex.ewingswebview.R.id.imageView));
        // afterView runs after imageView is assigned, once per inflation.
        afterView();
    }

}
