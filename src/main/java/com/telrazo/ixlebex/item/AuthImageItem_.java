/*
 * Inflates auth_image_item into an AuthImageItem and binds its image, hint, upload, icon and
 * failure-layout views by id. As in the other items, init_ registers the instance with its own
 * notifier and build calls onFinishInflate to inflate once and bind. Unlike them, binding also
 * attaches click listeners that route a tap on the delete icon to delete() and a tap on the
 * send-fail button to sendAgain().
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

public final class AuthImageItem_ extends AuthImageItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AuthImageItem_(Context context) {
        super(context);
        init_();
    }

    public static AuthImageItem build(Context context) {
        AuthImageItem_ instance = new AuthImageItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated a second time when the framework calls
        // onFinishInflate again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.auth_image_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.imageLayout));
        hintText = ((TextView) hasViews.internalFindViewById(R.id.text));
        uploadText = ((TextView) hasViews.internalFindViewById(R.id.uploadText));
        iconImage = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        deleteImage = ((ImageView) hasViews.internalFindViewById(R.id.delete));
        image = ((RoundedImageView) hasViews.internalFindViewById(R.id.image));
        sendFailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.sendFailLayout));
        // The send-fail button is only needed for its click listener, so it is held in a local
        // variable rather than a field.
        View internalFindViewById = hasViews.internalFindViewById(R.id.sendFailBtn);
        // A listener is attached only if the layout actually contains that view, so a layout
        // without a delete icon or a retry button binds without error.
        if (deleteImage!= null) {
            deleteImage.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Forwards the tap to AuthImageItem's delete(); this class adds no logic of
                    // its own.
                    delete();
                }
            });
        }
        if (internalFindViewById!= null) {
            internalFindViewById.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    // The retry tap goes to sendAgain() on AuthImageItem.
                    sendAgain();
                }
            });
        }
    }

}
