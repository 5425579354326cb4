/*
 * Subclass of AdressItem that inflates item_address into itself on the first onFinishInflate and
 * binds the name and descripte text views. The constructor registers the view with a private
 * notifier, and inflation fires that notifier so onViewChanged can run the lookups on the freshly
 * added children.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdressItem_ extends AdressItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AdressItem_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public static AdressItem build(Context context)
    {
        AdressItem_ adressitem_ = new AdressItem_(context);
        adressitem_.onFinishInflate();
        return adressitem_;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            // Setting the flag before inflating means a repeated onFinishInflate, for example one
            // from build() and one from the framework, neither inflates again nor rebinds.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_address, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // The swap makes registerOnViewChangedListener target onViewChangedNotifier_, and putting
        // the old notifier back keeps the static state unchanged for other objects.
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
        // Both lookups search this view's own children, so they only find anything after
        // item_address has been inflated.
        nameTextView = (TextView)hasviews.internalFindViewById(R.id.name);
        descripteTextView = (TextView)hasviews.internalFindViewById(R.id.descripte);
    }
}
