/*
 * A subclass of SelectPop that inflates R.layout.pop_select_car into itself, binds the list, title
 * and bottom views, and sends taps on the empty view to empty. It then calls afterView to set up
 * the adapter. The constructor registers the view with a private OnViewChangedNotifier, and build
 * triggers onFinishInflate so binding happens before the instance is returned.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.ListPopInterf;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectPop_<T extends ListPopInterf>
        extends SelectPop<T>
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectPop_(Context context) {
        super(context);
        init_();
    }

    /**
     * The type argument is only passed through to the instance; nothing during binding depends on
     * T.
     */
    public static <T extends ListPopInterf> SelectPop<T> build(Context context) {
        SelectPop_<T> instance = new SelectPop_<T>(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children join this view, so the findViewById lookups below search them.
            inflate(getContext(), R.layout.pop_select_car, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        listView = ((ListView) hasViews.internalFindViewById(R.id.list));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.title));
        buttomLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom));
        // The empty view is needed only for its listener, so it is kept as a local variable.
        View empty = hasViews.internalFindViewById(R.id.empty);
        if (empty != null) {
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPop_.this.empty();
                }
            });
        }
        // afterView calls listView.setAdapter without a null check, so the layout must contain
        // R.id.list.
        afterView();
    }

}
