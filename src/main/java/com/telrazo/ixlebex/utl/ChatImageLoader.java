package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import me.grantland.widget.ChatImageView2;

/**
 * Image listener for chat bubbles: besides showing the bitmap it hands its size to the bubble,
 * which then scales itself to the picture's aspect ratio.
 */
public class ChatImageLoader {

    /**
     * A resource id of 0 leaves the view as it is for that case.
     */
    public static ImageLoader.ImageListener getChatImageListener(final ChatImageView2 view,
                                                                 final int defaultImageResId,
                                                                 final int errorImageResId,
                                                                 Context context) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    view.setWH(bitmap.getWidth(), bitmap.getHeight());
                    view.setImageBitmap(bitmap);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }
}
