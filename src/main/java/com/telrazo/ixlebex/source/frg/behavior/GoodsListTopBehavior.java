/*
 * Slides a RelativeLayout top view in step with vertical nested scrolling from a RecyclerView,
 * either directly or as the first child of a SmartRefreshLayout. This happens while the list's
 * first completely visible item is 0 and the list has more than two items. Each scroll delta then
 * moves the view's translationY between 0 and minus its height and is fully consumed. The
 * downReach flag, cleared on every ACTION_DOWN, stops this movement once the view rests at either
 * end and the drag keeps pushing past it, so the scroll goes to the list instead.
 */
package com.telrazo.ixlebex.source.frg.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 用来触发SmartRefreshBehavior这个Behavior的方法的。
 * <p>
 * 走自己的topView的onNestedPreScroll，在这个方法中重新设置了TopView的Translation，
 * 所以这个Behavior的onDependentViewChanged方法回调并且收到topView的变化。
 * <p>
 * 此时会走到SmartRefreshBehavior的onDependentViewChanged方法。
 */
public class GoodsListTopBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {
    public GoodsListTopBehavior() {
    }

    public GoodsListTopBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts at -1, so the very first pre-scroll can never pass the "still at item 0" checks that
     * compare against it.
     */
    private int lastPosition = -1;
    private boolean upReach, downReach;

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, RelativeLayout child, MotionEvent ev) {
        // Clearing both flags at the start of each gesture lets a view frozen by the previous
        // gesture move again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //这样能保证每次都知道第一次ACTION_DOWN对应的滚动方向
            downReach = false;
            upReach = false;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RelativeLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        boolean isRefresh = target instanceof SmartRefreshLayout;
        if (!(isRefresh || target instanceof RecyclerView)) return;
        int firstVisibleItemPosition = 0;
        RecyclerView recyclerView;
        if (isRefresh) {
            // Assumes the refresh layout's first child is the RecyclerView and that it uses a
            // LinearLayoutManager; otherwise these casts throw.
            recyclerView = (RecyclerView) ((SmartRefreshLayout) target).getChildAt(0);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else {
            recyclerView = (RecyclerView) target;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }

        // At translation 0, with item 0 shown on this event and the previous one, a downward drag
        // (dy < 0) freezes the view and an upward drag unfreezes it.
        if (firstVisibleItemPosition == 0 && lastPosition == firstVisibleItemPosition
                && dy < 0 && child.getTranslationY() == 0) {
            //向下滚动的时候最后到头了
            downReach = true;
        }
        if (firstVisibleItemPosition == 0 && lastPosition == firstVisibleItemPosition
                && dy > 0 && child.getTranslationY() == 0) {
            //向下滚动的时候又开始反向
            downReach = false;
        }
        // When the view is fully hidden (translation equals minus its height) with item 0 shown,
        // further upward scrolling freezes it and a downward drag releases it.
        if (child.getTranslationY() == -child.getHeight()
                && firstVisibleItemPosition == 0
                && dy > 0) {
            //向上滚动的时候到顶了
            downReach = true;
        }
        if (child.getTranslationY() == -child.getHeight()
                && firstVisibleItemPosition == 0
                && dy < 0) {
            //向上滚动的时候又反向了
            downReach = false;
        }
        // Example with a 200px view at -50: dy 30 gives -80; dy 180 gives -230, clamped to -200
        // with upReach set; dy -70 gives 20, clamped to 0. All of dy is consumed even when
        // clamped, so the list does not scroll on that step.
        if (canScroll() && firstVisibleItemPosition == 0 && recyclerView.getAdapter().getItemCount() > 2) {
            float desX = child.getTranslationY() - dy;
            if (desX < -child.getHeight()) {
                upReach = true;
                desX = -child.getHeight();
            } else if (desX > 0) {
                desX = 0;
            }
            child.setTranslationY(desX);//topView动画改变了
            consumed[1] = dy;
        }
        // Remembered so the next call can tell that the list stayed at item 0.
        lastPosition = firstVisibleItemPosition;
    }

    private boolean canScroll() {
        return !downReach;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RelativeLayout child, View directTargetChild, View target, int axes, int type) {
        // Accepts any nested scroll with a vertical component, so onNestedPreScroll sees every
        // vertical drag.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
