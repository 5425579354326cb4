// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.jzxiang.pickerview.data;

import java.util.Calendar;

/** A date and time split into fields (month 1 to 12). Made from 0 ms it has no range: it bounds nothing. */
public class WheelCalendar {

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    private boolean noRange;

    public WheelCalendar(long millis) {
        if (millis == 0) {
            noRange = true;
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public boolean isNoRange() {
        return noRange;
    }

    public WheelCalendar setNoRange(boolean noRange) {
        this.noRange = noRange;
        return this;
    }
}
