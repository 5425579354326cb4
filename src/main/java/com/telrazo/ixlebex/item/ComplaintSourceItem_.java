/*
 * Builds a ComplaintSourceItem row from R.layout.item_complaint_source, binding a choice image and
 * a type label and wiring the image to choice(). Construction registers the view with its own
 * notifier. The build method then calls onFinishInflate, which inflates once and triggers
 * onViewChanged. onViewChanged finds the two views, attaches the click listener and finally runs
 * afterView, so afterView sees both fields and the listener already set.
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

public final class ComplaintSourceItem_
    extends ComplaintSourceItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ComplaintSourceItem_(Context context) {
        super(context);
        init_();
    }

    public static ComplaintSourceItem build(Context context) {
        ComplaintSourceItem_ instance = new ComplaintSourceItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies. Later calls go straight to
        // super.onFinishInflate, which runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_complaint_source, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored after registering, so this registration doesn't change
        // which notifier other views use.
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
        choiceImage = ((ImageView) hasViews.internalFindViewById(R.id.choice));
        typeText = ((TextView) hasViews.internalFindViewById(R.id.type));
        // A layout without the choice id yields null here, and the listener is then skipped rather
        // than failing.
        if (choiceImage!= null) {
            choiceImage.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    choice();
                }

            }
            );
        }
        // Called last so the subclass logic runs with choiceImage and typeText already assigned.
        afterView();
    }

}
