/*
 * A generated AndroidAnnotations subclass that inflates the layout and binds the view fields of
 * SourceExpandListChildItem. The constructor registers this instance as a listener on its own
 * notifier. build then calls onFinishInflate, which inflates once and fires the notifier. The
 * notifier calls onViewChanged, which looks up each view by id, assigns the parent's fields and
 * then runs afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SourceExpandListChildItem_ extends SourceExpandListChildItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a later onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SourceExpandListChildItem_(Context context) {
        super(context);
        init_();

    }

    public static SourceExpandListChildItem build(Context context) {
        SourceExpandListChildItem_ instance = new SourceExpandListChildItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_source_expand_child, this);
            // Because init_ registered this instance on this notifier, this call runs
            // onViewChanged on this view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs on every invocation, including ones after the first inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current static one, registers, then restores
        // the previous notifier. The registration lands only on this instance's notifier and
        // leaves the shared state as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Every field is assigned before afterView runs, so that hook sees bound views.
     */
    public void onViewChanged(HasViews hasViews) {
        gonsiRL = ((RelativeLayout) hasViews.internalFindViewById(R.id.gonsiRL));
        route = ((TextView) hasViews.internalFindViewById(R.id.route));
        info = ((TextView) hasViews.internalFindViewById(R.id.info));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        groupName = ((TextView) hasViews.internalFindViewById(R.id.groupName));
        typeName = ((TextView) hasViews.internalFindViewById(R.id.typeName));
        time2TV = ((TextView) hasViews.internalFindViewById(R.id.time2));
        searchVIMG = ((ImageView) hasViews.internalFindViewById(R.id.searchVIMG));
        newTipView = hasViews.internalFindViewById(R.id.new_tip);
        huiText = ((ImageView) hasViews.internalFindViewById(R.id.hui));
        baoText = ((ImageView) hasViews.internalFindViewById(R.id.bao));
        qiangText = ((ImageView) hasViews.internalFindViewById(R.id.qiang));
        lineText = ((TextView) hasViews.internalFindViewById(R.id.line));
        orderLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.orderLayout));
        payImage = ((ImageView) hasViews.internalFindViewById(R.id.pay));
        afterView();
    }

}
