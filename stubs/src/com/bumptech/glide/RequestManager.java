// Stand-in for Glide (com.bumptech.glide): only the members this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class RequestManager {

    private final Context context;
    /** The Activity or Fragment the loads are for, or null for the whole app. */
    private final Object owner;

    RequestManager(Context context, Object owner) {
        this.context = context;
        this.owner = owner;
    }

    /** Loads the image at a URL (http, https, file, content) or file path. */
    public RequestBuilder<Drawable> load(String model) {
        return new RequestBuilder<Drawable>(context, owner, false).load(model);
    }

    /** Hands the image on as a Bitmap instead of a Drawable. */
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, owner, true);
    }
}
