/*
 * Binds OilOrderDetailsFrg to its layout through AndroidAnnotations. onCreate registers this
 * fragment with its own view-change notifier. onCreateView inflates frg_oilorder_details when the
 * parent supplies no view, and onViewCreated fires the notifier. The notifier's onViewChanged
 * looks up every view field, wires the cancel and pay clicks, then calls afterView. onDestroyView
 * clears the same fields, so they are only set between onViewChanged and onDestroyView.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class OilOrderDetailsFrg_
    extends OilOrderDetailsFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    public OilOrderDetailsFrg_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ and super.onCreate run. This lands the
        // registration in init_ on this fragment's notifier, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed, since contentView_ is
        // null in both cases.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //返回实例化对象
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Uses the parent's view if it returns one. Otherwise it inflates the detail layout
        // without attaching it, leaving the attaching to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_oilorder_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view tree be garbage collected while the
        // fragment object stays alive.
        contentView_ = null;
        typeText = null;
        timePayText = null;
        timeText = null;
        payPersonText = null;
        orderNumberText = null;
        orderPayNumberText = null;
        receivableNumberText = null;
        preferentialAmountText = null;
        realAmountText = null;
        oilNumberText = null;
        unitPriceText = null;
        oilPayText = null;
        line1 = null;
        rlOilOrderPay = null;
        rlPreferentialAmount = null;
        rlRealAmount = null;
        rlOilPay = null;
        rlOrderPayNumber = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated. This triggers onViewChanged, then afterView and
        // the first detail request.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OilOrderDetailsFrg_.FragmentBuilder_ builder() {
        return new OilOrderDetailsFrg_.FragmentBuilder_();
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored under that class; returns null when nothing was
        // put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id, and the casts assume the layout
        // uses these view types.
        typeText = ((TextView) hasViews.internalFindViewById(R.id.typeText));
        timePayText = ((TextView) hasViews.internalFindViewById(R.id.timePayText));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.timeText));
        payPersonText = ((TextView) hasViews.internalFindViewById(R.id.payPersonText));
        orderNumberText = ((TextView) hasViews.internalFindViewById(R.id.orderNumberText));
        orderPayNumberText = ((TextView) hasViews.internalFindViewById(R.id.orderPayNumberText));
        receivableNumberText = ((TextView) hasViews.internalFindViewById(R.id.receivableNumberText));
        preferentialAmountText = ((TextView) hasViews.internalFindViewById(R.id.preferentialAmountText));
        realAmountText = ((TextView) hasViews.internalFindViewById(R.id.realAmountText));
        oilNumberText = ((TextView) hasViews.internalFindViewById(R.id.oilNumberText));
        unitPriceText = ((TextView) hasViews.internalFindViewById(R.id.unitPriceText));
        oilPayText = ((TextView) hasViews.internalFindViewById(R.id.oilPayText));
        line1 = hasViews.internalFindViewById(R.id.line1);
        rlOilOrderPay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlOilOrderPay));
        rlPreferentialAmount = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPreferentialAmount));
        rlRealAmount = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlRealAmount));
        rlOilPay = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlOilPay));
        rlOrderPayNumber = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlOrderPayNumber));
        View view_cancelOrderText = hasViews.internalFindViewById(R.id.cancelOrderText);
        View view_orderPayText = hasViews.internalFindViewById(R.id.orderPayText);
        // Click listeners are attached only when the matching views exist in the layout.
        if (view_cancelOrderText!= null) {
            view_cancelOrderText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancelOrder();
                }
            }
            );
        }
        if (view_orderPayText!= null) {
            view_orderPayText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    orderPay();
                }
            }
            );
        }
        // Runs last so that the dialog, the request and later setData calls all see bound fields.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OilOrderDetailsFrg>
    {


        @Override
        public OilOrderDetailsFrg build() {
            OilOrderDetailsFrg_ fragment_ = new OilOrderDetailsFrg_();
            // Unlike OilOrderDetailsFrg.build(), this path carries the builder's collected
            // arguments into the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
