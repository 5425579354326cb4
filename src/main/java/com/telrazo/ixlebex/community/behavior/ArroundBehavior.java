/*
 * Moves a header view up by as much as 50dp while a nested vertical list scrolls, then hands
 * scrolling back to the list. A touch-down resets the flags and recomputes the pixel limit.
 * onStartNestedScroll accepts vertical scrolls so that onNestedPreScroll gets called. There, while
 * the list's first item is fully visible, each scroll delta shifts the header's translationY
 * within the range from -maxTrans to 0, reports the offset to the header's scrollListener and is
 * consumed. The downReach flag pauses this movement at either end of the range.
 */
package com.telrazo.ixlebex.community.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.community.MyArroundLayout;
import com.telrazo.ixlebex.utl.DimenTool;

public class ArroundBehavior extends CoordinatorLayout.Behavior<MyArroundLayout> {
    /**
     * Pixel equivalent of 50dp, recomputed on every touch-down; the header's translation is kept
     * between its negative and zero.
     */
    int maxTrans;
    private boolean downReach;
    private boolean upReach;
    private int lastPosition = -1;

    public ArroundBehavior() {
    }

    public ArroundBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, MyArroundLayout child, MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            downReach = false;
            upReach   = false;
            maxTrans = DimenTool.dip2px(MyAppLike.Companion.getMInstance(),50 );
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }



    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, MyArroundLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        if(target instanceof SmartRefreshLayout || target instanceof RecyclerView){
            int pos;
            RecyclerView recyclerView;
            if(target instanceof SmartRefreshLayout){
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) target;
                recyclerView=(RecyclerView) smartRefreshLayout.getChildAt(0);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                pos = manager.findFirstCompletelyVisibleItemPosition();
            }else{
                recyclerView=(RecyclerView) target;
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                pos = manager.findFirstCompletelyVisibleItemPosition();
            }

            // A second consecutive downward drag with item 0 visible and the header fully open
            // sets downReach, which leaves further pulling to the list. An upward drag in the same
            // state clears it.
            if(pos ==0 && lastPosition==pos && dy< 0 && child.getTranslationY()==0){
                downReach = true;
            }
            if(pos ==0 && lastPosition==pos && dy> 0 && child.getTranslationY()==0){
                downReach = false;
            }
            // With the header fully collapsed, scrolling further up sets downReach so the list
            // scrolls instead; pulling down clears it so the header can reopen.
            if(child.getTranslationY()==-maxTrans && pos ==0 && dy>0){
                downReach = true;
            }
            if(child.getTranslationY()==-maxTrans && pos ==0 && dy<0){
                downReach = false;
            }
            // Example: with maxTrans 150px and translation -100, dy 80 gives -180, which is
            // clamped to -150 below; dy -120 gives 20, which is clamped to 0.
            float trans = child.getTranslationY() - dy;
            if(canScroll() && pos==0 && recyclerView.getAdapter().getItemCount() >2){
                if(trans < -maxTrans){
                    //上滑
                    trans = -maxTrans;
                    upReach = true;
                }else if(trans > 0){ //下滑
                    trans = 0;
                }
                child.setTranslationY(trans );
                if(child.scrollListener!=null){
                    child.scrollListener.scroll(trans );
                }
                // Consuming the whole vertical delta stops the list from also scrolling by the
                // same amount.
                consumed[1] = dy;
            }
            // Kept so the next call can tell whether the first item was already at position 0 in
            // the previous call.
            lastPosition = pos;
        }
    }

    private boolean canScroll() {
        return !downReach;
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, MyArroundLayout child, View directTargetChild, View target, int axes, int type) {
        // 按照竖直角度，开始滚动行为
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

}
