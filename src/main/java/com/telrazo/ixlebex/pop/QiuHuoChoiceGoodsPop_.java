/*
 * Subclass that inflates pop_qiu_huo_choice_goods into the QiuHuoChoiceGoodsPop and binds it
 * through the AndroidAnnotations notifier. The constructor registers this instance for view-change
 * callbacks. build calls onFinishInflate, which inflates once and triggers onViewChanged. That
 * method assigns gridView, connects the cancel and sure views to the base methods, and calls
 * afterView.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QiuHuoChoiceGoodsPop_
        extends QiuHuoChoiceGoodsPop
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QiuHuoChoiceGoodsPop_(Context context) {
        super(context);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here by hand to inflate and bind before the
     * instance is returned.
     */
    public static QiuHuoChoiceGoodsPop build(Context context) {
        QiuHuoChoiceGoodsPop_ instance_ = new QiuHuoChoiceGoodsPop_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_qiu_huo_choice_goods, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps our notifier in so registration targets this instance, then restores the previous one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // gridView must be assigned before afterView, which configures the grid and sets its click
        // listener.
        gridView = (GridView) hasViews.internalFindViewById(R.id.gridView);
        View cancel = hasViews.internalFindViewById(R.id.cancel);
        View sure = hasViews.internalFindViewById(R.id.sure);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QiuHuoChoiceGoodsPop_.this.cancel();
                }
            });
        }
        if (sure != null) {
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QiuHuoChoiceGoodsPop_.this.sure();
                }
            });
        }
        // Runs last, after all lookups, so the lists are created once the views exist.
        afterView();
    }

}
