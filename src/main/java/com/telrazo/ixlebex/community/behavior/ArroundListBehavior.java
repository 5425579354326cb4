/*
 * Keeps a SmartRefreshLayout placed directly below a RelativeLayout sibling, following that
 * sibling as it is translated.
 */
package com.telrazo.ixlebex.community.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ArroundListBehavior extends CoordinatorLayout.Behavior<SmartRefreshLayout> {

    public ArroundListBehavior() {
    }

    public ArroundListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, SmartRefreshLayout child, View dependency) {
        return dependency instanceof RelativeLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, SmartRefreshLayout child, View dependency) {
        // This is the bottom edge of the dependency: a height of 300 with translationY -150 puts
        // the child at y 150, and negative results are clamped to 0.
        float translationY = dependency.getHeight()+dependency.getTranslationY();
        child.setY(translationY<0?0:translationY);
        return true;
    }
}
