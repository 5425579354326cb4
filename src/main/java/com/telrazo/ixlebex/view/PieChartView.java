package com.telrazo.ixlebex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telrazo.ixlebex.R;

/**
 * Pie showing one share of a whole, e.g. the freight the driver still gets out of the amount
 * under consultation. The share's slice grows from the top to its angle when startAnim is called.
 */
public class PieChartView extends View {

    private static final long ANIM_TIME = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sweepAngle;

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param angle the share in degrees, 0 to 360
     */
    public void startAnim(long angle) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.max(0, Math.min(360, angle)));
        animator.setDuration(ANIM_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        oval.set(left, top, left + diameter, top + diameter);
        paint.setColor(getResources().getColor(R.color.pie_chart_yellow));
        canvas.drawOval(oval, paint);
        paint.setColor(getResources().getColor(R.color.pie_chart_blue));
        canvas.drawArc(oval, -90, sweepAngle, true, paint);
    }
}
