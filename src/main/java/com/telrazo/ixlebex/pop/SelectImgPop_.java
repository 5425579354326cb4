/*
 * A subclass of SelectImgPop that inflates R.layout.pop_select_img into itself, looks up the text
 * views by id and wires each tap to the matching action method. The constructor registers this
 * view with its own OnViewChangedNotifier. build then calls onFinishInflate, which inflates once
 * and fires that notifier, so onViewChanged binds the fields, attaches the click listeners and
 * ends by calling afterView.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectImgPop_
        extends SelectImgPop
        implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating, so a second onFinishInflate call does not add the layout's children
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectImgPop_(Context context) {
        super(context);
        init_();
    }

    public static SelectImgPop build(Context context) {
        SelectImgPop_ instance = new SelectImgPop_(context);
        // A view created in code gets no onFinishInflate from a layout inflater, so build calls it
        // directly to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children to this view, so findViewById on this view can find them.
            inflate(getContext(), R.layout.pop_select_img, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only long enough to register this view as its listener,
        // then restores the previous notifier so other views are unaffected.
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
        // An id missing from the layout leaves its field null. The click wiring below skips null
        // views, but setImgAble and afterView need these fields to be present.
        emptyView = ((View) hasViews.internalFindViewById(R.id.empty));
        takePhotoText = ((TextView) hasViews.internalFindViewById(R.id.take_pic));
        phoneText = ((TextView) hasViews.internalFindViewById(R.id.choiceFromPhone));
        cancelText = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        imgShibieText = ((TextView) hasViews.internalFindViewById(R.id.img_shibie));
        shiBieLine=((View)hasViews.internalFindViewById(R.id.shibie_line));
        if (emptyView != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectImgPop_.this.empty();
                }
            });
        }
        if (cancelText != null) {
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectImgPop_.this.cancel();
                }
            });
        }
        if (takePhotoText != null) {
            takePhotoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectImgPop_.this.takePhoto();
                }
            });
        }
        if (imgShibieText != null) {
            imgShibieText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectImgPop_.this.shibie();
                }
            });
        }
        if (phoneText != null) {
            phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectImgPop_.this.phone();
                }
            });
        }

        // Runs last, so the labels are set only after the text views exist.
        afterView();
    }

}
