/*
 * Builds a DanjuTypePop from pop_dd_danjutype and fills in the six label TextViews and the row
 * click handlers the parent class relies on. The constructor registers this instance with a
 * private OnViewChangedNotifier. build calls onFinishInflate, which inflates once and triggers
 * onViewChanged. There the labels are bound first, the row containers get listeners that call the
 * matching selection method, and afterView runs last to apply the stored initial highlight.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DanjuTypePop_
    extends DanjuTypePop
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call from build or the framework does not
     * inflate the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DanjuTypePop_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns the base type. The static type must already be set through DanjuTypePop.builder,
     * because afterView runs inside this call.
     */
    public static DanjuTypePop build(Context context) {
        DanjuTypePop_ instance = new DanjuTypePop_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_dd_danjutype, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is held statically. Replacing it briefly makes
        // registerOnViewChangedListener attach this listener to this instance's notifier only, and
        // restoring it leaves other views' setup as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The labels are bound before any listener and before afterView, because select
        // dereferences all six of them.
        luqiaoTV = ((TextView) hasViews.internalFindViewById(R.id.luqiaoTV));
        youqiTV = ((TextView) hasViews.internalFindViewById(R.id.youqiTV));
        huidanTV = ((TextView) hasViews.internalFindViewById(R.id.huidanTV));
        qitaTV = ((TextView) hasViews.internalFindViewById(R.id.qitaTV));
        quanbuTV = ((TextView) hasViews.internalFindViewById(R.id.quanbuTV));
        lukuangTV = ((TextView) hasViews.internalFindViewById(R.id.lukuangTV));
        // The listeners go on the container views with the LL ids, not on the TextView labels.
        View luqiaoLL = hasViews.internalFindViewById(R.id.luqiaoLL);
        View youqiLL = hasViews.internalFindViewById(R.id.youqiLL);
        View huidanLL = hasViews.internalFindViewById(R.id.huidanLL);
        View qitaLL = hasViews.internalFindViewById(R.id.qitaLL);
        View quanbuLL = hasViews.internalFindViewById(R.id.quanbuLL);
        View lukuangLL = hasViews.internalFindViewById(R.id.lukuangLL);
        if (luqiaoLL!= null) {
            luqiaoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanjuTypePop_.this.luqiao();
                }
            });
        }
        if (youqiLL!= null) {
            youqiLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanjuTypePop_.this.youqi();
                }
            });
        }
        if (huidanLL!= null) {
            huidanLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanjuTypePop_.this.huidan();
                }
            });
        }
        if (qitaLL!= null) {
            qitaLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanjuTypePop_.this.qita();
                }
            });
        }
        if (quanbuLL!= null) {
            quanbuLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanjuTypePop_.this.quanbu();
                }
            });
        }
        if (lukuangLL!= null) {
            lukuangLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanjuTypePop_.this.lukuang();
                }
            });
        }
        // Runs after binding, so select in afterView finds every label.
        afterView();
    }

}
