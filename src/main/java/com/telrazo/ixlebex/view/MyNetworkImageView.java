package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.ui.NetworkImageView;

/**
 * NetworkImageView whose loaded picture can be read back, e.g. to share it.
 */
public class MyNetworkImageView extends NetworkImageView {

    public MyNetworkImageView(Context context) {
        super(context);
    }

    public MyNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bitmap shown now, or null while nothing (or no bitmap) is shown.
     */
    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
