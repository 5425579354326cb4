/*
 * Keeps a SmartRefreshLayout directly below a RelativeLayout sibling inside a CoordinatorLayout.
 * When GoodsListTopBehavior translates that view, CoordinatorLayout calls onDependentViewChanged
 * here, and the refresh layout moves with it.
 */
package com.telrazo.ixlebex.source.frg.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/*
 * 你必须得有以下事件，才能触发onDependentViewChanged事件的回调
 */
public class SmartRefreshBehavior extends CoordinatorLayout.Behavior<SmartRefreshLayout> {
    public SmartRefreshBehavior() {
    }

    public SmartRefreshBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, SmartRefreshLayout child, View dependency) {
        // Any RelativeLayout sibling counts as a dependency.
        return dependency instanceof RelativeLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, SmartRefreshLayout child, View dependency) {
        //这个方法会在依赖的组件发生位置改变的时候回调
        float childY = dependency.getHeight() + dependency.getTranslationY();
        // A 200px view at translation -80 puts the refresh layout at y 120, and at -200 or beyond
        // it sits at 0, never above the top.
        child.setY(childY < 0 ? 0 : childY);
        return true;//返回true 表示child的位置已改变
    }

}
