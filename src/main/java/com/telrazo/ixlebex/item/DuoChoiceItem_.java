/*
 * Builds a DuoChoiceItem row from R.layout.item_duo_choice_listview, binding valueTV and gouxuanIV
 * and then calling afterview. The constructor registers the view with its private notifier. The
 * build method calls onFinishInflate, which inflates the layout once. The notifier then calls
 * onViewChanged to bind the two views.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DuoChoiceItem_
    extends DuoChoiceItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DuoChoiceItem_(Context context) {
        super(context);
        init_();
    }

    public static DuoChoiceItem build(Context context) {
        DuoChoiceItem_ instance = new DuoChoiceItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Ensures the layout is inflated and the notifier fired at most once per instance.
        // super.onFinishInflate still runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_duo_choice_listview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registering against a temporarily swapped-in notifier ties this listener to this
        // instance's notifier only.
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
        valueTV = ((TextView) hasViews.internalFindViewById(R.id.valueTV));
        gouxuanIV = ((ImageView) hasViews.internalFindViewById(R.id.gouxuanIV));
        // Calls the superclass method named afterview in lowercase, once both fields have been
        // assigned.
        afterview();
    }

}
