// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/** An ImageView that shows the image at a URL (see NetworkImageBinder). */
public class NetworkImageView extends ImageView {
    private final NetworkImageBinder mBinder = new NetworkImageBinder(this);

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** An empty or null url shows the default image. */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mBinder.setImageUrl(url, imageLoader);
    }

    public void setDefaultImageResId(int defaultImage) {
        mBinder.setDefaultImageResId(defaultImage);
    }

    public void setErrorImageResId(int errorImage) {
        mBinder.setErrorImageResId(errorImage);
    }

    /** The size to decode the image to, instead of the view's size. */
    public void setMaxImageSize(int maxWidth, int maxHeight) {
        mBinder.setMaxImageSize(maxWidth, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mBinder.onLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        mBinder.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }
}
