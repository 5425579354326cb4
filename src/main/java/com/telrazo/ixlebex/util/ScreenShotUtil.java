package com.telrazo.ixlebex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pictures of views, e.g. to save a QR card to the gallery.
 */
public class ScreenShotUtil {

    /**
     * The view as drawn now, at its laid-out size.
     */
    public static Bitmap getViewBp(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
