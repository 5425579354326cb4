/*
 * Builds a PayAgentInfoFeeView in code using AndroidAnnotations view wiring. build creates the
 * instance, and the constructor registers it as a listener on its own notifier. build then calls
 * onFinishInflate, which inflates the layout once and notifies. onViewChanged then binds every
 * field, attaches click handlers to the option rows, buttons and close images, and finally calls
 * afterView. The fields are therefore set, and afterView has run, before build returns.
 */
package com.telrazo.ixlebex.order.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayAgentInfoFeeView_
    extends PayAgentInfoFeeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is also called by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PayAgentInfoFeeView_(Context context) {
        super(context);
        init_();
    }

    public static PayAgentInfoFeeView build(Context context) {
        PayAgentInfoFeeView_ instance = new PayAgentInfoFeeView_(context);
        // The instance is not created from XML, so onFinishInflate is called here to trigger
        // inflation and binding before the view is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated into this view, which acts as its root, so
            // internalFindViewById can find its children directly.
            inflate(getContext(), R.layout.view_pay_agent_fee, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier so the static register call attaches this
        // view to it, then restores the previous notifier so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are cast to the concrete types the base class declares; a view id with a
        // different type in the layout would fail here with a ClassCastException.
        yuePayLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.yuePayLayout));
        yueLineView = hasViews.internalFindViewById(R.id.yueLineView);
        wxPayLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.wxPayLayout));
        wxLineView = hasViews.internalFindViewById(R.id.wxLineView);
        yueNotEnoughLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.yueNotEnoughLayout));
        moneyText = ((TextView) hasViews.internalFindViewById(R.id.moneyText));
        yueChoiceImage = ((ImageView) hasViews.internalFindViewById(R.id.yueChoiceImage));
        infoFeeText = ((TextView) hasViews.internalFindViewById(R.id.infoFeeText));
        wxChoiceImage = ((ImageView) hasViews.internalFindViewById(R.id.wxChoiceImage));
        gridView = ((GridView) hasViews.internalFindViewById(R.id.gridView));
        xianxiaPayText = ((TextView) hasViews.internalFindViewById(R.id.xianxiaPayText));
        payText = ((TextView) hasViews.internalFindViewById(R.id.payText));
        payLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.payLayout));
        payPwdLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.payPwdLayout));
        View view_closeImageView = hasViews.internalFindViewById(R.id.closeImage);
        View view_closeImage2View = hasViews.internalFindViewById(R.id.closeImage2);
        // Each handler is attached only if its view exists in the layout; a missing view leaves
        // its action unreachable instead of throwing.
        if (wxPayLayout!= null) {
            wxPayLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayAgentInfoFeeView_.this.wxPay();
                }

            });
        }
        if (yuePayLayout!= null) {
            yuePayLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayAgentInfoFeeView_.this.yuePay();
                }

            });
        }
        if (xianxiaPayText!= null) {
            xianxiaPayText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayAgentInfoFeeView_.this.xianxiaPay();
                }

            });
        }
        if (payText!= null) {
            payText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayAgentInfoFeeView_.this.payText();
                }

            });
        }
        if (view_closeImageView!= null) {
            view_closeImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayAgentInfoFeeView_.this.close();
                }

            });
        }
        if (view_closeImage2View!= null) {
            view_closeImage2View.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PayAgentInfoFeeView_.this.close2();
                }

            });
        }
        // Runs last because afterView uses gridView, which must already be bound above.
        afterView();
    }

}
