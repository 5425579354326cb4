// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.jzxiang.pickerview.wheel;

public interface OnWheelChangedListener {
    /** The wheel's current item went from oldValue to newValue. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
