/*
 * Draws a stroked circle and a filled circle with a sweep gradient that turns one degree every 30
 * ms. The Handler runnable steps start up or down according to shun, rebuilds the rotation matrix
 * around the centre and invalidates. onDraw then applies that matrix before the filled circle.
 * start(boolean) begins or restarts the loop; detaching stops it, and attaching resumes it when
 * running is set.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.telrazo.ixlebex.utl.DimenTool;

public class ScanningView extends View {

    public ScanningView(Context context) {
        this(context,null);


    }

    public ScanningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ScanningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
        screenWidth = DimenTool.getWidthPx(context);
        screenHeight = DimenTool.getHeightPx(context);
        // The height used for centring and radius is the full screen height, and the horizontal
        // centre uses the screen width, not the measured size.
        viewHeight = screenHeight;
        matrix = new Matrix();
    }


    int screenWidth;
    int screenHeight;
    int viewHeight;
    Paint circlePint;
    Paint circleLinePaint;
    Shader shader;
    /**
     * Current rotation angle in degrees, kept within 0..359 after each tick.
     */
    int start = 90;
    Handler handler = new Handler();
    Runnable run = new Runnable() {


        @Override
        public void run() {
            if (shun) {
                start++;
            } else {
                start--;
            }
            matrix = new Matrix();
            // Rotates about the same centre onDraw uses. At 359 going forward the matrix uses 360,
            // which equals 0, and start then resets to 0.
            matrix.postRotate(start, screenWidth / 2, viewHeight / 2);
            if (start >= 360) {
                start = 0;
            }
            if (start < 0) {
                start = 359;
            }
            invalidate();
            // Each tick reposts itself; start() replaces any chain already running.
            handler.postDelayed(run, 30);

        }
    };
    Matrix matrix;
    boolean shun = true;
    boolean running;

    public void start(boolean shun) {
        this.shun = shun;
        running = true;
        // Removing first keeps a single repost chain, so repeated calls do not speed up the
        // rotation.
        handler.removeCallbacks(run);
        handler.post(run);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(run);
            handler.post(run);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain but leaves running true, so onAttachedToWindow resumes it.
        handler.removeCallbacks(run);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void initPaint() {
        circleLinePaint = new Paint();
        circleLinePaint.setColor(Color.parseColor("#b03d6975"));
        circleLinePaint.setAntiAlias(true);
        circleLinePaint.setStyle(Paint.Style.STROKE);
        circleLinePaint.setStrokeWidth(2);


        circlePint = new Paint();
        circlePint.setAntiAlias(true);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Radius is 7/20 of viewHeight, for example 700 px for a height of 2000 px.
        canvas.drawCircle(screenWidth / 2,viewHeight / 2,7*viewHeight/20,circleLinePaint);

        // shun swaps which end of the sweep is transparent, to match the rotation direction.
        if (shun) {
            shader = new SweepGradient(screenWidth / 2, viewHeight / 2,
                    Color.TRANSPARENT, 0x3055D0F4);
        } else {
            shader = new SweepGradient(screenWidth / 2, viewHeight / 2,
                    0x3055D0F4, Color.TRANSPARENT);
        }
        circlePint.setShader(shader);


        // The matrix is concatenated after the stroked circle is drawn, so only the filled circle
        // rotates.
        canvas.concat(matrix);
        canvas.drawCircle(screenWidth / 2,viewHeight / 2,7*viewHeight/20,circlePint);
    }


}
