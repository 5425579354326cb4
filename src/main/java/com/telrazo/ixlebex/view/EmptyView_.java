/*
 * A subclass of EmptyView that inflates the view_empty layout into itself and then assigns the
 * image, hint, oprate text and parent layout fields by id. Each constructor registers this object
 * as a listener on its own notifier. onFinishInflate inflates the layout and then fires that
 * notifier, which runs onViewChanged to bind the fields. The static build methods call
 * onFinishInflate themselves, so views created in code get their children too.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyView_ extends EmptyView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated only once, even if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyView_(Context context) {
        super(context);
        init_();
    }

    public EmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_empty, this);
            // Calls onViewChanged on this view, so the fields point at the children that were just
            // inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static EmptyView build(Context context) {
        EmptyView_
            instance = new EmptyView_(context);
        // A view created in code never goes through XML inflation, so this call is what adds its
        // children.
        instance.onFinishInflate();
        return instance;
    }

    public static EmptyView build(Context context, AttributeSet attrs) {
        EmptyView_
            instance = new EmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register on it, then
        // restores the previous one so the shared static notifier is left unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T only fails with a ClassCastException where the
        // caller uses the result.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is not in the inflated layout, findViewById returns null and the field stays
        // null.
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.emptyImage));
        hintText = ((TextView) hasViews.internalFindViewById(R.id.emptyHint));
        oprateText = ((TextView) hasViews.internalFindViewById(R.id.emptyOprate));
        parentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.parent_layout));
    }

}
