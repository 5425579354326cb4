// Stand-in for Glide (com.bumptech.glide): only the members this app calls.
package com.bumptech.glide.load;

/** Changes a loaded image before it is shown; toString() names the change, for the memory cache. */
public interface Transformation<T> {
    /** outWidth and outHeight are the size asked for (the override or the view's size). */
    T transform(T resource, int outWidth, int outHeight);
}
