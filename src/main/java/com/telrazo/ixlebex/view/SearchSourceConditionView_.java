/*
 * Inflates the frg_search_source_condition layout into the view, binds its child views to the
 * parent's fields, and turns taps into calls of sourceLayout, targetLayout and sxLayout. build()
 * constructs an instance and calls onFinishInflate itself, so the layout exists at once.
 * onFinishInflate then fires the notifier, which calls onViewChanged to bind the views and finally
 * afterView. The class also repeats the Subscribe handlers so the bus sees them here.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.MainActivity;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchSourceConditionView_
        extends SearchSourceConditionView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate is called by both build() and the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchSourceConditionView_(Context context) {
        super(context);
        init_();
    }

    public SearchSourceConditionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SearchSourceConditionView build(Context context, AttributeSet attrs) {
        SearchSourceConditionView_ instance = new SearchSourceConditionView_(context, attrs);
        // No XML inflater runs for views made here, so onFinishInflate is called directly to
        // create the children.
        instance.onFinishInflate();
        return instance;
    }

    public static SearchSourceConditionView build(Context context) {
        SearchSourceConditionView_ instance = new SearchSourceConditionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.frg_search_source_condition, this);
            // The notifier fires only after inflate, so findViewById can reach the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier just long enough for the registration to attach to it,
        // then restores whatever was current so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks that id, and listeners are set only on
        // views that were found. The two name labels themselves act as the picker buttons.
        parentLL = (LinearLayout) hasViews.internalFindViewById(R.id.parentLL);
        sourceNameText = (TextView) hasViews.internalFindViewById(R.id.sourceName);
        targetNameText = (TextView) hasViews.internalFindViewById(R.id.targetName);
        sxText = (TextView) hasViews.internalFindViewById(R.id.sxText);
        sxImage = (ImageView) hasViews.internalFindViewById(R.id.sxImage);
        View view_sxLayout = hasViews.internalFindViewById(R.id.sxLayout);
        if (sourceNameText != null) {
            sourceNameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    sourceLayout(view);
                }
            });
        }
        if (targetNameText != null) {
            targetNameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    targetLayout(view);
                }
            });
        }
        if (view_sxLayout != null) {
            view_sxLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    sxLayout(view);
                }
            });
        }
        // Runs last, once every field is bound.
        afterView();
    }

    // Otto finds subscribers on the registered object's own class only (as the AndroidAnnotations
    // Otto plugin writes it into generated classes).
    @Override
    @Subscribe
    public void setRoute(RouteEvent busEvent) {
        super.setRoute(busEvent);
    }

    @Override
    @Subscribe
    public void searchGoodsEvent(MainActivity.SearchGoodsEvent searchGoodsEvent) {
        super.searchGoodsEvent(searchGoodsEvent);
    }

    @Override
    @Subscribe
    public void searchEvent(SearchConditionEvent searchConditionEvent) {
        super.searchEvent(searchConditionEvent);
    }

    @Override
    @Subscribe
    public void resetEvent(SearchConditionView.ResetEvent resetEvent) {
        super.resetEvent(resetEvent);
    }
}
