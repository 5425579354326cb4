/*
 * Subclass that builds a DanJuPop from its layout and connects the layout's views to its click
 * methods. The constructor registers this instance with its own OnViewChangedNotifier. build then
 * calls onFinishInflate, which inflates pop_danju once and fires that notifier, and the notifier
 * in turn calls onViewChanged. onViewChanged looks up each clickable view, attaches a listener
 * that calls the matching DanJuPop method, and finally runs afterView.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DanJuPop_
    extends DanJuPop
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DanJuPop_(Context context) {
        super(context);
        init_();
    }

    public static DanJuPop build(Context context) {
        DanJuPop_ instance = new DanJuPop_(context);
        // A view created through its constructor gets no onFinishInflate call from an inflater, so
        // build makes the call itself to inflate the layout.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pop_danju, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs on every invocation, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration below attaches to it. The
        // previous notifier is then restored, so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if T is the wrong type, the ClassCastException is thrown at the caller,
        // not here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View emptyView = hasViews.internalFindViewById(R.id.empty);
        View cancelView = hasViews.internalFindViewById(R.id.cancel);
        View luQiaoFeiView = hasViews.internalFindViewById(R.id.luQiaoFei);
        View youQiFeiView = hasViews.internalFindViewById(R.id.youQiFei);
        View huiDanView = hasViews.internalFindViewById(R.id.huiDan);
        View luKuangView = hasViews.internalFindViewById(R.id.luKuang);
        View qiTaView = hasViews.internalFindViewById(R.id.qiTa);
        // A view missing from the layout comes back null and is left without a handler.
        if (emptyView!= null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanJuPop_.this.empty();
                }
            });
        }
        if (cancelView!= null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanJuPop_.this.cancel();
                }
            });
        }
        if (luQiaoFeiView!= null) {
            luQiaoFeiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanJuPop_.this.luQiaoFei();
                }
            });
        }
        if (youQiFeiView!= null) {
            youQiFeiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanJuPop_.this.youQiFei();
                }
            });
        }
        if (huiDanView!= null) {
            huiDanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanJuPop_.this.huiDan();
                }
            });
        }
        if (luKuangView!= null) {
            luKuangView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanJuPop_.this.luKuang();
                }
            });
        }
        if (qiTaView!= null) {
            qiTaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DanJuPop_.this.qiTa();
                }
            });
        }
        // Runs last so that afterView sees a fully inflated and wired view.
        afterView();
    }

}
