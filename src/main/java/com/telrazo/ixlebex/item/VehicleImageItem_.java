/*
 * Inflates vehicle_image_item into the tile, binds its child views to the inherited fields, and
 * routes delete taps to delete and resend taps to sendAgain. The constructor registers the tile
 * with its own notifier, and onFinishInflate then inflates once and notifies it, which runs
 * onViewChanged. Fields remain null until that happens, which is why build calls onFinishInflate
 * itself.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleImageItem_ extends VehicleImageItem
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleImageItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * The tile is created in code, so onFinishInflate is called here to inflate and bind it before
     * it is returned.
     */
    public static VehicleImageItem build(Context context) {
        VehicleImageItem_ instance = new VehicleImageItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.vehicle_image_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps this tile's notifier in as the shared one just for registration, then puts the
     * previous one back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Views missing from the layout stay null, and their click handlers are skipped. The resend
     * button is looked up only to attach its handler and is not stored.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        imageLayout = (LinearLayout) hasViews.internalFindViewById(R.id.imageLayout);
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        uploadText = (TextView) hasViews.internalFindViewById(R.id.uploadText);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        delete = (ImageView) hasViews.internalFindViewById(R.id.delete);
        image = (RoundedImageView) hasViews.internalFindViewById(R.id.image);
        sendFailLayout = (LinearLayout) hasViews.internalFindViewById(R.id.sendFailLayout);
        View sendFailBtnView = hasViews.internalFindViewById(R.id.sendFailBtn);
        if (delete != null) {
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleImageItem_.this.delete();
                }
            });
        }
        if (sendFailBtnView != null) {
            sendFailBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleImageItem_.this.sendAgain();
                }
            });
        }
    }

}
