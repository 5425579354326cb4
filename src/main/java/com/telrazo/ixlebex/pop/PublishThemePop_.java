/*
 * Subclass that inflates pop_publish_theme into the PublishThemePop and binds its fields through
 * the AndroidAnnotations notifier. The constructor registers this instance on its own notifier.
 * build then calls onFinishInflate, which inflates once and fires onViewChanged. onViewChanged
 * finds the four views, connects their clicks to the base-class action methods and finally calls
 * afterView.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublishThemePop_ extends PublishThemePop
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, because onFinishInflate can be reached both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PublishThemePop_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is built in code, not from XML, so the framework never calls onFinishInflate; build
     * calls it to run the inflation and binding.
     */
    public static PublishThemePop build(Context context) {
        PublishThemePop_ instance_ = new PublishThemePop_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this
            // LinearLayout.
            inflate(getContext(), R.layout.pop_publish_theme, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the notifier that is current at the time. Swapping ours in and then
        // restoring the previous one limits this registration to this instance.
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the layout lacks that id, so every listener is attached
        // only when its view exists.
        emptyView = hasViews.internalFindViewById(R.id.empty);
        takePhotoText = (TextView) hasViews.internalFindViewById(R.id.takePhotoTV);
        phoneText = (TextView) hasViews.internalFindViewById(R.id.choiceFromPhone);
        cancelText = (TextView) hasViews.internalFindViewById(R.id.cancel);
        if (emptyView != null) {
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishThemePop_.this.empty();
                }
            });
        }
        if (cancelText != null) {
            cancelText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishThemePop_.this.cancel();
                }
            });
        }
        if (takePhotoText != null) {
            takePhotoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishThemePop_.this.takePhoto();
                }
            });
        }
        if (phoneText != null) {
            phoneText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishThemePop_.this.phone();
                }
            });
        }
        // Called last so the fields it writes labels into are already assigned.
        afterView();
    }

}
