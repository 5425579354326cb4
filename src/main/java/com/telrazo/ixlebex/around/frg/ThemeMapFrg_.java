/*
 * Subclass of ThemeMapFrg that inflates the map layout, binds the map view and its controls, and
 * connects the zoom and location buttons. onCreate registers the fragment with its own notifier,
 * and onViewCreated triggers onViewChanged, which binds the fields and then calls afterView. Two
 * bus handlers are redeclared with the Subscribe annotation and only forward to the base class.
 * Instances come from builder(), which sets the builder's arguments on a new fragment.
 */
package com.telrazo.ixlebex.around.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.view.AutoDismisstText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeMapFrg_
    extends ThemeMapFrg
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Set by onCreateView and cleared in onDestroyView. internalFindViewById returns null whenever
     * it is unset.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store. Putting a class twice keeps only the last bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle bundle) {
        // The fragment's own notifier is made current only for the duration of init_ and
        // super.onCreate, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. The layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_theme_map, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the controls so the fragment does not keep the destroyed hierarchy; the map view stays for onDestroy.
        super.onDestroyView();
        contentView_ = null;
        themeList = null;
        inImageView = null;
        outImageView = null;
        barLayout = null;
        locationImage = null;
        zoomInImage = null;
        zoomOutImage = null;
        hintText = null;
        aText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewChanged runs from here, after the base call, so the map view and controls are
        // bound only once the view exists.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of the stored bean, or null if the class was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mapView is bound with the other controls, but unlike them it is left set by
        // onDestroyView.
        mapView = ((MapView) hasViews.internalFindViewById(R.id.map));
        themeList = ((ListView) hasViews.internalFindViewById(R.id.themeList));
        inImageView = ((ImageView) hasViews.internalFindViewById(R.id.inProgress));
        outImageView = ((ImageView) hasViews.internalFindViewById(R.id.outProgress));
        barLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bar));
        locationImage = ((ImageView) hasViews.internalFindViewById(R.id.location));
        zoomInImage = ((ImageView) hasViews.internalFindViewById(R.id.zoomIn));
        zoomOutImage = ((ImageView) hasViews.internalFindViewById(R.id.zoomOut));
        // A layout view with this id of a different type makes the cast throw ClassCastException.
        hintText = ((AutoDismisstText) hasViews.internalFindViewById(R.id.hintText));
        aText = ((TextView) hasViews.internalFindViewById(R.id.aText));
        // zoomIn, zoomOut and location take no arguments, so the clicked view is not passed on.
        if (zoomInImage!= null) {
            zoomInImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ThemeMapFrg_.this.zoomIn();
                }

            }
            );
        }
        if (zoomOutImage!= null) {
            zoomOutImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ThemeMapFrg_.this.zoomOut();
                }

            }
            );
        }
        if (locationImage!= null) {
            locationImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ThemeMapFrg_.this.location();
                }

            }
            );
        }
        // Called once all fields and listeners above are assigned.
        afterView();
    }

    // Otto finds @Subscribe methods on the registered class only, so this class declares them again.
    @com.squareup.otto.Subscribe
    @Override
    public void filtEvent(com.telrazo.ixlebex.around.frg.ThemeMapTitleFrg.MapFiltEvent event) {
        // Delegates to the base handler. The annotation on this override is what lets the bus
        // deliver the event.
        super.filtEvent(event);
    }
    @com.squareup.otto.Subscribe
    @Override
    public void backEvent(com.telrazo.ixlebex.main.activity.ArroundMapActivity.MapBackEvent event) {
        super.backEvent(event);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ThemeMapFrg>
    {


        @Override
        public ThemeMapFrg build() {
            // Builds the subclass so binding and bus handlers apply, with the builder's args as
            // its arguments.
            ThemeMapFrg_ fragment_ = new ThemeMapFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
