// Stand-in for Glide (com.bumptech.glide): only the members this app calls.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/** The size to load at, the images for meanwhile and for failure, and a change to the image. */
public class RequestOptions {

    private int overrideWidth;
    private int overrideHeight;
    private int placeholderId;
    private int errorId;
    private Transformation<Bitmap> transformation;

    /** Scales the image to cover the size asked for and cuts off what sticks out, evenly on both sides. */
    public static RequestOptions centerCropTransform() {
        return bitmapTransform(new Transformation<Bitmap>() {
            @Override
            public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
                if (source.getWidth() == outWidth && source.getHeight() == outHeight) {
                    return source;
                }
                float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
                int w = Math.round(outWidth / scale);
                int h = Math.round(outHeight / scale);
                Bitmap cut = Bitmap.createBitmap(source, Math.max(0, (source.getWidth() - w) / 2), Math.max(0, (source.getHeight() - h) / 2),
                        Math.min(w, source.getWidth()), Math.min(h, source.getHeight()));
                return Bitmap.createScaledBitmap(cut, outWidth, outHeight, true);
            }

            @Override
            public String toString() {
                return "CenterCrop";
            }
        });
    }

    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        RequestOptions options = new RequestOptions();
        options.transformation = transformation;
        return options;
    }

    /** Loads the image at this size (px) whatever the view's size. */
    public RequestOptions override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }
}
