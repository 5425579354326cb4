// Stand-in for the datetimepicker library's time view (com.sleepbot.datetimepicker): only the members this app calls.
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/** The view of a TimePickerDialog where the hour and minute are picked. */
public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context) {
        super(context);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
