/*
 * Subclasses TixianListFrg to bind its single pull-to-refresh list. init_ registers the instance
 * on its own notifier while onCreate has that notifier installed as current. onCreateView provides
 * the base class's view or, failing that, inflates frg_tixian_log_list. After onViewCreated,
 * onViewChanged assigns listView and hands control to afterView, and onDestroyView drops both the
 * root view and listView.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TixianListFrg_ extends TixianListFrg
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TixianListFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // The old current notifier is saved and restored around super.onCreate, so only this
        // fragment's notifier receives the registration made in init_.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Non-null only between onCreateView and onDestroyView.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.frg_tixian_log_list, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        // Clearing listView lets the old list be released with its view tree. onViewChanged
        // assigns a fresh one when the view is recreated.
        listView = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // The notification reaches onViewChanged on this same instance, after the base class's
        // onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> clazz)
    {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean)
    {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // listView is null when the layout has no R.id.list view, and afterView still runs in that
        // case.
        listView = (PullToRefreshListView)hasviews.internalFindViewById(R.id.list);
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TixianListFrg>
    {

        public TixianListFrg build()
        {
            TixianListFrg_ tixianlistfrg_ = new TixianListFrg_();
            // The builder's accumulated args Bundle is set on the fresh instance before it is
            // returned.
            tixianlistfrg_.setArguments(args);
            return tixianlistfrg_;
        }
    }

}
