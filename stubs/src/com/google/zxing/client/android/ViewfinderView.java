// Stand-in for the ZXing Barcode Scanner app's ViewfinderView (com.google.zxing.client.android, not served): only the members this app calls.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/** Laid over the camera preview: a frame in the middle and a dot for each point the decoder found. */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the marked points and draws again. */
    public void drawViewfinder() {
        synchronized (possibleResultPoints) {
            possibleResultPoints.clear();
        }
        postInvalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                canvas.drawCircle(point.getX(), point.getY(), 6, paint);
            }
        }
    }
}
