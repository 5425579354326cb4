/*
 * Forwards every scroll position change of this ScrollView to a single registered OnScrollChanged
 * callback, after the base class has handled the change.
 */
package com.telrazo.ixlebex.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class ScrollListenerView : ScrollView {
    private var mOnScrollChanged: OnScrollChanged? = null

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Nothing is reported until setOnScrollChanged is called, and each new callback replaces
        // the previous one.
        if (mOnScrollChanged != null && mOnScrollChanged != null) {
            mOnScrollChanged!!.onScroll(l, t, oldl, oldt)
        }
    }

    fun setOnScrollChanged(onScrollChanged: OnScrollChanged) {
        mOnScrollChanged = onScrollChanged
    }

    interface OnScrollChanged {
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
