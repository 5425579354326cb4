// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

/** Memory cache for decoded images, keyed as ImageLoader and com.telrazo.volley.SDImageLoader build keys. */
public interface ImageCache {
    Bitmap getBitmap(String url);

    void putBitmap(String url, Bitmap bitmap);
}
