// Stand-in for Glide (com.bumptech.glide): only the members this app calls.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/** Where a load ends: told on the main thread when it starts, and of its image or its failure. */
public interface Target<R> {

    /** placeholder may be null. */
    void onLoadStarted(Drawable placeholder);

    /** errorDrawable may be null. */
    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);
}
