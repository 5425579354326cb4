/*
 * Binds the views and click handlers declared by OrderConsultationFrg and builds new instances
 * through a static builder. onCreate makes this instance's notifier the current one while init_
 * registers the fragment as its listener. onCreateView keeps the root view, inflating
 * frg_order_consultation when the superclass returns none. onViewCreated then fires the notifier,
 * so onViewChanged fills the inherited fields from that root, attaches the four click handlers and
 * finally calls afterView. onDestroyView clears every bound field so the next view creation binds
 * fresh views.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class OrderConsultationFrg_ extends OrderConsultationFrg
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view returned from onCreateView; while it is null (before onCreateView or after
     * onDestroyView) every lookup in internalFindViewById yields null.
     */
    private View contentView_;

    /**
     * Owned by this instance; its listener is this fragment, added by init_ while this notifier is
     * the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backing store for getBean/putBean: one value per class key, and a later put for the same key
     * replaces the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier as the shared current one and hands
        // back the one it displaced, so the registration in init_ lands on this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the displaced notifier back so listeners registered later by other components are
        // not attached to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller expecting the wrong view type gets a ClassCastException at its
        // assignment, not here.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_order_consultation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping these references lets the destroyed view hierarchy be collected while the
        // fragment object itself stays alive, for example on the back stack.
        super.onDestroyView();
        contentView_ = null;
        debitMoneyText = null;
        typeText = null;
        reasonText = null;
        memoText = null;
        cashText = null;
        oilText = null;
        etcText = null;
        cashLayout = null;
        oilLayout = null;
        etcLayout = null;
        incomeText = null;
        imageLayout = null;
        refuseText = null;
        agreeText = null;
        buttomLayout = null;
        imageHintText = null;
        importantHintText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so the fields are still unbound during that
        // call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderConsultationFrg_.FragmentBuilder_ builder() {
        return new OrderConsultationFrg_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null when nothing was put for the key.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is missing from the root view, and the cast throws if
        // the view there has a different type.
        debitMoneyText = ((TextView) hasViews.internalFindViewById(R.id.debit_money));
        typeText = ((TextView) hasViews.internalFindViewById(R.id.type));
        reasonText = ((TextView) hasViews.internalFindViewById(R.id.reason));
        memoText = ((TextView) hasViews.internalFindViewById(R.id.memo));
        cashText = ((TextView) hasViews.internalFindViewById(R.id.cashText));
        oilText = ((TextView) hasViews.internalFindViewById(R.id.oilText));
        etcText = ((TextView) hasViews.internalFindViewById(R.id.etcText));
        cashLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.cashLayout));
        oilLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.oilLayout));
        etcLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.etcLayout));
        incomeText = ((TextView) hasViews.internalFindViewById(R.id.incomeText));
        imageLayout = ((FlowLayout) hasViews.internalFindViewById(R.id.imageLayout));
        refuseText = ((TextView) hasViews.internalFindViewById(R.id.refuse));
        agreeText = ((TextView) hasViews.internalFindViewById(R.id.agree));
        buttomLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.buttomLayout));
        imageHintText = ((TextView) hasViews.internalFindViewById(R.id.imageHintText));
        importantHintText = ((TextView) hasViews.internalFindViewById(R.id.importantHintText));
        // The two hint views are looked up only to receive click handlers and are not stored in
        // fields.
        View view_oilHint = hasViews.internalFindViewById(R.id.oilHint);
        View view_etcHint = hasViews.internalFindViewById(R.id.etcHint);
        // Each handler is attached only when its view exists, so a layout without one of these ids
        // does not fail here.
        if (view_oilHint != null) {
            view_oilHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderConsultationFrg_.this.oil();
                }
            });
        }
        if (view_etcHint != null) {
            view_etcHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderConsultationFrg_.this.etc();
                }
            });
        }
        if (refuseText != null) {
            refuseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderConsultationFrg_.this.jujue();
                }
            });
        }
        if (agreeText != null) {
            agreeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderConsultationFrg_.this.jieshou();
                }
            });
        }
        // Called last, so afterView sees every field bound and every click handler in place.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<OrderConsultationFrg_.FragmentBuilder_, OrderConsultationFrg> {

        @Override
        public OrderConsultationFrg build() {
            // Always builds this subclass, because only it performs the view binding above; args
            // holds the Bundle gathered by the builder.
            OrderConsultationFrg_ fragment_ = new OrderConsultationFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
