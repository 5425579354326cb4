/*
 * An AndroidAnnotations view subclass that inflates view_sure_car_leader into this layout, binds
 * the base class's view fields and wires the three click handlers. build creates the instance and
 * calls onFinishInflate directly. That call inflates the layout once and triggers onViewChanged
 * through the notifier registered in init_. onViewChanged ends by calling afterView, so the base
 * class sees fully bound views.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChoiceCarLeaderPop_ extends ChoiceCarLeaderPop
        implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the layout is inflated and the views bound only once, even if onFinishInflate is
     * called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChoiceCarLeaderPop_(Context context) {
        super(context);
        init_();
    }

    public static ChoiceCarLeaderPop build(Context context) {
        ChoiceCarLeaderPop_ instance = new ChoiceCarLeaderPop_(context);
        // The view is built in code rather than from XML, so the framework never calls
        // onFinishInflate; it is called here to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sure_car_leader, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly makes this instance's notifier current so registerOnViewChangedListener attaches
        // this view to it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameTv = (TextView) hasViews.internalFindViewById(R.id.tv_name);
        phoneTv = (TextView) hasViews.internalFindViewById(R.id.tv_phone);
        accountTv = (TextView) hasViews.internalFindViewById(R.id.tv_account);
        nameHeadTv = (TextView) hasViews.internalFindViewById(R.id.tv_name_head);
        phoneHeadTv = (TextView) hasViews.internalFindViewById(R.id.tv_phone_head);
        accountHeadTv = (TextView) hasViews.internalFindViewById(R.id.tv_account_head);
        sureTv = (TextView) hasViews.internalFindViewById(R.id.tv_sure);
        coverView = hasViews.internalFindViewById(R.id.view_cover);
        closeIv = (ImageView) hasViews.internalFindViewById(R.id.iv_close);
        cancelTv = (TextView) hasViews.internalFindViewById(R.id.tv_cancel);
        // Each listener is attached only when its view was found, and it forwards to the base
        // method that reports to PopClickListener.
        if (cancelTv != null) {
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChoiceCarLeaderPop_.this.cancel();
                }
            });
        }
        if (closeIv != null) {
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChoiceCarLeaderPop_.this.close();
                }
            });
        }
        if (sureTv != null) {
            sureTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChoiceCarLeaderPop_.this.sure();
                }
            });
        }
        // Must run after all fields are assigned, since afterView uses the header views, sureTv
        // and coverView.
        afterView();
    }

}
