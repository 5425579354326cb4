/*
 * Binds CancelReserveView to its layout in the AndroidAnnotations style. The constructor registers
 * this view with its own OnViewChangedNotifier. build then calls onFinishInflate, which inflates
 * the layout into this view once and fires the notifier. onViewChanged then looks up the three
 * reason texts and the cancel view and routes their clicks to the parent's handler methods. A view
 * missing from the layout stays null and gets no listener.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CancelReserveView_
    extends CancelReserveView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call does not add the layout's children a
     * second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CancelReserveView_(Context context) {
        super(context);
        init_();
    }

    public static CancelReserveView build(Context context) {
        CancelReserveView_ instance = new CancelReserveView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_cancel_resesrve, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current. This view's own notifier is
        // therefore made current just for that call, and the previous one is restored afterwards,
        // so other views' registrations are left alone.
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
        reasonText1 = ((TextView) hasViews.internalFindViewById(R.id.reasonText1));
        reasonText2 = ((TextView) hasViews.internalFindViewById(R.id.reasonText2));
        reasonText3 = ((TextView) hasViews.internalFindViewById(R.id.reasonText3));
        // The cancel control is held only as a local View, because the parent class has no field
        // for it and only needs its click.
        View view_cancelText = hasViews.internalFindViewById(R.id.cancelText);
        if (reasonText1 != null) {
            reasonText1.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelReserveView_.this.reasonText1();
                }

            }
            );
        }
        if (reasonText2 != null) {
            reasonText2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelReserveView_.this.reasonText2();
                }

            }
            );
        }
        if (reasonText3 != null) {
            reasonText3.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelReserveView_.this.reasonText3();
                }

            }
            );
        }
        if (view_cancelText!= null) {
            view_cancelText.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelReserveView_.this.cancel();
                }

            }
            );
        }
    }

}
