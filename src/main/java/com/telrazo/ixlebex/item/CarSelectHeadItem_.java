/*
 * Subclass of CarSelectHeadItem that inflates the shared add_car_head_item layout into itself
 * once, binds tvAddType and then calls afterView(). The constructor registers the view with its
 * own notifier. Then build(), or the framework's onFinishInflate, inflates the layout and fires
 * that notifier, which runs onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarSelectHeadItem_ extends CarSelectHeadItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarSelectHeadItem_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public static CarSelectHeadItem build(Context context)
    {
        CarSelectHeadItem_ carselectheaditem_ = new CarSelectHeadItem_(context);
        carselectheaditem_.onFinishInflate();
        return carselectheaditem_;
    }

    public void onFinishInflate()
    {
        // The flag stops a second onFinishInflate from inflating the layout again and rerunning
        // afterView.
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.add_car_head_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Registration is routed to this view's own notifier by swapping it in, and the previous
        // static notifier is put back straight after.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return (T)findViewById(i);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Null if add_car_head_item has no tvAddType id.
        tvAddType = (TextView)hasviews.internalFindViewById(R.id.tvAddType);
        // afterView runs once per inflation, after the field has been assigned, because
        // onViewChanged is only reached from the guarded block.
        afterView();
    }
}
