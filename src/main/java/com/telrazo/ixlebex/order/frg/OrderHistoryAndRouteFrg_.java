/*
 * Hosts the order-history and car-route screen on top of OrderHistoryAndRouteFrg and wires its
 * views once they exist. onCreate registers this instance as the view-changed listener on its own
 * notifier. onCreateView supplies the layout, and onViewCreated fires that notifier, so
 * onViewChanged fills the parent's view fields, attaches the three click handlers and then calls
 * afterView. onDestroyView clears every one of those references, and FragmentBuilder_ creates new
 * instances carrying their arguments.
 */
package com.telrazo.ixlebex.order.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderHistoryAndRouteFrg_ extends OrderHistoryAndRouteFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public OrderHistoryAndRouteFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Makes this instance's notifier the current one so that the registration inside init_
        // goes to it; the previous notifier is put back at the end so later registrations by other
        // components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        T view;
        // Before onCreateView or after onDestroyView there is no root view, so every lookup yields
        // null and onViewChanged skips wiring the missing views.
        if(contentView_ == null)
            view = null;
        else
            view = contentView_.findViewById(i);
        return view;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The superclass gets the first chance to build the view; the fixed layout is inflated
        // only when it returns null, with attachToRoot false because the fragment's container
        // attaches the view itself.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
        {

            contentView_ = layoutinflater.inflate(R.layout.frg_orderhistory_carroute, viewgroup, false);

        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops all view references so the fragment holds no destroyed views; onViewChanged fills
        // them again for the next view.
        contentView_ = null;
        orderHistoryText = null;
        carRouteText = null;
        orderHistoryLine = null;
        carRouteLine = null;
        orderHistoryLayout = null;
        carRouteLayout = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs after the superclass so contentView_ is already set and internalFindViewById can
        // resolve the ids in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OrderHistoryAndRouteFrg_.FragmentBuilder_ builder()
    {
        return new OrderHistoryAndRouteFrg_.FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass)
    {
        // Unchecked cast from the class-keyed map; returns null when nothing was put for that
        // class.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasviews)
    {
        orderHistoryText = (TextView)hasviews.internalFindViewById(R.id.orderHistoryText);
        carRouteText = (TextView)hasviews.internalFindViewById(R.id.carRouteText);
        orderHistoryLine = (TextView)hasviews.internalFindViewById(R.id.orderHistoryLine);
        carRouteLine = (TextView)hasviews.internalFindViewById(R.id.carRouteLine);
        orderHistoryLayout = (FrameLayout)hasviews.internalFindViewById(R.id.orderHistoryLayout);
        carRouteLayout = (FrameLayout)hasviews.internalFindViewById(R.id.carRouteLayout);

        View leftView = hasviews.internalFindViewById(R.id.orderHistory);
        View rightView = hasviews.internalFindViewById(R.id.carRoute);
        // The back view id comes from a different resource package than the other ids.
        View backView = hasviews.internalFindViewById(com.ixlebex.ewingswebview.R.id.back);

        if(leftView != null)
            leftView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    orderHistory();

                }

            });
        if(rightView != null)
            rightView.setOnClickListener(new android.view.View.OnClickListener(){

                public void onClick(View view)
                {
                    carRoute();
                }

            });
        if(backView != null)
            backView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    back();
                }

            });

        // Called last, so afterView can rely on all the fields above being assigned.
        afterView();
    }

    // Fragment Builder

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderHistoryAndRouteFrg>
    {

        public OrderHistoryAndRouteFrg build()
        {
            OrderHistoryAndRouteFrg_ fragment = new OrderHistoryAndRouteFrg_();
            // args holds whatever was set on the builder, and it becomes the new fragment's
            // arguments.
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder_()
        {
        }
    }
}
