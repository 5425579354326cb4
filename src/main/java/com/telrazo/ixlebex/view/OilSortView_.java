/*
 * A subclass of OilSortView that inflates view_oil_station_sort into itself once. The constructor
 * registers this object on its own notifier. onFinishInflate inflates the layout and fires the
 * notifier, which runs onViewChanged. onViewChanged binds the six fields, sets click listeners on
 * the distance and price layouts that call distance() and price(), and finally calls afterView.
 * build calls onFinishInflate so views created in code are inflated too.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilSortView_ extends OilSortView implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the layout is inflated and the fields are bound only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OilSortView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_oil_station_sort, this);
            // This is what runs onViewChanged on this view, so the fields are null until inflation
            // has happened.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static OilSortView build(Context context) {
        OilSortView_ instance = new OilSortView_(context);
        // Views created in code never get onFinishInflate from the framework, so build calls it
        // here.
        instance.onFinishInflate();
        return instance;
    }


    private void init_() {
        // Registers on this instance's notifier and then restores the previous shared notifier,
        // leaving it unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is missing from the layout, its field is null and afterView will fail when it
        // uses it.
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.distanceText));
        distanceImage = ((ImageView) hasViews.internalFindViewById(R.id.distanceImage));
        priceText = ((TextView) hasViews.internalFindViewById(R.id.priceText));
        priceImage = ((ImageView) hasViews.internalFindViewById(R.id.priceImage));
        distanceLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.distanceLayout));
        priceLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.priceLayout));
        {
            View view = hasViews.internalFindViewById(R.id.distanceLayout);
            // Listeners are attached only when the layout has the view with that id.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View p0) {
                        OilSortView_.this.distance();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.priceLayout);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View p0) {
                        OilSortView_.this.price();
                    }

                }
                );
            }
        }
        // Called last because afterView uses the fields assigned above.
        afterView();
    }

}
