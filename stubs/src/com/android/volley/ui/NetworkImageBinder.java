// Stand-in for the app's modified Volley library (com.android.volley): the URL loading that
// NetworkImageView and com.makeramen.RoundedNetWorkImageView share.
package com.android.volley.ui;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows the image at a URL in an ImageView: the default image while it loads, the error image if
 * it fails. The load waits until the view has been laid out (unless it wraps its content), and is
 * sized to setMaxImageSize when set, else to the view.
 */
public class NetworkImageBinder {
    private final ImageView mView;
    private String mUrl;
    private ImageLoader mImageLoader;
    private ImageLoader.ImageContainer mImageContainer;
    private int mDefaultImageId;
    private int mErrorImageId;
    private int mMaxWidth;
    private int mMaxHeight;

    public NetworkImageBinder(ImageView view) {
        mView = view;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;
        loadImageIfNecessary(false);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public void setMaxImageSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    /** From the view's onLayout. */
    public void onLayout() {
        loadImageIfNecessary(true);
    }

    /** From the view's onDetachedFromWindow: stops the load; it starts again at the next layout. */
    public void onDetachedFromWindow() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mView.setImageBitmap(null);
            mImageContainer = null;
        }
    }

    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        boolean wrapWidth = false, wrapHeight = false;
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params != null) {
            wrapWidth = params.width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = params.height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (width == 0 && height == 0 && !wrapWidth && !wrapHeight) {
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }
        if (mImageContainer != null && mUrl.equals(mImageContainer.getRequestUrl())) {
            return;
        }
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            setDefaultImageOrNull();
        }
        int maxWidth = mMaxWidth > 0 ? mMaxWidth : wrapWidth ? 0 : width;
        int maxHeight = mMaxHeight > 0 ? mMaxHeight : wrapHeight ? 0 : height;
        mImageContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorImageId != 0) {
                    mView.setImageResource(mErrorImageId);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // Setting an image inside a layout pass would ask for another layout: do it just after.
                if (isImmediate && isInLayoutPass) {
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }
                if (response.getBitmap() != null) {
                    mView.setImageBitmap(response.getBitmap());
                } else if (mDefaultImageId != 0) {
                    mView.setImageResource(mDefaultImageId);
                }
            }
        }, maxWidth, maxHeight);
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            mView.setImageResource(mDefaultImageId);
        } else {
            mView.setImageBitmap(null);
        }
    }
}
