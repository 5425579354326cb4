/*
 * Binds the upload-progress layout into the view fields that UploadLinkManView declares, then
 * hands control to its afterView. The constructor registers this object with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged to look up each child by id. Code that creates the view should use build,
 * which runs onFinishInflate straight away; the bare constructor leaves the view empty. updateBar
 * is declared again here only so it carries the Otto @Subscribe mark.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadLinkManView_ extends UploadLinkManView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflate, so any later onFinishInflate call skips inflating and binding and
     * only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UploadLinkManView_(Context context)
    {
        super(context);
        init_();
    }

    public static UploadLinkManView build(Context context)
    {
        UploadLinkManView_ view_ = new UploadLinkManView_(context);
        view_.onFinishInflate();
        return view_;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dd_view_upload_linkman, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // The static registration attaches to whichever notifier is current. This notifier is
        // swapped in for that one call, then the previous one is put back so objects built around
        // this one are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    public void onViewChanged(HasViews views)
    {
        // A lookup gives null when the id is absent from dd_view_upload_linkman, and a cast throws
        // if the view there has another type. titleTV and bar use ids whose names differ from the
        // fields. afterView runs only after all nine fields are assigned.
        uploadingRL = (RelativeLayout)views.internalFindViewById(R.id.uploadingRL);
        uploadsuccLL = (LinearLayout)views.internalFindViewById(R.id.uploadsuccLL);
        reshuTV = (TextView)views.internalFindViewById(R.id.reshuTV);
        liuliangTV = (TextView)views.internalFindViewById(R.id.liuliangTV);
        titleTV = (TextView)views.internalFindViewById(R.id.tip);
        bar = (ProgressBar)views.internalFindViewById(R.id.progress);
        geshuTV = (TextView)views.internalFindViewById(R.id.geshuTV);
        zongTV = (TextView)views.internalFindViewById(R.id.zongTV);
        uploadRL = (RelativeLayout)views.internalFindViewById(R.id.uploadRL);
        afterView();
    }

    // Otto finds subscribers on the registered object's own class only (as the AndroidAnnotations
    // Otto plugin writes it into generated classes).
    @Override
    @Subscribe
    public void updateBar(UpdateBarEvent event) {
        super.updateBar(event);
    }
}
