/*
 * Subclass of OilStationTabFrg that inflates its layout, finds the views it needs, attaches the
 * click handlers and then starts the fragment through afterViews. onCreate registers this object
 * with its own OnViewChangedNotifier. onViewCreated fires that notifier, which calls onViewChanged
 * with the inflated view. onDestroyView drops all view references, and the next onViewChanged
 * binds them again. The two event methods repeat @Subscribe on this class and forward to the
 * superclass.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilStationTabFrg_
        extends OilStationTabFrg
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier; only listeners registered while it is installed in onCreate are
     * called from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = (new OnViewChangedNotifier());
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so init_'s registration lands in
        // onViewChangedNotifier_. The previous notifier is put back after super.onCreate, and that
        // order must be kept.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when no view is held, as before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container, because the fragment framework adds the
            // returned view itself.
            contentView_ = inflater.inflate(R.layout.frg_oil_station_tab, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view, so none of them outlives the destroyed view hierarchy.
        contentView_ = null;
        this.tvSortName = null;
        this.sortText = null;
        this.sortImage = null;
        this.oilTypeText = null;
        this.oilTypeImage = null;
        this.statusView = null;
        this.head = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this object once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OilStationTabFrg_ .FragmentBuilder_ builder() {
        return new OilStationTabFrg_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both tvSortName and, below, oilTypeText come from R.id.oilTypeText, so the two fields
        // name the same TextView.
        tvSortName = ((TextView) hasViews.internalFindViewById(R.id.oilTypeText));
        sortText = ((TextView) hasViews.internalFindViewById(R.id.sortText));
        sortImage = ((ImageView) hasViews.internalFindViewById(R.id.sortImage));
        oilTypeImage = ((ImageView) hasViews.internalFindViewById(R.id.oilTypeImage));
        statusView = hasViews.internalFindViewById(R.id.status_view);
        head = hasViews.internalFindViewById(R.id.head);
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // Each click target is null-checked, so a layout without that id gets no handler.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OilStationTabFrg_.this.back();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.searchLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OilStationTabFrg_.this.searchLayout();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.sortLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OilStationTabFrg_.this.sort(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.oilTypeLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OilStationTabFrg_.this.oilTypeLayout(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_map);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OilStationTabFrg_.this.toMap();
                    }

                }
                );
            }
        }
        // oilTypeText is copied from tvSortName before afterViews, which needs the bound views
        // (statusView in particular).
        oilTypeText = tvSortName;
        afterViews();
    }


    @Override
    @com.squareup.otto.Subscribe
    public void sortEvent(com.telrazo.ixlebex.view.OilSortView.OilSortEvent event) {
        // Calls the superclass handler with @Subscribe declared on this method as well.
        OilStationTabFrg_.super.sortEvent(event);
    }

    @Override
    @com.squareup.otto.Subscribe
    public void oilTypeEvent(com.telrazo.ixlebex.view.OilTypeView.OilTypeEvent event) {
        OilStationTabFrg_.super.oilTypeEvent(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<OilStationTabFrg_ .FragmentBuilder_, OilStationTabFrg>
    {


        /**
         * Creates the subclass and hands over the builder's argument Bundle; the static build() in
         * the superclass creates it without arguments.
         */
        @Override
        public OilStationTabFrg build() {
            OilStationTabFrg_ fragment_ = new OilStationTabFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
