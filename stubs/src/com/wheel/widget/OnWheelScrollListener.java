// Stand-in for the android-wheel widget (com.wheel.widget): only the members this app calls.
package com.wheel.widget;

public interface OnWheelScrollListener {
    /** The user started dragging the wheel. */
    void onScrollingStarted(WheelView wheel);

    /** The wheel came to rest on an item after a drag or fling. */
    void onScrollingFinished(WheelView wheel);
}
