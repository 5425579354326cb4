// Stand-in for Glide (com.bumptech.glide): only the members this app calls.
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

/** Shows the placeholder, then the loaded bitmap or the error image, in an ImageView. */
public class BitmapImageViewTarget implements Target<Bitmap> {

    protected final ImageView view;

    public BitmapImageViewTarget(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        view.setImageBitmap(resource);
    }
}
