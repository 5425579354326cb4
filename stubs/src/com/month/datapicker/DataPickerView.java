// Stand-in for the month date-range picker module (com.month.datapicker): only the members this app calls.
package com.month.datapicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month calendar with arrows to the months before and after. Tapping a day picks it; tapping a
 * later (or the same) day next picks the range between them; a tap after a range, or on an earlier
 * day, starts again from that day.
 */
public class DataPickerView extends LinearLayout {

    public interface OnItemClickListener {
        /** The picked days changed; dates are the picked days, first to last. */
        void onItemClick(List<Date> dates);
    }

    private static final int SELECTED_COLOR = 0xFF3A8BFF;
    private static final int RANGE_COLOR = 0x333A8BFF;

    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final LinearLayout grid;
    private Calendar start;
    private Calendar end;
    private OnMonthChangeListener monthChangeListener;
    private OnItemClickListener itemClickListener;

    public DataPickerView(Context context) {
        this(context, null);
    }

    public DataPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(month);

        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = cell("<");
        TextView next = cell(">");
        title = cell("");
        head.addView(previous, new LayoutParams(0, dp(44), 1));
        head.addView(title, new LayoutParams(0, dp(44), 3));
        head.addView(next, new LayoutParams(0, dp(44), 1));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        addView(head);

        LinearLayout week = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView cell = cell(name);
            cell.setTextColor(0xFF999999);
            week.addView(cell, new LayoutParams(0, dp(32), 1));
        }
        addView(week);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        showMonth();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(0xFF333333);
        view.setText(text);
        return view;
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private void moveMonth(int by) {
        month.add(Calendar.MONTH, by);
        showMonth();
        if (monthChangeListener != null) {
            monthChangeListener.onChanged(month.getTime());
        }
    }

    /** Lays out the shown month: six weeks of seven days, Sunday first, days of other months left blank. */
    private void showMonth() {
        title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        grid.removeAllViews();
        Calendar day = (Calendar) month.clone();
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                int number = row * 7 + col - blanks + 1;
                TextView cell = cell(number >= 1 && number <= days ? String.valueOf(number) : "");
                if (number >= 1 && number <= days) {
                    final Calendar date = (Calendar) month.clone();
                    date.set(Calendar.DAY_OF_MONTH, number);
                    paint(cell, date);
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pick(date);
                        }
                    });
                }
                line.addView(cell, new LayoutParams(0, dp(40), 1));
            }
            grid.addView(line);
        }
    }

    private void paint(TextView cell, Calendar date) {
        boolean edge = start != null && date.equals(start) || end != null && date.equals(end);
        boolean inside = start != null && end != null && date.after(start) && date.before(end);
        cell.setBackgroundColor(edge ? SELECTED_COLOR : inside ? RANGE_COLOR : 0);
        cell.setTextColor(edge ? 0xFFFFFFFF : 0xFF333333);
    }

    private void pick(Calendar date) {
        if (start == null || end != null || date.before(start)) {
            start = date;
            end = null;
        } else {
            end = date;
        }
        showMonth();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(getSelectedDates());
        }
    }

    /** The picked days, first to last: none, one, or every day of the range. */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        if (start == null) {
            return dates;
        }
        Calendar day = (Calendar) start.clone();
        Calendar last = end == null ? start : end;
        while (!day.after(last)) {
            dates.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    public void setMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
