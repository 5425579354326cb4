/*
 * Supplies the fragment's layout, binds its views into the parent's fields and wires the agree and
 * refuse buttons. onCreate swaps in this instance's OnViewChangedNotifier only while registering
 * itself, so onViewCreated's notify reaches onViewChanged. That method looks views up in
 * contentView_ and finally calls afterView. onCreateView sets contentView_ before onViewCreated
 * runs, and onDestroyView clears it and every bound field.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class OrderCancelNewFrg_
    extends OrderCancelNewFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier. init_ registers this fragment with the
        // one just installed, and the previous notifier is restored afterwards so that later
        // registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is when contentView_ is
        // null.
        return ((T) contentView_ == null ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes priority; the frg_order_cancel_new2 layout is inflated only
        // when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_order_cancel_new2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed view tree; the fields are bound again on the next
        // onViewChanged.
        contentView_ = null;
        llPaymentContainer = null;
        llActualIncome = null;
        flowLayout = null;
        reasonText = null;
        buttomLayout = null;
        timeText = null;
        progressText = null;
        photoLayout = null;
        headText3 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This leads to onViewChanged and then afterView, so each recreation of the view reloads
        // the cancellation detail.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderCancelNewFrg_.FragmentBuilder_ builder() {
        return new OrderCancelNewFrg_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends Object> T getBean(Class<T> name) {
        // An unchecked cast; a class never stored returns null.
        return ((T) beans_.get(name));
    }

    @Override
    public<T extends Object> void putBean(Class<T> name, T bean) {
        beans_.put(name, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        llPaymentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_container));
        llActualIncome = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_actual_income));
        flowLayout = ((FlowLayout) hasViews.internalFindViewById(R.id.flowLayout));
        reasonText = ((TextView) hasViews.internalFindViewById(R.id.reason));
        buttomLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.buttomLayout));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.time));
        progressText = ((TextView) hasViews.internalFindViewById(R.id.progress));
        photoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.photoLayout));
        headText3 = ((TextView) hasViews.internalFindViewById(R.id.head3));
        // The buttons are not kept as fields; only their click listeners are attached.
        View view_agree = hasViews.internalFindViewById(R.id.agree);
        View view_refuse = hasViews.internalFindViewById(R.id.refuse);
        // The null checks let a layout without these buttons still bind the other views.
        if (view_agree!= null) {
            view_agree.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderCancelNewFrg_.this.agree();
                }

            }
            );
        }
        if (view_refuse!= null) {
            view_refuse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderCancelNewFrg_.this.refuse();
                }

            }
            );
        }
        // Called last, after every field is bound, because afterView and setData use those views.
        afterView();
    }

    /**
     * build creates the subclass and attaches the argument Bundle collected by the FragmentBuilder
     * base.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<OrderCancelNewFrg_.FragmentBuilder_, OrderCancelNewFrg>
    {


        @Override
        public OrderCancelNewFrg build() {
            OrderCancelNewFrg_ fragment_ = new OrderCancelNewFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
