/*
 * Subclass returned by MyOrderItem.build. It inflates R.layout.item_my_order into itself and,
 * through its own OnViewChangedNotifier, binds each MyOrderItem view field by id and attaches the
 * row's click handlers. The constructor registers the listener. onFinishInflate, called by build,
 * inflates once and fires the notifier, which runs onViewChanged.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderItem_ extends MyOrderItem
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating the layout again and duplicating its
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyOrderItem_(Context context) {
        super(context);
        init_();
    }

    public static MyOrderItem build(Context context) {
        MyOrderItem_ instance = new MyOrderItem_(context);
        // Called explicitly because a view constructed in code is not given onFinishInflate by an
        // inflater; without this call the fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_order, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is replaced only while this item registers, then restored, so
        // registration lands on this item's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
        replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "UnusedDeclaration"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Some field names differ from their ids: createTimeText comes from createTime, yunJiaText
     * from yunJiaTV, and leftLayout and selectImage keep their own ids.
     */
    public void onViewChanged(HasViews hasViews) {
        route = ((TextView) hasViews.internalFindViewById(R.id.route));
        info = ((TextView) hasViews.internalFindViewById(R.id.info));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        createTimeText = ((TextView) hasViews.internalFindViewById(R.id.createTime));
        stateText = ((TextView) hasViews.internalFindViewById(R.id.state));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name));
        goodsText = ((TextView) hasViews.internalFindViewById(R.id.goods));
        tonText = ((TextView) hasViews.internalFindViewById(R.id.ton));
        yunJiaText = ((TextView) hasViews.internalFindViewById(R.id.yunJiaTV));
        goodsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.goodsLayout));
        driverText = ((TextView) hasViews.internalFindViewById(R.id.driverText));
        cheDuiImage = ((ImageView) hasViews.internalFindViewById(R.id.cheDuiImage));
        leftLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.leftLayout));
        selectImage = ((ImageView) hasViews.internalFindViewById(R.id.selectImage));
        // Click listeners are attached only if the view exists in the layout. The head area calls
        // detail, and the state label calls state.
        View view_headLayout = hasViews.internalFindViewById(R.id.headLayout);
        if (view_headLayout != null) {
            view_headLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    MyOrderItem_.this.detail();
                }
            });
        }
        if (stateText != null) {
            stateText.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    MyOrderItem_.this.state();
                }
            });
        }
    }

}
