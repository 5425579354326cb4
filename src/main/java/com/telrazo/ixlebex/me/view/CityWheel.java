/*
 * Wraps a picker-library WheelView showing a fixed list of strings with a chosen starting
 * position. The constructor stores the config, values and index and then calls initialize, which
 * finds the wheel in the given view and attaches an ArrayWheelAdapter built from the list.
 * getCurrentIndex reads the wheel's position back.
 */
package com.telrazo.ixlebex.me.view;

import android.content.Context;
import android.view.View;

import com.jzxiang.pickerview.adapters.ArrayWheelAdapter;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.source.TimeRepository;
import com.jzxiang.pickerview.wheel.WheelView;
import com.telrazo.ixlebex.R;

import java.util.List;

public class CityWheel {

    Context mContext;

    WheelView cityWheel;

    List<String> valueList;

    PickerConfig mPickerConfig;
    TimeRepository mRepository;
    ArrayWheelAdapter cityAdapter;

    /**
     * Starting position applied to the wheel in initialize. It is an index into valueList, where 0
     * is the first entry.
     */
    int index = 0;

    public CityWheel(View view, PickerConfig mPickerConfig, List<String> valueList, int index) {
        this.mPickerConfig = mPickerConfig;
        mRepository = new TimeRepository(mPickerConfig);
        this.mContext = view.getContext();
        this.valueList = valueList;
        this.index = index;
        initialize(view);
    }

    public void initialize(View view) {
        cityWheel = (WheelView)view.findViewById(R.id.city);
        // The adapter is built from an array copy of valueList, so values added to the list
        // afterwards are not shown.
        cityAdapter = new ArrayWheelAdapter<>(mContext, valueList.toArray());
        cityAdapter.setConfig(mPickerConfig);
        cityAdapter.setCurrentType(3);
        cityAdapter.setCurrentItem(0);
        cityWheel.setViewAdapter(cityAdapter);
        // The wheel jumps to index without animation. The adapter's own current item was set to 0
        // just before.
        cityWheel.setCurrentItem(index, false);
        cityWheel.setCyclic(mPickerConfig.cyclic);
    }

    /**
     * Returns a position in valueList, not the string at that position.
     */
    public int getCurrentIndex() {
        return cityWheel.getCurrentItem();
    }
}
