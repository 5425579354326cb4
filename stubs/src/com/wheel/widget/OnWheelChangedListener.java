// Stand-in for the android-wheel widget (com.wheel.widget): only the members this app calls.
package com.wheel.widget;

public interface OnWheelChangedListener {
    /** The wheel's current item went from oldValue to newValue, by scrolling or by setCurrentItem. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
