/*
 * Creates a selectable list row in code, generic over any ListPopInterf type. build constructs it
 * and calls onFinishInflate, which inflates R.layout.item_select_car once and notifies the
 * registered listener; onViewChanged then binds nameTextView, ivGouxuan and hintText by id.
 * Registration in the constructor must come before that call, since the notifier only reaches
 * listeners already registered.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.ListPopInterf;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectItem_<T extends ListPopInterf>
    extends SelectItem<T>
    implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The type parameter is inferred from the caller's target type, so one factory serves every
     * item type; it only fixes the static type of the returned row.
     */
    public static<T extends ListPopInterf>SelectItem<T> build(Context context) {
        SelectItem_<T> instance = new SelectItem_<T>(context);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        // Skips inflation after the first call so the row's children are not added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_select_car, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.name));
        ivGouxuan = ((ImageView) hasViews.internalFindViewById(R.id.iv_gouxuan));
        hintText = ((TextView) hasViews.internalFindViewById(R.id.hintText));
    }

}
