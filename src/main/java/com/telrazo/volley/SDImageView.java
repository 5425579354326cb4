/*
 * An ImageView that keeps a file path and an SDImageLoader given through setImagePath, then reads
 * its current size and whether its layout params wrap their content. It can also show a default
 * resource, or no image when none is set.
 */
package com.telrazo.volley;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

public class SDImageView extends ImageView {
    public SDImageView(Context context) {
        this(context, null);
    }

    public SDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String mPath;
    private int mDefaultImageId;
    private SDImageLoader mImageLoader;


    /**
     * Stores the path and the loader first, because loadImageIfNecessary runs right after and is
     * not in a layout pass.
     */
    public void setImagePath(String path, SDImageLoader imageLoader) {
        mPath = path;
        mImageLoader = imageLoader;
        loadImageIfNecessary(false);
    }


    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        boolean wrapWidth = false, wrapHeight = false;
        // Without layout params both wrap flags stay false.
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        }
    }

    private void setDefaultImageOrNull() {
        // An id of 0 means there is no default image, so the bitmap is cleared.
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }
}
