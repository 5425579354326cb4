// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.jzxiang.pickerview.config;

import com.jzxiang.pickerview.data.WheelCalendar;

/** How the wheels look and which dates they offer. */
public class PickerConfig {

    /** Unit texts put after the numbers of each wheel. */
    public String mYear = "年";
    public String mMonth = "月";
    public String mDay = "日";
    public String mHour = "时";
    public String mMinute = "分";

    public int mWheelTVNormalColor = 0xFF999999;
    public int mWheelTVSelectorColor = 0xFF404040;
    /** Text size in sp. */
    public int mWheelTVSize = 12;

    /** The earliest and latest dates offered; a calendar with no range leaves that end open. */
    public WheelCalendar mMinCalendar = new WheelCalendar(0);
    public WheelCalendar mMaxCalendar = new WheelCalendar(0);

    /** Whether each wheel wraps round from its last item to its first. */
    public boolean cyclic = true;
}
