// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.jzxiang.pickerview.data.source;

import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.WheelCalendar;

import java.util.Calendar;

/** Which years, months and days the config's range allows. Without a bound, years run 50 back and ahead of this one. */
public class TimeRepository {

    private static final int OPEN_YEARS = 50;

    private final WheelCalendar min;
    private final WheelCalendar max;

    public TimeRepository(PickerConfig config) {
        min = config.mMinCalendar;
        max = config.mMaxCalendar;
    }

    public int getMinYear() {
        return min.isNoRange() ? Calendar.getInstance().get(Calendar.YEAR) - OPEN_YEARS : min.year;
    }

    public int getMaxYear() {
        return max.isNoRange() ? Calendar.getInstance().get(Calendar.YEAR) + OPEN_YEARS : max.year;
    }

    public int getMinMonth(int year) {
        return !min.isNoRange() && year == min.year ? min.month : 1;
    }

    public int getMaxMonth(int year) {
        return !max.isNoRange() && year == max.year ? max.month : 12;
    }

    public int getMinDay(int year, int month) {
        return !min.isNoRange() && year == min.year && month == min.month ? min.day : 1;
    }

    public int getMaxDay(int year, int month) {
        if (!max.isNoRange() && year == max.year && month == max.month) {
            return max.day;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
