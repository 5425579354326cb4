/*
 * Extends OrderListV4Frg with the view wiring: it inflates frg_order_list_v4 when the parent
 * supplies no view, binds four view fields and their click handlers once the view exists, and then
 * calls afterView. onCreate installs this instance's own notifier while init_ and super.onCreate
 * run, so the registration in init_ lands on it. onViewCreated then fires that notifier, which
 * runs onViewChanged against contentView_. onDestroyView drops every view reference, and the
 * nested builder creates instances with an arguments Bundle.
 */
package com.telrazo.ixlebex.order.frg;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.event.TaskOrderFinishEvent;
import com.telrazo.ixlebex.main.activity.MainActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderListV4Frg_ extends OrderListV4Frg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onCreate makes it the current notifier only around init_ and
     * super.onCreate, then puts the previous one back.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public OrderListV4Frg_()
    {
    }

    /**
     * Each call returns a fresh builder whose build() creates an OrderListV4Frg_ and attaches the
     * args collected on the builder.
     */
    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    private void init_(Bundle bundle)
    {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle bundle)
    {
        // Order matters: the swap must happen before init_, because init_ registers with whatever
        // notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        // Restores the outer notifier, so later registrations elsewhere do not land on this
        // fragment's notifier.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // A view returned by the parent takes precedence; the layout is inflated only when that is
        // null, with attachToRoot false so the fragment framework attaches it.
        android.view.View view = super.onCreateView(inflater, container, bundle);
        if(view == null)
            view = inflater.inflate(R.layout.frg_order_list_v4, container, false);
        contentView_ = view;
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // With contentView_ null, internalFindViewById returns null until a new view is created.
        contentView_ = null;
        statusView = null;
        smartRefreshLayout = null;
        taskModelTv = null;
        qxdHintTv = null;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // contentView_ was set in onCreateView, so the lookups in onViewChanged resolve against
        // the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns null before onCreateView or after onDestroyView; the generic result is cast without
     * a check.
     */
    public <T extends View> T internalFindViewById(int i)
    {
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    /**
     * Returns null for a class never stored; the cast is unchecked, so only putBean with a
     * matching type keeps the result correct.
     */
    public <T> T getBean(Class<T> beanClass)
    {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean)
    {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // Any id missing from the layout yields null, and listeners are attached only to the views
        // that were found.
        statusView = hasViews.internalFindViewById(R.id.status_view);
        smartRefreshLayout = (SmartRefreshLayout)hasViews.internalFindViewById(R.id.smartRefreshLayout);
        taskModelTv = (TextView)hasViews.internalFindViewById(R.id.taskModelTv);
        qxdHintTv = (TextView)hasViews.internalFindViewById(R.id.qxdHintTv);
        View view = hasViews.internalFindViewById(R.id.historyOrder);
        View kfView = hasViews.internalFindViewById(R.id.iv_kf);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    titleEvent();
                }

            });
        if(qxdHintTv != null)
            qxdHintTv.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    qxd();
                }

            });
        if(kfView != null)
            kfView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    kf();
                }

            });
        if(taskModelTv != null)
            taskModelTv.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    taskMode();
                }

            });
        // afterView runs last, so it can rely on every field and click listener above already
        // being bound.
        afterView();
    }

    // Otto finds @Subscribe methods on the registered class only, so the generated class declares them again.
    @Subscribe
    @Override
    public void orderRefreshEvent(MainActivity.OrderRefreshEvent event) {
        super.orderRefreshEvent(event);
    }

    @Subscribe
    @Override
    public void taskOrderFinishEvent(TaskOrderFinishEvent event) {
        super.taskOrderFinishEvent(event);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OrderListV4Frg>
    {

        /**
         * The return type is the parent class, but the instance is always this subclass, with the
         * builder's args set before it is returned.
         */
        public com.telrazo.ixlebex.order.frg.OrderListV4Frg build()
        {
            OrderListV4Frg_ fragment = new OrderListV4Frg_();
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder_()
        {
        }
    }

}
