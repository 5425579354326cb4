/*
 * Subclass that inflates item_driver_certify_document into the tile, binds its views, and wires
 * the delete button to delete and the retry button to sendAgain. init_ registers the instance with
 * its own notifier at construction. onFinishInflate inflates the layout once and fires the
 * notifier, which calls onViewChanged to bind the views. build runs onFinishInflate itself, so a
 * tile made in code is usable right away.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DriveriCertifyDocumentItem_
    extends DriveriCertifyDocumentItem
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to one time even when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DriveriCertifyDocumentItem_(Context context) {
        super(context);
        init_();
    }

    public static DriveriCertifyDocumentItem build(Context context) {
        DriveriCertifyDocumentItem_ instance = new DriveriCertifyDocumentItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_driver_certify_document, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageLayout = hasViews.internalFindViewById(R.id.imageLayout);
        hintText = hasViews.internalFindViewById(R.id.text);
        uploadText = hasViews.internalFindViewById(R.id.uploadText);
        iconImage = hasViews.internalFindViewById(R.id.icon);
        deleteImage = hasViews.internalFindViewById(R.id.delete);
        image = hasViews.internalFindViewById(R.id.image);
        sendFailLayout = hasViews.internalFindViewById(R.id.sendFailLayout);
        // The retry button is needed only for its click, so it is held in a local variable rather
        // than a field.
        View view_sendFailBtn = hasViews.internalFindViewById(R.id.sendFailBtn);
        // Each click listener is attached only if the layout has that view, so a missing id leaves
        // the action unwired instead of throwing.
        if (deleteImage != null) {
            deleteImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DriveriCertifyDocumentItem_.this.delete();
                }
            });
        }
        if (view_sendFailBtn != null) {
            view_sendFailBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DriveriCertifyDocumentItem_.this.sendAgain();
                }
            });
        }
    }

}
