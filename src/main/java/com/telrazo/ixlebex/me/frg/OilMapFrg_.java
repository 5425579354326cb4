/*
 * Extends OilMapFrg with view binding and lifecycle hooks. onCreate registers the fragment with a
 * private notifier. onCreateView inflates frg_oil_map when the parent returns no view. After the
 * parent's onViewCreated, the notifier calls onViewChanged, which attaches click handlers to three
 * header views and then calls afterView. It also keeps a map of beans keyed by class and provides
 * a builder that passes arguments to a new instance.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilMapFrg_ extends OilMapFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-fragment notifier; it stays in use only during onCreate, so registration happens there.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public OilMapFrg_()
    {
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * Returns null once the view is destroyed or before it is created.
     */
    public <T extends View> T internalFindViewById(int id)
    {
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return (T) contentView_.findViewById(id);
        }
    }

    /**
     * Swaps in this fragment's notifier so init_ registers with it, then restores the previous
     * notifier for other components.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * A view from the parent takes precedence; the layout is inflated only as a fallback.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null)
        {
            contentView_ = inflater.inflate(R.layout.frg_oil_map, container, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared so view lookups after destruction return null instead of stale views.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The parent runs first, so mapView and sortNameText are set before onViewChanged calls
     * afterView.
     */
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Beans keyed by class; getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz)
    {
        return (T)beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean)
    {
        beans_.put(clazz, bean);
    }

    /**
     * A missing view is skipped, but afterView is still called.
     */
    public void onViewChanged(HasViews hasViews)
    {
        View viewById_tv_sort_name = hasViews.internalFindViewById(R.id.tv_sort_name);
        View viewById_tv_list = hasViews.internalFindViewById(R.id.tv_list);
        View viewById_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (viewById_tv_sort_name != null)
        {
            viewById_tv_sort_name.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View view)
                {
                    showOilType(view);
                }
            }
            );
        }
        if (viewById_tv_list != null)
        {
            viewById_tv_list.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View view)
                {
                    toList();
                }
            }
            );
        }
        if (viewById_iv_back != null)
        {
            viewById_iv_back.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View view)
                {
                    back();
                }
            }
            );
        }
        afterView();
    }


    @Override
    @com.squareup.otto.Subscribe
    public void selectEvent(com.telrazo.ixlebex.pop.SelectPop.SelectEvent event) {
        OilMapFrg_.super.selectEvent(event);
    }

    @Override
    @com.squareup.otto.Subscribe
    public void dismissEvent(com.telrazo.ixlebex.pop.SelectPop.SelectPopDismissEvent event) {
        OilMapFrg_.super.dismissEvent(event);
    }

    /**
     * Creates the subclass and attaches the builder's argument bundle before returning it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OilMapFrg>
    {

        public OilMapFrg build() {
            OilMapFrg_ fragment_ = new OilMapFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
