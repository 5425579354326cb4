/*
 * Lets the user drag the inner content of the first child downward and springs it back on release,
 * stretching the view behind it along with the drag. onFinishInflate picks the content and scale
 * views out of the first child, which must be a FrameLayout. onLayout records their laid-out
 * rectangles, and dispatchTouchEvent offsets both from those rectangles while dragging and returns
 * them on ACTION_UP. Touch events are always handed on to the normal dispatch after this handling.
 */
package com.telrazo.ixlebex.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ReboundLinearLayout extends LinearLayout {

    /**
     * Duration in milliseconds of the content slide back on release.
     */
    private static final int ANIM_TIME = 300;
    /**
     * Drag distance is scaled by this, so a 100 px finger move shifts the content by 70 px.
     */
    private static final float MOVE_FACTOR = 0.7f;

    private float startY;
    private Rect originalRect = new Rect();
    private Rect originalScaleRect = new Rect();

    /**
     * Set once ACTION_MOVE has actually moved the views, so ACTION_UP only animates back after a
     * real drag.
     */
    boolean isMoved;

    public ReboundLinearLayout(Context context) {
        super(context);
    }

    public ReboundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    View contentView;
    View scaleView;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(getChildCount() > 0) {
            // Child 1 of the FrameLayout is the dragged content and child 0 is the view behind it
            // that gets stretched. A first child that is not a FrameLayout throws
            // ClassCastException.
            contentView = ((FrameLayout)getChildAt(0)).getChildAt(1);
            scaleView = ((FrameLayout)getChildAt(0)).getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(contentView == null){
            return;
        }
        // 初始化原位置
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        if(scaleView==null){
            return;
        }
        // Saved after every layout, so these rectangles are the rest positions that drags offset
        // from and that release returns to.
        originalScaleRect.set(scaleView.getLeft(), scaleView.getTop(), scaleView.getRight(), scaleView.getBottom());

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(contentView == null){
            return super.dispatchTouchEvent(ev);
        }else {


            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (isMoved) {
                        // Animates a translation from the dragged top to the rest top over
                        // ANIM_TIME, while the layout call below moves the real bounds back at
                        // once.
                        TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                        animation.setDuration(ANIM_TIME);
                        contentView.startAnimation(animation);

                        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                        final ValueAnimator valueAnimator = ValueAnimator.ofInt(scaleView.getBottom(),originalScaleRect.bottom);
                        valueAnimator.setEvaluator(new TypeEvaluator() {
                            @Override
                            public Object evaluate(float fraction, Object startValue, Object endValue) {
                                // Linear interpolation of the bottom edge: from 900 to 800 at
                                // fraction 0.25 gives 875. With no update listener attached, the
                                // relayout of scaleView happens here inside the evaluator on each
                                // frame.
                                float newBottom = ((Integer)startValue).intValue() + fraction*(((Integer)endValue).intValue()-((Integer)startValue).intValue());
                                scaleView.layout(originalScaleRect.left, originalScaleRect.top, originalScaleRect.right, Math.round(newBottom));
                                return fraction;
                            }
                        });
                        valueAnimator.setDuration(300);
                        valueAnimator.start();
                        isMoved = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaY = (int) (ev.getY() - startY);
                    // Acts only when the content is already displaced or the finger has moved
                    // down; an upward move from the rest position is ignored.
                    if (contentView.getTop() != 0 || deltaY > 0) {
                        int offset = (int) (deltaY * MOVE_FACTOR);

                        // Empty branch: an upward offset while the content is at top 0 leaves both
                        // views where they are.
                        if (offset < 0 && contentView.getTop() == 0) {

                        } else {
                            // Clamps so the content never rises above top 0. With a rest top of 40
                            // and an offset of -60, offset becomes -40.
                            if (originalRect.top + offset < 0) {
                                offset = 0 - originalRect.top;
                            }
                            contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                            // scaleView keeps its top and only its bottom moves by offset, so a
                            // downward drag stretches it.
                            scaleView.layout(originalScaleRect.left, originalScaleRect.top, originalScaleRect.right, originalScaleRect.bottom + offset);

                            isMoved = true;
                        }
                    }
                    break;
            }

            return super.dispatchTouchEvent(ev);
        }
    }

}
