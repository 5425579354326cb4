/*
 * Subclass of OilStationItem that inflates item_oil_station into the row and fills the parent's
 * view fields through an AndroidAnnotations OnViewChangedNotifier. init_ registers the instance on
 * its own notifier during construction. build then calls onFinishInflate, which inflates once and
 * fires the notifier. onViewChanged then looks up each view by id and finally calls afterView. No
 * click is wired here, because OilStationItem.update sets the phone listener itself.
 */
package com.telrazo.ixlebex.oil2wallet.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OilStationItem_
    extends OilStationItem   
    implements HasViews, OnViewChangedListener
{

    /**
     * build calls onFinishInflate directly; this flag stops later calls from inflating and
     * notifying a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OilStationItem_(Context context) {
        super(context);
        init_();
    }

    public static OilStationItem build(Context context) {
        OilStationItem_ instance = new OilStationItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_oil_station, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared current notifier is swapped so registration lands on this view's notifier,
        // then the previous one is restored for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // cast.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        outletsNameText = ((TextView) hasViews.internalFindViewById(R.id.outletsNameText));
        addressText = ((TextView) hasViews.internalFindViewById(R.id.addressText));
        phoneText = ((TextView) hasViews.internalFindViewById(R.id.phoneText));
        distanceText = ((TextView) hasViews.internalFindViewById(R.id.distanceText));
        phoneImg = hasViews.internalFindViewById(R.id.phoneImg);
        marketPriceText = ((TextView) hasViews.internalFindViewById(R.id.marketPriceText));
        discountedPriceText = ((TextView) hasViews.internalFindViewById(R.id.discountedPriceText));
        // Layout ids do not always match the field names: oilType fills oilTypeText and line fills
        // lineText.
        oilTypeText = ((TextView) hasViews.internalFindViewById(R.id.oilType));
        priceLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.priceLayout));
        lineText = ((TextView) hasViews.internalFindViewById(R.id.line));
        outletsStateText = ((TextView) hasViews.internalFindViewById(R.id.outletsStateText));
        // Runs only after every field above has been assigned.
        afterView();
    }

}
