/*
 * Subclasses TransferPreFrg to bind a ListView and an EmptyView from frg_transfer_pre and to route
 * taps on one layout to tarnsportBank. onCreate puts this fragment's notifier in place just long
 * enough for init_ to register the instance on it. Once the view exists, onViewCreated notifies
 * that notifier, which calls onViewChanged to do the lookups and wiring before afterView.
 * onDestroyView releases the root view and both bound widgets, and FragmentBuilder_ constructs
 * instances with the builder's argument Bundle.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.view.EmptyView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferPreFrg_ extends TransferPreFrg
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public TransferPreFrg_()
    {
    }

    public void onCreate(Bundle bundle)
    {
        // Swapping notifiers here scopes the registration in init_ to this fragment. Restoring the
        // saved one afterwards leaves the static current notifier as it was before onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Lookups made outside the view's lifetime return null rather than failing.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Inflation is only a fallback for when the base class's onCreateView supplies no view.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.frg_transfer_pre, viewgroup, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        // The widgets are nulled once super.onDestroyView has run, so stale views are not retained
        // while the fragment lives on without a view.
        listView = null;
        emptyView = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> clazz)
    {
        // An unknown class yields null. Entries persist for the fragment's lifetime because
        // nothing removes them.
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean)
    {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Missing ids leave these fields null, and a view of a different type under either id
        // makes the cast throw.
        listView = (ListView)hasviews.internalFindViewById(R.id.listView);
        emptyView = (EmptyView)hasviews.internalFindViewById(R.id.empty_view);
        View view = hasviews.internalFindViewById(R.id.transport_bank_layout);
        // The click target is not kept in a field. It is only wired when present, so without
        // transport_bank_layout tarnsportBank has no trigger here.
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    tarnsportBank();
                }
            });
        // afterView runs after both fields are set and the listener is attached.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TransferPreFrg>
    {

        public TransferPreFrg build()
        {
            TransferPreFrg_ transferprefrg_ = new TransferPreFrg_();
            // The new fragment gets the builder's args Bundle as its arguments.
            transferprefrg_.setArguments(args);
            return transferprefrg_;
        }
    }

}
