/*
 * Inflates R.layout.pop_sign_address into SignAddressPop, binds addressLayout, wires the cancel
 * and empty buttons to cancel() and empty(), then calls afterView. The constructor registers the
 * instance with its own notifier. build calls onFinishInflate directly so the layout and bindings
 * exist before the view is returned, which is why setAddress can build rows right after build.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignAddressPop_
    extends SignAddressPop
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if onFinishInflate runs again, since build already calls it once
     * by hand.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SignAddressPop_(Context context) {
        super(context);
        init_();
    }

    public static SignAddressPop build(Context context) {
        SignAddressPop_ instance = new SignAddressPop_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_sign_address, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register the listener, then
        // restores the previous one so other views' registrations are untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // After this binding, later setAddress calls build rows immediately.
        addressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.addressLayout));
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_empty = hasViews.internalFindViewById(R.id.empty);
        // A button missing from the layout is skipped rather than failing.
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignAddressPop_.this.cancel();
                }

            }
            );
        }
        if (view_empty!= null) {
            view_empty.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignAddressPop_.this.empty();
                }

            }
            );
        }
        // Called last so afterView sees every bound view.
        afterView();
    }

}
