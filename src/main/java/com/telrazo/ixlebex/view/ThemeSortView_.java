/*
 * Builds a ThemeSortView from view_theme_sort and wires up its controls. The constructor registers
 * this instance with its own OnViewChangedNotifier. onFinishInflate inflates the layout once and
 * fires that notifier, and its onViewChanged looks up the three layouts and three labels. It then
 * attaches click handlers that call distance, zan and auto, and finally runs afterView to mark the
 * default sort.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeSortView_
        extends ThemeSortView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call neither adds the layout again nor rebinds
     * the views.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ThemeSortView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because an instance made in code is not inflated from XML and
     * would otherwise never get its layout or bound fields.
     */
    public static ThemeSortView build(Context _context) {
        ThemeSortView_ instance = new ThemeSortView_(_context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_theme_sort, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration call, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent from the inflated layout.
        distanceLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.distanceLayout));
        zanLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.zanLayout));
        autoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.autoLayout));
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.distanceText));
        autoText = ((TextView) hasViews.internalFindViewById(R.id.autoText));
        zanText = ((TextView) hasViews.internalFindViewById(R.id.zanText));
        // A click handler is set only on layouts that were found, so a layout lacking one of the
        // ids just loses that option rather than failing here.
        if (distanceLayout!= null) {
            distanceLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ThemeSortView_.this.distance();
                }
            });
        }
        if (zanLayout!= null) {
            zanLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ThemeSortView_.this.zan();
                }
            });
        }
        if (autoLayout!= null) {
            autoLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ThemeSortView_.this.auto();
                }
            });
        }
        // Runs last, after every field is bound, because afterView calls setTextChoiced, which
        // uses all three labels.
        afterView();
    }
}
