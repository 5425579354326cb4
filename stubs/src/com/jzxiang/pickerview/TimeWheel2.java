// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.jzxiang.pickerview;

import android.view.View;

import com.jzxiang.pickerview.adapters.ArrayWheelAdapter;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.wheel.WheelView;

import java.util.Calendar;

/** Fills the hour wheel found in root (id "hour") with 0 to 23, starting at the hour now. */
public class TimeWheel2 {

    private final WheelView hour;

    public TimeWheel2(View root, PickerConfig config) {
        hour = TimeWheel.find(root, "hour");
        if (hour == null) {
            return;
        }
        Integer[] hours = new Integer[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = i;
        }
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<>(root.getContext(), hours);
        adapter.setConfig(config);
        adapter.setCurrentType(ArrayWheelAdapter.TYPE_HOUR);
        adapter.setCurrentItem(now);
        hour.setCyclic(config.cyclic);
        hour.setViewAdapter(adapter);
        hour.setCurrentItem(now, false);
    }

    /** 0 to 23. */
    public int getCurrentHour() {
        return hour == null ? 0 : hour.getCurrentItem();
    }
}
