/*
 * Subclass that inflates the filter layout, binds the grid and switch fields, wires the reset and
 * sure buttons, and then runs afterView. build constructs an instance and calls onFinishInflate at
 * once, and the alreadyInflated_ flag keeps the inflate and the field binding to a single pass.
 * init_ registers this instance with its own OnViewChangedNotifier, so notifyViewChanged after
 * inflation calls onViewChanged.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchConditionView_ extends SearchConditionView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchConditionView_(Context context) {
        super(context);
        init_();
    }

    public static SearchConditionView build(Context context) {
        SearchConditionView_ instance = new SearchConditionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_search_source_condition, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier only for the registration, then restores the previous one
     * so other views keep theirs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        carTypeGrid = (GridView) hasViews.internalFindViewById(R.id.carTypeGrid);
        carLengthGrid = (GridView) hasViews.internalFindViewById(R.id.carLengthGrid);
        danBaoGrid = (GridView) hasViews.internalFindViewById(R.id.danBaoGrid);
        stockKindGrid = (GridView) hasViews.internalFindViewById(R.id.stockKindGrid);
        switchButton = (SwitchButton) hasViews.internalFindViewById(R.id.switchButton);
        View view_reset = hasViews.internalFindViewById(R.id.reset);
        View view_sure = hasViews.internalFindViewById(R.id.sure);
        // The reset and sure views are optional in the layout, so click handlers are attached only
        // when they are found.
        if (view_reset != null) {
            view_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchConditionView_.this.reset();
                }
            });
        }
        if (view_sure != null) {
            view_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchConditionView_.this.sure();
                }
            });
        }
        // Called last because afterView uses the grids and the switch bound just above.
        afterView();
    }

}
