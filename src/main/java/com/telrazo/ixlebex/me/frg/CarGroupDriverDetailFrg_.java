/*
 * Shows one car-group driver's detail screen and binds its views. The layout
 * frg_car_group_driver_detail is inflated only when the parent class returns no view of its own.
 * During onCreate, this fragment's own notifier is made current so that init_ registers the
 * fragment as its listener. onViewCreated then fires that notifier, which runs onViewChanged: it
 * looks up every view field by ID, attaches click listeners to the order, bottom and two agreement
 * views, and calls afterView last. onDestroyView clears all those references, and the nested
 * builder creates the fragment with its arguments attached.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public final class CarGroupDriverDetailFrg_ extends CarGroupDriverDetailFrg
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back at the end, so only the registration made
        // inside init_ lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups in that
        // window return null rather than throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins when it returns one; attachToRoot is false because the fragment
        // manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_car_group_driver_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment object can outlive its view, so every view reference is dropped here to
        // avoid holding on to a destroyed hierarchy; onViewChanged binds them again for the next
        // view.
        contentView_ = null;
        flowLayout = null;
        flowLayout2 = null;
        carNumberTv = null;
        nameTv = null;
        phoneTv = null;
        statusTv = null;
        recyclerHeadTv = null;
        agreementLv = null;
        agreementLv1 = null;
        agreementLv2 = null;
        lineView = null;
        bottomTv = null;
        orderTv = null;
        centerLv = null;
        parentSv = null;
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onViewChanged, registered in init_, so fields are bound only once the view
        // really exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An ID that is missing from the layout leaves its field null, which is why the listener
        // wiring below checks each view first.
        flowLayout = hasViews.internalFindViewById(R.id.lv_flow);
        flowLayout2 = hasViews.internalFindViewById(R.id.lv_flow2);
        carNumberTv = hasViews.internalFindViewById(R.id.tv_carNumber);
        nameTv = hasViews.internalFindViewById(R.id.tv_name);
        phoneTv = hasViews.internalFindViewById(R.id.tv_phone);
        statusTv = hasViews.internalFindViewById(R.id.tv_status);
        recyclerHeadTv = hasViews.internalFindViewById(R.id.tv_recycler_head);
        agreementLv = hasViews.internalFindViewById(R.id.lv_agreement);
        agreementLv1 = hasViews.internalFindViewById(R.id.lv_agreement1);
        agreementLv2 = hasViews.internalFindViewById(R.id.lv_agreement2);
        lineView = hasViews.internalFindViewById(R.id.v_line);
        bottomTv = hasViews.internalFindViewById(R.id.tv_bottom);
        orderTv = hasViews.internalFindViewById(R.id.tv_order);
        centerLv = hasViews.internalFindViewById(R.id.lv_center);
        parentSv = hasViews.internalFindViewById(R.id.lv_parent);
        if (orderTv != null) {
            orderTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarGroupDriverDetailFrg_.this.order();
                }
            });
        }
        if (bottomTv != null) {
            bottomTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarGroupDriverDetailFrg_.this.bottomClick();
                }
            });
        }
        if (agreementLv1 != null) {
            agreementLv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarGroupDriverDetailFrg_.this.agreementLv1();
                }
            });
        }
        if (agreementLv2 != null) {
            agreementLv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarGroupDriverDetailFrg_.this.agreementLv2();
                }
            });
        }
        // afterView runs only after every field is bound and every listener is attached, so it can
        // use any of them.
        afterView();
    }

    /**
     * Holds one object per class key: putBean replaces any earlier object for that class, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CarGroupDriverDetailFrg> {


        @Override
        public CarGroupDriverDetailFrg build() {
            // The builder always produces this subclass, so the view binding above applies, and it
            // passes along the arguments collected in the builder.
            CarGroupDriverDetailFrg_ fragment_ = new CarGroupDriverDetailFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
