/*
 * Month picker. A year wheel and a month wheel cover five years back through the current month.
 * The chosen month is mirrored in tvTime as a label such as 年05月, and that label is the state
 * shared by the wheels, chooseTime and complete. The constructor precomputes the year list, a full
 * twelve-month list and a list cut off at the current month. The wheel listeners swap between the
 * two month lists as the year changes and rewrite the label. complete parses the label back into a
 * month range and returns it with result code 999.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@EActivity(R.layout.activity_choice_time)//选择月份
public class ChoiceTimeActivity extends BaseActivity {
    public static final int MAX = 4;
    @ViewById(R.id.loopYear)
    LoopView loopYear;
    @ViewById(R.id.loopMonth)
    LoopView loopMonth;
    @ViewById(R.id.tvTime)
    TextView tvTime;
    @ViewById(R.id.llTimeContainer)
    LinearLayout llTimeContainer;
    public final boolean isMax = false;
    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    private ArrayList<String> currMonthList = new ArrayList<>();
    private int currYear;
    private int currMonth;
    /**
     * Fixed at construction; year-wheel index i stands for year START_YEAR + i.
     */
    private final int START_YEAR;

    public static Intent buildIntent(Context context) {
        return new ChoiceTimeActivity_.IntentBuilder_(context).get();
    }

    public ChoiceTimeActivity() {
        Calendar calendar = Calendar.getInstance();
        currYear = calendar.get(Calendar.YEAR);
        //获取月份，0表示1月份
        currMonth = calendar.get(Calendar.MONTH) + 1;
        // Gives six years in the wheel: index 0 is five years back and index 5 is the current
        // year.
        START_YEAR = currYear - 5;
        for (int i = START_YEAR; i <= currYear; i++) {
            yearList.add(i + "年");
        }
        // currMonthList holds months 1 through currMonth only, so future months of the current
        // year cannot be picked; with currMonth 5 it holds 1月 to 5月.
        for (int i = 1; i < 13; i++) {
            String month = i + "月";
            if (i <= currMonth) {
                currMonthList.add(month);
            }
        }
        for (int i = 1; i < 13; i++) {
            monthList.add(i + "月");
        }
    }

    @AfterViews
    public void afterViews() {
        tvTime.setSelected(true);
        tvTime.setText(getTimeStr(currYear, currMonth));
        loopYear.setDividerColor(Color.WHITE);
        loopMonth.setDividerColor(Color.WHITE);
        initLoopView();
        setStatusBar();
    }

    private void initLoopView() {
        loopYear.setTextSize(18);
        loopYear.setNotLoop();
        loopMonth.setTextSize(18);
        loopMonth.setNotLoop();

        resetLoopViews();

        loopYear.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Choosing the current year limits the month wheel to months that have already
                // started.
                if (index == yearList.size() - 1) {
                    loopMonth.setItems(currMonthList);
                    // If the month selection is at or past the current month, it snaps to the last
                    // allowed month. For example, with currMonth 5 and index 8 (9月) selected, the
                    // wheel moves to index 4 and the label shows 05月.
                    if (loopMonth.getSelectedItem() + 1 >= currMonth) {
                        loopMonth.setCurrentPosition(currMonthList.size() - 1);
                        updateTime(START_YEAR + index, currMonthList.size());
                        return;
                    }
                } else {
                    loopMonth.setItems(monthList);
                }
                // Otherwise the month number is parsed from the text before 月 in the selected item
                // (7月 gives 7). With no selection (-1) it falls back to 1.
                int curr = loopMonth.getSelectedItem();
                int selIndex = 1;
                if (index == yearList.size() - 1) {
                    if (curr != -1) {
                        String str = currMonthList.get(curr);
                        selIndex = Integer.parseInt(str.substring(0, str.indexOf("月")));
                    }
                } else {
                    if (curr != -1) {
                        String str = monthList.get(curr);
                        selIndex = Integer.parseInt(str.substring(0, str.indexOf("月")));
                    }
                }
                updateTime(START_YEAR + index, selIndex);
            }
        });
        loopMonth.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (loopYear.getSelectedItem() == yearList.size() - 1) {
                    // In the current year, indexes with no item in currMonthList are ignored,
                    // leaving the label unchanged.
                    if (index == -1 || index >= currMonthList.size()) {
                        return;
                    }
                    String str = currMonthList.get(index);
                    int selIndex = Integer.parseInt(str.substring(0, str.indexOf("月")));
                    updateTime(loopYear.getSelectedItem() + START_YEAR, selIndex);
                } else {
                    if (index == -1) {
                        return;
                    }
                    String str = monthList.get(index);
                    int selIndex = Integer.parseInt(str.substring(0, str.indexOf("月")));
                    updateTime(loopYear.getSelectedItem() + START_YEAR, selIndex);
                }
            }
        });
    }

    /**
     * Selects the newest year and the current month, with the month wheel limited to months up to
     * now.
     */
    private void resetLoopViews() {
        loopYear.setItems(yearList);
        loopYear.setCurrentPosition(yearList.size() - 1);
        loopMonth.setItems(currMonthList);
        loopMonth.setCurrentPosition(currMonthList.size() - 1);
    }

    private void updateTime(int year, int month) {
        // Only writes while the wheels are shown, so after del has hidden them and cleared the
        // label, scrolling leaves the label empty.
        if (llTimeContainer.getVisibility() == View.VISIBLE) {
            tvTime.setText(getTimeStr(year, month));
        }
    }

    private String getTimeStr(int year, int month) {
        StringBuilder time = new StringBuilder();
        time.append(year).append("年");
        // Zero-padding keeps the label in the yyyy年MM月 form that getTimestampWithCustomStr parses:
        // month 3 becomes 03月 and month 11 stays 11月.
        if (month < 10) {
            time.append("0");
        }
        time.append(month + "月");
        return time.toString();
    }

    @Click(R.id.tvCancel)
    public void cancel() {
        finish();
    }

    @Click(R.id.tvComplete)
    public void complete() {
        Intent intent = new Intent();
        intent.putExtra("time", getReturnStr(tvTime.getText().toString()));
        long time = getTimestampWithCustomStr(tvTime.getText().toString());//转换为时间戳
        long startTime;
        // -1 means the label was empty or unparseable; the range then starts at midnight today
        // rather than at the start of a month.
        if (time == -1) {
            startTime = getStartTimestampOfDay(System.currentTimeMillis());
        } else {
            startTime = getStartTimestampOfDay(time);//精确到月的开始时间时间戳
        }
        // For a label of month 3, startTime is the 1st of month 3 at 00:00 and endTime is the 1st
        // of month 4 at 00:00 minus 1000 ms. The repeated start-of-day call leaves an existing
        // midnight unchanged.
        intent.putExtra("startTime", getStartTimestampOfDay(startTime));
        intent.putExtra("endTime", getEndTimestampOfDay(startTime));
        // The caller must check for 999, not RESULT_OK.
        setResult(999, intent);
        finish();
    }

    private String getReturnStr(String time) {
        // TimeStamp is given seconds, hence the division of the millisecond clock by 1000.
        return TextUtils.isEmpty(time) ? new TimeStamp(System.currentTimeMillis() / 1000).toStringByChineseYue() : time;
    }

    @Click
    public void chooseStartTime(View view) {
        chooseTime();
    }

    private void chooseTime() {
        tvTime.setSelected(true);
        // An empty label means the wheels were hidden. They are reset, shown again and the label
        // is set to the current month.
        if (TextUtils.isEmpty(tvTime.getText())) {
            resetLoopViews();
            llTimeContainer.setVisibility(View.VISIBLE);
            String time = getTimeStr(currYear, currMonth);
            tvTime.setText(time);
        } else {
            // Restores the wheels from the label: the year index is tempYear - START_YEAR and the
            // month index is tempMonth - 1. Past years get all twelve months and the current year
            // gets the truncated list, where tempMonth never exceeds currMonth.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getTimestampWithCustomStr(tvTime.getText().toString()));
            int tempYear = calendar.get(Calendar.YEAR);
            int tempMonth = calendar.get(Calendar.MONTH) + 1;
            loopYear.setCurrentPosition(tempYear - START_YEAR);
            loopMonth.setItems(tempYear < currYear ? monthList : currMonthList);
            loopMonth.setCurrentPosition(tempMonth - 1);
        }
    }

    /**
     * Clears and hides the selection. After this, complete returns the current time text and a
     * range that starts today.
     */
    public void del() {
        llTimeContainer.setVisibility(View.GONE);
        tvTime.setText("");
        tvTime.setSelected(false);
    }

    /**
     * 将自定义string类型的时间转换为时间戳
     */
    private long getTimestampWithCustomStr(String time) {
        // Returns -1 for empty or unparseable text. A parsed label gives day 1 of that month at
        // 00:00 in the default time zone.
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        long longTime = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
            Date date = sdf.parse(time);
            longTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /**
     * 获取指定时间当天开始的时间戳
     */
    private long getStartTimestampOfDay(long timestamp) {
        // Zeroes the time fields in the default time zone; an input already at midnight comes back
        // unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }


    /**
     * 获取指定时间往后一个月当天零点前一秒的时间戳
     */
    private long getEndTimestampOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // January through November move to the next month; December rolls over to January of the
        // next year. Subtracting 1000 ms then gives the final second before that boundary.
        if (calendar.get(Calendar.MONTH) <= Calendar.NOVEMBER) {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar.getTime().getTime() - 1000;
    }

}
