/*
 * Subclasses WalletLogFrg to bind a pull-to-refresh list, a time label and an empty-state layout
 * from frg_wallet_log_list, and to forward taps on timeLayout to time. The instance registers on
 * its own notifier during onCreate. onViewCreated then fires that notifier so onViewChanged binds
 * the views, wires the tap and calls afterView. onDestroyView resets the root view and all three
 * bound fields, and FragmentBuilder_ builds instances that carry the builder's argument Bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class WalletLogFrg_ extends WalletLogFrg
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public WalletLogFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the previous static notifier. Putting it back after
        // super.onCreate keeps registration from leaking past this fragment's creation.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Because contentView_ tracks the current view, lookups after onDestroyView return null
        // instead of touching the discarded hierarchy.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The base class's own view takes priority. Otherwise the list layout is inflated without
        // being attached to the container.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.frg_wallet_log_list, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the fields frees the old list and labels. The next onViewCreated binds them
        // again from the new view.
        listView = null;
        timeText = null;
        emptyLayout = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Fires the lookups only once the base class's onViewCreated has completed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> clazz)
    {
        // The cast is unchecked, so a value stored under a mismatched type would fail only where
        // the caller uses it.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean)
    {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Each of the three lookups leaves its field null when the id is absent. timeLayout is
        // only used for its listener and is not kept.
        listView = (PullToRefreshListView)hasviews.internalFindViewById(R.id.list);
        timeText = (TextView)hasviews.internalFindViewById(R.id.timeText);
        emptyLayout = (LinearLayout)hasviews.internalFindViewById(R.id.empty_layout);
        View view = hasviews.internalFindViewById(R.id.timeLayout);
        // time fires only if timeLayout exists, and the listener is set before afterView runs.
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    time();
                }

                
            });
        // afterView runs last, when all three fields and the tap handler are in place.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WalletLogFrg>
    {

        public WalletLogFrg build()
        {
            WalletLogFrg_ walletlogfrg_ = new WalletLogFrg_();
            // args from the builder becomes the fragment's arguments.
            walletlogfrg_.setArguments(args);
            return walletlogfrg_;
        }

    }

}
