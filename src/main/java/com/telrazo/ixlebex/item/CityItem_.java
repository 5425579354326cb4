/*
 * Subclass of CityItem that inflates item_city into itself once, binds the FlowLayout myFL and
 * then calls afterView(). The constructor registers this view with its private notifier. Then
 * build(), or the framework's onFinishInflate, inflates the layout and fires that notifier, which
 * triggers the binding.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class CityItem_ extends CityItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CityItem_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public static CityItem build(Context context)
    {
        CityItem_ cityitem_ = new CityItem_(context);
        cityitem_.onFinishInflate();
        return cityitem_;
    }

    public void onFinishInflate()
    {
        // The flag limits inflation, binding and afterView to the first onFinishInflate call.
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_city, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Swapping in onViewChangedNotifier_ directs the registration to it, and the old static
        // notifier is restored afterwards.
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
        // afterView sees myFL already set; it is null if item_city has no myflowlayout id.
        myFL = (FlowLayout)hasviews.internalFindViewById(R.id.myflowlayout);
        afterView();
    }
}
