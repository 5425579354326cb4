/*
 * Creates the photo grid cell in code: build constructs it and calls onFinishInflate, which
 * inflates R.layout.item_photo_grid into this view and fires the notifier. The notifier calls
 * onViewChanged, which binds textView and imageView by id before afterView runs, so afterView can
 * rely on both.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoGridItem_
    extends PhotoGridItem
    implements HasViews, OnViewChangedListener
{
    /**
     * Guards inflation so that if onFinishInflate is called again after build, the layout children
     * are still added only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PhotoGridItem_(Context context) {
        super(context);
        init_();
    }

    public static PhotoGridItem build(Context context) {
        PhotoGridItem_ instance = new PhotoGridItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_photo_grid, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is static shared state, so this view's notifier is swapped in just
        // for registration and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.internalFindViewById(R.id.text));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.image));
        afterView();
    }

}
