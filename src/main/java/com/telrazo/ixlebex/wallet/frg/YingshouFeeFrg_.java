/*
 * Subclasses YingshouFeeFrg to bind a pull-to-refresh list and a total-amount label from
 * frg_yinshou_fee. There are no click handlers. In onCreate the instance registers on its own
 * notifier, which onViewCreated later fires. onViewChanged then binds both views and calls
 * afterView, and onDestroyView clears them along with the root view. FragmentBuilder_ produces
 * instances that carry the builder's argument Bundle.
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

public final class YingshouFeeFrg_ extends YingshouFeeFrg
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public YingshouFeeFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // The current notifier is swapped in only for the span of init_ and super.onCreate, then
        // restored, so registration is confined to this fragment.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Returns null before the view exists and after it is destroyed.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // frg_yinshou_fee is inflated, unattached, only when the base class supplies no view.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.frg_yinshou_fee, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Both bound fields and the root view are dropped, so nothing from the destroyed hierarchy
        // is retained.
        contentView_ = null;
        listView = null;
        totalMoneyTextView = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // The notifier calls back onViewChanged on this instance, once the base class's
        // onViewCreated is done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> clazz)
    {
        // Yields null for a class that was never passed to putBean.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean)
    {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // The list is looked up under R.id.lvAddedCar, and either field is null if its id is
        // missing.
        listView = (PullToRefreshListView)hasviews.internalFindViewById(R.id.lvAddedCar);
        totalMoneyTextView = (TextView)hasviews.internalFindViewById(R.id.totalMoneyText);
        // afterView starts after both fields are assigned.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, YingshouFeeFrg>
    {

        public YingshouFeeFrg build()
        {
            YingshouFeeFrg_ yingshoufeefrg_ = new YingshouFeeFrg_();
            // Sets the builder's args Bundle on the new instance as its arguments.
            yingshoufeefrg_.setArguments(args);
            return yingshoufeefrg_;
        }
    }

}
