/*
 * Builds the view for the item_oil_station_list layout and binds its image and six TextViews. Both
 * build methods call onFinishInflate at once. The constructor that takes an AttributeSet serves
 * XML inflation, where the framework makes that call itself. In either case, the first call
 * inflates the layout, fires this instance's notifier, binds the fields in onViewChanged and then
 * calls afterView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilStationListItem_ extends OilStationListItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated only once, whether onFinishInflate is first called by
     * build or by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OilStationListItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used when this view is declared in XML. Registration happens here, so fields are bound once
     * the framework calls onFinishInflate.
     */
    public OilStationListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static OilStationListItem build(Context context) {
        OilStationListItem_ instance = new OilStationListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_oil_station_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the registration below
        // lands on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Same as the one-argument build, but passes the attributes on to the view's constructor.
     */
    public static OilStationListItem build(Context context, AttributeSet attrs) {
        OilStationListItem_ instance = new OilStationListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if a view with the given id is of another type.
        iv = (ImageView) hasViews.internalFindViewById(R.id.iv);
        tvOilStationName = (TextView) hasViews.internalFindViewById(R.id.tv_oil_station_name);
        tvAddress = (TextView) hasViews.internalFindViewById(R.id.tv_address);
        tvDistance = (TextView) hasViews.internalFindViewById(R.id.tv_distance);
        tvPrice = (TextView) hasViews.internalFindViewById(R.id.tv_price);
        tvMarketPrice = (TextView) hasViews.internalFindViewById(R.id.tv_market_price);
        tvUnit = (TextView) hasViews.internalFindViewById(R.id.tv_unit);
        // Runs only after all seven fields have been assigned.
        afterView();
    }

}
