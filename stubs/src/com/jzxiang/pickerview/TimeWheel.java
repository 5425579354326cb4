// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.jzxiang.pickerview;

import android.content.Context;
import android.view.View;

import com.jzxiang.pickerview.adapters.ArrayWheelAdapter;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.source.TimeRepository;
import com.jzxiang.pickerview.wheel.OnWheelChangedListener;
import com.jzxiang.pickerview.wheel.WheelView;

import java.util.Calendar;

/**
 * Fills the year, month and day wheels found in root (ids "year", "month", "day") with the dates
 * the config's range allows, starting at today (moved into the range). Changing the year or month
 * refills the wheels after it, keeping their value where it is still allowed.
 */
public class TimeWheel {

    private final Context context;
    private final PickerConfig config;
    private final TimeRepository repository;
    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private int minYear;
    private int minMonth;
    private int minDay;

    public TimeWheel(View root, PickerConfig config) {
        this.context = root.getContext();
        this.config = config;
        repository = new TimeRepository(config);
        year = find(root, "year");
        month = find(root, "month");
        day = find(root, "day");

        Calendar now = Calendar.getInstance();
        int y = clamp(now.get(Calendar.YEAR), repository.getMinYear(), repository.getMaxYear());
        minYear = repository.getMinYear();
        fill(year, minYear, repository.getMaxYear(), y, ArrayWheelAdapter.TYPE_YEAR);
        int m = fillMonths(now.get(Calendar.MONTH) + 1);
        fillDays(m, now.get(Calendar.DAY_OF_MONTH));

        if (year != null) {
            year.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    fillDays(fillMonths(getCurrentMonth()), getCurrentDay());
                }
            });
        }
        if (month != null) {
            month.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    fillDays(getCurrentMonth(), getCurrentDay());
                }
            });
        }
    }

    static WheelView find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        return view instanceof WheelView ? (WheelView) view : null;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Puts min..max on wheel with wanted (moved into the range) as its current item. */
    private void fill(WheelView wheel, int min, int max, int wanted, int type) {
        if (wheel == null) {
            return;
        }
        Integer[] values = new Integer[Math.max(0, max - min + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = min + i;
        }
        int index = clamp(wanted, min, max) - min;
        ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<>(context, values);
        adapter.setConfig(config);
        adapter.setCurrentType(type);
        adapter.setCurrentItem(index);
        wheel.setCyclic(config.cyclic);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(index, false);
    }

    private int fillMonths(int wanted) {
        int y = getCurrentYear();
        minMonth = repository.getMinMonth(y);
        fill(month, minMonth, repository.getMaxMonth(y), wanted, ArrayWheelAdapter.TYPE_MONTH);
        return clamp(wanted, minMonth, repository.getMaxMonth(y));
    }

    private void fillDays(int m, int wanted) {
        int y = getCurrentYear();
        minDay = repository.getMinDay(y, m);
        fill(day, minDay, repository.getMaxDay(y, m), wanted, ArrayWheelAdapter.TYPE_DAY);
    }

    public int getCurrentYear() {
        return year == null ? minYear : minYear + year.getCurrentItem();
    }

    /** 1 to 12. */
    public int getCurrentMonth() {
        return month == null ? minMonth : minMonth + month.getCurrentItem();
    }

    public int getCurrentDay() {
        return day == null ? minDay : minDay + day.getCurrentItem();
    }
}
