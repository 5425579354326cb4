// Stand-in for Glide (com.bumptech.glide): only the members this app calls.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;

/** Rounds the corners of the image with the given radius in px. */
public class RoundedCorners implements Transformation<Bitmap> {

    private final int roundingRadius;

    public RoundedCorners(int roundingRadius) {
        this.roundingRadius = roundingRadius;
    }

    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), roundingRadius, roundingRadius, paint);
        return result;
    }

    @Override
    public String toString() {
        return "RoundedCorners(" + roundingRadius + ")";
    }
}
