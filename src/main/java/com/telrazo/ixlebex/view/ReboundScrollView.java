package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled past its top and bottom ends and springs back on
 * release. The listener hears every scroll, and also each move while the content is pulled down
 * past the top (isTop true).
 */
public class ReboundScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY, int oldY, boolean isTop);
    }

    private static final int ANIM_TIME = 300;
    /**
     * A finger move of 100 px moves the content 50 px.
     */
    private static final float MOVE_FACTOR = 0.5f;

    private View contentView;
    private final Rect originalRect = new Rect();
    private float startY;
    private boolean isMoved;
    private OnScrollListener onScrollListener;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null && !isMoved) {
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, oldt, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
                    animation.setDuration(ANIM_TIME);
                    contentView.startAnimation(animation);
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    isMoved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) (ev.getY() - startY);
                boolean pullDown = deltaY > 0 && !canScrollVertically(-1);
                boolean pullUp = deltaY < 0 && !canScrollVertically(1);
                if (pullDown || pullUp) {
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                    isMoved = true;
                    if (pullDown && onScrollListener != null) {
                        onScrollListener.onScroll(getScrollY(), getScrollY(), true);
                    }
                } else {
                    // Back inside the content: scroll normally from here.
                    if (isMoved) {
                        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                        isMoved = false;
                    }
                    startY = ev.getY();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
