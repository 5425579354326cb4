/*
 * Subclass of AddCarHeadItem that inflates add_car_head_item into itself once and binds tvAddType.
 * The constructor registers this view with its own notifier. Then build(), or the framework's
 * onFinishInflate, inflates the layout and fires the notifier, which calls onViewChanged to look
 * up the field.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddCarHeadItem_ extends AddCarHeadItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddCarHeadItem_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public static AddCarHeadItem build(Context context)
    {
        AddCarHeadItem_ addcarheaditem_ = new AddCarHeadItem_(context);
        addcarheaditem_.onFinishInflate();
        return addcarheaditem_;
    }

    public void onFinishInflate()
    {
        // The flag makes inflation happen once, even when build() has already called
        // onFinishInflate and the framework calls it again.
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
        // Registration goes to this view's own notifier while it is swapped in, and the previous
        // static notifier is restored afterwards.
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
        // If the layout has no tvAddType id this field stays null.
        tvAddType = (TextView)hasviews.internalFindViewById(R.id.tvAddType);
    }
}
