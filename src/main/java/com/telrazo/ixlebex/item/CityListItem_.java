/*
 * Builds a CityListItem row by inflating R.layout.item_city_item into the view itself and then
 * calling afterView. The constructor registers the instance with its own OnViewChangedNotifier. A
 * later onFinishInflate, reached through build, inflates the layout and fires that notifier, and
 * the notifier calls back onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CityListItem_
    extends CityListItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate call, so any later call skips inflation and notification
     * and only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CityListItem_(Context context) {
        super(context);
        init_();
    }

    public static CityListItem build(Context context) {
        CityListItem_ instance = new CityListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_city_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current static one so the register call below lands
        // on it, then puts the previous notifier back so other views keep theirs.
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
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used. An id missing from the layout gives null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterView();
    }

}
