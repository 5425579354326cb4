package com.telrazo.ixlebex.pub.frg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.month.datapicker.DataPickerView;
import com.month.datapicker.OnMonthChangeListener;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@EFragment(com.telrazo.ixlebex.R.layout.frg_choice_time)
public class ChoiceTimeFrg extends BaseFragment {
    @ViewById
    DataPickerView mDataPickerView;
    @ViewById
    TextView mStartTimeTv;
    @ViewById
    TextView mEndTimeTv;
    @ViewById
    ImageView iv;
    private long mStartTime = 0;
    private long mEndTime = 0;
    public static final int MAX = 4;

    public static ChoiceTimeFrg build() {
        return new ChoiceTimeFrg_();
    }

    @AfterViews
    public void afterViews() {
        Calendar calendar = Calendar.getInstance();
        mStartTimeTv.setText((calendar.get(Calendar.YEAR)) + "-" + (calendar.get(Calendar.MONTH) + 1));
        mDataPickerView.setMonthChangeListener(new OnMonthChangeListener() {
            @Override
            public void onChanged(Date date) {
                if (mStartTime == 0) {
                    Calendar calendarDate = Calendar.getInstance();
                    calendarDate.setTime(date);
                    mStartTimeTv.setText((calendarDate.get(Calendar.YEAR)) + "-" + (calendarDate.get(Calendar.MONTH) + 1));
                }
            }
        });
        mDataPickerView.setOnItemClickListener(new DataPickerView.OnItemClickListener() {
            @Override
            public void onItemClick(List<Date> allDate) {
                List<Date> list = mDataPickerView.getSelectedDates();
                mStartTime = 0;
                mEndTime = 0;
                if (list != null) {
                    if (list.size() > 1) {
                        mStartTime = getStartTimestampOfDay(list.get(0).getTime());
                        mEndTime = getEndTimestampOfDay(list.get(list.size() - 1).getTime());
                        iv.setVisibility(View.VISIBLE);
                        mEndTimeTv.setVisibility(View.VISIBLE);
                        mStartTimeTv.setText("" + getDateStr(mStartTime));
                        mEndTimeTv.setText("" + getDateStr(mEndTime));
                    } else {
                        mStartTime = getStartTimestampOfDay(list.get(0).getTime());
                        iv.setVisibility(View.GONE);
                        mEndTimeTv.setVisibility(View.GONE);
                        mStartTimeTv.setText("" + getDateStr(mStartTime));
                    }
                }
            }
        });
    }

    public Intent complete() {
        if (mStartTime == 0) {
            toastInfo("请选择日期");
            return null;
        }
        Intent intent = new Intent();
        intent.putExtra("time", getReturnStr(mStartTime, mEndTime != 0 ? mEndTime : mStartTime));
        intent.putExtra("startTime", mStartTime);
        intent.putExtra("endTime", mEndTime);
        return intent;
    }

    private String getReturnStr(long start, long end) {
        Date startDate = new Date();
        startDate.setTime(start);
        Date endDate = new Date();
        endDate.setTime(end);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        int startYear = (calendar.get(Calendar.YEAR));
        int startMonth = (calendar.get(Calendar.MONTH) + 1);
        int startDay = (calendar.get(Calendar.DAY_OF_MONTH));
        calendar.setTime(endDate);
        int endYear = (calendar.get(Calendar.YEAR));
        int endMonth = (calendar.get(Calendar.MONTH) + 1);
        int endDay = (calendar.get(Calendar.DAY_OF_MONTH));
        return startYear + "-" + startMonth + "-" + startDay + " 至 " + endYear + "-" + endMonth + "-" + endDay;
    }

    public static String getDateStr(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date obj = new Date();
        obj.setTime(time);
        return format.format(obj);
    }

    private long getStartTimestampOfDay(long time) {
        Calendar timeCD = Calendar.getInstance();
        timeCD.setTimeInMillis(time);
        //设置小时
        timeCD.set(Calendar.HOUR_OF_DAY, 0);
        //设置分钟
        timeCD.set(Calendar.MINUTE, 0);
        //设置秒
        timeCD.set(Calendar.SECOND, 0);
        timeCD.set(Calendar.MILLISECOND, 0);
        return timeCD.getTime().getTime();
    }

    private long getEndTimestampOfDay(long time) {
        Calendar timeCD = Calendar.getInstance();
        timeCD.setTimeInMillis(time);
        //设置小时
        timeCD.set(Calendar.HOUR_OF_DAY, 23);
        //设置分钟
        timeCD.set(Calendar.MINUTE, 59);
        //设置秒
        timeCD.set(Calendar.SECOND, 59);
        timeCD.set(Calendar.MILLISECOND, 999);
        return timeCD.getTime().getTime();
    }
}
