// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.jzxiang.pickerview.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.jzxiang.pickerview.adapters.ArrayWheelAdapter;

/** A wheel whose ArrayWheelAdapter always knows the current item, to colour it. */
public class WheelView extends com.wheel.widget.WheelView {

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addChangingListener(new com.wheel.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(com.wheel.widget.WheelView wheel, int oldValue, int newValue) {
                if (getViewAdapter() instanceof ArrayWheelAdapter) {
                    ((ArrayWheelAdapter<?>) getViewAdapter()).setCurrentItem(newValue);
                }
            }
        });
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        super.addChangingListener(new com.wheel.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(com.wheel.widget.WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }
}
