/*
 * Inflates R.layout.pop_source into SourcePop, binds complaintLayout and grabText, and routes
 * clicks on the share, complaint and transpond areas to share(), complaint() and transpond(), then
 * calls afterView. The constructor registers the instance with its own notifier. build calls
 * onFinishInflate itself, because a view created in code gets no inflater callback, so the view is
 * complete when returned.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SourcePop_
    extends SourcePop
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a repeat onFinishInflate call from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SourcePop_(Context context) {
        super(context);
        init_();
    }

    public static SourcePop build(Context context) {
        SourcePop_ instance = new SourcePop_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_source, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers the listener with this instance's notifier and then restores the previous one,
        // so other views' registrations are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller chooses T, so asking for the wrong type fails with a ClassCastException at
        // the caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        complaintLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.complaintLayout));
        grabText = ((TextView) hasViews.internalFindViewById(R.id.grabText));
        {
            // Views looked up only for a listener stay local, and a missing id simply leaves that
            // action unwired.
            View view = hasViews.internalFindViewById(R.id.shareLayout);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SourcePop_.this.share();
                    }

                }
                );
            }
        }
        {
            // Reuses the field bound above, so a missing complaintLayout id leaves both the field
            // null and no listener.
            if (complaintLayout != null) {
                complaintLayout.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SourcePop_.this.complaint();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.transpondLayout);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SourcePop_.this.transpond();
                    }

                }
                );
            }
        }
        // Runs after all bindings and listeners are in place.
        afterView();
    }

}
