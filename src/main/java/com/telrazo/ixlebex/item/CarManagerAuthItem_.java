/*
 * Supplies the view binding for CarManagerAuthItem through the AndroidAnnotations view API. The
 * constructor registers this object as a listener on its own OnViewChangedNotifier. build() then
 * calls onFinishInflate(), which inflates R.layout.item_car_manage_auth into this LinearLayout and
 * notifies, so onViewChanged() fills the parent's view fields. The layout is inflated at most once
 * per instance.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarManagerAuthItem_
        extends CarManagerAuthItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate() call from inflating the layout again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarManagerAuthItem_(Context context) {
        super(context);
        init_();
    }

    public static CarManagerAuthItem build(Context context) {
        CarManagerAuthItem_ instance = new CarManagerAuthItem_(context);
        // A view made in code gets no onFinishInflate() from the framework, so it is called here;
        // without it the view fields would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_car_manage_auth, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then puts back the previous
        // one. The listener thus goes to this object's notifier, and the shared current notifier
        // is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        zycImage = ((TextView) hasViews.internalFindViewById(R.id.zycImage));
        cyImage = ((ImageView) hasViews.internalFindViewById(R.id.cyImage));
        carNumberText = ((TextView) hasViews.internalFindViewById(R.id.carNumber));
        tvUnDefault = ((TextView) hasViews.internalFindViewById(R.id.tvUnDefault));
        tvState = ((TextView) hasViews.internalFindViewById(R.id.state_tv));
        parentLv = ((RelativeLayout) hasViews.internalFindViewById(R.id.parentLv));
        roadStateTv = ((TextView) hasViews.internalFindViewById(R.id.roadStateTv));
        lineView = hasViews.internalFindViewById(R.id.line);

    }

}
