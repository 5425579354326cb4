// Stand-in for the month date-range picker module (com.month.datapicker): only the members this app calls.
package com.month.datapicker;

import java.util.Date;

public interface OnMonthChangeListener {
    /** Another month is shown; date is its first day. */
    void onChanged(Date date);
}
