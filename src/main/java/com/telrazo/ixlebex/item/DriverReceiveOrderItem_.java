/*
 * Subclass that inflates item_driver_receive_order into the row, binds its five text views and
 * reads its three state colors. The constructor calls init_, which reads the colors and registers
 * the instance with its own notifier. onFinishInflate then inflates the layout once and fires that
 * notifier, which calls onViewChanged to look up the views and run afterViews. Both build
 * overloads run onFinishInflate themselves, so a row made in code is ready for setData at once.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DriverReceiveOrderItem_
    extends DriverReceiveOrderItem
    implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, because build calls onFinishInflate directly and the
     * framework calls it again when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DriverReceiveOrderItem_(Context context) {
        super(context);
        init_();
    }

    public DriverReceiveOrderItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DriverReceiveOrderItem build(Context context) {
        DriverReceiveOrderItem_ instance = new DriverReceiveOrderItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DriverReceiveOrderItem build(Context context, AttributeSet attrs) {
        DriverReceiveOrderItem_ instance = new DriverReceiveOrderItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_driver_receive_order, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below attaches to it, then puts
        // the previous one back so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        colorGreen = ContextCompat.getColor(getContext(), R.color.theme_color);
        colorOrange = ContextCompat.getColor(getContext(), R.color.fangkong_danbao_color);
        colorGray = ContextCompat.getColor(getContext(), R.color.secondary_txt_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = hasViews.internalFindViewById(R.id.tv_name);
        tvPlateNum = hasViews.internalFindViewById(R.id.tv_plate_num);
        tvState = hasViews.internalFindViewById(R.id.tv_state);
        tvTel = hasViews.internalFindViewById(R.id.tv_tel);
        tvDate = hasViews.internalFindViewById(R.id.tv_date);
        afterViews();
    }

}
