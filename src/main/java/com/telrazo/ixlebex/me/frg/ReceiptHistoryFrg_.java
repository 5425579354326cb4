/*
 * Extends ReceiptHistoryFrg to supply its content view, look up its child views and attach their
 * click handlers. onCreate makes this fragment's own OnViewChangedNotifier current while init_
 * registers the fragment as a listener, then restores the earlier notifier. onCreateView keeps the
 * root in contentView_, and onViewCreated fires the notifier, which calls onViewChanged to find
 * each view by id, bind clicks and finally run afterView. onDestroyView clears the root and every
 * view field, and builder() creates instances with their argument Bundle.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReceiptHistoryFrg_
    extends ReceiptHistoryFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned from onCreateView. It is null before that call and after onDestroyView,
     * and then internalFindViewById returns null for every id.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance. Only listeners registered while it is the current notifier,
     * which is during onCreate, are told about the view in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class. A missing key gives null from getBean, and putBean with an existing
     * key replaces the old value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one is
        // swapped in first. Restoring the previous one afterwards leaves other components'
        // registrations as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so the listener is registered before the superclass's
        // onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence. frg_receipt_history is inflated only when
        // it returns null, with attachToRoot false because the returned view is added to the
        // container by the fragment machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_receipt_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the root cleared, later lookups return null instead of views from the destroyed
        // hierarchy.
        contentView_ = null;
        refreshLayout = null;
        recyclerView = null;
        countLv = null;
        popLv = null;
        sxLv = null;
        coverView = null;
        orderCountTv = null;
        feeTv = null;
        accountTv = null;
        failTv = null;
        timeTv = null;
        resetTv = null;
        sureTv = null;
        sxTv = null;
        refreshHead = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, when contentView_ is already set, so every lookup
        // in onViewChanged can resolve.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReceiptHistoryFrg_.FragmentBuilder_ builder() {
        return new ReceiptHistoryFrg_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // The cast is unchecked and assumes the value stored under a key is an instance of that
        // class.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is absent from the layout, and the null checks below
        // then skip attaching that listener.
        refreshLayout = hasViews.internalFindViewById(R.id.smartLayout);
        recyclerView = hasViews.internalFindViewById(R.id.rv);
        countLv = hasViews.internalFindViewById(R.id.lv_count);
        popLv = hasViews.internalFindViewById(R.id.lv_pop);
        sxLv = hasViews.internalFindViewById(R.id.lv_sx);
        coverView = hasViews.internalFindViewById(R.id.view_cover);
        orderCountTv = hasViews.internalFindViewById(R.id.tv_order_count);
        feeTv = hasViews.internalFindViewById(R.id.tv_fee);
        accountTv = hasViews.internalFindViewById(R.id.tv_account);
        failTv = hasViews.internalFindViewById(R.id.tv_fail);
        timeTv = hasViews.internalFindViewById(R.id.tv_time);
        resetTv = hasViews.internalFindViewById(R.id.tv_reset);
        sureTv = hasViews.internalFindViewById(R.id.tv_sure);
        sxTv = hasViews.internalFindViewById(R.id.tv_sx);
        refreshHead = hasViews.internalFindViewById(R.id.v_head);
        if (failTv!= null) {
            failTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    fail();
                }

            }
            );
        }
        if (resetTv!= null) {
            resetTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    reset();
                }

            }
            );
        }
        if (sureTv!= null) {
            sureTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    sure();
                }

            }
            );
        }
        if (sxTv!= null) {
            sxTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // sx is the only handler here that receives the clicked view.
                    sx(view);
                }

            }
            );
        }
        if (popLv!= null) {
            popLv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    pop();
                }

            }
            );
        }
        if (sxLv!= null) {
            sxLv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    sxLv();
                }

            }
            );
        }
        if (timeTv!= null) {
            timeTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    time();
                }

            }
            );
        }
        // afterView runs last, after every field is assigned and every listener is attached, so it
        // can rely on them.
        afterView();
    }

    // Otto finds subscribers on the registered object's own class only (as the AndroidAnnotations
    // Otto plugin writes it into generated classes).
    @Override
    @Subscribe
    public void titleEvent(TitleFragment.TitleButton event) {
        super.titleEvent(event);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReceiptHistoryFrg_.FragmentBuilder_, ReceiptHistoryFrg>
    {


        @Override
        public ReceiptHistoryFrg build() {
            ReceiptHistoryFrg_ fragment_ = new ReceiptHistoryFrg_();
            // The args Bundle collected by the builder becomes the fragment's arguments. The
            // instance is returned typed as the base class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
