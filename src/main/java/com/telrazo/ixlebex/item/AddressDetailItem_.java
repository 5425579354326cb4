/*
 * Inflates send_source_address_item into the item, binds its views into AddressDetailItem's
 * fields, wires the call and look-image clicks, then runs afterView. Each constructor registers
 * the instance on its own notifier. onFinishInflate, called by either build method or by the
 * framework, inflates only once and fires that notifier.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressDetailItem_
    extends AddressDetailItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from adding the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddressDetailItem_(Context context) {
        super(context);
        init_();
    }

    public AddressDetailItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For use from code, where no framework inflation happens, so onFinishInflate is called
     * directly.
     */
    public static AddressDetailItem build(Context context) {
        AddressDetailItem_ instance = new AddressDetailItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.send_source_address_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this instance on its own notifier by swapping it in temporarily, then puts the
     * previous notifier back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Variant for callers that have attributes; like build(Context), it inflates immediately.
     */
    public static AddressDetailItem build(Context context, AttributeSet attrs) {
        AddressDetailItem_ instance = new AddressDetailItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called once per instance after inflation, through the notifier.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        addressTV = ((TextView) hasViews.internalFindViewById(R.id.addressTV));
        nameTV = ((TextView) hasViews.internalFindViewById(R.id.nameTV));
        memoTv = ((TextView) hasViews.internalFindViewById(R.id.memoTv));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.relationName));
        relationLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.relationLayout));
        lineTv = (TextView) hasViews.internalFindViewById(R.id.line_tv);
        callImage = hasViews.internalFindViewById(R.id.call_image);
        lookImageTv = hasViews.internalFindViewById(R.id.lookImageTv);
        // Click listeners are attached only when the layout contains the view; otherwise call and
        // lookImage are never triggered from here.
        if (callImage != null) {
            callImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressDetailItem_.this.call();
                }
            });
        }
        if (lookImageTv != null) {
            lookImageTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressDetailItem_.this.lookImage();
                }
            });
        }
        // afterView runs last because it reads relationLayout, which is bound just above.
        afterView();
    }

}
