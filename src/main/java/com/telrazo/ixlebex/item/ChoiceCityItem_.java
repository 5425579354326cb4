/*
 * Subclass of ChoiceCityItem that inflates item_choice_city into itself on the first
 * onFinishInflate. build() creates an instance and calls onFinishInflate, and the flag keeps a
 * later call from the framework from inflating again.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_choice_city and binds no fields, so it registers no listener.
 */
public final class ChoiceCityItem_ extends ChoiceCityItem
    implements HasViews
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChoiceCityItem_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public static ChoiceCityItem build(Context context)
    {
        ChoiceCityItem_ choicecityitem_ = new ChoiceCityItem_(context);
        choicecityitem_.onFinishInflate();
        return choicecityitem_;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            // The flag is set before inflating, so repeated calls still reach
            // super.onFinishInflate without adding the layout twice.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_choice_city, this);
            // init_ registers nothing on this notifier, so the call has no listener to reach.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // The swap and restore have no registration between them, so the static notifier ends as
        // it began.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return (T)findViewById(i);
    }
}
