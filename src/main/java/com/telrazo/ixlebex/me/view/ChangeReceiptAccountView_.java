/*
 * Supplies the layout and view binding for ChangeReceiptAccountView using the androidannotations
 * view API. build constructs the instance, registering it as a view-change listener, then calls
 * onFinishInflate. onFinishInflate inflates the layout once and notifies, which runs
 * onViewChanged. That assigns refreshLayout and recyclerView, hooks the confirm and close buttons
 * to sure and close, and finally calls afterView, which needs those fields already set.
 */
package com.telrazo.ixlebex.me.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeReceiptAccountView_ extends ChangeReceiptAccountView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice, because build calls onFinishInflate directly and
     * the framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChangeReceiptAccountView_(Context context) {
        super(context);
        init_();
    }

    public static ChangeReceiptAccountView build(Context context) {
        ChangeReceiptAccountView_ instance = new ChangeReceiptAccountView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if ( ! alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_change_receipt_account, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then puts the previous one
        // back, so the listener is tied to this view's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = (SmartRefreshLayout)hasViews.internalFindViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerView);
        View view_sureView = hasViews.internalFindViewById(R.id.tv_sure);
        View view_closeView = hasViews.internalFindViewById(R.id.iv_close);
        // Each button is wired only if the inflated layout contains it.
        if (view_sureView!= null) {
            view_sureView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChangeReceiptAccountView_.this.sure();
                }

            }
            );
        }
        if (view_closeView!= null) {
            view_closeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChangeReceiptAccountView_.this.close();
                }

            }
            );
        }
        // Runs last, after both list views are assigned, because afterView uses them immediately.
        afterView();
    }

}
