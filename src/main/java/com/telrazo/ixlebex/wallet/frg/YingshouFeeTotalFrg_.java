/*
 * Subclasses YingshouFeeTotalFrg to bind a pull-to-refresh list and a time label from
 * frg_yingshou_total and to forward taps on timeLayout to time. onCreate briefly installs this
 * fragment's notifier so init_ can register on it. onViewCreated then fires that notifier, and
 * onViewChanged does the lookups and wiring and ends with afterView. onDestroyView releases the
 * root view, listView and timeText. FragmentBuilder_ creates instances that hold the builder's
 * argument Bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YingshouFeeTotalFrg_ extends YingshouFeeTotalFrg
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public YingshouFeeTotalFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Saving the old current notifier and restoring it afterwards keeps the registration in
        // init_ bound to onViewChangedNotifier_ and to nothing else.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // While there is no view, every lookup returns null.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Inflation of frg_yingshou_total happens only when the base class returns null. The view
        // is not attached, since the fragment manager adds it.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.frg_yingshou_total, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the two fields after super.onDestroyView keeps the fragment from referencing
        // views that are gone. They are rebound when the view is recreated.
        listView = null;
        timeText = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Binding starts only after the base class's onViewCreated has run on the same view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> clazz)
    {
        // Returns null if nothing is stored for clazz. Storing twice under one class keeps the
        // last bean.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean)
    {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // The list shares the R.id.lvAddedCar id. A missing id leaves the matching field null, and
        // a different view type makes the cast throw.
        listView = (PullToRefreshListView)hasviews.internalFindViewById(R.id.lvAddedCar);
        timeText = (TextView)hasviews.internalFindViewById(R.id.timeText);
        View view = hasviews.internalFindViewById(R.id.timeLayout);
        // Without timeLayout there is no tap path to time, though the rest of the binding still
        // proceeds.
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    time();
                }

            });
        // afterView runs after both fields and the time listener are set.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, YingshouFeeTotalFrg>
    {

        public YingshouFeeTotalFrg build()
        {
            YingshouFeeTotalFrg_ yingshoufeetotalfrg_ = new YingshouFeeTotalFrg_();
            // The builder's args Bundle is attached as the fragment's arguments before it is
            // handed back.
            yingshoufeetotalfrg_.setArguments(args);
            return yingshoufeetotalfrg_;
        }
    }

}
