// Stand-in for com.makeramen.RoundedNetWorkImageView (not served): the served RoundedImageView
// (roundedimageview 1.5.0) with the URL loading of com.android.volley.ui.NetworkImageView.
package com.makeramen;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.ui.NetworkImageBinder;

/** A rounded (or oval, setOval) ImageView that shows the image at a URL. */
public class RoundedNetWorkImageView extends RoundedImageView {
    private final NetworkImageBinder mBinder = new NetworkImageBinder(this);

    public RoundedNetWorkImageView(Context context) {
        super(context);
    }

    public RoundedNetWorkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedNetWorkImageView(Context context, AttributeSet attrs, int defStyle) {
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
