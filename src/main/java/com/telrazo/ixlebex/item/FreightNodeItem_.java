/*
 * Inflates the rl_freight_node layout into this FreightNodeItem subclass, copies three text views
 * and one image view into the parent's fields, then calls afterView. Each constructor first
 * registers this view as a listener on its own notifier. The first onFinishInflate call inflates
 * the layout and fires that notifier, which runs onViewChanged. The static build methods call
 * onFinishInflate right after construction, because a view built in code gets no inflate callback
 * from the framework.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreightNodeItem_
    extends FreightNodeItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate, so calling onFinishInflate again (from build and again from a layout
     * inflater) never adds the children a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FreightNodeItem_(Context context) {
        super(context);
        init_();
    }

    public FreightNodeItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FreightNodeItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static FreightNodeItem build(Context context) {
        FreightNodeItem_ instance = (new FreightNodeItem_(context));
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.rl_freight_node, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps this instance's notifier in as the current one, registers, then restores the previous
     * one, so an enclosing view still being built keeps its own listeners.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so a wrong view type fails only at the caller's cast in
     * onViewChanged.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    public static FreightNodeItem build(Context context, AttributeSet attrs) {
        FreightNodeItem_ instance = (new FreightNodeItem_(context, attrs));
        instance.onFinishInflate();
        return instance;
    }

    public static FreightNodeItem build(Context context, AttributeSet attrs, int defStyle) {
        FreightNodeItem_ instance = (new FreightNodeItem_(context, attrs, defStyle));
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Fields are assigned before afterView so that afterView can use them; an id missing from the
     * layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        tvPercent = ((TextView) hasViews.internalFindViewById(R.id.tv_percent));
        tvPayType = ((TextView) hasViews.internalFindViewById(R.id.tv_pay_type));
        tvMoney = ((TextView) hasViews.internalFindViewById(R.id.tv_money));
        iconImage = ((ImageView) hasViews.internalFindViewById(R.id.greenImage));
        afterView();
    }
}
