/*
 * A subclass of SelectPayTypePop that inflates R.layout.pop_oil_choice_pay_type into itself, binds
 * the option rows, the divider and the balance text, and routes taps. The ixlebex row goes to
 * sjbPay, the wx row to wxPay, the zfb row to zfbPay and closeImage to close. The constructor
 * registers the view with a private OnViewChangedNotifier, and build triggers onFinishInflate so
 * that binding finishes before the instance is returned. Binding calls no afterView, so the caller
 * must call setData itself.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectPayTypePop_
        extends SelectPayTypePop
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a repeated onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectPayTypePop_(Context context) {
        super(context);
        init_();
    }

    public static SelectPayTypePop build(Context context) {
        SelectPayTypePop_ instance = new SelectPayTypePop_(context);
        // Inflates and binds right away, because no layout inflater calls onFinishInflate for a
        // view built in code.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children become children of this view, so findViewById on this view
            // reaches them.
            inflate(getContext(), R.layout.pop_oil_choice_pay_type, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The private notifier is current only while this view registers with it; the previous
        // notifier is then put back.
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
        // Ids missing from the layout leave the fields null. setData uses them without checks, so
        // the layout must contain them.
        ixlebexPayLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ixlebexPayLayout));
        wxPayLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.wxPayLayout));
        zfbPayLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.zfbPayLayout));
        sjbPayLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.sjbPayLayout));
        lineText = ((TextView) hasViews.internalFindViewById(R.id.sjbPayLine));
        walletMoneyText = ((TextView) hasViews.internalFindViewById(R.id.walletMoneyText));
        // closeImage is needed only for its click listener, so it stays a local variable rather
        // than a field.
        View closeImage = hasViews.internalFindViewById(R.id.closeImage);
        // The ixlebex row calls sjbPay, so choosing it posts type 2. sjbPayLayout gets no listener
        // here.
        if (ixlebexPayLayout != null) {
            ixlebexPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPayTypePop_.this.sjbPay();
                }
            });
        }
        if (wxPayLayout != null) {
            wxPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPayTypePop_.this.wxPay();
                }
            });
        }
        if (zfbPayLayout != null) {
            zfbPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPayTypePop_.this.zfbPay();
                }
            });
        }
        if (closeImage != null) {
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectPayTypePop_.this.close();
                }
            });
        }
    }

}
