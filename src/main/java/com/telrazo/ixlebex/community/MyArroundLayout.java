/*
 * A RelativeLayout subclass whose one addition is a public ScrollListener slot. Callers set it
 * with setScrollListener, and it takes a float through scroll.
 */
package com.telrazo.ixlebex.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyArroundLayout extends RelativeLayout {
    public ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public MyArroundLayout(Context context) {
        super(context);
    }

    public MyArroundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes 0 as the default style resource to RelativeLayout's four-argument constructor.
     */
    public MyArroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
    }

    /**
     * 滑动监听
     */
    public interface ScrollListener {
        public void scroll(float x);
    }
}
