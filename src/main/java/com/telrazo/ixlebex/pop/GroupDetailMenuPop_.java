/*
 * Supplies the view wiring for GroupDetailMenuPop. The constructor registers this instance as a
 * listener on its own notifier. build then calls onFinishInflate, which inflates
 * pop_group_detail_menu into this view once and fires the notifier. That triggers onViewChanged,
 * which fills the parent's view fields, attaches the three click handlers and calls afterView.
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

public final class GroupDetailMenuPop_ extends GroupDetailMenuPop
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice: build calls onFinishInflate directly, and the framework may
     * call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupDetailMenuPop_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here is what makes the fields usable right after construction when
     * the view is not inflated from XML.
     */
    public static GroupDetailMenuPop build(Context context) {
        GroupDetailMenuPop_ instance = new GroupDetailMenuPop_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_group_detail_menu, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current static one so registration lands
        // on it. The previous notifier is then restored so other views being built are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException where the result is
     * assigned.
     */
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Each click listener is attached only if its view exists in the layout. afterView is called
     * last because it reads commentLayout.
     */
    public void onViewChanged(HasViews hasViews) {
        commentLayout = (LinearLayout) hasViews.internalFindViewById(R.id.commentLayout);
        complainLayout = (LinearLayout) hasViews.internalFindViewById(R.id.complainLayout);
        clearLayout = (LinearLayout) hasViews.internalFindViewById(R.id.clearLayout);
        lineText = (TextView) hasViews.internalFindViewById(R.id.line);
        lineText2 = (TextView) hasViews.internalFindViewById(R.id.line2);
        View view_complainLayout = hasViews.internalFindViewById(R.id.complainLayout);
        if (view_complainLayout!= null) {
            view_complainLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        GroupDetailMenuPop_ .this.complainLayout();
                    }
                }
            );
        }
        View view_clearLayout = hasViews.internalFindViewById(R.id.clearLayout);
        if (view_clearLayout!= null) {
            view_clearLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        GroupDetailMenuPop_ .this.clear();
                    }
                }
            );
        }
        View view_commentLayout = hasViews.internalFindViewById(R.id.commentLayout);
        if (view_commentLayout!= null) {
            view_commentLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        GroupDetailMenuPop_ .this.comment();
                    }
                }
            );
        }
        afterView();
    }

}
