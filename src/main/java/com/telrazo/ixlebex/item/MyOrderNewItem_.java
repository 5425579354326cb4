/*
 * Inflates the order card layout, binds its child views into the parent's fields and wires taps to
 * the parent's handlers. The constructor registers this object with its own notifier. build() then
 * calls onFinishInflate(), which inflates the layout once and fires the notifier, and that runs
 * onViewChanged() to look up the views and attach the click listeners. Until that sequence
 * finishes, the parent's view fields are null.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderNewItem_
    extends MyOrderNewItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate() is called both by build() and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyOrderNewItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate() here is what inflates and binds the card for an item built in
     * code.
     */
    public static MyOrderNewItem build(Context context) {
        MyOrderNewItem_ instance = new MyOrderNewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_order_new, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Puts this instance's notifier in place only long enough to register itself, then
        // restores the previous one, so the registration goes to this item alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the assignment target fixes the type, and a view of another type
        // throws ClassCastException when it is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        route = hasViews.internalFindViewById(R.id.route);
        info = hasViews.internalFindViewById(R.id.info);
        time = hasViews.internalFindViewById(R.id.time);
        createTimeText = hasViews.internalFindViewById(R.id.createTime);
        stateText = hasViews.internalFindViewById(R.id.state);
        nameText = hasViews.internalFindViewById(R.id.name);
        goodsText = hasViews.internalFindViewById(R.id.goods);
        tonText = hasViews.internalFindViewById(R.id.ton);
        yunJiaText = hasViews.internalFindViewById(R.id.yunJiaTV);
        goodsLayout = hasViews.internalFindViewById(R.id.goodsLayout);
        leftLayout = hasViews.internalFindViewById(R.id.leftLayout);
        orderNumberText = hasViews.internalFindViewById(R.id.orderNumber);
        selectImage = hasViews.internalFindViewById(R.id.selectImage);
        stateText1 = hasViews.internalFindViewById(R.id.state1);
        stateText2 = hasViews.internalFindViewById(R.id.state2);
        centerLayout = hasViews.internalFindViewById(R.id.center_layout);
        imageLayout = hasViews.internalFindViewById(R.id.imageLayout);
        oilImage = hasViews.internalFindViewById(R.id.oilImage);
        etcImage = hasViews.internalFindViewById(R.id.etcImage);
        taskText = hasViews.internalFindViewById(R.id.taskText);
        taskLineTv = hasViews.internalFindViewById(R.id.taskLine);
        taskLayout = hasViews.internalFindViewById(R.id.task_layout);
        stateLayout = hasViews.internalFindViewById(R.id.state_layout);
        signStateTv = hasViews.internalFindViewById(R.id.signStateTv);
        moneyTv = hasViews.internalFindViewById(R.id.moneyTv);
        // These two views are not stored in fields; they are looked up only to attach click
        // listeners.
        View view_codeTv = hasViews.internalFindViewById(R.id.codeTv);
        View view_headLayout = hasViews.internalFindViewById(R.id.headLayout);

        // An id missing from the layout yields null, and then no listener is attached, so the
        // matching handler is never reached.
        if (stateText1!= null) {
            stateText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyOrderNewItem_.this.state1();
                }
            });
        }

        if (view_codeTv!= null) {
            view_codeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyOrderNewItem_.this.codeTv();
                }
            });
        }

        if (stateText2!= null) {
            stateText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyOrderNewItem_.this.state2();
                }
            });
        }

        if (view_headLayout!= null) {
            view_headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyOrderNewItem_.this.detail();
                }
            });
        }
    }

}
