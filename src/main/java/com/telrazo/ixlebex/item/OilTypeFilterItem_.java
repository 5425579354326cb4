/*
 * Builds an OilTypeFilterItem from R.layout.item_oil_type_filter, binding tvOilType and then
 * calling afterViews. Two construction routes exist: one with only a Context, and one with a
 * Context and AttributeSet for use from XML attributes. Both register the view with its private
 * notifier. Each build variant calls onFinishInflate right away, which inflates once and triggers
 * onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilTypeFilterItem_
    extends OilTypeFilterItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OilTypeFilterItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The AttributeSet is passed to the superclass, and registration happens the same way as in
     * the Context-only constructor.
     */
    public OilTypeFilterItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static OilTypeFilterItem build(Context context) {
        OilTypeFilterItem_ instance = new OilTypeFilterItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // This guard lets onFinishInflate be called by build or by the framework without inflating
        // twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_oil_type_filter, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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

    /**
     * Same as build(Context) but keeps the given attributes. The layout is inflated before the
     * view is returned.
     */
    public static OilTypeFilterItem build(Context context, AttributeSet attrs) {
        OilTypeFilterItem_ instance = new OilTypeFilterItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvOilType = ((TextView) hasViews.internalFindViewById(R.id.tv_oil_type));
        // Calls the superclass hook named afterViews, once tvOilType has been looked up.
        afterViews();
    }

}
